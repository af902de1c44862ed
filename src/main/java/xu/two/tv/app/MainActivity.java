/*
 * The area check runs first, and only its callback creates the list loader, so filtering comes
 * after the check has reported. Each loaded list is pruned in place and given to a new
 * FragmentAdapter on the pager. Remote digits go to DataManager with a callback that fetches the
 * list again, which rebuilds the pages in the new mode. Install and package broadcasts become Apps
 * messages for that adapter.
 */
package xu.two.tv.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.Iterator;

import xu.two.tv.app.adapter.FragmentAdapter;
import xu.two.tv.app.business.AppitemDataManager;
import xu.two.tv.app.business.BaseDataManager;
import xu.two.tv.app.business.DataManager;
import xu.two.tv.app.business.restrictfunction.AreaRestrict;
import xu.two.tv.app.business.restrictfunction.interfaces.RestrictMessageCallBack;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.AppItem;
import xu.two.tv.app.entity.Apps;
import xu.two.tv.app.entity.Data;

/**
 * The launcher: checks the area, loads the market list into one page per Data, switches the
 * hidden show-all mode from number keys, and hands app broadcasts to the pages.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";

    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private AreaRestrict mAreaRestrict;
    private AppitemDataManager mAppitemDataManager;
    /**
     * Digits typed so far; it is cleared only when handleKeylist reports a match, so earlier
     * digits stay in front: typing 5 and then 1379 passes "5", "51", "513", "5137" and "51379".
     */
    private final StringBuilder mKeyList = new StringBuilder();

    private final BroadcastReceiver mAppsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Apps app = new Apps();
            String action = intent.getAction();
            // The custom install action and the system PACKAGE_ADDED both mean install; every
            // other action, INTENT_UNINSTALL and PACKAGE_REMOVED included, falls through to
            // uninstall.
            if (Constants.INTENT_INSTALL.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                app.setActions(Apps.Actions.install);
            } else if (Constants.INTENT_REINSTALL.equals(action)) {
                app.setActions(Apps.Actions.reinstall);
            } else {
                app.setActions(Apps.Actions.uninstall);
            }
            String packageName = intent.getStringExtra(Constants.PackageName);
            // Custom broadcasts carry the package as an extra, system package broadcasts in a
            // package: URI, whose scheme-specific part of "package:com.example.dl" is
            // "com.example.dl".
            if (packageName == null && intent.getData() != null) {
                packageName = intent.getData().getSchemeSpecificPart();
            }
            app.setPackageName(packageName);
            app.setPageIndex(intent.getIntExtra(Constants.PageIndex, -1));
            app.setListIndex(intent.getIntExtra(Constants.ListIndex, -1));
            app.setApkName(intent.getStringExtra(Constants.DownLoadApkName));
            // The adapter is null until the first list has been shown, and broadcasts before then
            // are dropped.
            if (mFragmentAdapter != null) {
                mFragmentAdapter.sendMessage(app);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.vp_main);

        DataManager.getInstance().loadRemoteData();

        mAreaRestrict = new AreaRestrict();
        // The message text is not read: any outcome of the area check starts the list fetch, and
        // each call replaces mAppitemDataManager with a new loader.
        mAreaRestrict.setRestrictMessageCallBack(new RestrictMessageCallBack() {
            @Override
            public void OnMessage(String message) {
                mAppitemDataManager = new AppitemDataManager(new BaseDataManager.IMessageCallBack() {
                    @Override
                    public void onSuccess(final AppItem mAppItem) {
                        // onSuccess may come on another thread, so the page rebuild is run on the
                        // main thread, where views may be touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAppItem(mAppItem);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                });
                mAppitemDataManager.getData();
            }
        });
        mAreaRestrict.getData();

        // Two filters are needed because the package filter has a data scheme, and an intent
        // without data, like the custom actions, never matches a filter that has one.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.INTENT_INSTALL);
        filter.addAction(Constants.INTENT_UNINSTALL);
        filter.addAction(Constants.INTENT_REINSTALL);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAppsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mAppsReceiver, packageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAppsReceiver, filter);
            registerReceiver(mAppsReceiver, packageFilter);
        }
    }

    /**
     * Keeps in each page only the apps to show: all of them in show-all mode, else those for a
     * restricted area, or those to display.
     */
    private void showAppItem(AppItem appItem) {
        boolean showAll = DataManager.getInstance().isShowAll();
        boolean restricted = mAreaRestrict.isRestricted();
        for (Data data : appItem.getData()) {
            // The AppItem is pruned in place through the iterator, since removing inside a
            // for-each would throw ConcurrentModificationException; removed apps are gone from
            // this object, so turning show-all on needs a fresh list from getData().
            Iterator<Apps> iterator = data.getApps().iterator();
            while (iterator.hasNext()) {
                Apps apps = iterator.next();
                // E.g. with show-all off in a restricted area, an app with isDisplay true and
                // isRestrictAreaDisplay false is removed; with show-all on, nothing is.
                boolean show = showAll || (restricted ? apps.getIsRestrictAreaDisplay() : apps.getIsDisplay());
                if (!show) {
                    iterator.remove();
                }
            }
        }
        mFragmentAdapter = new FragmentAdapter(this, getSupportFragmentManager(), appItem, restricted);
        mViewPager.setAdapter(mFragmentAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            mKeyList.append(keyCode - KeyEvent.KEYCODE_0);
            // Whenever DataManager runs the runnable, the list is fetched again on the main
            // thread, so showAppItem filters it with the new show-all state.
            boolean matched = DataManager.getInstance().handleKeylist(mKeyList.toString(), new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAppitemDataManager != null) {
                                mAppitemDataManager.getData();
                            }
                        }
                    });
                }
            });
            if (matched) {
                mKeyList.setLength(0);
            }
        }
        // Every key, digit or not, still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One unregister drops the receiver from both filters it was registered with.
        unregisterReceiver(mAppsReceiver);
    }
}
