package com.lanvorio.sdk;

import android.app.Activity;

import java.util.HashMap;

public final class ThirdApi {
  static final String CHANNEL_ONE = "1000200010000000";
  static final String CHANNEL_TWO = "1000200020000000";
  private static final ThirdApi INSTANCE = new ThirdApi();

  private ThirdApi() {}

  public static ThirdApi getInstance() {
    return INSTANCE;
  }

  /**
   * Reports the device as a possible new user, then runs the pay on its own looper thread: through the
   * channel task when params' channelId names one of the two channels, else through the default task.
   */
  public void wxPay(Activity activity, HashMap<String, String> params, IThirdCallback callback,
      boolean flag) {
    new Thread(new NewUserRequest(this, activity, params)).start();
    String channelId = params.get("channelId");
    Runnable task;
    if (CHANNEL_ONE.equals(channelId)) {
      task = new ChannelOnePayTask(this, activity, params, callback, flag);
    } else if (CHANNEL_TWO.equals(channelId)) {
      task = new ChannelTwoPayTask(this, activity, params, callback, flag);
    } else {
      task = new DefaultPayTask(this, activity, params, callback, flag);
    }
    new Thread(task).start();
  }
}
