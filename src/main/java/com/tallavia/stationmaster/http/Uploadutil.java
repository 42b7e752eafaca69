package com.tallavia.stationmaster.http;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * Holds a lazily created singleton and the most recently built Qiniu UploadManager.
 */
public class Uploadutil {
    private static Uploadutil uploadutil;
    private static UploadManager uploadManager;

    /**
     * Checks for null twice so that the lock is taken only while no instance exists yet.
     */
    public static Uploadutil getInstance() {
        if (uploadutil == null)
            synchronized (Uploadutil.class) {
                if (uploadutil == null)
                    uploadutil = new Uploadutil();
            }
        return uploadutil;
    }

    /**
     * Timeouts are in seconds: 10 to connect and 60 for the response.
     */
    public UploadManager init() {
        // The upload host is a setting (system property stationmaster.upload, "host:port" over http);
        // without it the SDK finds the storage service's own hosts.
        String host = System.getProperty("stationmaster.upload");
        Configuration.Builder builder = new Configuration.Builder()
                // 连接超时
                .connectTimeout(10)
                // 是否使用https上传域名
                .useHttps(host == null)
                .responseTimeout(60)  // 服务器响应超时
                // 不保存断点记录
                .recorder(null);
        if (host != null) {
            builder.zone(new FixedZone(new String[]{host}));
        }
        Configuration config = builder.build();
        // Each call builds a new manager and replaces the stored one. Callers should keep the
        // returned instance rather than calling init per upload.
        uploadManager = new UploadManager(config, 3);
        return uploadManager;
    }

}
