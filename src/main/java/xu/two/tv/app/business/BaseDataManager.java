/*
 * Base for data managers that walk a URL list by index and report a loaded AppItem or a failure.
 */
package xu.two.tv.app.business;

import xu.two.tv.app.entity.AppItem;

public abstract class BaseDataManager {

    protected int urlIndex;
    protected String[] urls;

    public abstract void getData();

    public interface IMessageCallBack {
        void onSuccess(AppItem mAppItem);

        void onFail();

    }
}
