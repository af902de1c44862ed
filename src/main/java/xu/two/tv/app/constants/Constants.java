/*
 * Shared string keys and values used across the app. They cover the two JSON field names checked
 * in market list entries, the market list file name, three install-related action strings, a
 * progress ceiling of 100, and key names for extras.
 */
package xu.two.tv.app.constants;

public class Constants {

    public static final String checkMarketJsonKeyWord_1 = "packageName";
    public static final String checkMarketJsonKeyWord_2 = "downloadUrl";


    public static final String MarketJsonFileName = "market_app_list.json";

    public static final String INTENT_INSTALL = "com.ubmarket.android.install";
    public static final String INTENT_UNINSTALL ="com.ubmarket.android.uninstall";
    public static final String INTENT_REINSTALL ="com.ubmarket.android.reinstall";

    public static final int MAX_PROGRESS_NUMBER=100;

    /**
     * These five are not final, so any code can reassign them at runtime.
     */
    public static String PackageName = "PackageName";
    public static String DownLoadUrl = "apkUrl";
    public static String DownLoadApkName = "apkName";
    public static String PageIndex = "page_index";
    public static String IsSystemApp = "isSystemApp";

    public static final String ListIndex="list_index";



}
