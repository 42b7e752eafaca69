/*
 * Wraps a SharedPreferences store for the logged-in user's data, reached through a lazily created
 * singleton bound to MyApp.context. Login writes the account fields and islogin through
 * saveUserData. Other code reads them with get, get with a default, or getL. Logout calls
 * ChangeLoginState(false), which clears the whole "StationMaster" file, while the version code
 * lives in the separate "StationMasterVersion" file and survives that clear. Every write uses
 * commit, which writes synchronously and returns success as a boolean.
 */
package com.tallavia.stationmaster.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallavia.stationmaster.base.MyApp;
import com.tallavia.stationmaster.ui.login.model.LoginModel;

public class UserData {

    /**
     * The single shared instance, created on the first create call.
     */
    private static UserData UD;
    private Context context;

    private UserData(Context context) {
        this.context = context;
    }

    /**
     * The context argument is ignored: every caller gets the same instance, built from
     * MyApp.context.
     */
    public synchronized static UserData create(Context context) {
        return create();
    }

    /**
     * synchronized so that two threads cannot both see UD as null and build two instances.
     */
    public synchronized static UserData create() {
        if (UD == null) {
            UD = new UserData(MyApp.context);
        }
        return UD;
    }

    //是否登录
    public boolean isLogin() {
        // A missing islogin key counts as logged out.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        if (info.contains("islogin")) {
            return info.getBoolean("islogin", false);
        } else {
            return false;
        }
    }

    //修改登录状态，退出登录时清除所有数据
    public UserData ChangeLoginState(boolean State) {
        // Clearing before the put means a logout leaves the file holding only islogin=false, while
        // passing true keeps the existing data; the singleton is returned for chaining.
        if (!State) {
            clearAll();
        }
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.putBoolean("islogin", State);
        editor.commit();
        return UD;
    }

    //是否在登录信息中保存了参数
    public boolean hasKey(String key) {
        // A key counts as present whatever type its stored value has.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        if (info.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    public void delKey(String key) {
        // After removal, hasKey reports false, so the MethodUtils getters fall back to 0 or "".
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.remove(key);
        editor.commit();
    }

    //清除所有登录数据
    private void clearAll() {
        // Empties only the "StationMaster" file; the version file is untouched.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.clear();
        editor.commit();
    }

    public String get(String name) {
        // Returns null when the key is absent; reading a key stored as another type throws
        // ClassCastException.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        return info.getString(name, null);
    }

    public int get(String name, int defalt) {
        // Returns defalt when the key is absent.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        return info.getInt(name, defalt);
    }

    public long getL(String name, long defalt) {
        // Use this for keys written with the long overload of changeUserData, since an int-written
        // key read here throws ClassCastException.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        return info.getLong(name, defalt);
    }

    public int getVersion(int defaultValue) {
        SharedPreferences info = context.getSharedPreferences("StationMasterVersion", context.MODE_PRIVATE);
        int value = defaultValue;
        // Returns defaultValue when no VersionCode has been saved.
        if (info.contains("VersionCode"))
            value = info.getInt("VersionCode", defaultValue);
        return value;
    }

    public boolean saveVersion(int value) {
        // Writes to the separate version file, so a logout does not erase the saved code.
        SharedPreferences info = context.getSharedPreferences("StationMasterVersion", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        try {
            editor.putInt("VersionCode", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editor.commit();
    }

    public boolean saveUserData(LoginModel.DataBean bean) {
        // Each field sits in its own try so that one failing getter does not stop the others;
        // string fields fall back to "", while int fields are simply left unwritten. A null string
        // from a getter removes that key, as putString with null does, so hasKey then reports it
        // absent. islogin is set to true in the same commit.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        try {
            editor.putInt("marketID", bean.getMarketID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            editor.putString("account", bean.getMobile());
        } catch (Exception e) {
            editor.putString("account", "");
        }
        try {
            editor.putString("headPhoto", bean.getHead_photo());
        } catch (Exception e) {
            editor.putString("headPhoto", "");
        }

        try {
            editor.putInt("centerID", bean.getCenterID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            editor.putString("name", bean.getName());
        } catch (Exception e) {
            editor.putString("name", "");
        }
        try {
            editor.putString("jwtoken", bean.getJwtoken());
        } catch (Exception e) {
            editor.putString("jwtoken", "");
        }
        editor.putBoolean("islogin", true);
        return editor.commit();
    }

    //修改Sp数据
    public boolean changeUserData(String name, String value) {
        // Writes one string under any key in the user file; clearAll at logout erases it.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        try {

            editor.putString(name, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return editor.commit();
    }

    //修改Sp数据
    public boolean changeUserData(String name, int value) {
        // Int variant; read the value back with get(name, default).
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        try {

            editor.putInt(name, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return editor.commit();
    }

    //修改Sp数据
    public boolean changeUserData(String name, long value) {
        // Long variant; read the value back only with getL.
        SharedPreferences info = context.getSharedPreferences("StationMaster", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        try {

            editor.putLong(name, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return editor.commit();
    }


}
