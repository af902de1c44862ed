/*
 * Shows a list of app entries as focusable block views in a RecyclerView. Each entry is marked as
 * not installed or as having a newer listed version, and is titled by its download or install
 * status. Views are inflated with a poster from a PosterManager built on the weakly held activity.
 * Binding then loads the icon with Glide, sets the badge, progress and title, and attaches click
 * and focus listeners. Focus and click events go to the IMoreAppAdapter callback, and focus also
 * raises the item and runs a scale animation.
 */
package xu.two.tv.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.entity.Apps;
import xu.two.tv.app.utils.BlockViewAnimationUtil;
import xu.two.tv.app.view.blockview.BlockViewImpl;
import xu.two.tv.app.view.poster.PosterManager;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    private static final String TAG = "MoreAppAdapter";
    /**
     * Replaced by the list given to the constructor; the adapter reads that list directly, so the
     * caller and the adapter share the same entries.
     */
    private List<Apps> mAppsList = new ArrayList<>();
    /**
     * Set once position 0 has requested focus, so later rebinds of the first item do not take
     * focus again.
     */
    private boolean firstTimeFocus = false;
    private IMoreAppAdapter mIMoreAppAdapter;
    /**
     * Held weakly so the adapter does not keep the activity alive; every use calls get() and
     * expects the activity still to be reachable.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Refilled from the package manager on each bind of an installed app and only read within that
     * bind.
     */
    private List<PackageInfo> mPackageInfoList = null;


    public MoreAppAdapter(Activity mActivity,IMoreAppAdapter iMoreAppAdapter,List<Apps> result){
        mActivityWeakReference = new WeakReference<Activity>(mActivity);
        mIMoreAppAdapter = iMoreAppAdapter;
        mAppsList = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(MyApplication.getContext().getApplicationContext()).inflate(R.layout.appsitem_adapter_item, viewGroup, false);
        BlockViewImpl blockView = view.findViewById(R.id.BlockViewImpl);
        blockView.setVisibility(View.VISIBLE);
        blockView.setFocusable(true);
        blockView.setFocusableInTouchMode(true);

        // Each new holder gets its own poster, built with the activity's inflater rather than the
        // application context used for the item layout.
        PosterManager posterManager = new PosterManager(mActivityWeakReference.get(), mActivityWeakReference.get().getLayoutInflater());
        blockView.setPoster(posterManager.getAppsitemPoster());

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        if(position>mAppsList.size())
            return;

        final Apps appitem = mAppsList.get(position);
        Glide.with(MyApplication.getContext()).load(appitem.getImgurl()).error(R.drawable.ic_default).into(holder.mBlockView.getPoster().getIconView());

        holder.mBlockView.getPoster().setForegroundVisiblity(false);

        // A null launch intent is taken to mean the package is not installed or has no launcher
        // entry, which selects the not-installed badge.
        Intent intent = mActivityWeakReference.get().getPackageManager()
                .getLaunchIntentForPackage(appitem.getPackageName());

        int listedVersionCode = appitem.getVersionCode();

        if (intent == null) {
            //not installed
            holder.mBlockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_not_installed);
        } else {
            //installed
            mPackageInfoList = mActivityWeakReference.get().getPackageManager().getInstalledPackages(0);
            // A listed version code of -1 skips the comparison. Otherwise the first installed
            // package with the same name is compared: installed 3 against listed 5 gives the
            // new-version badge, while installed 5 against listed 5 sets no badge in this branch.
            if (mPackageInfoList != null && listedVersionCode != -1) {
                for (PackageInfo packageInfo : mPackageInfoList) {
                    if (packageInfo.packageName.equals(appitem.getPackageName())) {
                        if (packageInfo.versionCode < listedVersionCode) {
                            Log.i(TAG, "initView: it's an upgrade version ");
                            holder.mBlockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_new);
                        }
                        break;
                    }
                }
            }
        }

        if (appitem.isDownloading()) {
            holder.mBlockView.setProgress(appitem.getDownloadProgress());
        } else {
            holder.mBlockView.setProgress(101);
        }

        String appTitle = null;
        // Each download or install status maps to a fixed status string; any other status shows
        // the app's own label instead.
        switch (appitem.getStatus()) {
            case StartDownload:
                appTitle = mActivityWeakReference.get().getString(R.string.download_status_start);
                break;
            case Downloading:
                appTitle = mActivityWeakReference.get().getString(R.string.download_status_downloading);
                break;
            case DownloadComplete:
                appTitle = mActivityWeakReference.get().getString(R.string.download_status_complete);
                break;
            case DownloadFail:
                appTitle = mActivityWeakReference.get().getString(R.string.download_status_fail);
                break;
            case StartInstall:
                appTitle = mActivityWeakReference.get().getString(R.string.install_status_start);
                break;
            case InstallComplete:
                appTitle = mActivityWeakReference.get().getString(R.string.install_status_complete);
                break;
            case InstallFail:
                appTitle = mActivityWeakReference.get().getString(R.string.install_status_fail);
                break;
            default:
                appTitle = appitem.getLabel();
                break;
        }
        holder.mBlockView.setTitle(appTitle);


        // The click reports the position and item captured when this holder was bound.
        holder.mBlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIMoreAppAdapter.onClick(position, appitem);
            }
        });

        holder.mBlockView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The block view learns of the focus change before the callbacks run; on gaining
                // focus, onFocus is called before onSelect.
                holder.mBlockView.onFucusChange(hasFocus);
                if(hasFocus) {
                    mIMoreAppAdapter.onFocus(position);
                    mIMoreAppAdapter.onSelect(appitem,true);
                }
                if (hasFocus) {
                    // setZ exists from API 21 on; the focused item is lifted to Z 99 so its
                    // enlarged view draws over its neighbours, and it drops back to 1 on focus
                    // loss.
                    if(Build.VERSION.SDK_INT >= 21) {
                        holder.itemView.setZ(99);
                    }
                    // The poster's light is turned on only after the scale-up animation has
                    // finished.
                    BlockViewAnimationUtil.getInstance().getScaleUpBlockViewAnimator(true, v, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            holder.mBlockView.getPoster().showLight(true);
                        }
                    });
                } else {
                    if(Build.VERSION.SDK_INT >= 21) {
                        holder.itemView.setZ(1);
                    }
                    BlockViewAnimationUtil.getInstance().getShrinkBlockViewAnimator(true, v);
                }
            }
        });

        // Only the first bind of position 0 requests focus, which gives the list an initial
        // focused item.
        if (position==0&&firstTimeFocus==false){
            firstTimeFocus=true;
            holder.mBlockView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return mAppsList.size();
    }

    /**
     * Inner class whose mBlockView is filled by ButterKnife, through the generated binding, when
     * it is constructed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.BlockViewImpl)
        public BlockViewImpl mBlockView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives focus, click and selection events from the items; this adapter only ever calls
     * onSelect with true.
     */
    public interface IMoreAppAdapter {
        public void onFocus(int position);
        public void onClick(int position,Apps mAppitem);
        public void onSelect(Apps mAppitem, boolean enable);
    }

    /**
     * Returns false at the first non-digit character. An empty string has nothing to reject and
     * gives true. Character.isDigit also accepts digits from other scripts, while signs and
     * decimal points give false. A null argument throws.
     */
    public boolean isNumeric(String str){
        for (int i = 0; i < str.length(); i++){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
}
