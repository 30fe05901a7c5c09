/*
 * Static helpers that build and show alert dialogs on the given activity. Caller callbacks run
 * from button or dismiss handlers. closeProgressDialog dismisses the progress dialog held in the
 * static field, if there is one, and then clears that field.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

/** The SDK's dialogs. */
public class DialogUtil {
    public interface DialogCallBack {
        void callBack();
    }

    private static ProgressDialog progressDialog;

    /** A page (url) under a title; the callback runs when the dialog closes. */
    public static void showNoticeDialog(Activity activity, String url, String title, final DialogCallBack callBack) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity).setTitle(title).setView(webView)
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss fires for the confirm button and for any other way the dialog
                        // closes, such as back or an outside touch. So the callback runs once per
                        // close, and callBack must not be null.
                        callBack.callBack();
                    }
                }).show();
    }

    /**
     * A message with a confirm button (callBacks[0]) and, unless type is 0, a cancel button
     * (callBacks[1] when given).
     */
    public static void showNormalDialog(Activity activity, String message, final DialogCallBack[] callBacks, int type) {
        // setCancelable(false) keeps back and outside touches from closing it, so only a button
        // ends this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callBacks must hold at least one entry for the confirm button.
                        callBacks[0].callBack();
                    }
                });
        if (type != 0) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // These checks let a caller pass a one-element array. The cancel button then
                    // only closes the dialog.
                    if (callBacks.length > 1 && callBacks[1] != null) {
                        callBacks[1].callBack();
                    }
                }
            });
        }
        builder.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            progressDialog = null;
        }
    }
}
