/*
 * Base for a poster. It holds the context and the inflated view that a block hosts, plus a few
 * stored values such as the icon bitmap and background id, and declares the view operations each
 * subclass implements. It also runs a diagonal highlight sweep over mLightView, which subclasses
 * are expected to assign. showLight(true) starts a sweep only when none is running, and
 * showLight(false) ends a running one, hiding the light.
 */
package xu.two.tv.app.view.poster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public abstract class BasePoster {
    private static final String TAG = "BasePoster";
    protected Context mContext;
    private View mParentView;
    private View mContentView;
    private Bitmap mIconBitmap;
    private int mTitleSize;
    private String mTitle;
    private int mBackgroundResourceId;
    private AnimatorSet lightAnimatorSet;
    protected View mLightView;
    protected View mSpotLight;

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public abstract void setTitle(String title, int textsize);

    public abstract void onFucusChange(boolean isFucus);

    public abstract void setTitle(String title);

    public abstract void setTitleWithColor(String title, int color);

    public Bitmap getIconBitmap() {
        return mIconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        mIconBitmap = iconBitmap;
    }

    public View getParentView() {
        return mParentView;
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public abstract void showTitle(boolean show);

    public abstract String getTitle();

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BasePoster(Context context, View parentView) {
        mContext = context;
        mParentView = parentView;
    }

    /**
     * Only records the id. Nothing in this class draws it.
     */
    public void setBackgroundResourceId(int id) {
        mBackgroundResourceId = id;
    }

    public abstract void setForegroundResourceId(int id);

    public abstract void setForegroundVisiblity(boolean visible);

    public abstract void setForeground(File file);

    public abstract void setBackground(File file);

    public abstract void setFocusedShadowView(int id);

    public int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }

    public abstract ImageView getIconView();

    public abstract void setIconResourceId(int res);

    public abstract ImageView getBorderView();

    public void showLight(boolean show) {
        // A subclass that never assigns the light view turns every call into a logged no-op.
        if (null == mLightView) {
            Log.e(TAG, "showLight: light view is null return!");
            return;
        }
        if (show) {
            // Repeated show calls while a sweep runs are ignored, so the animation is not
            // restarted mid-pass.
            if (lightAnimatorSet != null && lightAnimatorSet.isRunning()) {
                return;
            }
            // Moves from minus to plus the measured size on each axis at once. A 100x50 light goes
            // from x -100 to 100 and y -50 to 50 in a diagonal pass. Before measurement both sizes
            // are 0, and the light does not move.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mLightView, ImageView.X, -mLightView.getMeasuredWidth(), mLightView.getMeasuredWidth());
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mLightView, ImageView.Y, -mLightView.getMeasuredHeight(), mLightView.getMeasuredHeight());
            // A new set is built only while no sweep runs, so the field keeps the running one and a
            // hide call can end it.
            lightAnimatorSet = new AnimatorSet();
            lightAnimatorSet.playTogether(xAnimator, yAnimator);
            lightAnimatorSet.setDuration(1750);
            // Visibility follows the animation: shown at start, hidden at both natural end and
            // cancel.
            lightAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mLightView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mLightView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mLightView.setVisibility(View.VISIBLE);
                }
            });
            if (lightAnimatorSet != null && !lightAnimatorSet.isRunning()) {
                lightAnimatorSet.start();
            }
        } else {
            if (lightAnimatorSet != null && lightAnimatorSet.isRunning()) {
                // end() jumps to the final values and fires onAnimationEnd, which hides the light
                // view.
                lightAnimatorSet.end();
            }
        }

    }

    public abstract void setProgrss(int progrss);

}
