/*
 * Builds the non-cancelable pay dialog: a title-less window showing the amount in yuan above a
 * chooser view that the caller supplies. The caller's event is stored in static fields, both here
 * and in ViewFactory.
 */
package com.lanvorio.sdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorio.sdk.common.event.IThirdEngineEvent;

import java.math.BigDecimal;

public final class ThirdEngineDialog extends Dialog {
  public static IThirdEngineEvent engineEvent;

  private ThirdEngineDialog(Context context) {
    super(context);
  }

  public static final class Builder {
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    /** The chooser with the amount (money in fen) above it; its buttons report to event. */
    public ThirdEngineDialog create(View content, String money, IThirdEngineEvent event) {
      // Both static slots are replaced on every create, so anything that reads them later sees the
      // event of the most recently built dialog.
      engineEvent = event;
      ViewFactory.engineEvent = event;
      ThirdEngineDialog dialog = new ThirdEngineDialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // closing goes through the close button, which tells the game
      dialog.setCancelable(false);
      LinearLayout root = new LinearLayout(context);
      root.setOrientation(LinearLayout.VERTICAL);
      TextView amount = new TextView(context);
      // Converts fen to yuan by shifting the decimal point two places: "1999" shows 19.99 and "5"
      // shows 0.05. A non-numeric money throws NumberFormatException.
      amount.setText("支付金额：" + new BigDecimal(money).movePointLeft(2).toPlainString() + "元");
      root.addView(amount);
      root.addView(content);
      dialog.setContentView(root);
      return dialog;
    }
  }
}
