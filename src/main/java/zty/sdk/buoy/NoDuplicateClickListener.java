package zty.sdk.buoy;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a click coming within half a second of the one before. */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 500;
	private long lastClick = -MIN_INTERVAL;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick >= MIN_INTERVAL) {
			lastClick = now;
			onNoDuplicateClick(v);
		}
	}

	public abstract void onNoDuplicateClick(View v);
}
