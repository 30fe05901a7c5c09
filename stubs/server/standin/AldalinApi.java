// Stand-in server part: the com.aldalin pay service (trans.payment.example: the pay-result query).
package standin;

final class AldalinApi {
    private AldalinApi() {
    }

    static void register() {
    }
}
