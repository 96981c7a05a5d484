/*
 * Connects an ApplyAdjusterActivity's layout views to its fields, wires the submit button to the
 * activity's onClick, and undoes both in unbind. The lookups are required, so a missing id or a
 * wrong view class throws during construction.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

public class ApplyAdjusterActivity_ViewBinding implements Unbinder {
  private ApplyAdjusterActivity target;

  /**
   * Kept so unbind can detach the click listener, which holds a reference to the target.
   */
  private View btnSubmitView;

  @UiThread
  public ApplyAdjusterActivity_ViewBinding(ApplyAdjusterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyAdjusterActivity_ViewBinding(final ApplyAdjusterActivity target, View source) {
    this.target = target;

    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.mTvApplyName = Utils.findRequiredViewAsType(source, R.id.tv_apply_name, "field 'mTvApplyName'", TextView.class);
    target.mEdtReason = Utils.findRequiredViewAsType(source, R.id.edt_reason, "field 'mEdtReason'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap reaches
    // onClick once rather than sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyAdjusterActivity target = this.target;
    // A second unbind throws because target is nulled here on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEaseTitleBar = null;
    target.mTvApplyName = null;
    target.mEdtReason = null;
    target.mBtnSubmit = null;
    target.mTvPhone = null;

    // Removing the listener cuts the button's path back to the activity once the fields are
    // cleared.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
