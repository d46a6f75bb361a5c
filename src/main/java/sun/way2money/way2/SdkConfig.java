package sun.way2money.way2;

public final class SdkConfig {


    /**
     * Endpoint names are appended directly, so this must end with a slash.
     */
    public static final String BASE_SDK_URL="https://sdkapi.paysdk.example/sdk/v1.1/";


}
