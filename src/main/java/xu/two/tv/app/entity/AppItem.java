package xu.two.tv.app.entity;

import java.util.List;

/**
 * The market list: its time stamp and one Data per page.
 */
public class AppItem {
    private long time;
    private List<Data> data;

    public long getTime() {
        return time;
    }

    public List<Data> getData() {
        return data;
    }
}
