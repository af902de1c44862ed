/*
 * Declares what a focusable block in a grid offers: title text and size, focus styling, background
 * and foreground images, icon, border line and progress. It is built on FrameLayout so
 * implementations can host their own child views.
 */
package xu.two.tv.app.view.blockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public abstract class AbstractBlockView extends FrameLayout {

    public AbstractBlockView(Context context) {
        super(context);
    }

    public AbstractBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setTitle(String title, int size);

    /**
     * Receives the block's focus state so an implementation can restyle for focused and unfocused.
     */
    public abstract void onFucusChange(boolean isFucus);

    public abstract void setTitle(String title);

    public abstract void showTitle(boolean show);

    public abstract String getTitle();

    public abstract void setBackgroundResourceId(int id);

    public abstract void setForegroundResourceId(int id);

    public abstract void setForeground(File file);

    public abstract void setBackground(File file);

    public abstract void setFocusedShadowView(int id);

    public abstract void setIconBitmap(Bitmap bm);

    public abstract void setIconResourceId(int res);

    public abstract Bitmap getIconBmp();

    public abstract void drawBorderLine(boolean drawBorderLine);

    public abstract void setProgress(int i);

}
