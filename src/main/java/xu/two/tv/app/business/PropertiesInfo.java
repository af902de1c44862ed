package xu.two.tv.app.business;

/**
 * One entry of the password list: a password typed on the remote and the mode it switches to.
 */
public class PropertiesInfo {
    public String password;
    public String tag;
}
