/*
 * Carries the engine dialog's choices back to ThirdManager: both events first post message 2 to
 * close the engine dialog, then pay places an order for the chosen type and close reports failure
 * 1001.
 */
package com.lanvorio.sdk.common.manager;

import com.lanvorio.sdk.common.event.IThirdEngineEvent;

public final class EngineEventListener implements IThirdEngineEvent {
  final ThirdManager manager;

  EngineEventListener(ThirdManager manager) {
    this.manager = manager;
  }

  @Override public final void pay(int payType) {
    manager.mHandler.sendEmptyMessage(2);
    ThirdManager.placeOrder(manager, payType);
  }

  @Override public final void close() {
    manager.mHandler.sendEmptyMessage(2);
    manager.callback.onPayFailed("1001");
  }
}
