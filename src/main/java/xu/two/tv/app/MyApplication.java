/*
 * Sets up process-wide services when the app starts: it stores the application context in a static
 * field for other classes, configures the Bugly upgrade checker, installs a logger adapter and
 * places toasts near the bottom of the screen. The Beta settings and upgrade listener are assigned
 * before Bugly.init runs, and the listener opens UpgradeActivity whenever a non-null upgrade
 * strategy arrives.
 */
package xu.two.tv.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

public class MyApplication extends Application {

	private final static String TAG = "MyApplication";

	private static Context context;

	// 返回一个全局 Context 上下文对象
	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getContext already returns a value when the steps below, and any later
		// caller, use it.
		context = getApplicationContext();
		initBugly();
		Logger.addLogAdapter(new AndroidLogAdapter());
		//初始化吐司工具类
        ToastUtils.init(this);
        ToastUtils.setGravity(Gravity.BOTTOM,0,50);
	}


	private void initBugly() {
		// The delay is in milliseconds: 5 * 1000 gives a 5 second wait.
		Beta.initDelay = 5 * 1000;
		/**
		 *  true表示在启动的时候自动检查更新
		 */
		Beta.autoCheckUpgrade = true;
		/**
		 * Wi-Fi下不自动下载apk
		 */
		Beta.autoDownloadOnWifi = false;
		/**
		 *  升级更新结果监听
		 */
		Beta.upgradeListener = new UpgradeListener() {
			@Override
			public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
				Log.d(TAG, "onUpgrade: ");
				if (strategy != null){
					Log.d(TAG, "onUpgrade: strategy != null");
					//更新升级ui
					Intent intent = new Intent();
					intent.setClass(MyApplication.this.getApplicationContext(), UpgradeActivity.class);
					// The intent is started from the application rather than from an activity, so
					// Android requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		};
		// Runs after every Beta field above is assigned; BuildConfig.DEBUG is passed as the debug
		// flag.
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);

	}
}
