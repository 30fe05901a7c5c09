/*
 * Callback that ThirdHttpManager receives from NewUserRequest, holding a reference back to the
 * request that created it.
 */
package com.lanvorio.sdk;

import com.lanvorio.sdk.common.http.IThirdHttpListener;

public final class NewUserResponseListener implements IThirdHttpListener {
  final NewUserRequest request;

  NewUserResponseListener(NewUserRequest request) {
    this.request = request;
  }

  @Override public final void onError(Exception e) {

  }

  @Override public final void onResponse(Object response) {

  }
}
