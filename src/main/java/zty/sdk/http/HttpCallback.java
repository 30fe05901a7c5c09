package zty.sdk.http;

/** The answer of one SDK request, called on the main thread. */
public interface HttpCallback<T> {
    void onSuccess(T t);

    void onFailure(int errorCode, String message);
}
