package xu.two.tv.app;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import xu.two.tv.app.utils.AESUtil;

/**
 * Test data in the market's formats, encrypted with the project's AESUtil, and a MockWebServer on
 * the port that the settings name.
 */
public final class MarketData {

    public static final int PORT = 8787;

    private MarketData() {
    }

    public static String encrypt(String json) {
        // Encrypts, then base64-encodes, and returns the base64 bytes as UTF-8 text.
        return new String(AESUtil.getInstance().base64Encode(AESUtil.getInstance().encrypt(json)), StandardCharsets.UTF_8);
    }

    public static String app(String label, String packageName, int versionCode, boolean display, boolean restrictDisplay, String downloadUrls) {
        // Values are pasted in unescaped, so labels must hold no quotes; versionName is "1." plus
        // the code, 3 giving "1.3", apkName swaps spaces for underscores, "Installed Old" giving
        // "Installed_Old.apk", and downloadUrls must come already quoted and comma-joined.
        return "{\"label\":\"" + label + "\",\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
                + "\",\"packageName\":\"" + packageName + "\",\"imgurl\":\"\",\"downloadUrl\":[" + downloadUrls
                + "],\"apkName\":\"" + label.replace(' ', '_') + ".apk\",\"isDisplay\":" + display
                + ",\"isRestrictAreaDisplay\":" + restrictDisplay + "}";
    }

    public static String list(long time, String... pages) {
        StringBuilder json = new StringBuilder("{\"time\":" + time + ",\"data\":[");
        for (int i = 0; i < pages.length; i++) {
            // Each page string is wrapped as {"apps":[...]}: list(5000, a, b) gives
            // {"time":5000,"data":[{"apps":[a]},{"apps":[b]}]} before encryption.
            json.append(i == 0 ? "" : ",").append("{\"apps\":[").append(pages[i]).append("]}");
        }
        return encrypt(json.append("]}").toString());
    }

    /**
     * Serves each path given, whatever the host, with the body that follows it; anything else
     * gets a 404.
     */
    public static MockWebServer serve(final String... pathsAndBodies) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestLine().split(" ")[1].replaceFirst("^http://[^/]+", "");
                // Arguments come in pairs: a path at each even index, its body next.
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (path.equals(pathsAndBodies[i])) {
                        return new MockResponse().setBody(pathsAndBodies[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
        return server;
    }
}
