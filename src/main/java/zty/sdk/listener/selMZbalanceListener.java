package zty.sdk.listener;

public interface selMZbalanceListener {
	void selMZbalanceFailure(int code, String msg);

	/** result is a zty.sdk.model.MZbalance */
	void selMZbalanceSuccess(Object result);
}
