/*
 * Holds two unread counters, service_sum and sum; each is stored as given and reads 0 until its
 * setter runs.
 */
package zty.sdk.paeser;

/** Unread counts (UnreadNewsInfo.rows). */
public class NewsRows {
    private int service_sum;
    private int sum;

    public int getService_sum() {
        return service_sum;
    }

    public void setService_sum(int service_sum) {
        this.service_sum = service_sum;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

}
