/*
 * Events from the pay-method dialog: a chosen pay type (2, 3 or 4 per PayInfo.orderQuery) or
 * closing.
 */
package com.lanvorio.sdk.common.event;

public interface IThirdEngineEvent {
  void pay(int payType);

  void close();
}
