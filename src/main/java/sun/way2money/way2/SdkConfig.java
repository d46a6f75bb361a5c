package sun.way2money.way2;

public final class SdkConfig {


    /**
     * Endpoint names are appended directly, so this must end with a slash. The system property
     * way2money.base_url, when set, points the SDK at another server.
     */
    public static final String BASE_SDK_URL=System.getProperty("way2money.base_url", "https://sdkapi.paysdk.example/sdk/v1.1/");


}
