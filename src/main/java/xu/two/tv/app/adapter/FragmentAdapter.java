/*
 * Pages through an AppItem's Data entries and creates one ItemFragment per page, holding that
 * page's apps and the forbidden-area flag. Fragments made by getItem are kept in mItemFragmentList
 * until the pager destroys them, and sendMessage passes an Apps update to each of them.
 * getItemPosition returns POSITION_NONE, so every data-set change makes the pager rebuild its
 * pages through getItem.
 */
package xu.two.tv.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xu.two.tv.app.R;
import xu.two.tv.app.entity.AppItem;
import xu.two.tv.app.entity.Apps;
import xu.two.tv.app.entity.Data;
import xu.two.tv.app.fragments.ItemFragment;

public class FragmentAdapter extends FragmentStatePagerAdapter {

	protected static final String TAG = "FragmentAdapter";
	private Context mContext;
	private AppItem mAppItem;
	private String[] titles;
	private List<ItemFragment> mItemFragmentList;
	private boolean isForbiddenArea=false;

	public FragmentAdapter(Context context, FragmentManager fm, AppItem appitem, boolean isForbiddenArea) {
		super(fm);
		this.mContext = context;
		this.mAppItem = appitem;
		this.isForbiddenArea = isForbiddenArea;
		// Tab titles from the tabTags resource; updateFlag matches map keys against them to find
		// page indexes.
		titles = mContext.getResources().getStringArray(R.array.tabTags);
		mItemFragmentList = new ArrayList<>();
	}

	@Override
	public Fragment getItem(int position) {
		// position must be below getData().size(), which getCount reports as the page count.
		Data data = mAppItem.getData().get(position);
		// Every fragment created here is kept in mItemFragmentList until the pager destroys it,
		// so sendMessage can forward updates to it.
		ItemFragment itemFragment = new ItemFragment(position, data.getApps(),isForbiddenArea);
		mItemFragmentList.add(itemFragment);
		return itemFragment;
	}

	public void sendMessage(Apps app) {
		for (int i = 0; i < mItemFragmentList.size(); i++) {
			// Only fragments that have not yet been destroyed receive the update.
			mItemFragmentList.get(i).updateUI(app);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the destroyed fragment so sendMessage no longer updates it.
		mItemFragmentList.remove(object);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
		// each page is built again.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mAppItem.getData().size();
	}


	/**
	 * Sets flag[i] for each tab whose value differs between oldMap and newMap. For example, if the
	 * key equal to titles[2] maps to "a" in oldMap and "b" in newMap, then flag[2] is true. Every
	 * key in oldMap must also be in newMap, because its new value is dereferenced. When
	 * oldFlag.length differs from oldMap.size(), every flag stays false.
	 */
	private boolean[] updateFlag(boolean[] oldFlag, HashMap<String, String> oldMap, HashMap<String, String> newMap) {

		// Elements start out false: no page needs refreshing yet.
		boolean[] flag = new boolean[oldFlag.length];
		if (oldFlag.length == oldMap.size()) {
			for (Map.Entry<String, String> entry : oldMap.entrySet()) {
				boolean changed = !newMap.get(entry.getKey()).equals(entry.getValue());
				if (changed) {
					for (int i = 0; i < titles.length; i++) {
						if (titles[i].equals(entry.getKey())) {
							flag[i] = true;
							Log.d(TAG, "updateFlag: oldflag[ " + i + " ] true ");
							break;
						}
					}
				}
			}
		} else {
			// page count does not match
			Log.e(TAG, "updateFlag:add a  new page ? ");
		}
		for (boolean item : flag) {
			Log.d(TAG, "updateFlag: " + item);
		}
		return flag;
	}
}
