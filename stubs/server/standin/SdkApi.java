// Stand-in server part: the game SDK's API at Constants.SERVER_URL (accounts, codes, real-name, float info, messages, orders).
package standin;

final class SdkApi {
    private SdkApi() {
    }

    static void register() {
    }
}
