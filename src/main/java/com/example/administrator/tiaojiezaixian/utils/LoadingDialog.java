/*
 * Shows a loading dialog from the dialog_loading layout in the Dialog style, which a touch outside
 * the window does not dismiss.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.app.Dialog;
import android.content.Context;

import com.example.administrator.tiaojiezaixian.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
