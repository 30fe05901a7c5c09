package zty.sdk.game;

public class Constants {
    /** The SDK's API server (stand-in: stubs/server/standin/SdkApi.java). */
    public static final String SERVER_URL = "http://sdk.gamesdk.example:8090";

    /** onFailure code: the server could not be reached or the connection broke. */
    public static final int ERROR_CODE_NET = 4000;

    /** onFailure code: the server's answer could not be read. */
    public static final int ERROR_CODE_DATA = 4002;
}
