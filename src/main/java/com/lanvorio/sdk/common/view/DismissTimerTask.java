package com.lanvorio.sdk.common.view;

import java.util.TimerTask;

/**
 * TimerTask that dismisses the given loading dialog when its schedule fires, running on the
 * Timer's own thread.
 */
public final class DismissTimerTask extends TimerTask {
  final ThirdLoadingDialog dialog ;

  DismissTimerTask(ThirdLoadingDialog dialog) {
    this.dialog = dialog ;
  }

  @Override public final void run() {
    dialog.dismiss();
  }
}
