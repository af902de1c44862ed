/*
 * Each test starts from the same screen: two packages installed and a MockWebServer on the market
 * port serving one page of seven apps, whose links cover a plain download, a dead mirror, two dead
 * links, a name leading outside the folder, older and equal installed versions and a body without
 * length. Tests focus and click tiles, then poll titles, marks, toasts and started intents through
 * MarketScreen; the server is shut down after each.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.liulishuo.okdownload.OkDownloadProvider;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import xu.two.tv.app.view.RoundCornerConstainLayout;
import xu.two.tv.app.view.blockview.BlockViewImpl;

/**
 * The app tiles as a user drives them by focus and click, through the real start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class AppTilesTest {

    /**
     * Every download link in the list starts here, so each APK request reaches the dispatcher
     * below, on the same server as the list.
     */
    private static final String APK = "http://127.0.0.1:" + MarketData.PORT + "/apk/";
    /**
     * With the 8 KiB per 250 ms throttle in apk(), a full 48 KiB body takes six periods, about 1.5
     * s, long enough for the progress bar and a second click to land.
     */
    private static final int APK_SIZE = 48 * 1024;

    private MockWebServer server;
    private MarketScreen screen;

    /** Serves the market list and APKs as okdownload asks for them: Range with 206, HEAD with headers. */
    private static MockResponse apk(RecordedRequest request) {
        // HEAD gets only the length and range support, with no body.
        if (request.getMethod().equals("HEAD")) {
            return new MockResponse().setHeader("Content-Length", APK_SIZE).setHeader("Accept-Ranges", "bytes");
        }
        String range = request.getHeader("Range");
        long from = 0;
        long to = APK_SIZE - 1;
        if (range != null) {
            // An open range like "bytes=16384-" splits to one part, since split drops the trailing
            // empty string, so it runs to 49151, the last byte.
            String[] bounds = range.substring("bytes=".length()).split("-");
            from = Long.parseLong(bounds[0]);
            to = bounds.length > 1 ? Long.parseLong(bounds[1]) : to;
        }
        // A ranged request gets 206, a plain one 200; the body is to-from+1 zero bytes, 32768 for
        // 16384-49151.
        return new MockResponse().setResponseCode(range != null ? 206 : 200)
                .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + APK_SIZE)
                .setHeader("Accept-Ranges", "bytes")
                .setBody(new Buffer().write(new byte[(int) (to - from + 1)]))
                .throttleBody(8 * 1024, 250, TimeUnit.MILLISECONDS);
    }

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        ShadowStatFs.registerStats(files, 100000, 100000, 100000);
        // The list offers com.example.old at version 3 and com.example.same at 2, so one installed
        // version is older and the other equal, as the mark test expects.
        MarketScreen.install("com.example.old", 1);
        MarketScreen.install("com.example.same", 2);
        // The order of the apps is the tile position waitForTitle uses, Downloader at 0 to Chunked
        // at 6; the replace on Escape only hits apkName, since its link is lower-case, turning it
        // into "../escape.apk".
        final String list = MarketData.list(5000,
                MarketData.app("Downloader", "com.example.dl", 1, true, true, "\"" + APK + "dl.apk\"") + ","
                        + MarketData.app("Mirror", "com.example.mirror", 1, true, true, "\"" + APK + "gone.apk\",\"" + APK + "mirror.apk\"") + ","
                        + MarketData.app("Broken", "com.example.broken", 1, true, true, "\"" + APK + "gone1.apk\",\"" + APK + "gone2.apk\"") + ","
                        + MarketData.app("Escape", "com.example.escape", 1, true, true, "\"" + APK + "escape.apk\"").replace("Escape.apk", "../escape.apk") + ","
                        + MarketData.app("Installed Old", "com.example.old", 3, true, true, "\"" + APK + "old.apk\"") + ","
                        + MarketData.app("Installed Same", "com.example.same", 2, true, true, "\"" + APK + "same.apk\"") + ","
                        + MarketData.app("Chunked", "com.example.chunked", 1, true, true, "\"" + APK + "chunked.apk\""));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/market_app_list.json")) {
                    return new MockResponse().setBody(list);
                }
                // A chunked body in 4096-byte pieces has no Content-Length and ignores Range.
                if (path.equals("/apk/chunked.apk")) {
                    return new MockResponse().setChunkedBody(new Buffer().write(new byte[APK_SIZE]), 4096);
                }
                // Both links of Broken and the first of Mirror start with /apk/gone and get 404;
                // every other path, HEAD included, goes to apk().
                return path.startsWith("/apk/gone") ? new MockResponse().setResponseCode(404) : apk(request);
            }
        });
        server.start(MarketData.PORT);
        screen = new MarketScreen();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BlockViewImpl tile(String title) {
        return screen.tile(0, title);
    }

    private void waitForTitle(int position, String title) throws Exception {
        MarketScreen.waitFor(() -> title.equals(screen.tiles(0).get(position).getTitle()));
    }

    private static Intent waitForStarted(String action) throws Exception {
        Intent[] started = new Intent[1];
        MarketScreen.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents with other actions
            // are consumed and skipped: waiting for ACTION_DELETE drops an earlier ACTION_MAIN.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            started[0] = intent != null && action.equals(intent.getAction()) ? intent : started[0];
            return started[0] != null;
        });
        return started[0];
    }

    /** Whether a thread of a single scheduled executor, named pool-N-thread-M, still waits for work. */
    private static boolean schedulerThreadsLeft() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // A pool-N-thread-M thread parked on DelayedWorkQueue belongs to a
            // ScheduledThreadPoolExecutor; ThreadPoolManager's cached pool has the same names but
            // waits on a SynchronousQueue, so its idle threads don't count.
            if (thread.getKey().getName().startsWith("pool-") && Arrays.toString(thread.getValue()).contains("DelayedWorkQueue")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNotInstalledTileDownloadsWithProgressThenInstalls() throws Exception {
        tile("Downloader").requestFocus();
        tile("Downloader").performClick();
        MarketScreen.waitFor(() -> MarketScreen.shown(screen.tiles(0).get(0).findViewById(R.id.number_progress_bar_apps_item_poster)));
        waitForTitle(0, "Downloaded");
        waitForTitle(0, "Installing");
        // The download is saved under its apkName in the files directory, and the test waits for
        // that file to be gone.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Downloader.apk");
        MarketScreen.waitFor(() -> !apk.exists());

        // a server that gives no length
        tile("Chunked").performClick();
        waitForTitle(6, "Downloaded");
    }

    @Test
    public void downloadErrorPaths() throws Exception {
        tile("Mirror").performClick();
        // The second click comes while the first download is still running and is answered with
        // the toast below.
        tile("Mirror").performClick();
        assertEquals("same app already downloading", ShadowToast.getTextOfLatestToast());
        waitForTitle(1, "Downloaded");

        tile("Broken").performClick();
        // Both of Broken's links fail; the title shows the failure, then returns to the label.
        waitForTitle(2, "Download failed");
        waitForTitle(2, "Broken");

        tile("Escape").performClick();
        waitForTitle(3, "Download failed");
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "escape.apk").exists());
        // The failed downloads must leave no scheduled-executor thread waiting.
        MarketScreen.waitFor(() -> !schedulerThreadsLeft());
    }

    @Test
    public void tileMarksTellNotInstalledNewerAndSameVersions() throws Exception {
        // mark is null while the foreground image loads, so both tiles are awaited before the
        // asserts.
        MarketScreen.waitFor(() -> MarketScreen.mark(tile("Downloader")) != null && MarketScreen.mark(tile("Installed Old")) != null);
        assertEquals("not installed", MarketScreen.mark(tile("Downloader")));
        assertEquals("new version", MarketScreen.mark(tile("Installed Old")));
        assertEquals("", MarketScreen.mark(tile("Installed Same")));
    }

    @Test
    public void aFocusedTileScalesUpShowsBorderAndLightAndIsTheOneTheDialogRuns() throws Exception {
        BlockViewImpl old = tile("Installed Old");
        old.requestFocus();
        assertTrue(MarketScreen.shown(old.findViewById(R.id.iv_apps_item_poster_border)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1.2f, old.getScaleX(), 0.001f);
        // the light has swept across the tile once, from its left to one width right
        View light = old.findViewById(R.id.iv_apps_item_poster_light);
        assertTrue(light.getMeasuredWidth() > 0);
        assertEquals(light.getMeasuredWidth(), light.getX(), 0.5f);
        assertFalse(MarketScreen.shown(tile("Installed Same").findViewById(R.id.iv_apps_item_poster_border)));

        // The run button starts the package's launcher through the ACTION_MAIN filter that
        // MarketScreen.install added.
        old.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_run_app).performClick();
        assertEquals("com.example.old", waitForStarted(Intent.ACTION_MAIN).getComponent().getPackageName());
    }

    @Test
    public void theInstalledAppDialogUninstallsAndReinstalls() throws Exception {
        BlockViewImpl same = tile("Installed Same");
        same.requestFocus();
        same.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button uninstall = dialog.findViewById(R.id.bt_action_uninstall_app);
        uninstall.requestFocusFromTouch();
        assertEquals(screen.activity.getColor(R.color.textview_color_selected), uninstall.getCurrentTextColor());
        dialog.findViewById(R.id.bt_action_reinstall_app).requestFocus();
        assertEquals(screen.activity.getColor(R.color.textview_color_unselected), uninstall.getCurrentTextColor());
        // Uninstall closes the dialog and starts ACTION_DELETE with the package: URI of the tile's
        // app.
        uninstall.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("package:com.example.same"), waitForStarted(Intent.ACTION_DELETE).getData());

        same.performClick();
        // Reinstall starts the same delete and a new download, so the tile at position 5 ends on
        // Downloaded.
        dialog.findViewById(R.id.bt_action_reinstall_app).performClick();
        assertEquals(Uri.parse("package:com.example.same"), waitForStarted(Intent.ACTION_DELETE).getData());
        waitForTitle(5, "Downloaded");
    }

    @Test
    public void packageEventsRefreshTheTile() throws Exception {
        MarketScreen.install("com.example.dl", 1);
        // MainActivity's receiver reads the package name from this URI, since no extra is set; the
        // tile shows Installed, then its label, with no mark.
        screen.activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.dl")));
        waitForTitle(0, "Installed");
        waitForTitle(0, "Downloader");
        MarketScreen.waitFor(() -> "".equals(MarketScreen.mark(tile("Downloader"))));

        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.removeActivity(new ComponentName("com.example.dl", "com.example.dl.Main"));
        packageManager.removePackage("com.example.dl");
        // After removal the mark returns to not installed, and the page still lists the same seven
        // titles in the same order.
        screen.activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.dl")));
        MarketScreen.waitFor(() -> "not installed".equals(MarketScreen.mark(tile("Downloader"))));
        assertEquals(Arrays.asList("Downloader", "Mirror", "Broken", "Escape", "Installed Old", "Installed Same", "Chunked"), screen.titles(0));
        MarketScreen.waitFor(() -> !schedulerThreadsLeft());
    }

    @Test
    public void aTileCornerLayoutTakesItsAttributes() {
        RoundCornerConstainLayout corners = new RoundCornerConstainLayout(screen.activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.cornerRadius, "20px").build());
        assertEquals(20f, corners.getRadius(), 0f);
        assertEquals(View.LAYER_TYPE_SOFTWARE, corners.getLayerType());
    }
}
