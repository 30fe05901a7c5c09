package zty.sdk.buoy;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A clear view laid over the float button's place while its popup shows; a click on it closes
 * the popup (FloatManager).
 */
public class SecondFloatView extends View {
	public SecondFloatView(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
		super(context);
		setBackgroundColor(0);
	}
}
