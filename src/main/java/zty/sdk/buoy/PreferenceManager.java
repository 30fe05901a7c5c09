/*
 * Keeps the float button's last position and docking side in the private preferences file
 * "zty_float", one key per value; before anything is saved they read back as false or 0.
 */
package zty.sdk.buoy;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the float button was left: x, y and the side it docks at. */
public class PreferenceManager {
	private final SharedPreferences prefs;

	public PreferenceManager(Context context) {
		prefs = context.getSharedPreferences("zty_float", Context.MODE_PRIVATE);
	}

	public boolean isDisplayRight() {
		return prefs.getBoolean("right", false);
	}

	public void setDisplayRight(boolean right) {
		// apply() writes in the background, and the new value can be read at once from the same
		// prefs.
		prefs.edit().putBoolean("right", right).apply();
	}

	public float getFloatX() {
		return prefs.getFloat("x", 0);
	}

	public void setFloatX(float x) {
		prefs.edit().putFloat("x", x).apply();
	}

	public float getFloatY() {
		return prefs.getFloat("y", 0);
	}

	public void setFloatY(float y) {
		prefs.edit().putFloat("y", y).apply();
	}
}
