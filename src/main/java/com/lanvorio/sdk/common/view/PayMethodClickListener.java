package com.lanvorio.sdk.common.view;

import android.view.View;

/**
 * Converts the clicked view's tag into a message for ViewFactory.payHandler: wx sends 2, alipay
 * sends 3, payeco sends 4, and any other tag sends nothing.
 */
public final class PayMethodClickListener implements View.OnClickListener {
  PayMethodClickListener() {}

  @Override public final void onClick(View v) {
    // The tag has to be a String, otherwise the cast fails.
    String tag = (String) v.getTag();

    if (tag.equals("wx")) {
      ViewFactory.payHandler.sendEmptyMessage(2);
    } else if (tag.equals("alipay")) {
      ViewFactory.payHandler.sendEmptyMessage(3);
    } else if (tag.equals("payeco")) {
      ViewFactory.payHandler.sendEmptyMessage(4);
    }
  }
}
