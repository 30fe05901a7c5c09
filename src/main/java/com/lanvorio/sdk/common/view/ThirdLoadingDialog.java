/*
 * A title-less, non-cancelable loading dialog with a spinner and a text. Showing it arms a daemon
 * timer that runs DismissTimerTask after TIMEOUT_MS, and dismissing it cancels that timer.
 */
package com.lanvorio.sdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;

public final class ThirdLoadingDialog extends Dialog {
  /** The longest the loading dialog stays up. */
  private static final long TIMEOUT_MS = 30000;

  private Timer timer;

  private ThirdLoadingDialog(Context context) {
    super(context);
  }

  @Override public void show() {
    super.show();
    // Each show makes a fresh Timer because a cancelled Timer cannot schedule again. The daemon
    // flag keeps its thread from holding the process alive.
    timer = new Timer(true);
    timer.schedule(new DismissTimerTask(this), TIMEOUT_MS);
  }

  @Override public void dismiss() {
    // The timer is null when dismiss comes before any show.
    if (timer != null) {
      timer.cancel();
    }
    super.dismiss();
  }

  public static final class Builder {
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public ThirdLoadingDialog creator() {
      ThirdLoadingDialog dialog = new ThirdLoadingDialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(false);
      LinearLayout root = new LinearLayout(context);
      root.addView(new ProgressBar(context));
      TextView text = new TextView(context);
      text.setText("正在加载...");
      root.addView(text);
      dialog.setContentView(root);
      return dialog;
    }
  }
}
