/*
 * Callback pair without arguments: changeError on failure, changeSucc on success.
 */
package zty.sdk.listener;

public interface ChangeAccountListener {
	void changeError();

	void changeSucc();
}
