/*
 * Fields are volatile because Beta's download thread writes the status and lengths that the main
 * thread reads, and that cancelDownload changes to stop the loop.
 */
package com.tencent.bugly.beta.download;

import java.io.File;

/**
 * Stand-in (see com.tencent.bugly.Bugly): the offered upgrade's download. Status 0 before it
 * starts, 2 while it runs, 1 when complete, 3 when cancelled and 5 when it failed.
 */
public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 5;

    private final String mUrl;
    private final File mFile;
    private volatile int mStatus = INIT;
    private volatile long mSavedLength;
    private volatile long mTotalLength;

    public DownloadTask(String url, File file) {
        mUrl = url;
        mFile = file;
    }

    public String getDownloadUrl() {
        return mUrl;
    }

    public File getSaveFile() {
        return mFile;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getSavedLength() {
        return mSavedLength;
    }

    public void setSavedLength(long savedLength) {
        mSavedLength = savedLength;
    }

    public long getTotalLength() {
        return mTotalLength;
    }

    public void setTotalLength(long totalLength) {
        mTotalLength = totalLength;
    }
}
