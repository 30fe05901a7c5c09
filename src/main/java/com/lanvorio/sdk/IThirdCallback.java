/*
 * Pay outcome listener; ThirdManager passes "1013" when ordering fails.
 */
package com.lanvorio.sdk;

public interface IThirdCallback {
  void onPayFailed(String code);

  void onPaySuccess();
}
