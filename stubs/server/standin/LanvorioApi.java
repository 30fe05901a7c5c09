// Stand-in server part: the com.lanvorio pay service at pay.example:8000 (new user, order, order state).
package standin;

final class LanvorioApi {
    private LanvorioApi() {
    }

    static void register() {
    }
}
