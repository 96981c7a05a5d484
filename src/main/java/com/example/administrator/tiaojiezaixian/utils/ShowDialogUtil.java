/*
 * A confirm dialog with a content text and up to two buttons. The left button calls doOk and the
 * right calls doCancel, each only if its listener is set. onClick never dismisses the dialog, so a
 * callback must call dismiss if the dialog should close.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;

public class ShowDialogUtil extends Dialog implements View.OnClickListener {
    private ClickLeftListenerInterface clickLeftListener;
    private ClickRightListenerInterface clickRightListener;

    public interface ClickLeftListenerInterface {
        void doOk();
    }

    public interface ClickRightListenerInterface {
        void doCancel();
    }

    public ShowDialogUtil(Context context, String content) {
        // The single-text form fills both buttons with fixed default labels.
        this(context, content, "确定", "放弃调解");
    }

    public ShowDialogUtil(Context context, String content, String leftText, String rightText) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_show);
        // The window is 80% of the screen width and as tall as its content; on a 1080 px wide
        // screen that is 864 px.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
        Button left = findViewById(R.id.btn_dialog_left);
        Button right = findViewById(R.id.btn_dialog_right);
        left.setText(leftText);
        left.setOnClickListener(this);
        // A null or empty right label hides the right button and gives it no listener, leaving a
        // one-button dialog.
        if (TextUtils.isEmpty(rightText)) {
            right.setVisibility(View.GONE);
        } else {
            right.setText(rightText);
            right.setOnClickListener(this);
        }
    }

    /**
     * Blocks both the back key and outside touches, so only a button callback can close the
     * dialog.
     */
    public void setCancel() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setClickLeftlistener(ClickLeftListenerInterface listener) {
        clickLeftListener = listener;
    }

    public void setClickRightlistener(ClickRightListenerInterface listener) {
        clickRightListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click whose id is not the left button goes to the right callback; only the right
        // button also has this listener.
        if (v.getId() == R.id.btn_dialog_left) {
            if (clickLeftListener != null) {
                clickLeftListener.doOk();
            }
        } else if (clickRightListener != null) {
            clickRightListener.doCancel();
        }
    }
}
