/*
 * Builds the item views for a list of AllItemData apps. Each item shows an icon that Glide loads
 * from the image URL, the app's label, and an edge badge. The badge is "new" when the package is
 * installed with a launch intent and a numeric remote version code is higher than the installed
 * one, and "not installed" when the package has no launch intent. Item views are cached by
 * position in viewMap and reused only for that same position; convertView is ignored.
 */
package xu.two.tv.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import xu.two.tv.app.AllItemData;
import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.utils.DisplayUtil;
import xu.two.tv.app.view.blockview.BlockViewImpl;
import xu.two.tv.app.view.poster.PosterManager;

public class ApplicationsAdapter extends ArrayAdapter {
    protected static final String TAG = "ApplicationsAdapter";
    /**
     * The constructor replaces this with the caller's list, the same list passed to the
     * superclass.
     */
    ArrayList<AllItemData> tapps = new ArrayList<AllItemData>();

    private Context mContext;
    private HashMap<Integer, View> viewMap;
    LinearLayout.LayoutParams layoutParams;

    public ApplicationsAdapter(Context context, ArrayList<AllItemData> apps) {
        super(context, 0, apps);
        this.mContext = context;
        // 95 dp by 95 dp is converted to pixels for the current screen; the top margin of 20 is in
        // pixels.
        layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 95),
                DisplayUtil.dip2px(context, 95));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 20;
        viewMap = new HashMap<Integer, View>();
        tapps = apps;
    }

    @Override
    public AllItemData getItem(int position) {
        return tapps.get(position);
    }

    @Override
    public int getCount() {
        return tapps.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        // Each position inflates its view once and keeps it for the adapter's lifetime, so item
        // views are never shared between positions.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            v = viewMap.get(position);
            holder = (ViewHolder) v.getTag();
        } else {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.appsitem_adapter_item, parent, false);
            holder.mBlockView = v.findViewById(R.id.BlockViewImpl);
            holder.mBlockView.setVisibility(View.VISIBLE);
            holder.mBlockView.setFocusable(true);
            holder.mBlockView.setFocusableInTouchMode(true);
            // Every new view gets a freshly built apps-item poster from PosterManager.
            holder.mBlockView.setPoster(new PosterManager(mContext, LayoutInflater.from(mContext)).getAppsitemPoster());
            v.setTag(holder);
            viewMap.put(position, v);
        }

        // Guards against a position that is no longer in tapps.
        if (!tapps.isEmpty() && position < tapps.size()) {
            AllItemData appInfo = getItem(position);
            holder.appInfo = appInfo;
            Glide.with(MyApplication.getContext())
                    .load(appInfo.getImgUrl())
                    .error(R.drawable.ic_default)
                    .into(holder.mBlockView.getPoster().getIconView());
            holder.mBlockView.setTitle(appInfo.getlabel());
            holder.mBlockView.getPoster().setForegroundVisiblity(false);

            // Stays false when the package lookup fails or the remote code is empty or not all
            // digits, so no "new" badge is shown in those cases.
            boolean hasNewversion= false;

            PackageManager mPm = mContext.getPackageManager();
            Log.d(TAG, "getView: appInfo.versionCode=" + appInfo.getVersionCode());
            Log.d(TAG, "getView: appInfo.label=" + appInfo.getlabel());
            int versionCode = 0;
            try {
                // Throws NameNotFoundException for a package that is not installed; versionCode
                // then stays 0 and the badge is decided only by the launch intent below.
                PackageInfo packageInfo = mPm.getPackageInfo(appInfo.getpackageName(), 0);
                versionCode = packageInfo.versionCode;
                // For example, remote "105" with installed 104 sets hasNewversion; "1.0.5" fails
                // isNumeric and is skipped.
                if (!TextUtils.isEmpty(appInfo.getVersionCode()) && isNumeric(appInfo.getVersionCode())) {
                    int net_versionCode = Integer.valueOf(appInfo.getVersionCode());
                    if (versionCode >= net_versionCode) {
                        hasNewversion = false;
                    }else {
                        hasNewversion= true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // null means the package is not installed or has no launcher entry, and that case gets
            // the "not installed" badge.
            Intent intent = mPm.getLaunchIntentForPackage(appInfo.getpackageName());

            if (null != intent) {
                if (hasNewversion) {
                    holder.mBlockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_new);
                }
            } else {
                //不存在
                holder.mBlockView.setForegroundResourceId(R.drawable.fg_apps_item_edge_icon_not_installed);
            }
        }


        return v;
    }

    /**
     * Accepts only characters that Character.isDigit accepts, so signs, dots and spaces fail. An
     * empty string returns true, which is why getView checks for emptiness before calling this.
     */
    public boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stored as the item view's tag so a cached view returns its BlockViewImpl without another
     * lookup.
     */
    public class ViewHolder {
        public BlockViewImpl mBlockView;
        public AllItemData appInfo;
    }
}
