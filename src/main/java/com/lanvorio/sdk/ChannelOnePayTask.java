/*
 * Runs a channel-one payment on the thread that executes it, passing the stored context, params,
 * callback and flag to ThirdManager's pay together with ThirdApi.CHANNEL_ONE.
 */
package com.lanvorio.sdk;

import android.content.Context;
import android.os.Looper;

import com.lanvorio.sdk.common.manager.ThirdManager;

import java.util.Map;

public final class ChannelOnePayTask implements Runnable {
  final ThirdApi api;

  private final Context context;
  private final Map params;
  private final IThirdCallback callback;
  private final boolean flag;

  ChannelOnePayTask(ThirdApi api, Context context, Map params, IThirdCallback callback,
      boolean flag) {
    this.api = api;
    this.context = context;
    this.params = params;
    this.callback = callback;
    this.flag = flag;
  }

  @Override public final void run() {
    // prepare gives this worker thread its own message queue, so Handlers that pay creates without
    // a Looper can bind to it; loop then blocks this thread until that Looper is quit.
    Looper.prepare();
    ThirdManager.getInstance().pay(context, params, callback, ThirdApi.CHANNEL_ONE, flag);
    Looper.loop();
  }
}
