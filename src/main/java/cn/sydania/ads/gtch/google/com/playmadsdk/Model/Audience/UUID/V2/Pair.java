/*
 * Two final values held together; findApkSigningBlock returns the block with its offset this way.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Audience.UUID.V2;

final class Pair<A, B> {
    private final A first;
    private final B second;

    Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
