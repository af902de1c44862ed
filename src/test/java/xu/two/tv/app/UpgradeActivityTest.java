/*
 * Robolectric tests that walk an upgrade offer from the Bugly stub through UpgradeActivity.
 * offerAnUpgrade writes a properties file whose apkUrl points at a MockWebServer and names that
 * file in the bugly.upgrade system property. It then runs the main looper past the delayed check
 * and builds the activity from the intent the app started. Each test enqueues a throttled,
 * zero-filled APK body and clicks the start or cancel button. It then waits with
 * MarketScreen.waitFor, because the download thread's updates reach the views only through posted
 * main-looper calls.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private UpgradeActivity screen;

    @Before
    public void offerAnUpgrade() throws Exception {
        // Bound to the fixed MarketData.PORT rather than a free port, so stop must shut it down
        // before the next test can start another server on it.
        server.start(MarketData.PORT);
        File offer = folder.newFile("upgrade.properties");
        try (FileWriter out = new FileWriter(offer)) {
            // A fileSize of 5347737 bytes is 5347737 / 1048576 ≈ 5.0999 MiB, which the screen
            // shows as "5.1 M". The apkUrl names this test's server, so clicking start downloads
            // from it.
            out.write("title=Market 4.0\nversionName=4.0.1\nfileSize=5347737\npublishTime=0\n"
                    + "newFeature=New pages\napkUrl=" + server.url("/apk/upgrade.apk") + "\n");
        }
        // Set before the looper runs, because the Beta stub reads the property only when its
        // delayed check fires. It offers nothing if the property is unset or names no file.
        System.setProperty("bugly.upgrade", offer.getPath());
        // MyApplication has initialised Bugly; its check runs after Beta.initDelay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity removes the intent it returns, so this is the screen the offer
        // opened, not one from a later step.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        screen = Robolectric.buildActivity(UpgradeActivity.class, started).setup().get();
    }

    @After
    public void stop() throws Exception {
        // lets ButterKnife's click debouncing take clicks again
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that no later test finds an offer it did not write.
        System.clearProperty("bugly.upgrade");
        server.shutdown();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Button start() {
        return screen.findViewById(R.id.bt_UpgradeActivity_start);
    }

    private MaterialProgressBar bar() {
        return screen.findViewById(R.id.mpb_download_status);
    }

    private static MockResponse apk(int bytes) {
        // Serves a zero-filled body at 16 KiB per 100 ms. 160 KiB therefore takes about one
        // second, long enough to see progress, and 1 MiB takes about 6.4 seconds, long enough to
        // cancel mid-way.
        return new MockResponse().setBody(new Buffer().write(new byte[bytes])).throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void anOfferOpensTheScreenWithItsInfo() {
        assertEquals("Market 4.0", text(R.id.tv_UpgradeActivity_title));
        assertEquals("4.0.1", text(R.id.tv_UpgradeActivity_version));
        assertEquals("5.1 M", text(R.id.tv_UpgradeActivity_size));
        assertEquals("New pages", text(R.id.tv_UpgradeActivity_content));
        assertEquals(screen.getString(R.string.activity_upgrade_downloading_start_upgrade), start().getText().toString());
    }

    @Test
    public void aDownloadShowsItsProgressThenInstallAsksAndroidToInstallTheFile() throws Exception {
        server.enqueue(apk(160 * 1024));
        start().performClick();
        // The test waits for a "Downloading N%" label with the bar shown. A progress below 100
        // then proves the download was caught mid-way.
        MarketScreen.waitFor(() -> start().getText().toString().matches("Downloading \\d+%") && bar().getVisibility() == View.VISIBLE);
        assertTrue(bar().getProgress() < 100);
        // After the last chunk the task is COMPLETE, the button offers install and the bar is
        // hidden again.
        MarketScreen.waitFor(() -> start().getText().toString().equals(screen.getString(R.string.activity_upgrade_downloading_install)));
        assertEquals(View.INVISIBLE, bar().getVisibility());

        // Runs the looper for a second so that the earlier click no longer blocks this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On a COMPLETE task the stub's startDownload starts an ACTION_VIEW intent for the saved
        // file instead of downloading again. The file's length of 160 KiB shows that the whole
        // body was written.
        start().performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(160 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void aFailingDownloadRestoresTheButton() throws Exception {
        // The server drops the connection mid-body, so the stub's read throws, the task turns
        // FAILED and onFailed reaches the screen with code -1.
        server.enqueue(apk(160 * 1024).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        start().performClick();
        MarketScreen.waitFor(() -> bar().getVisibility() == View.VISIBLE);
        MarketScreen.waitFor(() -> bar().getVisibility() == View.INVISIBLE);
        // The test takes a StateListDrawable background as the sign that the button's look has
        // been restored.
        assertTrue(start().getBackground() instanceof StateListDrawable);
    }

    @Test
    public void cancelStopsTheDownloadAndHomeClosesTheScreen() throws Exception {
        server.enqueue(apk(1024 * 1024));
        start().performClick();
        MarketScreen.waitFor(() -> bar().getVisibility() == View.VISIBLE);
        // Lets part of the 1 MiB body arrive, and the earlier click's debounce pass, before cancel
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.bt_UpgradeActivity_cancel).performClick();
        assertTrue(screen.isFinishing());
        // 3 is DownloadTask.PAUSED, which cancelDownload sets on a DOWNLOADING task. The download
        // loop sees it at its next chunk and returns without writing more.
        assertEquals(3, Beta.getStrategyTask().getStatus());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A fresh screen built with no intent, to check that the HOME key alone finishes it.
        screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(screen.isFinishing());
    }
}
