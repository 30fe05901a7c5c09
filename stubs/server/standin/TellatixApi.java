// Stand-in server part: the com.tellatix.zwx pay service (order URL and order state).
package standin;

final class TellatixApi {
    private TellatixApi() {
    }

    static void register() {
    }
}
