package com.lanvorio.sdk.common.view;

import android.view.View;

/**
 * Sends a click to the engine dialog's shared close event, but only when the view's tag equals
 * close.
 */
public final class CloseClickListener implements View.OnClickListener {
  CloseClickListener() {}

  @Override public final void onClick(View v) {
    if (v.getTag().equals("close")) {
      ThirdEngineDialog.engineEvent.close();
    }
  }
}
