/*
 * Shows the app's about screen: logo, installed version, cache size, a check for a newer release,
 * links to the feature and agreement screens, and an in-app update download. initView binds the
 * rows, fills the labels and starts one version request, whose result is kept in model. A
 * version-row click uses that model to offer the update, and confirming opens a progress dialog
 * driven by AppDownloadManager callbacks. Clearing the cache asks for confirmation, works on a
 * background thread, then reports back through the main-thread handler.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.login.activity.AppAgreementActivity;
import com.tallavia.stationmaster.ui.my.model.AppVersionModel;
import com.tallavia.stationmaster.ui.my.updatedVersion.AppDownloadManager;
import com.tallavia.stationmaster.ui.my.updatedVersion.AppUpdateDialog;
import com.tallavia.stationmaster.utils.CacheDataManager;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.PackageInfoUtils;

public class AppAboutActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlFunction,rlVersionUpdate,rlLicenseAgreement,rlPrivacyAgreement,rlClearCache;
    private TextView tvVersion, tvHasNew, tvNew, tvCache;
    private ImageView ivLogo;
    /**
     * Created in initView; onResume and onPause pass the activity lifecycle on to it so the
     * download can pause and resume with the screen.
     */
    private AppDownloadManager mDownloadManager;
    /**
     * Stays null until the version request succeeds, and the version-row click depends on it.
     */
    private AppVersionModel model;

    /**
     * Opens this screen from any Context with no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AppAboutActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_app_about;
    }

    @Override
    protected void initView() {
        setTitleText("关于村村仓");
        rlFunction = (RelativeLayout) findViewById(R.id.rlFunction);
        rlVersionUpdate = (RelativeLayout) findViewById(R.id.rlVersionUpdate);
        rlLicenseAgreement = (RelativeLayout) findViewById(R.id.rlLicenseAgreement);
        rlPrivacyAgreement = (RelativeLayout) findViewById(R.id.rlPrivacyAgreement);

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvHasNew = (TextView) findViewById(R.id.tvHasNew);
        tvNew = (TextView) findViewById(R.id.tvNew);
        rlClearCache = (RelativeLayout) findViewById(R.id.rlClearCache);
        tvCache = (TextView) findViewById(R.id.tvCache);

        ivLogo = (ImageView) findViewById(R.id.ivLogo);

        rlFunction.setOnClickListener(this);
        rlVersionUpdate.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlLicenseAgreement.setOnClickListener(this);
        rlPrivacyAgreement.setOnClickListener(this);

        // The logo is drawn with rounded corners, radius argument 10.
        GlideUtil.GlideWithCropRound(getContext(), R.mipmap.app_logo,10).into(ivLogo);
        tvVersion.setText("Version "+PackageInfoUtils.getVersionName(getContext()));
        // The label is set once here and is read again only after a completed cache clear.
        tvCache.setText(CacheDataManager.getTotalCacheSize(this));
        mDownloadManager = new AppDownloadManager(this);
        // Runs last so every view the callback touches is already bound.
        getData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers any call that arrives before initView has created the manager.
        if(mDownloadManager!=null){
            mDownloadManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mDownloadManager!=null){
            mDownloadManager.onPause();
        }
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    private void getData() {
        MethodUtils.getVersion(getContext(), new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseInfo) {
                model = (AppVersionModel)responseInfo;
                // Exactly one of the two labels is shown: tvHasNew when MethodUtils.isUpdate
                // returns true for the server's version code, tvNew otherwise.
                if(MethodUtils.isUpdate(getContext(),model.getData().getVersionCode())){
                    tvHasNew.setVisibility(View.VISIBLE);
                    tvNew.setVisibility(View.GONE);
                }else{
                    tvHasNew.setVisibility(View.GONE);
                    tvNew.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlFunction:
                AppFunctionIntroductionActivity.actionStart(getContext());
                break;
            case R.id.rlClearCache:
                clearCache();
                break;
            case R.id.rlVersionUpdate:
                // The check runs again at click time; with no model or no newer version the click
                // is ignored.
                if(model != null && MethodUtils.isUpdate(getContext(),model.getData().getVersionCode())){
                    //弹窗显示更新内容
                    AppUpdateDialog dialog = new AppUpdateDialog(this, "发现新版本(v"+model.getData().getVersionStr()+")", model.getData().getUpdateContent(), "暂不更新", "立即下载");
                    dialog.show();
                    // The listener is attached after show(); confirming starts the download first
                    // and only then closes this dialog.
                    dialog.setClicklistener(new AppUpdateDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void doConfirm() {
                            versionUpdatePop(model.getData());
                            dialog.dismiss();

                        }
                    });
                }
                break;
            case R.id.rlLicenseAgreement:
                // The integer picks the document on the shared agreement screen: 1 for the license
                // row, 2 for the privacy row.
                AppAgreementActivity.actionStart(getContext(),1);
                break;
            case R.id.rlPrivacyAgreement:
                AppAgreementActivity.actionStart(getContext(),2);
                break;
            default:
                break;
        }
    }

    private void versionUpdatePop(AppVersionModel.DataBean datBean){
        final AlertDialog versionDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the back key and outside taps cannot close it; only tvCancel or a
        // finished download does.
        versionDialog.setCancelable(false);
        versionDialog.show();
        Window window = versionDialog.getWindow();
        // The custom layout is set on the window after show(), so it replaces the dialog's own
        // content, and the views below are looked up in that window.
        window.setContentView(R.layout.dialog_download);
        window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        final ProgressBar apkprogressBar = (ProgressBar) window.findViewById(R.id.progressBar);
        TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
        final TextView tvProgress = (TextView) window.findViewById(R.id.tvProgress);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"取消下载",Toast.LENGTH_SHORT).show();
                // The download is cancelled before the dialog closes, so no later progress
                // callback reaches this dialog.
                mDownloadManager.cancel();
                versionDialog.cancel();
            }
        });
        mDownloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {

            @Override
            public void update(int compeleteSize, int compeleteLength) {
                // The dialog closes only when the received size equals a non-zero total, e.g. 2048
                // of 2048.
                if (compeleteSize == compeleteLength && compeleteLength != 0) {
                    versionDialog.dismiss();
                }
                // Float division gives the fraction done, e.g. 512 / 2048 = 0.25, so the bar and
                // label show 25; with both values 0 the result is NaN and the int cast yields 0%.
                float progress = (float) compeleteSize / compeleteLength;
                int progressInt = (int) (progress * 100);
                apkprogressBar.setProgress(progressInt);
                tvProgress.setText("下载进度："+progressInt + "%");
            }
        });
        // The base address comes from the system property stationmaster.downloads, with a built-in
        // fallback, and a fixed APK path is appended; the title and description come from the
        // version data.
        mDownloadManager.downloadApk(System.getProperty("stationmaster.downloads", "https://downloads.example") + "/static/down/market.apk",
                "版本更新(v"+datBean.getVersionStr()+")",
                datBean.getUpdateContent());
    }

    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否清空缓存?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing runs off the main thread; the Runnable reports back only through
                // handler.
                new Thread(new clearCache()).start();
            }
        });
        // The negative button has an empty handler, so it just closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    /**
     * Clears all cache, waits one second, then re-reads the size. It posts message 0 only if the
     * size text starts with "0". Otherwise, or if anything throws, no toast appears and tvCache
     * keeps its old value.
     */
    class clearCache implements  Runnable {

        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getContext());
                Thread.sleep(1000);
                if (CacheDataManager.getTotalCacheSize(getContext()).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views; message 0 means the cache clear finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(AppAboutActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                tvCache.setText(CacheDataManager.getTotalCacheSize(getContext()));
            }
        }
    };

}
