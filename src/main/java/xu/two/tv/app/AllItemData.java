/*
 * Carries the label, package name, version code and image address of one app as plain strings; the
 * constructor sets all four and the class offers only getters, so an instance never changes once
 * built.
 */
package xu.two.tv.app;

/**
 * An app tile of ApplicationsAdapter. The version code is kept as text.
 */
public class AllItemData {
    private String label;
    private String packageName;
    private String versionCode;
    private String imgUrl;

    public AllItemData(String label, String packageName, String versionCode, String imgUrl) {
        this.label = label;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.imgUrl = imgUrl;
    }

    public String getlabel() {
        return label;
    }

    public String getpackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
