/*
 * Keeps a context and inflater. Each getAppsitemPoster call inflates a fresh apps_item_poster
 * layout and wraps it in a new APPsitemPoster, so posters are never shared.
 */
package xu.two.tv.app.view.poster;

import android.content.Context;
import android.view.LayoutInflater;

import xu.two.tv.app.R;

public class PosterManager {
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;

    public PosterManager(Context context, LayoutInflater layoutInflater) {
        initPosters(context, layoutInflater);
    }

    private void initPosters(Context context, LayoutInflater layoutInflater) {
        mContext = context;
        mLayoutInflater = layoutInflater;
    }


    public BasePoster getAppsitemPoster() {
        // Inflating with a null root ignores the layout root's layout_ attributes. The view gets
        // its layout params when a block adds it.
        return new APPsitemPoster(mContext, mLayoutInflater.inflate(R.layout.apps_item_poster, null, false));
    }
}
