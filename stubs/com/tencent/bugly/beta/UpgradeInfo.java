package com.tencent.bugly.beta;

/**
 * Stand-in (see com.tencent.bugly.Bugly): an offered upgrade.
 */
public class UpgradeInfo {
    public String title;
    public String versionName;
    public long fileSize;
    public long publishTime;
    public String newFeature;
    public String apkUrl;
}
