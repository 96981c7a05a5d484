/*
 * Runs a countdown on a button: each tick disables it and shows the seconds left with the first
 * two characters in red, and onFinish restores the label and re-enables it.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer {

    private Button mButton;

    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
            mButton.setEnabled(false);
            // Integer division truncates, e.g. 59,400 ms left shows 59s.
            mButton.setText(millisUntilFinished / 1000 + "s后重新获取");
        SpannableString spannableString=new SpannableString(mButton.getText().toString());
        ForegroundColorSpan span=new ForegroundColorSpan(Color.RED);
        // The span covers characters 0 and 1, which are the two digits for 10 to 99 seconds; below
        // 10 it also colors the s.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mButton.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mButton.setText("获取验证码");
        mButton.setEnabled(true);
    }
}
