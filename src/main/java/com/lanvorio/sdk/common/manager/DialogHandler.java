/*
 * Handler that creates, shows and dismisses ThirdManager's engine and loading dialogs according to
 * the message code, and stores each dialog in the manager's fields so later messages can dismiss
 * it.
 */
package com.lanvorio.sdk.common.manager;

import android.os.Handler;
import android.os.Message;

import com.lanvorio.sdk.common.view.ThirdEngineDialog;
import com.lanvorio.sdk.common.view.ThirdLoadingDialog;
import com.lanvorio.sdk.common.view.ViewFactory;

public final class DialogHandler extends Handler {
  final ThirdManager manager ;

  DialogHandler(ThirdManager manager) {
    this.manager = manager ;
  }

  @Override public final void handleMessage(Message msg) {
    switch (msg.what) {
      // Code 1 builds a new engine dialog that shows payInfo's money and is wired to the manager's
      // engineEvent, replacing the previous reference.
      case 1:
        manager.engineDialog = new ThirdEngineDialog.Builder(manager.mContext)
            .create(ViewFactory.creator(manager.mContext), manager.payInfo.getMoney(), manager.engineEvent);
        manager.engineDialog.show();
        break;
      case 2:
        // Dismissing is guarded, so a dismiss message that arrives before a show, or arrives
        // twice, does nothing.
        if (manager.engineDialog != null && manager.engineDialog.isShowing()) {
          manager.engineDialog.dismiss();
        }
        break;
      case 3:
        // Code 3 always builds a new loading dialog; codes other than 1 to 4 fall through the
        // switch and are ignored.
        manager.loadingDialog = new ThirdLoadingDialog.Builder(manager.mContext).creator();
        manager.loadingDialog.show();
        break;
      case 4:
        if (manager.loadingDialog != null && manager.loadingDialog.isShowing()) {
          manager.loadingDialog.dismiss();
        }
        break;
    }
  }
}
