/*
 * Callback pair whose success result is an untyped Object that receivers must cast.
 */
package zty.sdk.listener;

public interface SimpleListener {
	void onFailure(int statusCode, String error_msg);

	void onSimpleCallSuccess(Object result);
}
