/*
 * Callback pair: failure gets an int code and message, success a String.
 */
package zty.sdk.listener;

public interface ISOpenRealListener {
	void ISOpenRealFailure(int code, String msg);

	void ISOpenRealSuccess(String result);
}
