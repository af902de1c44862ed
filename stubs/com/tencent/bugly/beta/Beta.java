/*
 * In this stub the upgrade offer comes from a local properties file, whereas the real SDK gets it
 * from Bugly's service. startDownload fetches apkUrl with a plain HttpURLConnection on its own
 * thread and restarts from byte zero after a cancel or a failure. Listener calls are posted to the
 * main looper with the status read when they were posted.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Stand-in for Bugly's upgrade module (see com.tencent.bugly.Bugly): offers the upgrade that the
 * bugly.upgrade properties file names (title, versionName, fileSize, publishTime, newFeature,
 * apkUrl), downloads its apkUrl into the cache dir, and asks Android to install the file.
 */
public final class Beta {

    public static long initDelay;
    public static boolean autoCheckUpgrade;
    public static boolean autoDownloadOnWifi;
    public static UpgradeListener upgradeListener;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static UpgradeInfo sUpgradeInfo;
    private static DownloadTask sTask;
    private static DownloadListener sDownloadListener;

    private Beta() {
    }

    /**
     * Reads the offer, if the system property bugly.upgrade names one, and tells upgradeListener.
     */
    public static void checkUpgrade(Context context) {
        String offer = System.getProperty("bugly.upgrade");
        if (offer == null || !new File(offer).isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(offer)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.title = properties.getProperty("title");
        info.versionName = properties.getProperty("versionName");
        info.fileSize = Long.parseLong(properties.getProperty("fileSize", "0"));
        info.publishTime = Long.parseLong(properties.getProperty("publishTime", "0"));
        info.newFeature = properties.getProperty("newFeature");
        info.apkUrl = properties.getProperty("apkUrl");
        sContext = context.getApplicationContext();
        sUpgradeInfo = info;
        sTask = new DownloadTask(info.apkUrl, new File(sContext.getCacheDir(), "upgrade-" + info.versionName + ".apk"));
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(0, info, false, false);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return sUpgradeInfo;
    }

    public static DownloadTask getStrategyTask() {
        return sTask;
    }

    /**
     * Starts the download on a background thread; on a completed task, asks Android instead to
     * install the file.
     */
    public static synchronized DownloadTask startDownload() {
        final DownloadTask task = sTask;
        if (task == null) {
            return null;
        }
        if (task.getStatus() == DownloadTask.COMPLETE) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(task.getSaveFile()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sContext.startActivity(intent);
        } else if (task.getStatus() != DownloadTask.DOWNLOADING) {
            task.setStatus(DownloadTask.DOWNLOADING);
            task.setSavedLength(0);
            task.setTotalLength(0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(task);
                }
            }, "upgrade-download").start();
        }
        return task;
    }

    private static void download(DownloadTask task) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getDownloadUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            task.setTotalLength(connection.getContentLengthLong());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(task.getSaveFile())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.getStatus() != DownloadTask.DOWNLOADING) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    task.setSavedLength(task.getSavedLength() + read);
                    notifyListener(task, 0, null);
                }
            }
            task.setStatus(DownloadTask.COMPLETE);
            notifyListener(task, 0, null);
        } catch (IOException e) {
            if (task.getStatus() == DownloadTask.DOWNLOADING) {
                task.setStatus(DownloadTask.FAILED);
                notifyListener(task, -1, e.toString());
            }
        }
    }

    private static void notifyListener(final DownloadTask task, final int code, final String message) {
        final int status = task.getStatus();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = sDownloadListener;
                if (listener == null) {
                    return;
                }
                if (status == DownloadTask.COMPLETE) {
                    listener.onCompleted(task);
                } else if (status == DownloadTask.FAILED) {
                    listener.onFailed(task, code, message);
                } else {
                    listener.onReceive(task);
                }
            }
        });
    }

    public static void cancelDownload() {
        DownloadTask task = sTask;
        if (task != null && task.getStatus() == DownloadTask.DOWNLOADING) {
            task.setStatus(DownloadTask.PAUSED);
        }
    }

    public static void registerDownloadListener(DownloadListener listener) {
        sDownloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        sDownloadListener = null;
    }
}
