/*
 * Runs a pay through shared singleton state: pay stores the context, callback, flag and order,
 * then sends message 1 to DialogHandler to show the pay-method dialog. Once a type is chosen,
 * placeOrder calls order, which sends message 3 before requesting ORDER_URL with the order's query
 * and message 4 once the request ends. On success it starts ThirdActivity with the returned
 * orderId and payUrl. A request or JSON error reports code "1013" to the callback.
 */
package com.lanvorio.sdk.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanvorio.sdk.IThirdCallback;
import com.lanvorio.sdk.ThirdActivity;
import com.lanvorio.sdk.common.event.IThirdEngineEvent;
import com.lanvorio.sdk.common.http.IThirdHttpListener;
import com.lanvorio.sdk.common.http.ThirdHttpManager;
import com.lanvorio.sdk.common.view.ThirdEngineDialog;
import com.lanvorio.sdk.common.view.ThirdLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ThirdManager {
  /**
   * The order's encoded query is appended right after the "?".
   */
  private static final String ORDER_URL = "http://pay.example:8000/sp/order.e?";
  private static final ThirdManager INSTANCE = new ThirdManager();

  Context mContext;
  PayInfo payInfo;
  IThirdEngineEvent engineEvent;
  ThirdEngineDialog engineDialog;
  ThirdLoadingDialog loadingDialog;
  Handler mHandler;
  /**
   * Public because ThirdActivity reads it to report the outcome.
   */
  public IThirdCallback callback;
  private boolean flag;

  private ThirdManager() {}

  public static ThirdManager getInstance() {
    return INSTANCE;
  }

  public void pay(Context context, Map params, IThirdCallback callback, boolean flag) {
    pay(context, params, callback, null, flag);
  }

  /** Shows the pay-method dialog on the calling thread's looper; channelCode, when given, is the order's partner. */
  public void pay(Context context, Map params, IThirdCallback callback, String channelCode, boolean flag) {
    this.mContext = context;
    this.callback = callback;
    this.flag = flag;
    // A null channelCode makes the order's partner the params' channelId.
    payInfo = new PayInfo(params, channelCode);
    engineEvent = new EngineEventListener(this);
    // Per pay's own comment, the dialog runs on the calling thread's looper, so pay must be called
    // on a thread that has one.
    mHandler = new DialogHandler(this);
    mHandler.sendEmptyMessage(1);
  }

  static void placeOrder(ThirdManager manager, int payType) {
    manager.order(payType);
  }

  /** Orders with the chosen way to pay under the loading dialog, then opens the pay page. */
  private void order(int payType) {
    mHandler.sendEmptyMessage(3);
    // getAsync delivers both callbacks on the main thread.
    ThirdHttpManager.getAsync(ORDER_URL + payInfo.orderQuery(payType), new IThirdHttpListener() {
      @Override public void onError(Exception e) {
        mHandler.sendEmptyMessage(4);
        callback.onPayFailed("1013");
      }

      @Override public void onResponse(Object response) {
        try {
          // A missing orderId or payUrl throws JSONException, which goes to onError and reports
          // "1013".
          JSONObject order = new JSONObject((String) response);
          Intent intent = new Intent(mContext, ThirdActivity.class)
              .putExtra(ThirdActivity.ORDER_ID, order.getString("orderId"))
              .putExtra(ThirdActivity.PAY_URL, order.getString("payUrl"))
              .putExtra(ThirdActivity.FLAG, flag);
          // Starting an activity from a context that is not an Activity needs
          // FLAG_ACTIVITY_NEW_TASK.
          if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          }
          // Message 4 is sent before the pay page starts.
          mHandler.sendEmptyMessage(4);
          mContext.startActivity(intent);
        } catch (JSONException e) {
          onError(e);
        }
      }
    });
  }
}
