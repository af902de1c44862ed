/*
 * Starts MainActivity through MarketScreen and checks the pager: the pages with no server running,
 * that a dropped page can be collected, that typed passwords switch hidden apps, and that a
 * restricted area keeps only its apps.
 */
package xu.two.tv.app;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xu.two.tv.app.business.DataManager;
import xu.two.tv.app.fragments.ItemFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startingWithNoServerShowsTheBundledPagesWithTheAppsToDisplay() throws Exception {
        MarketScreen screen = new MarketScreen();
        assertEquals(3, screen.pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Cinema Box", "Live Channels"), screen.titles(0));
        assertEquals(Arrays.asList("Karaoke", "Radio"), screen.titles(1));
        assertEquals(Arrays.asList("File Manager", "Weather"), screen.titles(2));
    }

    @Test
    public void aPageThatThePagerDropsIsLetGo() throws Exception {
        MarketScreen screen = new MarketScreen();
        // Moving to page 2 puts page 0 outside ViewPager's default offscreen limit of one, and the
        // weak reference shows when nothing holds it.
        WeakReference<ItemFragment> first = new WeakReference<>(screen.page(0));
        screen.page(2);
        MarketScreen.waitFor(() -> {
            // GC is requested on every poll, since one request may not clear it.
            System.gc();
            return first.get() == null;
        });
    }

    private static void type(MarketScreen screen, String digits) {
        for (char digit : digits.toCharArray()) {
            int keyCode = KeyEvent.KEYCODE_0 + digit - '0';
            screen.activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    @Test
    public void passwordsSwitchTheHiddenAppsOnAndOff() throws Exception {
        // 1379 maps to special_mode and 2468 to normal_mode.
        MockWebServer server = MarketData.serve("/password.json", MarketData.encrypt(
                "[{\"password\":\"1379\",\"tag\":\"special_mode\"},{\"password\":\"2468\",\"tag\":\"normal_mode\"}]"));
        try {
            MarketScreen screen = new MarketScreen();
            // typed again until the password list has come in
            MarketScreen.waitFor(() -> {
                if (DataManager.getInstance().isShowAll()) {
                    return true;
                }
                type(screen, "51379");
                return false;
            });
            // The match leads to a fetch that completes asynchronously, so the hidden app is
            // awaited.
            MarketScreen.waitFor(() -> screen.titles(0).contains("Hidden Player"));
            assertEquals(Arrays.asList("Cinema Box", "Live Channels", "Hidden Player"), screen.titles(0));
            type(screen, "2468");
            MarketScreen.waitFor(() -> !screen.titles(0).contains("Hidden Player"));
            assertEquals(Arrays.asList("Cinema Box", "Live Channels"), screen.titles(0));
        } finally {
            // DataManager is a process-wide singleton, so show-all is turned off for the tests
            // that follow.
            DataManager.getInstance().setNoShowAll();
            server.shutdown();
        }
    }

    @Test
    public void aRestrictedAreaShowsOnlyTheRestrictedDisplayApps() throws Exception {
        // The area list names Beijing and Tianjin, and the cityjson reply places the device in
        // Beijing.
        MockWebServer server = MarketData.serve(
                "/forbidden_area.json", MarketData.encrypt("{\"ubmarket\":\"Beijing,Tianjin\"}"),
                "/cityjson", "var returnCitySN = {\"cip\": \"10.0.0.1\", \"cname\": \"Beijing\"};");
        // The city lookup goes to another host, so plain HTTP is routed through the mock server as
        // a proxy; serve() strips the host from such absolute request lines.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(MarketData.PORT));
        try {
            MarketScreen screen = new MarketScreen();
            // Only apps marked isRestrictAreaDisplay remain, which can include one the normal view
            // hides, such as Test Signal.
            assertEquals(Arrays.asList("Cinema Box"), screen.titles(0));
            assertEquals(Arrays.asList("Karaoke", "Test Signal"), screen.titles(1));
            assertEquals(Arrays.asList("File Manager"), screen.titles(2));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.shutdown();
        }
    }
}
