/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Saves the response body to a file, by default named after the URL's last path segment, in the
 * app's external downloads folder (or its files folder when there is none), reporting progress on
 * the main thread as it goes.
 */
public abstract class FileCallback extends Callback<File> {

    private static final long REPORT_INTERVAL_MS = 100;

    private String destFileDir;
    private String destFileName;

    public FileCallback() {
    }

    /** A null folder or name keeps the default one. */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        Context context = OkGo.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("OkGo.getInstance().init(Application) was not called");
        }
        // With no folder given, the file goes to the app's external downloads folder here; OkGo's
        // own FileCallback defaults to a download folder at the root of external storage.
        File dir = destFileDir != null ? new File(destFileDir)
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        // With no name given, this stub takes the name only from the URL's last non-empty path
        // segment; OkGo's own FileCallback reads the Content-Disposition header first.
        File file = new File(dir, destFileName != null ? destFileName : fileName(response));

        ResponseBody body = response.body();
        long total = body == null ? -1 : body.contentLength();
        long current = 0;
        long lastTime = SystemClock.elapsedRealtime();
        long lastSize = 0;
        if (body == null) {
            new FileOutputStream(file).close();
        } else {
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= REPORT_INTERVAL_MS) {
                        report(current, total, (current - lastSize) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastSize = current;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        }
        long elapsed = SystemClock.elapsedRealtime() - lastTime;
        report(current, total < 0 ? current : total,
                elapsed > 0 ? (current - lastSize) * 1000 / elapsed : current - lastSize);
        return file;
    }

    private static String fileName(okhttp3.Response response) {
        List<String> segments = response.request().url().pathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (!segments.get(i).isEmpty()) {
                return segments.get(i);
            }
        }
        return "download";
    }

    private void report(long current, long total, long speed) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        progress.fraction = total > 0 ? (float) current / total : 0f;
        progress.speed = speed;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
