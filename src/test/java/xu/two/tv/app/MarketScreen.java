/*
 * Builds MainActivity with Robolectric and waits until page 0 has tiles. Reading a page first
 * selects it in the pager and runs the main looper, then takes the tiles from the page's
 * RecyclerView rows; marks come from one pixel of the tile's foreground image. install adds a
 * package that queries and launch intents against Robolectric's package manager can find.
 */
package xu.two.tv.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import xu.two.tv.app.adapter.FragmentAdapter;
import xu.two.tv.app.fragments.ItemFragment;
import xu.two.tv.app.view.blockview.BlockViewImpl;

/**
 * Drives the real start, MainActivity, as a user sees it: its pages and their tiles.
 */
public final class MarketScreen {

    public final MainActivity activity;
    public final ViewPager pager;

    public MarketScreen() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.vp_main);
        // The list arrives asynchronously, after the area check, so the constructor waits for it.
        waitFor(() -> pager.getAdapter() != null && !tiles(0).isEmpty());
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time; each pass runs what is queued on the main looper, such
        // as runOnUiThread work from background threads, checks, then sleeps 50 ms so those
        // threads can progress, about 400 passes at most.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    public ItemFragment page(int index) {
        // Selects without animation, then idles so pending fragment work runs.
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (ItemFragment) ((FragmentAdapter) pager.getAdapter()).instantiateItem(pager, index);
    }

    public List<BlockViewImpl> tiles(int index) {
        // Only rows the RecyclerView has laid out are children, so tiles out of view are missing;
        // getView() is null for a page not yet created.
        RecyclerView list = page(index).getView().findViewById(R.id.rc_app_list);
        List<BlockViewImpl> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            tiles.add((BlockViewImpl) list.getChildAt(i).findViewById(R.id.BlockViewImpl));
        }
        return tiles;
    }

    public List<String> titles(int index) {
        List<String> titles = new ArrayList<>();
        for (BlockViewImpl tile : tiles(index)) {
            titles.add(tile.getTitle());
        }
        return titles;
    }

    public BlockViewImpl tile(int index, String title) {
        for (BlockViewImpl tile : tiles(index)) {
            if (title.equals(tile.getTitle())) {
                return tile;
            }
        }
        // Raised when no laid-out tile on the page has that title.
        throw new AssertionError("no tile " + title + " on page " + index);
    }

    /** Installs a package with a launcher activity on Robolectric's package manager, the device here. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // install("com.example.old", 1) also adds com.example.old/.Main with a MAIN and LAUNCHER
        // filter, so a launch intent for the package resolves.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** The tile's mark: "not installed", "new version", "" for none, or null while it loads. */
    public static String mark(BlockViewImpl tile) {
        ImageView foreground = tile.findViewById(R.id.iv_apps_item_poster_foreground);
        // A hidden foreground means no mark; a visible one without a drawable is still loading.
        if (!shown(foreground)) {
            return "";
        }
        if (foreground.getDrawable() == null) {
            return null;
        }
        // The pixel at (1,1) decides: 0 counts as not yet drawn, more green than red as new
        // version, anything else as not installed, e.g. 0xFF00C000 has green 192 over red 0; the
        // drawable must be a BitmapDrawable.
        int color = ((BitmapDrawable) foreground.getDrawable()).getBitmap().getPixel(1, 1);
        return color == 0 ? null : Color.green(color) > Color.red(color) ? "new version" : "not installed";
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
