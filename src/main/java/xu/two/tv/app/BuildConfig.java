package xu.two.tv.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "tvmarket.app";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "H616_MARKET_TW";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "3.2.5.4.a";
    /** 是否打印日志 */
    public static final boolean isPringLog = false;

  // Fields from product flavor: H616_MARKET_TW
  public static final String channel_name = "H616_MARKET_TW";
}
