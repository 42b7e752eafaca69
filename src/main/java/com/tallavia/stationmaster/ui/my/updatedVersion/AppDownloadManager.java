package com.tallavia.stationmaster.ui.my.updatedVersion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Downloads the update package through OkGo, reports the progress to the listener on the main
 * thread while the activity is in front, and hands the finished file to the system installer.
 */
public class AppDownloadManager {

    private static final String AUTHORITY = "com.tallavia.stationmaster.fileprovider";

    private Activity activity;
    private OnUpdateListener updateListener;
    /**
     * Progress reaches the listener only while the activity is in front. A report that arrives
     * while it is paused is kept and handed over on resume.
     */
    private boolean resumed;
    private boolean pending;
    private int compeleteSize;
    private int compeleteLength;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * title and description are what the caller shows for this download; the download itself
     * shows no notification.
     */
    public void downloadApk(String url, String title, String description) {
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void downloadProgress(Progress progress) {
                        compeleteSize = (int) progress.currentSize;
                        compeleteLength = (int) progress.totalSize;
                        pending = true;
                        deliver();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        installApk(response.body());
                    }
                });
    }

    private void deliver() {
        if (resumed && pending && updateListener != null) {
            pending = false;
            updateListener.update(compeleteSize, compeleteLength);
        }
    }

    private void installApk(File file) {
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public void resume() {
        resumed = true;
        deliver();
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Stops the running download.
     */
    public void cancel() {
        OkGo.getInstance().cancelTag(this);
    }

    public interface OnUpdateListener {
        void update(int compeleteSize, int compeleteLength);
    }
}
