/*
 * Robolectric tests of the about screen: the version check against the server's `app_versions`
 * table, downloading and handing over the update file, clearing the cache, and the feature
 * introduction and agreement pages. Dialogs are found through `ShadowDialog.getLatestDialog`, and
 * started screens through the harness's `next`. The download test fetches the same file straight
 * from the server and compares bytes with what the app saved, using `readAll`.
 */
package com.tallavia.stationmaster.ui.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.login.activity.AppAgreementActivity;
import com.tallavia.stationmaster.ui.my.activity.AppAboutActivity;
import com.tallavia.stationmaster.ui.my.activity.AppFunctionIntroductionActivity;
import com.tallavia.stationmaster.ui.my.updatedVersion.AppUpdateDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The about page: feature introduction, agreements, the update check and download, the cache. */
public class AppAboutTest extends Harness {

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        login();
        AppAboutActivity a = start(AppAboutActivity.class);
        // The seeded version data makes the server's version newer, so only the "has new" marker
        // shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvHasNew).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvNew).getVisibility());

        click(root(a), R.id.rlVersionUpdate);
        // The update offer is the latest dialog right after the tap.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AppUpdateDialog);
        View o = offer.getWindow().getDecorView();
        assertEquals("发现新版本(v1.1.0)", text(o, R.id.tvWarningTitle));
        assertTrue(text(o, R.id.tvWarningContent).contains("库存预警"));
        // Confirming closes the offer and shows a different dialog, the download progress.
        click(o, R.id.tvWarningConfirm);
        assertFalse(offer.isShowing());

        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(offer, progress);
        // The progress dialog closes when the download ends, and its label then reads 100%.
        waitFor(() -> !progress.isShowing());
        assertEquals("下载进度：100%", text(progress.getWindow().getDecorView(), R.id.tvProgress));
        Intent install = next(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's `FileProvider` authority, not as a raw file
        // path.
        assertEquals("com.tallavia.stationmaster.fileprovider", install.getData().getAuthority());
        File apk = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "market.apk");
        assertTrue(install.getData().getPath().endsWith("/market.apk"));
        // A fresh copy from the same server URL must match the saved `market.apk` byte for byte.
        try (InputStream in = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/static/down/market.apk").build()).execute().body().byteStream();
             InputStream got = new FileInputStream(apk)) {
            assertArrayEquals(readAll(in), readAll(got));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until `read` returns -1 at end of stream. With a 4096-byte buffer, `read` does not
        // return 0 before that.
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    @Test
    public void noUpdateWhenTheServersVersionIsNotNewer() throws Exception {
        login();
        for (Map<String, Object> v : server.db.table("app_versions")) {
            // Every server version gets `versionCode` 1, which the test expects to be no newer
            // than the installed build.
            v.put("versionCode", 1);
        }
        AppAboutActivity a = start(AppAboutActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNew).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvHasNew).getVisibility());
        click(root(a), R.id.rlVersionUpdate);
        // An `instanceof` check also passes when no dialog was shown at all, since null is not an
        // instance.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    }

    @Test
    public void clearingTheCacheBringsItsSizeToZero() throws Exception {
        login();
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // A 20 KB file in the cache makes the size label show KB.
            out.write(new byte[20 * 1024]);
        }
        AppAboutActivity a = start(AppAboutActivity.class);
        assertTrue(text(root(a), R.id.tvCache).endsWith("KB"));

        click(root(a), R.id.rlClearCache);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm button is what starts clearing. Closing the dialog would leave the cache
        // alone.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "清理完成".equals(toast()));
        // After clearing, the label reads "0K" and the junk file is gone.
        assertEquals("0K", text(root(a), R.id.tvCache));
        assertFalse(junk.exists());
    }

    @Test
    public void featureIntroductionAndAgreementPagesOpen() throws Exception {
        login();
        AppAboutActivity a = start(AppAboutActivity.class);
        click(root(a), R.id.rlFunction);
        Intent intro = next(a);
        assertEquals(AppFunctionIntroductionActivity.class.getName(), intro.getComponent().getClassName());
        AppFunctionIntroductionActivity f = start(AppFunctionIntroductionActivity.class, intro);
        assertEquals("功能介绍", text(f.getWindow().getDecorView(), R.id._barTitle));

        // `rows` and `paths` are parallel. Row i opens the agreement page with `from` i+1 (1 for
        // the license, 2 for privacy), which loads the matching server path.
        int[] rows = {R.id.rlLicenseAgreement, R.id.rlPrivacyAgreement};
        String[] paths = {"/app/xieyi/", "/app/yinsi/"};
        for (int i = 0; i < rows.length; i++) {
            click(root(a), rows[i]);
            Intent page = next(a);
            assertEquals(i + 1, page.getIntExtra("from", 0));
            AppAgreementActivity p = start(AppAgreementActivity.class, page);
            // `ShadowWebView` records the last URL the page asked to load.
            ShadowWebView web = Shadow.extract(p.findViewById(R.id.webView));
            assertEquals(server.baseUrl() + paths[i], web.getLastLoadedUrl());
        }
    }
}
