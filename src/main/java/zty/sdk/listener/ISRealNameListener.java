/*
 * Callback pair: failure gets an int code and message, success a String result.
 */
package zty.sdk.listener;

public interface ISRealNameListener {
	void ISRealNameFailure(int code, String msg);

	void ISRealNameSuccess(String result);
}
