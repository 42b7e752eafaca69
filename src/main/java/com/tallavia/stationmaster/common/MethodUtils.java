/*
 * Static helpers shared by screens: reads of the stored market ID, center ID, token and account
 * through the UserData singleton, the login and logout sequences, and thin wrappers that call
 * HttpRequest on a fixed server path and hand the parsed model to the caller's callback. Login
 * stores the account data, reports the push registration ID and opens the main screen. Logout
 * sends the server notice, wipes the stored data, closes the collected activities and opens the
 * login screen. The image upload chains two async steps, a token request and then an upload, and
 * reports the final image URL. The network helpers call the caller's callback only on success.
 */
package com.tallavia.stationmaster.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tallavia.stationmaster.base.ActivityCollector;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.http.Uploadutil;
import com.tallavia.stationmaster.model.QiniuyunModel;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.login.activity.LoginVerificationCodeActivity;
import com.tallavia.stationmaster.ui.login.model.LoginModel;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.model.AppVersionModel;
import com.tallavia.stationmaster.ui.shop.model.KeybrandModel;
import com.tallavia.stationmaster.ui.shop.model.KeycategoryModel;
import com.tallavia.stationmaster.utils.PackageInfoUtils;
import com.lzy.okgo.model.HttpParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodUtils {

    /**
     * Returns the stored market ID, or 0 when no login data holds one, as after logout has cleared
     * the preferences.
     */
    public static int getMarketID(Context context) {
        if (UserData.create(context).hasKey("marketID")) {
            return UserData.create(context).get("marketID",0);
        }
        return 0;
    }

    /**
     * Same pattern for the center ID; 0 again stands for absent.
     */
    public static int getCenterID(Context context) {
        if (UserData.create(context).hasKey("centerID")) {
            return UserData.create(context).get("centerID", 0);
        }
        return 0;
    }

    /**
     * The hasKey guard matters here because UserData.get(String) returns null for a missing key,
     * so callers get "" rather than null when no token is stored.
     */
    public static String getToken(Context context) {
        if (UserData.create(context).hasKey("jwtoken")) {
            return UserData.create(context).get("jwtoken");
        }
        return "";
    }

    /**
     * Same guard for the account, which saveUserData fills from the login mobile number.
     */
    public static String getAccount(Context context) {
        if (UserData.create(context).hasKey("account")) {
            return UserData.create(context).get("account");
        }
        return "";
    }

    /**
     * 登录后初始化推送信息并进入主界面
     *
     * @param context
     */
    public static void loginAfter(Activity context, LoginModel model) {
        //保存登录信息
        UserData.create(context).saveUserData(model.getData());
        //上传极光ID
        uploadRegistrationID(context);
        //进入主界面
        MainActivity.actionStart(context,0);
    }

    /**
     * Posts this device's push registration ID with plat "1"; the response is parsed as BaseModel
     * and then dropped, so a failed upload goes unnoticed by the caller.
     */
    public static void uploadRegistrationID(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("plat", "1");
            data.put("reg_id", JPushInterface.getRegistrationID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(context).doPost("/app0/auroraregid/", null, data, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Order matters: the unlogin request is sent first, then ChangeLoginState(false) wipes the
     * stored login data, then finishAll closes the collected activities, and only then is the
     * login screen started with an empty argument.
     */
    public static void logoutAfter(Context context) {
        logout(context);
        UserData.create(context).ChangeLoginState(false);
        ActivityCollector.finishAll();
        LoginVerificationCodeActivity.actionStart(context,"");
    }

    /**
     * Sends plat "1" to the logout path as fire-and-forget, since both callbacks are empty; it
     * does not touch local data.
     */
    public static void logout(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("plat", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(context).doPost("/app0/unlogin/", null, data, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 获取版本信息
     *
     * @param context
     * @param mCallBack
     */
    public static void getVersion(Context context, HttpStringCallBack mCallBack) {
        // Requests the version settings with point=0 and forwards the result only when it parsed
        // as AppVersionModel; other results and failures never reach mCallBack.
        Map<String, String> params = new HashMap<>();
        params.put("point", String.valueOf(0));
        new HttpRequest(context).doGet("/app/androidset/", "", params, AppVersionModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof AppVersionModel) {
                    mCallBack.onSuccess(object);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 检测是否更新
     *
     * @param context
     * @param newVersionCode
     * @return
     */
    public static boolean isUpdate(Context context, int newVersionCode) {
        // A new code of 0 is treated as no version information, so no update is offered.
        if (newVersionCode == 0) {
            return false;
        }
        int tallaviaVersionCode = 0;
        // If the installed version code cannot be read, the check answers false rather than
        // prompting an update.
        try {
            tallaviaVersionCode = PackageInfoUtils.getVersionCode(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only a strictly greater server code means an update: installed 12 with server 13 gives
        // true, and 12 with 12 gives false.
        if (tallaviaVersionCode < newVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the store page of appPkg inside the market app marketPkg; if that market is not
     * installed, a short toast is shown and nothing opens.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        boolean marketInstalled = PackageInfoUtils.isAvilible(context, marketPkg);
        if (!marketInstalled) {
            Toast.makeText(context, "请先安装应用宝", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // An empty package name returns silently after the market check passes, with no toast.
            if (TextUtils.isEmpty(appPkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // NEW_TASK is needed because context may be a non-Activity Context, which cannot start
            // an activity without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 七牛云上传：先获取token，后上传图片
     *
     * @param name 图片名称
     * @param file 要上传的图片
     */
    public static void getYuntoken(final Context context, final String name, final File file, final HttpStringCallBack mCallBack) {
        // Step one posts the image name to get an upload token; the upload then uses the name and
        // token the server returns, not the caller's name.
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);//图片名字
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(context).doPost("/app/qiniutoken/", "图片上传中...", data, QiniuyunModel.class, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object object) {
                // A non-"0" errno is shown as a toast and ends the chain, and mCallBack is not
                // called in that case.
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(context, model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (object instanceof QiniuyunModel) {
                    final QiniuyunModel model = (QiniuyunModel) object;
                    // Step two uploads the file asynchronously under the server-given name and
                    // token.
                    Uploadutil.getInstance().init().put(file, model.getData().getName(), model.getData().getToken(),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                    if (responseInfo.isOK()) {
                                        //上传图片成功,返回完整路径
                                        String imgurl = model.getData().getUrl() + "/" + model.getData().getName();
                                        // The full URL joins the returned base and name with a
                                        // slash: base "img" and name "a.jpg" give "img/a.jpg".
                                        mCallBack.onSuccess(imgurl);
                                    } else {
                                        // An upload failure reports status 0 to the caller and
                                        // also shows a toast.
                                        mCallBack.onFailure(0, "图片上传失败");
                                        Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, null);
                }

            }

            // A failed token request is not forwarded, so mCallBack gets no call in that case.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    //分类1
    public static void getClassify(Context context, final HttpStringCallBack mCallBack) {
        // Fetches the first-level categories with empty params and passes the parsed
        // Classify1Model through unchanged.
        new HttpRequest(context).doGet("/app0/category1/", null, new HttpParams(), Classify1Model.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                mCallBack.onSuccess(object);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }

    //选择分类信息
    public static void getKeycategory(Context context, final HttpStringCallBack mCallBack) {
        // Same pass-through for the category choices, here with an empty HashMap instead of
        // HttpParams.
        new HttpRequest(context).doGet("/app0/keycategorybak/", null, new HashMap<>(), KeycategoryModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                mCallBack.onSuccess(object);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }

    /**
     * 获取品牌
     */
    public static void getKeybrand(Context context, final HttpStringCallBack mCallBack) {
        // Same pass-through for brands, parsed as KeybrandModel.
        new HttpRequest(context).doGet("/app0/keybrand/", null, new HttpParams(), KeybrandModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                mCallBack.onSuccess(object);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 商品详情
     */
    public static void getGoodsDetail(Context context, int id, final HttpStringCallBack mCallBack) {
        // The goods id is appended to the path, so id 42 requests "/app0/goodsdetail/42".
        new HttpRequest(context).doGet("/app0/goodsdetail/" + id, "", new HttpParams(), GoodsDetailsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                mCallBack.onSuccess(object);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
}
