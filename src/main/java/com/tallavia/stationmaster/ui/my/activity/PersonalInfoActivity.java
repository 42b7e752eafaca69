/*
 * Shows the signed-in user's profile screen and lets the user change their avatar and save their
 * coordinates. The cached avatar and account come from UserData at once, then getData asks the
 * server for the avatar, the name and either the saved address or a button for capturing
 * coordinates. Tapping the avatar opens a picker; the image comes back in onActivityResult, is
 * compressed into the external cache, uploaded through MethodUtils.getYuntoken, and the returned
 * string is posted by changeheadphoto. The coordinate button reads a fix through getLocation, and
 * setLngLat posts it and reloads. The changeHeadPhoto flag, set whenever the avatar changes, makes
 * back navigation notify UserCenterIndex with a local broadcast.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.my.model.PersonalInfoModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.PhotoPickBottomDialog;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.model.HttpParams;
import com.shehuan.niv.NiceImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes no extras, because the screen loads everything itself from UserData and the server.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    private NiceImageView ivHeadPhoto;
    private TextView tvName;
    private TextView tvWechat;
    private LinearLayout llBindPhone;
    private TextView tvPhone;
    private LinearLayout llAbout;
    private PersonalInfoModel model;
    /**
     * Current avatar string; it is empty when nothing is cached, and getData compares it with the
     * server value so an unchanged avatar is not reloaded.
     */
    private String image = "";
    /**
     * Directory that onActivityResult writes the compressed avatar file into before upload.
     */
    private File file;
    private TextView tvLatlng;
    private TextView tvGet;
    /**
     * Becomes true once the avatar changes, either from a server refresh or a successful upload;
     * both back paths read it to decide whether to broadcast.
     */
    private boolean changeHeadPhoto = false;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("个人信息");
        // Only the directory is kept here; each picked image gets its own file name inside it
        // later.
        file = new File(getExternalCacheDir().getPath());
        ivHeadPhoto = findViewById(R.id.ivHeadPhoto);
        tvName = findViewById(R.id.tvName);
        tvWechat = findViewById(R.id.tvWechat);
        llBindPhone = findViewById(R.id.llBindPhone);
        tvPhone = findViewById(R.id.tvPhone);
        tvLatlng = findViewById(R.id.tvLatlng);
        tvGet = findViewById(R.id.tvGet);
        llAbout = findViewById(R.id.llAbout);

        ivHeadPhoto.setOnClickListener(this);
        llBindPhone.setOnClickListener(this);
        tvGet.setOnClickListener(this);
        llAbout.setOnClickListener(this);

        // The cached avatar is drawn before the request so the header is not blank while getData
        // runs; when no value is stored the empty string is passed with the logo_headphoto
        // resource and radius 5.
        if (UserData.create(getContext()).hasKey("headPhoto")) {
            image = UserData.create(getContext()).get("headPhoto");
        } else {
            image = "";
        }
        GlideUtil.GlideWithCropRound(getContext(), image, R.mipmap.logo_headphoto, 5).into(ivHeadPhoto);
        // The phone row always shows the locally stored account and is never refreshed from the
        // server response.
        tvPhone.setText(UserData.create(getContext()).get("account"));

        // First server load; setLngLat calls getData again after a successful save so the address
        // row replaces the button.
        getData();
    }

    /**
     * GET with no parameters and an empty loading text; the response is parsed as
     * PersonalInfoModel and failures are ignored.
     */
    private void getData() {
        new HttpRequest(getContext()).doGet("/app0/personinfo/", "",
                new HttpParams(),
                PersonalInfoModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // A non-"0" errno only shows errmsg; the PersonalInfoModel branch below
                        // still runs whenever the response is also of that type.
                        if (response instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) response;
                            if (!"0".equals(baseModel.getErrno())) {
                                Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (response instanceof PersonalInfoModel) {
                            model = (PersonalInfoModel) response;
                            // The avatar is replaced only for a non-null value that differs from
                            // the current one; the flag is set so the user center refreshes too,
                            // even though the user picked nothing.
                            if (model.getData().getHead_photo() != null && !image.equals(model.getData().getHead_photo())) {
                                image = model.getData().getHead_photo();
                                GlideUtil.GlideWithCropRound(getContext(), image, R.mipmap.logo_headphoto, 5).into(ivHeadPhoto);
                                UserData.create(getContext()).changeUserData("headPhoto", image);
                                changeHeadPhoto = true;
                            }

                            tvName.setText(model.getData().getName());
                            // Exactly one of tvGet and tvLatlng is visible afterwards, so the
                            // button disappears once the server holds a longitude.
                            if (model.getData().getLng() > 0) {//已经获取经纬度
                                tvGet.setVisibility(View.GONE);
                                tvLatlng.setVisibility(View.VISIBLE);
                                tvLatlng.setText(model.getData().getAddress());
                            } else {//没有获取
                                tvGet.setVisibility(View.VISIBLE);
                                tvLatlng.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }
                });

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeadPhoto:
                takePhoto();
                break;
            case R.id.llBindPhone:
                PersonalInfoBindPhoneActivity.actionStart(getContext());
                break;
            case R.id.llAbout:
                AppAboutActivity.actionStart(getContext());
                break;
            case R.id.tvGet:
                getLngLat();
                break;
        }
    }

    /**
     * Type 1 asks for GPS and type 2 for the network provider; if the asked one is disabled, the
     * location settings screen opens instead. locationProvider is a field that is never reset
     * here, so a provider chosen by an earlier call stays in use when the requested one is
     * missing.
     */
    private void getLocation(int type) {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        switch (type) {
            case 1:
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    locationProvider = LocationManager.GPS_PROVIDER;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                break;
            case 2:
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                break;
        }
        // 没有可用的位置提供器
        if (locationProvider == null) {
            return;
        }
        // Runtime checks apply only from API 23; below that the manifest permissions are enough
        // and updates start directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // Both permissions must already be held; otherwise the request goes out and
            // onRequestPermissionsResult picks a provider and starts updates itself.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // 监视地理位置变化
                locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
                //获取位置的经纬度
                Location location = locationManager.getLastKnownLocation(locationProvider);
                // The last known fix may be null when the provider has none yet; the updates
                // registered above (every 3000 ms or 1 m) fill lat and lng later through
                // locationListener.
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                }
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_CODE);
            }
        } else {
            // 监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            //获取位置的经纬度
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
    }

    //声明定位回调监听器
    public LocationListener locationListener = new LocationListener() {
        // 当设备的位置发生变化时,触发此方法
        @Override
        public void onLocationChanged(Location location) {
            // Each fix overwrites lat and lng; the values are only used the next time getLngLat
            // runs.
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }

        // 当某些状态改变时,触发此方法
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        // 当某些位置提供器被用户开启时,触发此方法
        @Override
        public void onProviderEnabled(String s) {
        }

        // 当某些位置提供器被用户关闭时,触发此方法
        @Override
        public void onProviderDisabled(String s) {
        }
    };

    //声明LocationManager对象
    private LocationManager locationManager;
    /**
     * Stays null until a provider is chosen and keeps that provider afterwards.
     */
    private String locationProvider = null;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the location permission
     * request.
     */
    public static final int LOCATION_CODE = 301;
    /**
     * Both start at 0.0, which getLngLat treats as a missing coordinate.
     */
    double lat;
    double lng;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_CODE:
                // Proceeds only when both fine and coarse are granted. A denial shows the same
                // request again unless the user chose not to be asked again; the empty result of a
                // request cancelled because another was pending (getLngLat asks twice) does not.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[0] == getContext().getPackageManager().PERMISSION_GRANTED
                        && grantResults[1] == getContext().getPackageManager().PERMISSION_GRANTED) {
                    // requestLocationUpdates and getLastKnownLocation throw SecurityException
                    // without permission; the exception is only printed here.
                    try {
                        List<String> providers = locationManager.getProviders(true);
                        // GPS is preferred whenever it is enabled, and the network provider is
                        // used only when GPS is not.
                        if (providers.contains(LocationManager.GPS_PROVIDER)) {
                            locationProvider = LocationManager.GPS_PROVIDER;
                        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                            locationProvider = LocationManager.NETWORK_PROVIDER;
                        }
                        // 监视地理位置变化
                        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
                        //获取位置的经纬度
                        Location location = locationManager.getLastKnownLocation(locationProvider);
                        if (location != null) {
                            lat = location.getLatitude();
                            lng = location.getLongitude();
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else if (grantResults.length > 0
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Permission Denied
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            LOCATION_CODE);
                }
                break;
        }

    }

    /**
     * lat and lng are read right after each getLocation call, so only a last known fix or one
     * delivered earlier to the listener counts. Example: a first tap with no cached fix leaves
     * both at 0.0, falls through to the network attempt, still finds 0.0 and shows the toast; a
     * later tap after the listener received a fix posts it.
     */
    private void getLngLat() {
        getLocation(1);
        if (lng > 0 && lat > 0) {
            setLngLat();
        } else {
            getLocation(2);
            if (lng > 0 && lat > 0) {
                setLngLat();
            } else {
                Toast.makeText(getContext(), "经纬度缺失", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the current lat and lng; errno "0" triggers getData, which then hides the button and
     * shows the returned address.
     */
    private void setLngLat() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a double throws only for NaN or infinite values; the exception
            // is printed and the request still goes out.
            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPost("/app0/changelnglat/", "",
                jsonObject
                , BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) response;
                            if (!"0".equals(baseModel.getErrno())) {
                                Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                getData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's picker code is handled, and resultCode is not checked; a pick that
        // returns no Intent is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            // Only the first path is used, since both picker modes return a single cropped image.
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            Bitmap bm = BitmapFactory.decodeFile(images.get(0));
            // A time-based name gives each upload its own file in the cache directory.
            String filename = TimeUtils.gainCurrenTime() + "_headphoto";
            File output = new File(file, filename);
            ImageCompress.qualityCompress(bm, output);
            // The string form of the upload callback's response becomes the new avatar value sent
            // to changeheadphoto; upload failures are ignored.
            MethodUtils.getYuntoken(getContext(), filename, output, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object response) {
                    image = response.toString();
                    changeheadphoto(image);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {

                }
            });
        }
    }

    /**
     * Shared by both picker modes so onActivityResult handles camera and album results the same
     * way.
     */
    private static final int REQUEST_CODE = 10;

    /**
     * Both dialog choices crop to a 1:1 ratio and return through onActivityResult with
     * REQUEST_CODE.
     */
    private void takePhoto() {
        PhotoPickBottomDialog dialog = new PhotoPickBottomDialog();
        dialog.setClicklistener(new PhotoPickBottomDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                ImageSelector.builder().setCrop(true).setCropRatio(1.0f).onlyTakePhoto(true).start(PersonalInfoActivity.this, REQUEST_CODE);
            }

            @Override
            public void selectFromAlbum() {
                ImageSelector.builder().useCamera(false).setCrop(true).setCropRatio(1.0f).setSingle(true)
                        .canPreview(true).start(PersonalInfoActivity.this, REQUEST_CODE);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * The parameter hides the image field; the value is stored locally and drawn only after the
     * server answers errno "0".
     */
    private void changeheadphoto(final String image) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPost("/app0/changeheadphoto/", "头像更换中...",
                jsonObject
                , BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) response;
                            if (!"0".equals(baseModel.getErrno())) {
                                Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                UserData.create(getContext()).changeUserData("headPhoto", image);
                                // This Glide overload takes no placeholder resource, unlike the
                                // calls in initView and getData.
                                GlideUtil.GlideWithCropRound(getContext(), image, 5).into(ivHeadPhoto);
                                changeHeadPhoto = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }
                });
    }

    /**
     * The base class handles navigation; the broadcast follows only when the avatar changed.
     */
    @Override
    public void onTitleBarBackBtnClick(View view) {
        super.onTitleBarBackBtnClick(view);
        if (changeHeadPhoto) {
            sendBroadcast();
        }
    }

    /**
     * Returns true for every key, so all key presses are consumed here; back broadcasts when
     * needed and then finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changeHeadPhoto) {
                sendBroadcast();
            }
            finish();
        }
        return true;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for
     * UserCenterIndex.LOCAL_BROADCAST see the action value 1.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Removing updates stops locationListener from receiving fixes after the screen is gone; the
     * manager exists only if getLocation ran.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
