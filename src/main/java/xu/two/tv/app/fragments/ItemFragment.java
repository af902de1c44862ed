/*
 * Shows one page of apps as a five-column grid and handles what the user does with each app.
 * Clicking an installed app opens a dialog to run, reinstall or uninstall it. Clicking an app that
 * is not installed downloads its APK with OkDownload into the app's files directory, trying each
 * of its URLs in turn. Download callbacks and delayed executor tasks change the status fields of
 * matching entries in the shared mAppsList, then post MSG_UPDATE_UI to UIHandler, which calls
 * notifyItemChanged on the main thread. mDownloadingList holds a package name from just before a
 * download starts until its task ends, so one app is never queued twice. updateUI is the public
 * entry point for install, uninstall and reinstall events.
 */
package xu.two.tv.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.toast.ToastUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.adapter.MoreAppAdapter;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.Apps;
import xu.two.tv.app.utils.PacketUtils;
import xu.two.tv.app.utils.SystemUtil;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class ItemFragment extends Fragment implements MoreAppAdapter.IMoreAppAdapter, View.OnClickListener, View.OnFocusChangeListener {

    protected static final String TAG = "ItemFragment";

    /**
     * Values for UIHandler's msg.what. The handler refreshes items for MSG_UPDATE_UI,
     * MSG_inStalled and MSG_unInstalled, and every message this class sends uses MSG_UPDATE_UI.
     */
    private static final int MSG_DownloadError = 5;
    private static final int MSG_reInstall = 4;
    private static final int MSG_Downloading = 1;
    private static final int MSG_UPDATE_UI = 0;
    private static final int MSG_inStalled = 2;
    private static final int MSG_unInstalled = 3;
    /**
     * Number of grid columns, so positions 0 to 4 form the first row.
     */
    private static final int GRIDLAYOUT_SPAN_COUNT = 5;
    // package names of the apps currently being downloaded
    private final List<String> mDownloadingList = Collections.synchronizedList(new LinkedList<>());
    private boolean isForbiddenArea; //the page is forbidden
    /**
     * Compared with an event's page index in updateUI's reinstall case, and sent with the
     * reinstall broadcast.
     */
    private int mPageIndex = -1;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is passed to the adapter, so status changes made here show after
     * notifyItemChanged. Download threads and executor threads write these entries, and the main
     * thread reads them.
     */
    private List<Apps> mAppsList;
    /**
     * Created in onCreateView. Every send path needs the view to exist already, or mHandler is
     * still null.
     */
    private Handler mHandler;
    private GridLayoutManager layoutManager;
    private MoreAppAdapter mMoreAppAdapter;
    public Activity mActivity;
    /**
     * Fetched lazily in onActivityCreated and used only by the reinstall button to read the
     * FLAG_SYSTEM flag.
     */
    PackageManager mPackageManager;
    /**
     * Built once on the first click of an installed app and reused for all later clicks.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Set by the adapter's onSelect. The dialog buttons act on this item, not on the clicked
     * position.
     */
    private Apps mCurrentItemData; //current select apk info

    /**
     * Keeps the arguments only. The list is not copied, so callers share the same Apps objects.
     */
    public ItemFragment(int pageIndex, List<Apps> appsList, boolean isForbiddenArea) {
        mPageIndex = pageIndex;
        mAppsList = appsList;
        this.isForbiddenArea = isForbiddenArea;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the inflater-time setup, the package manager and the reinstall broadcast.
        // onDetach clears it.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container the fragment has no view. mRecyclerView and mHandler then stay null,
        // and later callbacks would fail on them.
        if (container == null) {
            return null;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        }

        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        mRecyclerView = view.findViewById(R.id.rc_app_list);
        // The Handler takes the looper of the thread running onCreateView, which is the main
        // thread, so handleMessage can touch the adapter.
        mHandler = new UIHandler(mActivity);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is passed as the adapter's callback, so item click, focus and select events
        // come back to onClick(int, Apps), onFocus and onSelect.
        mMoreAppAdapter = new MoreAppAdapter(getActivity(), this, mAppsList);
        layoutManager = new GridLayoutManager(mActivity, GRIDLAYOUT_SPAN_COUNT);


        // Each item gets 10 px above and -20 px below. Between two rows the gap is therefore 10 -
        // 20 = -10 px, so rows overlap slightly.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 10;
                outRect.bottom = -20;
            }
        });
        // With no animator, the frequent notifyItemChanged calls during downloads redraw items
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMoreAppAdapter);
        if (mPackageManager == null) {
            mPackageManager = mActivity.getPackageManager();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, any path that uses mActivity needs the fragment to be attached again, for
        // example the reinstall broadcast.
        mActivity = null;
    }

    @Override
    public void onClick(int position, Apps appitem) {
        if (appitem != null) {
            if (SystemUtil.isAvilible(appitem.getPackageName())) {
                if (getActivity() != null) {
                    // The buttons route to onClick(View) and onFocusChange. Focus goes to Run only
                    // when the dialog is first built.
                    if (mMaterialDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_appitem_click_actions, false);
                        mMaterialDialog = builder.build();
                        View view = mMaterialDialog.getCustomView();
                        if (view != null) {
                            Button bt_run = view.findViewById(R.id.bt_action_run_app);
                            Button bt_reinstall = view.findViewById(R.id.bt_action_reinstall_app);
                            Button bt_uninstall = view.findViewById(R.id.bt_action_uninstall_app);
                            bt_run.setOnClickListener(this);
                            bt_run.setOnFocusChangeListener(this);

                            bt_reinstall.setOnClickListener(this);
                            bt_reinstall.setOnFocusChangeListener(this);

                            bt_uninstall.setOnClickListener(this);
                            bt_uninstall.setOnFocusChangeListener(this);
                            bt_run.requestFocus();
                        }
                    }
                    // Avoids calling show on a dialog that is already visible.
                    if (!mMaterialDialog.isShowing()) {
                        mMaterialDialog.show();
                    }

                }
            } else {
                // download apk
                if (!appitem.isDownloading()) {
                    // Each list call is synchronized on its own, but contains followed by add is
                    // not atomic. Locking the list closes that gap, and updateUI's reinstall case
                    // takes the same lock. The entry is removed in taskEnd or when startDownload
                    // rejects the APK name.
                    synchronized (mDownloadingList) {
                        if (mDownloadingList.contains(appitem.getPackageName())) {
                            ToastUtils.show("same app already downloading");
                            return;
                        }
                        mDownloadingList.add(appitem.getPackageName());
                    }
                    startDownload(appitem);
                }
            }
        }
    }

    /**
     * send download error message to ui
     *
     * @param appitem
     */
    private void sendDownloadErrorMessage(final Apps appitem) {
        // Marks every entry with the same package as DownloadFail and sends one refresh per match.
        // One second later a second pass sets them back to Default. The messages carry the passed
        // item, and the handler finds the rows by package name.
        for (Apps allItemData : mAppsList) {
            if (allItemData.getPackageName().equals(appitem.getPackageName())) {
                allItemData.setDownloadProgress(101);
                allItemData.setDownloading(false);
                allItemData.setStatus(Apps.Status.DownloadFail);
                Message message = new Message();
                message.obj = appitem;
                message.what = MSG_UPDATE_UI;
                mHandler.sendMessage(message);
            }
        }
        //update ui seconds use reset ui status
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // Runs on the executor's own thread, so it changes entries off the main thread and relies
        // on the handler for the redraw.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                for (Apps allItemData : mAppsList) {
                    if (allItemData.getPackageName().equals(appitem.getPackageName())) {
                        allItemData.setDownloadProgress(101);
                        allItemData.setDownloading(false);
                        allItemData.setStatus(Apps.Status.Default);
                        Message message = new Message();
                        message.obj = appitem;
                        message.what = MSG_UPDATE_UI;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, 1, TimeUnit.SECONDS);
        // shutdown does not cancel the pending task. By default a scheduled executor still runs
        // delayed tasks after shutdown, and its thread then ends.
        executor.shutdown();
    }

    /**
     * Called from the download listener for each progress tick. Unlike the error path, it sends
     * exactly one message even if several entries match, or none does.
     */
    private void sendUpdateUIMessage(Apps appitem, int progress) {
        Message message = new Message();
        message.obj = appitem;
        message.what = MSG_UPDATE_UI;
        for (Apps allItemData : mAppsList) {
            if (allItemData.getPackageName().equals(appitem.getPackageName())) {
                allItemData.setDownloading(true);
                allItemData.setStatus(Apps.Status.Downloading);
                allItemData.setDownloadProgress(progress);
                Log.d(TAG, "sendUpdateUIMessage: ");
            }
        }
        mHandler.sendMessage(message);
    }

    /**
     * Called from taskStart. It sets StartDownload and the downloading flag but leaves progress as
     * it was.
     */
    private void sendUpdateUIMessage(Apps appitem) {
        Message message = new Message();
        message.obj = appitem;
        message.what = MSG_UPDATE_UI;
        for (Apps allItemData : mAppsList) {
            if (allItemData.getPackageName().equals(appitem.getPackageName())) {
                allItemData.setDownloading(true);
                allItemData.setStatus(Apps.Status.StartDownload);
                Log.d(TAG, "sendUpdateUIMessage: ");
            }
        }
        mHandler.sendMessage(message);
    }

    @Override
    public void onFocus(int position) {
        // Keeps the focused item visible as the focus moves through the grid.
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onSelect(Apps appitem, boolean focused) {
        mCurrentItemData = appitem;
    }

    @Override
    public void onClick(View v) {
        // After the switch the dialog is dismissed for every button, whether or not an action ran.
        switch (v.getId()) {
            case R.id.bt_action_reinstall_app:
                if (mCurrentItemData != null) {
                    if (SystemUtil.isAvilible(mCurrentItemData.getPackageName())) {

                        // For a non-system app the uninstall is requested before the broadcast. A
                        // system app is only flagged with IsSystemApp=true. If the package is not
                        // found, the trace is printed and the broadcast still goes out without
                        // that extra.
                        Intent it = new Intent(Constants.INTENT_REINSTALL);
                        try {
                            PackageInfo packageInfo = mPackageManager.getPackageInfo(mCurrentItemData.getPackageName(), 0);
                            if (packageInfo != null) {
                                if (packageInfo.applicationInfo != null) {
                                    // FLAG_SYSTEM is one bit of ApplicationInfo.flags, so any
                                    // nonzero result of the mask means a system app.
                                    boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                                    if (isSystemApp) {
                                        Log.d(TAG, "onClick: it's system app");
                                        it.putExtra(Constants.IsSystemApp, true);
                                    } else {
                                        it.putExtra(Constants.IsSystemApp, false);
                                        PacketUtils.uninstallApplication(mCurrentItemData.getPackageName());
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // indexOf matches with equals and gives -1 if the item is no longer in
                        // this page's list.
                        it.putExtra(Constants.ListIndex, mAppsList.indexOf(mCurrentItemData));
                        it.putExtra(Constants.PageIndex, mPageIndex);
                        it.putExtra(Constants.PackageName, mCurrentItemData.getPackageName());
                        it.putExtra(Constants.DownLoadApkName, mCurrentItemData.getApkName());
                        mActivity.sendBroadcast(it);
                    }
                }
                break;
            case R.id.bt_action_run_app:
                if (mCurrentItemData != null) {
                    SystemUtil.safeStart(mCurrentItemData.getPackageName());
                }
                break;
            case R.id.bt_action_uninstall_app:
                if (mCurrentItemData != null) {
                    // The check skips the uninstall request when the package is already gone.
                    if (SystemUtil.isAvilible(mCurrentItemData.getPackageName())) {
                        PacketUtils.uninstallApplication(mCurrentItemData.getPackageName());
                    }
                }
                break;
        }
        dismissDialog();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Buttons are TextView subclasses, so the dialog buttons swap between the selected and
        // unselected text colors.
        if (v instanceof TextView && getActivity() != null) {
            if (hasFocus) {
                ((TextView) v).setTextColor(getActivity().getResources().getColor(R.color.textview_color_selected));
            } else {
                ((TextView) v).setTextColor(getActivity().getResources().getColor(R.color.textview_color_unselected));
            }
        }
    }

    /**
     * refresh the item state after an install, uninstall or reinstall
     *
     * @param itemData Apps model
     */
    public void updateUI(final Apps itemData) {
        if (itemData == null) {
            Log.e(TAG, "updateUI: itemData should't be null\n return!!");
            return;
        }

        // Actions decides the branch. Apart from logging, any other value does nothing.
        Log.d(TAG, "updateUI: actions=" + itemData.getActions());
        switch (itemData.getActions()) {
            case install:
                // install marks matching entries InstallComplete at once. It has no break, so it
                // falls through to the uninstall case's immediate refresh. One second later a
                // scheduled pass sets them to Default and refreshes again.
                for (Apps allItemData : mAppsList) {
                    if (allItemData.getPackageName().equals(itemData.getPackageName())) {
                        allItemData.setDownloading(false);
                        allItemData.setStatus(Apps.Status.InstallComplete);
                    }
                }
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        for (Apps allItemData : mAppsList) {
                            if (allItemData.getPackageName().equals(itemData.getPackageName())) {
                                allItemData.setDownloadProgress(101);
                                allItemData.setDownloading(false);
                                allItemData.setStatus(Apps.Status.Default);
                                Message message = new Message();
                                message.obj = itemData;
                                message.what = MSG_UPDATE_UI;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                }, 1, TimeUnit.SECONDS);
                // As with the other delayed resets, shutdown still lets the scheduled task run
                // once.
                executor.shutdown();
                // falls through to refresh the item right away

            case uninstall:
                //If uninstalled
                Message message = new Message();
                // A single refresh is enough here. The handler finds the rows by package name and
                // the adapter redraws them from the current data.
                message.what = MSG_UPDATE_UI;
                message.obj = itemData;
                mHandler.sendMessage(message);
                break;

            case reinstall:
                // download again the matching item of this page
                Apps pendingDownload = new Apps();
                for (Apps allItemData : mAppsList) {
                    boolean isSameApp = (allItemData.getPackageName().equals(itemData.getPackageName()));
                    // indexOf gives the first equal element. The entry counts only if that
                    // position equals the list index carried by the event.
                    boolean isThisPage = mAppsList.indexOf(allItemData) == itemData.getListIndex();
                    if (isSameApp && isThisPage) {
                        // Logs the placeholder's value before the replacement on the next line.
                        Log.d(TAG, "updateUI: pendingDownload.getVersionCode()=" + pendingDownload.getVersionCode());
                        pendingDownload = allItemData;
                    }
                }
                // The untouched placeholder has version code 0 and empty versionName and apkName.
                // In that state no entry matched, so nothing is downloaded.
                boolean downloadNotComplete = (pendingDownload.getVersionCode() == 0) && (TextUtils.isEmpty(pendingDownload.getVersionName())) && (TextUtils.isEmpty(pendingDownload.getApkName()));

                // Events for another page's index are ignored too, so only the fragment for that
                // page reacts.
                if (downloadNotComplete || itemData.getPageIndex() != mPageIndex) {
                    Log.d(TAG, "updateUI: current page not including " + itemData.getPackageName());
                    return;
                } else {
                    synchronized (mDownloadingList) {
                        if (mDownloadingList.contains(itemData.getPackageName())) {
                            Log.i(TAG, "updateUI: same app already downloading");
                            return;
                        }
                        mDownloadingList.add(itemData.getPackageName());
                        Log.i(TAG, "updateUI: add package name " + itemData.getPackageName());
                    }
                }
                Log.d(TAG, "updateUI: url=" + itemData.getDownloadUrl());
                Log.d(TAG, "updateUI: apkname=" + itemData.getApkName());

                // Downloads the list's own entry rather than itemData, so progress and status land
                // on the object the adapter draws.
                startDownload(pendingDownload);
                break;
        }
    }

    /**
     * Checks the APK name against the files directory, builds a task for the URL at the item's
     * current index, and enqueues it with a listener. All callbacks share itemData.
     */
    private void startDownload(final Apps itemData) {
        Log.d(TAG, "startDownload: " + itemData.getApkName());

        File downloadDir = MyApplication.getContext().getFilesDir();
        // A name that resolves outside the directory, such as "../x.apk", is rejected. Rejection
        // frees the package in mDownloadingList and runs the fail-then-reset sequence.
        if (!isInsideFolder(downloadDir, itemData.getApkName())) {
            Log.e(TAG, "startDownload: invalid apk name " + itemData.getApkName());
            mDownloadingList.remove(itemData.getPackageName());
            sendDownloadErrorMessage(itemData);
            return;
        }

        // get() needs a non-empty URL list and an index within it. The file name comes from the
        // item, not from the server response, and an existing complete file is downloaded again.
        DownloadTask task = new DownloadTask.Builder(itemData.getDownloadUrl().get(itemData.getDownloadUrlIndex()), downloadDir)
                .setMinIntervalMillisCallbackProcess(1000)// refresh progress once per second
                .setFilenameFromResponse(false)
                .setFilename(itemData.getApkName())
                .setPassIfAlreadyCompleted(false) //should download  while the file already exist is flag is false.
                .build();


        task.enqueue(new DownloadListener1() {

            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                Log.i(TAG, "taskStart: ");
                sendUpdateUIMessage(itemData);
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {

            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                // Multiplying before dividing keeps precision in long math. With currentOffset 30
                // and totalLength 120, the result is MAX_PROGRESS_NUMBER * 30 / 120, a quarter of
                // the maximum. An unknown or zero length gives 0.
                int progress = totalLength > 0 ? (int) (Constants.MAX_PROGRESS_NUMBER * currentOffset / (totalLength)) : 0;
                Log.i(TAG, "progress: " + progress);
                sendUpdateUIMessage(itemData, progress);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                // Runs for every end cause, so the package can be clicked again once this task
                // stops.
                mDownloadingList.remove(itemData.getPackageName());//need package name ,package name is unqiue for every app
                Log.i(TAG, "taskEnd: " + cause);
                // A canceled task, or a completed one with no file, ends with no status change.
                // The entry keeps its last progress state.
                if (cause.equals(EndCause.COMPLETED) || cause.equals(EndCause.CANCELED)) {
                    // only a completed task with a file is installed
                    if (cause == EndCause.COMPLETED && task.getFile() != null) {
                        sendDownloadSuccessMessage(task, itemData);
                    }
                } else {
                    //try next url when this one failed
                    if (itemData.getDownloadUrl().size() > 0 && itemData.getDownloadUrlIndex() + 1 < itemData.getDownloadUrl().size()) {
                        Log.i(TAG, "taskEnd: url index " + itemData.getDownloadUrlIndex() + " download fail ,try next url");
                        itemData.setDownloadUrlIndex(itemData.getDownloadUrlIndex() + 1);
                        startDownload(itemData);
                    } else {
                        if (itemData.getDownloadUrlIndex() + 1 >= itemData.getDownloadUrl().size()) {
                            itemData.setDownloadUrlIndex(0);
                            Log.i(TAG, "startDownload: all urls tried");
                        }
                        sendDownloadErrorMessage(itemData);
                    }

                }
            }
        });
    }

    /**
     * Marks matching entries DownloadComplete right away. One second later the executor thread
     * sets them to StartInstall, refreshes them, and then asks to install the downloaded file.
     */
    private void sendDownloadSuccessMessage(DownloadTask task, final Apps downloadItem) {

        for (Apps allItemData : mAppsList) {
            if (allItemData.getPackageName().equals(downloadItem.getPackageName())) {
                allItemData.setDownloadProgress(101);
                allItemData.setDownloading(false);
                allItemData.setStatus(Apps.Status.DownloadComplete);
                Message message = new Message();
                message.obj = downloadItem;
                message.what = MSG_UPDATE_UI;
                mHandler.sendMessage(message);
            }
        }


        //update ui seconds use reset ui status
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                for (Apps allItemData : mAppsList) {
                    if (allItemData.getPackageName().equals(downloadItem.getPackageName())) {
                        allItemData.setDownloadProgress(101);
                        allItemData.setDownloading(false);
                        allItemData.setStatus(Apps.Status.StartInstall);


                        Message message = new Message();
                        message.obj = downloadItem;
                        message.what = MSG_UPDATE_UI;
                        mHandler.sendMessage(message);

                    }
                }


                // Called after the loop, so the StartInstall refresh is already queued before the
                // install request.
                PacketUtils.installApplication(task.getFile());

            }
        }, 1, TimeUnit.SECONDS);
        executor.shutdown();
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
     * such as "files2/a.apk" from passing the prefix test for "files". An empty or null name
     * returns true, and an IOException returns false.
     */
    private static boolean isInsideFolder(File folder, String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void dismissDialog() {
        // Safe to call before the dialog exists or after it has closed.
        if (mMaterialDialog != null) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
        }
    }


    /**
     * A non-static inner class, so it reads the fragment's mAppsList and mMoreAppAdapter directly.
     */
    private class UIHandler extends Handler {
        private final WeakReference<Activity> mActivityRef;

        UIHandler(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not an Apps are dropped, whatever their what value.
            if (msg.obj instanceof Apps) {
                Apps downloadItem = (Apps) msg.obj;

                switch (msg.what) {
                    // association item data with ui
                    case MSG_inStalled:
                    case MSG_unInstalled:
                    case MSG_UPDATE_UI:
                        // Every entry with the event's package is redrawn. The message item can be
                        // a different object from the list entries.
                        for (Apps allItemData : mAppsList) {
                            if (downloadItem.getPackageName().equals(allItemData.getPackageName())) {
                                // This is the entry's own position unless an earlier element is
                                // equal to it.
                                int position = mAppsList.indexOf(allItemData);
                                mMoreAppAdapter.notifyItemChanged(position);
                            }
                        }
                        break;
                }
            }
        }
    }


}
