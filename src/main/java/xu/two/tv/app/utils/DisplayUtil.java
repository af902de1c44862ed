/*
 * Converts dp to pixels by density, adding 0.5 before truncation: 3 dp at 1.5 gives 5.
 */
package xu.two.tv.app.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
