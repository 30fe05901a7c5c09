/*
 * Outcome of ThirdHttpManager.getAsync, delivered on the main thread: the body as a String, or the
 * error.
 */
package com.lanvorio.sdk.common.http;

public interface IThirdHttpListener {
  void onError(Exception e);

  void onResponse(Object response);
}
