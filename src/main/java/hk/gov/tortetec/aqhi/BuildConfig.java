package hk.gov.tortetec.aqhi;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "hk.gov.tortetec.aqhi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 46;
    public static final String VERSION_NAME = "1.7.8";
    public static final String API_HOST = "https://203.0.113.10/aqhi/api/";
}
