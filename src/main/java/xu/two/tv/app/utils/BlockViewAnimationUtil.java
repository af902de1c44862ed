/*
 * Builds scale-up and shrink effects for focused views, in two forms: view Animations returned for
 * the caller to start, and property Animators that start right away. Every effect pivots on the
 * view's centre. There are two sizes, 1.1x for block views and 1.2x for app-list items, picked by
 * method name or by the boolean flag. The Animation variants run 150 ms with an accelerating curve
 * and fill after, so the view stays drawn at its end scale. The Animator variants keep the
 * platform default duration and interpolator. A shrink should start from the scale its matching
 * scale-up ended at, or the view jumps at the start.
 */
package xu.two.tv.app.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class BlockViewAnimationUtil {
    private AnimatorSet rotateAnimator;

    private static class BlockViewAnimationUtilHolder {
        private static final BlockViewAnimationUtil INSTANCE = new BlockViewAnimationUtil();

    }

    public static BlockViewAnimationUtil getInstance() {
        return BlockViewAnimationUtilHolder.INSTANCE;
    }

    private BlockViewAnimationUtil() {

    }


    /**
     * 缩小动画
     */
    public Animation getShrinkAppRecycleViewAnimation() {
        // Runs from 1.2x back to 1.0x; a pivot of 0.5 relative to self keeps the centre fixed
        // while the edges move in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1.0f,
                                                           1.2f, 1.0f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f
        );
        // A factor of 1 gives a quadratic ease-in, where progress t maps to t*t: at 75 ms the
        // scale has moved a quarter of the way, from 1.2 to 1.15.
        AccelerateInterpolator ai = new AccelerateInterpolator(1f);
        scaleAnimation.setInterpolator(ai);
        scaleAnimation.setDuration(150);
        // Without fill-after, the view snaps back to its pre-animation scale once the 150 ms end.
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    public Animation getShrinkBlockViewAnimation() {

        // Same as the app-list shrink but from 1.1x, matching where getScaleUpBlockViewAnimation
        // ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f,
                                                           1.1f, 1.0f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f
        );
        AccelerateInterpolator ai = new AccelerateInterpolator(1f);
        scaleAnimation.setInterpolator(ai);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;

    }

    /**
     * Counterpart of getShrinkAppRecycleViewAnimation: ends at 1.2x and is held there by
     * fill-after.
     */
    public Animation getScaleUpAppRecycleViewAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f,
                                                           1.0f, 1.2f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f,
                                                           Animation.RELATIVE_TO_SELF, 0.5f
        );
        AccelerateInterpolator ai = new AccelerateInterpolator(1f);
        scaleAnimation.setInterpolator(ai);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    public Animation getScaleUpBlockViewAnimation(Animation.AnimationListener animationListener) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.1f,
                1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f

        );
        AccelerateInterpolator ai = new AccelerateInterpolator(1f);

        scaleAnimation.setInterpolator(ai);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        // The listener lets the caller react at start, end or repeat, for example to chain the
        // next step after the 150 ms.
        scaleAnimation.setAnimationListener(animationListener);

        return scaleAnimation;
    }

    /**
     * 放大
     */
    public void getScaleUpBlockViewAnimator(boolean isBigScaleUp, View target) {
        // Defaults to 1.1x; the flag raises it to 1.2x, the same two sizes the Animation methods
        // use.
        float scaleBig = 1.1f;

        if (isBigScaleUp) {
            scaleBig = 1.2f;
        }
        PropertyValuesHolder scaleX     = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scaleBig);
        PropertyValuesHolder scaleY     = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scaleBig);

        // Animates the view's real scaleX and scaleY together; the start is always 1.0, whatever
        // the view's current scale, so a call made mid-shrink jumps to 1.0 first.
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);

        AnimatorSet setAnimation = new AnimatorSet();
        setAnimation.play(scaleAnimation);

        // Starts at once; the AnimatorSet is not kept, so it cannot be cancelled through this
        // class.
        setAnimation.start();
    }

    /**
     * 放大，并监听动画
     */
    public void getScaleUpBlockViewAnimator(boolean isBigScaleUp, View target,AnimatorListenerAdapter animationListenerAdapter) {
        float scaleBig = 1.1f;

        if (isBigScaleUp) {
            scaleBig = 1.2f;
        }
        PropertyValuesHolder scaleX     = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scaleBig);
        PropertyValuesHolder scaleY     = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scaleBig);

        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);

        AnimatorSet setAnimation = new AnimatorSet();
        // The listener is attached before start so that it also receives onAnimationStart.
        setAnimation.addListener(animationListenerAdapter);
        setAnimation.play(scaleAnimation);

        setAnimation.start();
    }

    /**
     *
     * 缩小
     */
    public void getShrinkBlockViewAnimator(boolean isBigShrink, View target) {

        float scaleBig = 1.1f;

        if (isBigShrink) {
            scaleBig = 1.2f;
        }

        // Reverse direction, from scaleBig down to 1.0; pass the same flag as the scale-up, or the
        // view first jumps to the other size.
        PropertyValuesHolder scaleX     = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleBig, 1.0f);
        PropertyValuesHolder scaleY     = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleBig, 1.0f);

        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);

        AnimatorSet setAnimation = new AnimatorSet();
        setAnimation.play(scaleAnimation);

        setAnimation.start();
    }

}
