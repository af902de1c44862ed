package xu.two.tv.app.business.restrictfunction.interfaces;

/**
 * A restriction that loads its data and reports through a RestrictMessageCallBack.
 */
public interface RestrictInterface {

    void setRestrictMessageCallBack(RestrictMessageCallBack restrictMessageCallBack);

    void showDialog();

    void dismissDialog();

    void getData();

    boolean isRestricted();
}
