/*
 * Callback for a file load: onSuccess receives the loaded File, onError any exception, inProgress
 * running progress, total, percent and speed.
 */
package com.tallavia.stationmaster.http;

import java.io.File;

public interface HttpFileCallBack {

    /**
     * 载入文件成功后，后续操作
     */
    void onSuccess(File file);

    /**
     * 异常处理
     */
    void onError(Exception ex);

    /**
     * 文件的下载进度
     */
    void inProgress(long progress, long total, float progresspercent, long speedKB );
}
