package com.lanvorio.sdk.common.view;

import android.os.Handler;
import android.os.Message;

/**
 * Converts message codes 2, 3 and 4 into pay calls on ViewFactory's shared engineEvent, using the
 * code itself as the pay type; any other code is ignored.
 */
public final class EngineEventHandler extends Handler {
  EngineEventHandler() {}

  @Override public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 2:
        ViewFactory.engineEvent.pay(2);
        break;
      case 3:
        ViewFactory.engineEvent.pay(3);
        break;
      case 4:
        ViewFactory.engineEvent.pay(4);
        break;
    }
  }
}
