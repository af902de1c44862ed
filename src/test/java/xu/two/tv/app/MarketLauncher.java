/*
 * Prints the pages and tiles, then takes a screenshot, then shows an optional upgrade dialog, in
 * that order. Tab names from R.array.tabTags are read by page index, so the array needs an entry
 * per page. Any activity started within six seconds of main-looper time is taken as the upgrade
 * request and built as UpgradeActivity.
 */
package xu.two.tv.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import xu.two.tv.app.view.blockview.BlockViewImpl;

/**
 * Starts the app here, as scripts/start.sh runs it (the plain test run skips this class): builds
 * MainActivity, waits for its pages, prints each page's tiles with their marks, and writes a
 * screenshot to target/market.png. With an upgrade offered, it also opens the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MarketLauncher {

    @Test
    public void start() throws Exception {
        MarketScreen screen = new MarketScreen();
        String[] tabs = screen.activity.getResources().getStringArray(R.array.tabTags);
        for (int page = 0; page < screen.pager.getAdapter().getCount(); page++) {
            System.out.println("Page " + (page + 1) + ": " + tabs[page]);
            for (BlockViewImpl tile : screen.tiles(page)) {
                System.out.println("  [" + MarketScreen.mark(tile) + "] " + tile.getTitle());
            }
        }
        // tiles(page) selects each page in turn, leaving the pager on the last one, so page 0 is
        // shown again for the screenshot.
        screen.page(0);
        // A non-null mark means the first tile's foreground image has loaded.
        MarketScreen.waitFor(() -> MarketScreen.mark(screen.tiles(0).get(0)) != null);
        screenshot(screen.activity.getWindow().getDecorView(), "target/market.png");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (upgrade != null) {
            // setup drives the activity to resumed with the captured intent.
            UpgradeActivity dialog = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
            for (int id : new int[]{R.id.tv_UpgradeActivity_title, R.id.tv_UpgradeActivity_version, R.id.tv_UpgradeActivity_size,
                    R.id.tv_UpgradeActivity_time, R.id.tv_UpgradeActivity_content, R.id.bt_UpgradeActivity_start}) {
                // The start button is read as a TextView too, since Button extends it.
                System.out.println("Upgrade: " + ((TextView) dialog.findViewById(id)).getText());
            }
            screenshot(dialog.getWindow().getDecorView(), "target/upgrade.png");
        }
    }

    private static void screenshot(View view, String file) throws Exception {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the run.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
