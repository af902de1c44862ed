/*
 * Installs and removes packages, and checks whether a package can be launched. Installing runs pm
 * install as a shell process on the background pool from ThreadPoolManager, waits for its exit
 * code and deletes the package file when that code is 0. uninstallApplication opens the system
 * uninstall screen through an ACTION_DELETE intent. uninstallAppSilently runs pm uninstall
 * directly on the calling thread, through su below Android N, and only when isAvilible finds a
 * launch intent for the package. Exit codes are logged, and failures to start the process are
 * printed, not thrown.
 */
package xu.two.tv.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.utils.ThreadPool.ThreadPoolManager;

public class PacketUtils {
    private static  final String TAG = "PacketUtils";
    /**
     * True only when the package has a launch intent, so an installed package with no launchable
     * activity counts as absent.
     */
    public static boolean isAvilible(Context context, String packageName) {

        final PackageManager pManager = context.getPackageManager(); // 获取packageManager
        Intent             intent     = pManager.getLaunchIntentForPackage(packageName);

        return intent != null;
    }

    /**
     * 安装app
     * @param file   安装包文件
     */
    public static void installApplication( final File file) {
        // Posted to the background pool because waitFor blocks until pm finishes.
        ThreadPoolManager.getInstance().getBackgroundExecutorService()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Process process;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                // -r reinstalls over an existing copy; exec splits the command on
                                // whitespace, which drops the trailing newline.
                                process = Runtime.getRuntime()
                                        .exec("pm install -r " + file.getPath() + "\n");
                                final int i = process.waitFor();
                                // Exit code 0 means pm succeeded; only then is the file deleted,
                                // so after a failed install the package file is still there.
                                if (i == 0){
                                    if (file.delete())
                                        Log.d(TAG," delete application install package ");
                                }
                                Log.i(TAG , "<Build.VERSION_CODES.LOLLIPOP installApplication: " + i);
                            }else{
                                process = Runtime.getRuntime()
                                        .exec("pm install -i " + MyApplication.getContext().getPackageName() + " --user 0  " + "-r " + file.getPath() + "\n");
                                final int i = process.waitFor();
                                if (i == 0){
                                    if (file.delete())
                                        Log.d(TAG," delete application install package ");
                                }
                                Log.i(TAG , "installApplication: " + i);
                            }
                        } catch (IOException  e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     *  卸载app
     */
    public static void uninstallApplication( final String packageName) {
        ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The "package:" URI names the target for ACTION_DELETE, which shows the system's
                // confirmation screen.
                final Uri packageUri = Uri.parse("package:" + packageName);

                final Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
        }
    });



    }

    /**
     * 静默卸载系统应用
     */
    public static void uninstallAppSilently(final String packageName) {
        Log.d(TAG,"uninstallAppSilently: "+packageName);
      // Packages without a launch intent are skipped without notice, so this method never removes
      // them.
      if (isAvilible(MyApplication.getContext(),packageName)) {
          Log.i(TAG, "uninstallAppSilently: uninstalling app " + packageName);
          try {
              Process process;
              // Below Android N (API 24) it runs the full pm path through su -c, which needs root;
              // from N on it runs pm directly for user 0.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                  process = Runtime.getRuntime()
                          .exec(new String[]{"su", "-c", "/system/bin/pm uninstall "
                                        + packageName});
                  // Blocks the calling thread until pm exits; unlike install, this is not posted
                  // to the background pool.
                  final int i = process.waitFor();
                  Log.i(TAG, "<Build.VERSION_CODES.N uninstallAppSilently: " + i);
              } else {

                  process = Runtime.getRuntime()
                          .exec( " pm uninstall "
                                         + " --user "
                                         + "0 "
                                         + packageName
                                         + "\n");
                  final int i = process.waitFor();
                  Log.i(TAG, "uninstallAppSilently: " + i);

              }
          } catch (IOException e) {
              e.printStackTrace();
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
      }
    }
}
