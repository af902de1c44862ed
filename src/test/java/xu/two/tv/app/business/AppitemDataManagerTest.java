/*
 * Tests AppitemDataManager.getData, which delivers a market list through its callback, against
 * lists served by MockWebServer. onSuccess puts each list on a blocking queue and onFail counts
 * down a latch, so the test waits up to 20 seconds for whichever thread delivers the result. If
 * every URL fails, the bundled list (time 1000) comes back. An online list wins only if its time
 * is later, and it is then saved for later loads. A saved file that will not decrypt ends in
 * onFail, and a URL whose answer fails moves on to the mirror.
 */
package xu.two.tv.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xu.two.tv.app.MarketData;
import xu.two.tv.app.entity.AppItem;
import xu.two.tv.app.utils.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class AppitemDataManagerTest {

    /**
     * The single app entry that every served list in these tests carries.
     */
    private static final String APP = MarketData.app("Online App", "com.example.online", 1, true, true, "");

    private final LinkedBlockingQueue<AppItem> delivered = new LinkedBlockingQueue<>();
    private final CountDownLatch failed = new CountDownLatch(1);

    private void start() {
        new AppitemDataManager(new BaseDataManager.IMessageCallBack() {
            @Override
            public void onSuccess(AppItem mAppItem) {
                delivered.add(mAppItem);
            }

            @Override
            public void onFail() {
                failed.countDown();
            }
        }).getData();
    }

    private AppItem load() throws InterruptedException {
        start();
        AppItem appItem = delivered.poll(20, TimeUnit.SECONDS);
        // A null from poll means 20 seconds passed with no onSuccess.
        if (appItem == null) {
            throw new AssertionError("no market list delivered");
        }
        return appItem;
    }

    @Test
    public void everyUrlFailingDeliversTheBundledList() throws Exception {
        AppItem appItem = load();
        // With no server running, the bundled list is delivered: time 1000 and three entries in
        // getData.
        assertEquals(1000, appItem.getTime());
        assertEquals(3, appItem.getData().size());
    }

    @Test
    public void aNewerOnlineListIsDeliveredAndSaved() throws Exception {
        MockWebServer server = MarketData.serve("/market_app_list.json", MarketData.list(2000, APP));
        try {
            AppItem appItem = load();
            assertEquals(2000, appItem.getTime());
            assertEquals("com.example.online", appItem.getData().get(0).getApps().get(0).getPackageName());
        } finally {
            server.shutdown();
        }
        // The server is gone, so every URL fails, yet 2000 comes back: the newer list was saved
        // and is preferred to the bundled one.
        assertEquals(2000, load().getTime());
    }

    @Test
    public void anUnreadableSavedListEndsInOnFail() throws Exception {
        // Plain text saved under the list's file name cannot be decrypted, and the test expects
        // onFail rather than a fallback to the bundled list.
        FileUtil.getInstance().saveStringToInternalStorageFile("market_app_list.json", "not an encrypted list");
        start();
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void anOlderOnlineListGivesTheLocalOne() throws Exception {
        MockWebServer server = MarketData.serve("/market_app_list.json", MarketData.list(500, APP));
        try {
            // 500 is earlier than the bundled 1000, so the local list is kept.
            assertEquals(1000, load().getTime());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anUndecryptableOrFailingUrlMovesOnToTheNext() throws Exception {
        MockWebServer server = MarketData.serve(
                "/market_app_list.json", "not an encrypted list",
                "/mirror/market_app_list.json", MarketData.list(3000, APP));
        try {
            assertEquals(3000, load().getTime());
        } finally {
            server.shutdown();
        }
        server = MarketData.serve("/mirror/market_app_list.json", MarketData.list(4000, APP));
        try {
            assertEquals(4000, load().getTime());
            // Two requests reached this server: one for the first URL, for which it serves no
            // list, and one for the mirror, whose list was delivered.
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }
}
