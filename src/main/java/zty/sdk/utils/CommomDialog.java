/*
 * The constructors only store the texts and listener; nothing is shown until setTitle builds the
 * view tree. That tree is one vertical layout holding the title, then a page or two text lines,
 * then a confirm button, and it becomes the content view. Pressing confirm just reports true to
 * the listener. The dialog does not dismiss itself here, so the listener decides whether to close
 * it, and with no listener the button does nothing.
 */
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled dialog with a confirm button. Type 1 shows content as a page (a URL), type 2 shows
 * content and content2 as two lines of text.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String content;
    private final String content2;
    private final OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        // The one-text form passes null as content2, so the text branch then shows an empty second
        // line.
        this(context, themeResId, content, null, listener);
    }

    public CommomDialog(Context context, int themeResId, String content, String content2, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.content2 = content2;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title, int type) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        // Any type other than 1 takes the two-line branch, not only 2.
        if (type == 1) {
            WebView page = new WebView(context);
            page.loadUrl(content);
            // Height 0 with weight 1 lets the page fill the space left between the title and the
            // confirm button.
            root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            for (String line : new String[]{content, content2}) {
                TextView text = new TextView(context);
                text.setText(line);
                root.addView(text);
            }
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(this);
        root.addView(confirm);
        setContentView(root);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, true);
        }
    }
}
