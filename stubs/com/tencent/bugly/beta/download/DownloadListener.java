package com.tencent.bugly.beta.download;

/**
 * Stand-in (see com.tencent.bugly.Bugly): told of an upgrade download's progress and end.
 */
public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
