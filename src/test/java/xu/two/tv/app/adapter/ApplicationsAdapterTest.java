/*
 * Robolectric test of the tiles ApplicationsAdapter builds and the version mark each one gets. It
 * installs fake packages with given version codes, builds three tile views through getView and
 * checks each listed version against the installed one. The marks come later than getView returns,
 * so the test waits until the first and third tiles have one before asserting.
 */
package xu.two.tv.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xu.two.tv.app.AllItemData;
import xu.two.tv.app.MarketScreen;
import xu.two.tv.app.R;
import xu.two.tv.app.view.blockview.BlockViewImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationsAdapterTest {

    @Test
    public void showsTilesWithTheirTitlesAndMarks() throws Exception {
        // Version code 77 is below the listed "78", giving "new version". 78 equals it, giving an
        // empty mark. com.example.missing is not installed at first, giving "not installed".
        MarketScreen.install("com.example.old", 77);
        MarketScreen.install("com.example.same", 78);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationsAdapter adapter = new ApplicationsAdapter(activity, new ArrayList<>(Arrays.asList(
                new AllItemData("Old", "com.example.old", "78", ""),
                new AllItemData("Same", "com.example.same", "78", ""),
                new AllItemData("Missing", "com.example.missing", "1", ""))));
        FrameLayout parent = new FrameLayout(activity);
        BlockViewImpl[] tiles = new BlockViewImpl[3];
        for (int i = 0; i < 3; i++) {
            tiles[i] = adapter.getView(i, null, parent).findViewById(R.id.BlockViewImpl);
        }
        // mark returns null until a tile has been given a mark, which is how this wait tells a set
        // mark from one not yet set.
        MarketScreen.waitFor(() -> MarketScreen.mark(tiles[0]) != null && MarketScreen.mark(tiles[2]) != null);
        assertEquals("Old", tiles[0].getTitle());
        assertEquals("new version", MarketScreen.mark(tiles[0]));
        assertEquals("", MarketScreen.mark(tiles[1]));
        assertEquals("not installed", MarketScreen.mark(tiles[2]));

        // the list is shown again after the app was installed
        MarketScreen.install("com.example.missing", 1);
        // Once com.example.missing is installed at its listed version 1, building its view again
        // clears the "not installed" mark.
        adapter.getView(2, null, parent);
        assertEquals("", MarketScreen.mark(tiles[2]));
    }
}
