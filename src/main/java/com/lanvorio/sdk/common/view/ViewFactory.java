/*
 * Builds the pay-method chooser placed inside ThirdEngineDialog. It keeps two static fields: the
 * event that the dialog's builder stores, and a handler that is replaced on each creator call.
 */
package com.lanvorio.sdk.common.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvorio.sdk.common.event.IThirdEngineEvent;

public final class ViewFactory {
  public static IThirdEngineEvent engineEvent;
  public static Handler payHandler;

  private ViewFactory() {}

  /** The pay-method chooser: a close button and one button per way to pay, told apart by their tags. */
  public static View creator(Context context) {
    // Each creator call makes a new EngineEventHandler, so the last one built is the one left in
    // payHandler.
    payHandler = new EngineEventHandler();
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(button(context, "关闭", "close", new CloseClickListener()));
    // One listener serves all three pay buttons, so the tags wx, alipay and payeco are all it has
    // to tell them apart.
    PayMethodClickListener payListener = new PayMethodClickListener();
    layout.addView(button(context, "微信支付", "wx", payListener));
    layout.addView(button(context, "支付宝支付", "alipay", payListener));
    layout.addView(button(context, "易联支付", "payeco", payListener));
    return layout;
  }

  private static Button button(Context context, String text, String tag, View.OnClickListener listener) {
    Button button = new Button(context);
    button.setText(text);
    button.setTag(tag);
    button.setOnClickListener(listener);
    return button;
  }
}
