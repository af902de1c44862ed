/*
 * Tests how DataManager.handleKeylist acts on passwords that loadRemoteData fetches as an
 * encrypted list from MockWebServer. handleKeylist reports whether the typed keys matched a
 * password. Only a SPECIAL_MODE match here turns show-all on and runs the change callback. The
 * DataManager singleton keeps its mode between uses, so the test resets it before and after.
 */
package xu.two.tv.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xu.two.tv.app.MarketData;
import xu.two.tv.app.MarketScreen;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void passwordTagsSwitchTheModeOnlyAsTheirRulesSay() throws Exception {
        DataManager dataManager = DataManager.getInstance();
        MockWebServer server = MarketData.serve("/password.json", MarketData.encrypt("[{\"password\":\"1111\",\"tag\":\"SPECIAL_MODE\"},"
                + "{\"password\":\"2222\",\"tag\":\"Normal_Mode\"},{\"password\":\"3333\",\"tag\":\"other\"}]"));
        try {
            dataManager.setNoShowAll();
            // The list loads in the background, so nothing can match until the wait below sees
            // 3333 accepted.
            dataManager.loadRemoteData();
            // another tag is matched, with no effect
            MarketScreen.waitFor(() -> dataManager.handleKeylist("3333", null));
            assertFalse(dataManager.handleKeylist("4444", null));

            AtomicInteger changes = new AtomicInteger();
            // A key string with a digit before 1111 still matches. The change callback runs later,
            // hence the wait.
            assertTrue(dataManager.handleKeylist("91111", changes::incrementAndGet));
            MarketScreen.waitFor(() -> changes.get() == 1);
            assertTrue(dataManager.isShowAll());
            // Show-all is already on, so a second SPECIAL_MODE match leaves the count at one.
            assertTrue(dataManager.handleKeylist("1111", changes::incrementAndGet));
            // normal_mode is matched exactly, so Normal_Mode leaves show-all on
            assertTrue(dataManager.handleKeylist("2222", changes::incrementAndGet));
            // Gives any callback from the last two matches time to run before the count is
            // checked.
            Thread.sleep(200);
            assertEquals(1, changes.get());
            assertTrue(dataManager.isShowAll());
        } finally {
            dataManager.setNoShowAll();
            server.shutdown();
        }
    }
}
