/*
 * Mutable holder for one app entry, covering its metadata, display flags, list position, download
 * progress and a pending action with its status. Every member is a plain getter or setter with no
 * validation or side effects, so any consistency between fields is up to callers.
 */
package xu.two.tv.app.entity;

import java.util.List;

public class Apps {
    private String label;
    private int versionCode;
    private String versionName;
    private String packageName;
    private long appSize;
    private String imgurl;
    /**
     * Several download URLs may be stored; downloadUrlIndex is kept separately.
     */
    private List<String> downloadUrl;
    private String apkName;
    private String imgName;
    private boolean isDisplay;
    private boolean isRestrictAreaDisplay;
    private String restrictAreaSearchKey;
    private String searchKey;
    /**
     * pageIndex and listIndex are plain ints defaulting to 0, so an unset entry looks like the
     * first item of the first page.
     */
    private int pageIndex;
    private int listIndex;
    /**
     * No range is enforced here, although Constants defines a MAX_PROGRESS_NUMBER of 100.
     */
    private int downloadProgress;
    /**
     * Not checked against the size of downloadUrl, so a caller must keep it within the list bounds
     * before indexing.
     */
    private int downloadUrlIndex;
    /**
     * Independent of mStatus; setting one does not update the other.
     */
    private boolean isDownloading;

    /**
     * Lower-case constants; name() yields "install", "reinstall" or "uninstall".
     */
    public enum Actions{
        install,
        reinstall,
        uninstall
    }

    /**
     * Lists download stages before install stages, but setStatus accepts any value in any order.
     */
    public enum Status{
        Default,
        StartDownload,
        Downloading,
        DownloadFail,
        DownloadComplete,
        StartInstall,
        InstallFail,
        InstallComplete
    }

    /**
     * Null until setActions is called, so callers must handle a missing action.
     */
    private Actions mActions;
    /**
     * Starts at Default rather than null, so getStatus never returns null unless null is passed to
     * setStatus.
     */
    private Status mStatus=Status.Default;


    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }


    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setDownloadUrl(List<String> downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<String> getDownloadUrl() {
        return downloadUrl;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgName() {
        return imgName;
    }

    /**
     * The getter is getIsDisplay rather than isDisplay, so code that finds properties by getter
     * name sees it as "isDisplay".
     */
    public void setIsDisplay(boolean display) {
        isDisplay = display;
    }

    public boolean getIsDisplay() {
        return isDisplay;
    }

    public void setIsRestrictAreaDisplay(boolean display) {
        isRestrictAreaDisplay = display;
    }

    public boolean getIsRestrictAreaDisplay() {
        return isRestrictAreaDisplay;
    }

    public void setRestrictAreaSearchKey(String restrictAreaSearchKey) {
        this.restrictAreaSearchKey = restrictAreaSearchKey;
    }

    public String getRestrictAreaSearchKey() {
        return restrictAreaSearchKey;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getDownloadUrlIndex() {
        return downloadUrlIndex;
    }

    public void setDownloadUrlIndex(int downloadUrlIndex) {
        this.downloadUrlIndex = downloadUrlIndex;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public Actions getActions() {
        return mActions;
    }

    public void setActions(Actions actions) {
        mActions = actions;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }


}
