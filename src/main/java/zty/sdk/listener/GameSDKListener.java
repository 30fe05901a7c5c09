package zty.sdk.listener;

/** What the game hears from the SDK (GameSDK.initSDK). */
public interface GameSDKListener {
	/** A player logged in or registered; the game checks the sign with its server. */
	void onLoginSuccess(String timestamp, String loginAccount, int userId, String sign);

	/** The SDK could not start (initialize failed). */
	void onFailure(int code, String msg);
}
