package xu.two.tv.app.entity;

import java.util.List;

/**
 * One page of the market list.
 */
public class Data {
    private List<Apps> apps;

    public List<Apps> getApps() {
        return apps;
    }
}
