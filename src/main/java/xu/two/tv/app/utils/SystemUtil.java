/*
 * Starts apps only after checking that something can resolve them. safeStart(String) looks up the
 * package's launch intent and passes it to safeStart(Intent), which starts it only when
 * queryIntentActivities finds at least one default-category match.
 */
package xu.two.tv.app.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import xu.two.tv.app.MyApplication;

public class SystemUtil {
    private static  final String TAG = "SystemUtil";


    // 安全的启动一个应用
    public static void safeStart(String packageName){
        if (isAvilible(packageName)) {
            // isAvilible has already confirmed a launch intent exists, so a null intent never
            // reaches queryIntentActivities from here.
            safeStart(getPackagelaunchIntent(packageName));
        }

    }


    /**
     *  安全的启动一个 intent
     */
    public static void safeStart(Intent intent){
        PackageManager packageManager = MyApplication.getContext().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0 ;
        // With no match, nothing starts and the caller is not told.
        if (isIntentSafe)
            MyApplication.getContext().startActivity(intent);
    }



    public static Intent getPackagelaunchIntent(String packageName){

        final PackageManager pManager = MyApplication.getContext().getPackageManager(); // 获取packageManager
        Intent             intent     = pManager.getLaunchIntentForPackage(packageName);
        return intent;
    }
    public static boolean isAvilible(String packageName) {
        return getPackagelaunchIntent(packageName) != null;
    }


}
