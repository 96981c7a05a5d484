/*
 * Common base for screens: it keeps a static list of live activities so that removeAllActivity can
 * finish them all, owns one lazily created loading dialog per screen, and offers keyboard helpers.
 * A subclass must call super.onCreate and super.onDestroy to be added to and removed from that
 * list.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.administrator.tiaojiezaixian.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared by all screens; entries are added in onCreate and removed in onDestroy.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving its activity.
        closeDialog();
        activities.remove(this);
        super.onDestroy();
    }

    public void showWaitDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Skips showing on a finishing screen and avoids a second show while the dialog is already
        // up.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void removeAllActivity() {
        // Loops over a copy, since finishing screens may remove entries from the shared list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setChatActivityFlag() {
        App.mFlag = "chat";
    }
}
