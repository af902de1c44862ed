/*
 * A FrameLayout block that hosts a poster's inflated view and passes nearly every
 * AbstractBlockView call on to that poster. Only the BasePoster constructor sets a poster. The
 * AttributeSet constructor leaves mPoster null, so every forwarding method then does nothing, and
 * the getters return null. Border drawing is reduced to a stored flag plus an invalidate.
 */
package xu.two.tv.app.view.blockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.io.File;

import xu.two.tv.app.view.poster.BasePoster;

public class BlockViewImpl extends AbstractBlockView {
    private static final String TAG = "BlockViewImpl";
    /**
     * Configured only in the poster constructor, as a white 10-pixel stroke.
     */
    Paint mPaint = new Paint();
    private BasePoster mPoster;
    private boolean isDrawBorderLine = false;
    private int mStrokeWidth = 10;

    public BlockViewImpl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * setPoster runs before the paint is set up. basePoster must be non-null, because its view is
     * added at once.
     */
    public BlockViewImpl(Context context, BasePoster basePoster) {
        super(context);
        setPoster(basePoster);

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setProgress(int progress) {
        if (null != mPoster) {
            // The poster decides how to show the value. APPsitemPoster hides its bar above its
            // maximum.
            mPoster.setProgrss(progress);
        }
    }

    public BasePoster getPoster() {
        return mPoster;
    }

    /**
     * Each call adds the given poster's view as another child, and views from earlier calls stay
     * attached.
     */
    public void setPoster(BasePoster basePoster) {
        mPoster = basePoster;
        addView(basePoster.getParentView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void drawBorderLine(boolean drawBorderLine) {
        // Only records the flag and requests a redraw.
        isDrawBorderLine = drawBorderLine;
        invalidate();
    }

    @Override
    public void onFucusChange(boolean isFucus) {
        if (null != mPoster) {
            mPoster.onFucusChange(isFucus);
        }
    }

    @Override
    public void setTitle(String title) {
        if (null != mPoster) {
            mPoster.setTitle(title);
        }
    }

    @Override
    public void setTitle(String title, int size) {
        if (null != mPoster) {
            mPoster.setTitle(title, size);
        }
    }

    /**
     * Not part of AbstractBlockView, so callers need a BlockViewImpl reference to use it.
     */
    public void setTitleWithColor(String title, int color) {
        if (null != mPoster) {
            mPoster.setTitleWithColor(title, color);
        }
    }

    @Override
    public void showTitle(boolean show) {
        if (null != mPoster) {
            mPoster.showTitle(show);
        }
    }

    @Override
    public String getTitle() {
        // Returns null when no poster is set, so callers must handle a missing title.
        if (null != mPoster) {
            return mPoster.getTitle();
        }
        return null;
    }

    @Override
    public void setBackgroundResourceId(int id) {
        if (null != mPoster) {
            mPoster.setBackgroundResourceId(id);
        }
    }

    @Override
    public void setForegroundResourceId(int id) {
        if (null != mPoster) {
            mPoster.setForegroundResourceId(id);
        }
    }

    @Override
    public void setForeground(File file) {
        if (null != mPoster) {
            mPoster.setForeground(file);
        }
    }

    @Override
    public void setBackground(File file) {
        if (null != mPoster) {
            mPoster.setBackground(file);
        }
    }

    @Override
    public void setFocusedShadowView(int id) {
        if (null != mPoster) {
            mPoster.setFocusedShadowView(id);
        }
    }

    @Override
    public void setIconBitmap(Bitmap bm) {
        if (null != mPoster) {
            mPoster.setIconBitmap(bm);
        }

    }

    @Override
    public void setIconResourceId(int res) {
        if (null != mPoster) {
            mPoster.setIconResourceId(res);
        }

    }

    @Override
    public Bitmap getIconBmp() {
        if (null != mPoster) {
            // Returns the bitmap held in BasePoster's field, or null without a poster.
            return mPoster.getIconBitmap();
        }
        return null;
    }
}
