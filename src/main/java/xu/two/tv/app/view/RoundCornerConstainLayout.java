/*
 * Clips a ConstraintLayout's drawn children to a rounded rectangle in which each of the four
 * corners can be rounded or left square. The three-argument constructor reads the radius and
 * corner switches from styled XML attributes and puts the view on a software layer. The
 * one-argument constructor does neither. setRadius and setCornerEnabled change the same fields at
 * runtime and invalidate, so dispatchDraw rebuilds the clip path on the next frame.
 */
package xu.two.tv.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import xu.two.tv.app.R;

public class RoundCornerConstainLayout extends ConstraintLayout {
    private static final String TAG = RoundCornerConstainLayout.class.getSimpleName();

    /**
     * Field initializers run after the superclass constructor returns, so getResources is usable
     * here. The dimension is rounded to whole pixels.
     */
    private float CORNER_RADIUS_DEFAULT = getResources().getDimensionPixelSize(R.dimen.app_item_conner_radius);

    private boolean mTopLeftEnabled = true;
    private boolean mTopRightEnabled = true;
    private boolean mBottomLeftEnabled = true;
    private boolean mBottomRightEnabled = true;

    /**
     * The one-argument constructor never calls setupAttributes, so it keeps this default radius
     * with all four corners enabled.
     */
    private float mCornerRadius = CORNER_RADIUS_DEFAULT;

    public RoundCornerConstainLayout(Context context) {
        super(context);
    }

    public RoundCornerConstainLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerConstainLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAttributes(attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, for example 8dp at
     * density 2.0 gives 16px.
     */
    private float dpToPx(float dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The save count lets restoreToCount drop the clip after the children are drawn, so the
        // clip does not carry over to later drawing on the same canvas.
        int count = canvas.save();
        Path path = new Path();
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        // Holds x/y radius pairs in Path order: top-left, top-right, bottom-right, bottom-left.
        // With radius 12 and only the top corners enabled, the array becomes
        // {12,12,12,12,0,0,0,0}.
        float[] arrayRadius = {0, 0, 0, 0, 0, 0, 0, 0};
        if (mTopLeftEnabled) {
            arrayRadius[0] = mCornerRadius;
            arrayRadius[1] = mCornerRadius;
        }
        if (mTopRightEnabled) {
            arrayRadius[2] = mCornerRadius;
            arrayRadius[3] = mCornerRadius;
        }
        if (mBottomRightEnabled) {
            arrayRadius[4] = mCornerRadius;
            arrayRadius[5] = mCornerRadius;
        }
        if (mBottomLeftEnabled) {
            arrayRadius[6] = mCornerRadius;
            arrayRadius[7] = mCornerRadius;
        }
        path.addRoundRect(rect, arrayRadius, Path.Direction.CW);

        // The clip is set before super.dispatchDraw, so it cuts the children. The view's own
        // background is drawn earlier in draw() and is not clipped.
        canvas.clipPath(path);

        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Sets the corner radius on all corners.
     */
    public void setRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public float getRadius() {
        return mCornerRadius;
    }

    /**
     * Sets whether or not each corner should be enabled for rounding.
     */
    public void setCornerEnabled(
            boolean topLeftEnabled,
            boolean topRightEnabled,
            boolean bottomLeftEnabled,
            boolean bottomRightEnabled) {
        mTopLeftEnabled = topLeftEnabled;
        mTopRightEnabled = topRightEnabled;
        mBottomLeftEnabled = bottomLeftEnabled;
        mBottomRightEnabled = bottomRightEnabled;
        invalidate();
    }

    private void setupAttributes(@Nullable AttributeSet attrs) {
        float cornerRadius = CORNER_RADIUS_DEFAULT;

        // The styleable entries are read by index. Index 3 is the radius, 4 is shared top, 5 and 6
        // are the single top corners, 0 is shared bottom, and 1 and 2 are the single bottom
        // corners.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SkyRoundCornerLayout);
        // getDimension returns a float pixel value. It falls back to the resource default when the
        // attribute is absent.
        mCornerRadius = a.getDimension(3, cornerRadius);
        Log.d(TAG, "setupAttributes: " + mCornerRadius);

        // A shared value for both top corners wins over the individual ones
        if (a.hasValue(4)) {
            mTopLeftEnabled = a.getBoolean(4, true);
            mTopRightEnabled = mTopLeftEnabled;
        } else {
            // Select individual configuration
            mTopLeftEnabled = a.getBoolean(5, true);
            mTopRightEnabled = a.getBoolean(6, true);
        }

        // As with the top pair, a shared bottom value sets both bottom corners and overrides the
        // single ones.
        if (a.hasValue(0)) {
            mBottomLeftEnabled = a.getBoolean(0, true);
            mBottomRightEnabled = mBottomLeftEnabled;
        } else {
            mBottomLeftEnabled = a.getBoolean(1, true);
            mBottomRightEnabled = a.getBoolean(2, true);
        }
        // Recycling has to come after the last read, because the array is not usable afterwards.
        a.recycle();
    }

    /**
     * Same dp-to-pixel conversion as dpToPx. For example, 10dp at density 1.5 gives 15px.
     */
    private float getPixelValue(float dimenDP) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenDP, displayMetrics);
    }
}
