/*
 * Binds the views of the inflated app-item layout and implements the poster operations for them.
 * Title text goes to a TextView. Icon, foreground and focused-shadow images are loaded through
 * Glide. The progress value drives a MaterialProgressBar. On focus changes the border and focused
 * shadow are toggled and the background colour is swapped, and losing focus stops BasePoster's
 * light sweep. The File-based setForeground and setBackground have empty bodies.
 */
package xu.two.tv.app.view.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import xu.two.tv.app.R;
import xu.two.tv.app.constants.Constants;

public class APPsitemPoster extends BasePoster {
    private static final String TAG = "APPsitemPoster";
    private RoundedImageView iv_app_item_poster_icon;
    private RoundedImageView iv_app_item_poster_background;
    private ImageView iv_app_item_poster_background_shadow_focused;
    private ImageView iv_app_item_poster_background_shadow;
    private ImageView iv_app_item_poster_foreground;
    private TextView tv_app_item_poster_title;
    private ImageView iv_app_item_poster_border;
    MaterialProgressBar mNumberProgressBar;

    public APPsitemPoster(Context context, View parentView) {
        super(context, parentView);
        // Runs after super so mContext and the parent view are already set. Each lookup searches
        // parentView by id, and an id missing from the layout leaves its field null.
        initview(parentView);
    }

    private void initview(View contentView) {
        tv_app_item_poster_title = contentView.findViewById(R.id.tv_apps_item_poster_title);
        iv_app_item_poster_icon = contentView.findViewById(R.id.iv_apps_item_poster_icon);
        iv_app_item_poster_background = contentView.findViewById(R.id.iv_apps_item_poster_background);
        iv_app_item_poster_foreground = contentView.findViewById(R.id.iv_apps_item_poster_foreground);
        iv_app_item_poster_background_shadow = contentView.findViewById(R.id.iv_apps_item_poster_background_shadow);
        iv_app_item_poster_background_shadow_focused = contentView.findViewById(R.id.iv_apps_item_poster_background_shadow_focused);
        mNumberProgressBar = contentView.findViewById(R.id.number_progress_bar_apps_item_poster);
        // Fills the inherited light view so BasePoster.showLight has something to animate. Without
        // it, showLight logs and returns.
        mLightView = contentView.findViewById(R.id.iv_apps_item_poster_light);
        iv_app_item_poster_border = contentView.findViewById(R.id.iv_apps_item_poster_border);
    }

    @Override
    public ImageView getIconView() {
        return iv_app_item_poster_icon;
    }

    @Override
    public void setIconBitmap(Bitmap iconBitmap) {
        // Loads straight into the view without calling super, so BasePoster's stored icon field is
        // not set here.
        Glide.with(mContext).load(iconBitmap).into(iv_app_item_poster_icon);
    }


    @Override
    public void onFucusChange(boolean isFucus) {
        // INVISIBLE keeps the border's layout space, so toggling focus does not shift other views.
        iv_app_item_poster_border.setVisibility(isFucus ? View.VISIBLE : View.INVISIBLE);
        // The background is given a colour resource as its image, focused or unfocused.
        iv_app_item_poster_background.setImageResource(isFucus ? R.color.appsitem_poster_background_focused_color : R.color.appsitem_poster_background_unfocused_color);
        iv_app_item_poster_background_shadow_focused.setVisibility(isFucus ? View.VISIBLE : View.INVISIBLE);

        // Only hiding is done here. Starting the sweep on gain of focus is left to callers of
        // showLight(true).
        if (!isFucus) {
            showLight(false);
        }
    }

    @Override
    public void setForeground(File file) {

    }

    @Override
    public void setForegroundResourceId(int id) {
        // The view is made visible first so an image loads into a shown view even after
        // setForegroundVisiblity(false).
        iv_app_item_poster_foreground.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(id).into(iv_app_item_poster_foreground);
    }

    @Override
    public void setForegroundVisiblity(boolean visible) {
        iv_app_item_poster_foreground.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setBackground(File file) {

    }

    @Override
    public void setFocusedShadowView(int id) {
        Glide.with(mContext).load(id).into(iv_app_item_poster_background_shadow_focused);
    }

    @Override
    public ImageView getBorderView() {
        return iv_app_item_poster_border;
    }

    @Override
    public void setProgrss(int progress) {
        // The check is strictly greater than, so a value equal to the constant still shows the bar
        // at that value, and one above hides it.
        if (progress > Constants.MAX_PROGRESS_NUMBER) {
            mNumberProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mNumberProgressBar.setVisibility(View.VISIBLE);
            mNumberProgressBar.setProgress(progress);
        }
    }

    @Override
    public String getTitle() {
        // getText returns a CharSequence. The cast holds for text set as a plain String, but
        // styled text would throw ClassCastException.
        return (String) tv_app_item_poster_title.getText();
    }

    @Override
    public void setTitle(String title) {
        // Every title set makes the title visible again, undoing an earlier showTitle(false).
        tv_app_item_poster_title.setVisibility(View.VISIBLE);
        tv_app_item_poster_title.setText(title);
    }

    @Override
    public void setTitle(String title, int textsize) {
        // The size is taken in scaled pixels and is applied before the text.
        tv_app_item_poster_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        setTitle(title);
    }

    @Override
    public void showTitle(boolean show) {
        tv_app_item_poster_title.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setTitleWithColor(String title, int color) {
        // The colour is set before the text, and visibility comes from setTitle.
        tv_app_item_poster_title.setTextColor(color);
        setTitle(title);
    }

    @Override
    public void setIconResourceId(int id) {
        // Like the foreground, the icon is shown before Glide loads into it.
        iv_app_item_poster_icon.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(id).into(iv_app_item_poster_icon);
    }

}
