/*
 * Connects the views of an ApplyActivity's layout to that activity's fields and later releases
 * them. The constructor looks each id up under a root view and stores the result in the matching
 * field of the target. unbind clears every one of those fields and forgets the target. Binding
 * must happen after the layout is set, and unbind may run only once per binding.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ApplyActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as already
   * cleared.
   */
  private ApplyActivity target;

  @UiThread
  public ApplyActivity_ViewBinding(ApplyActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyActivity_ViewBinding(ApplyActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException when the id is absent under source or
    // the view is not of the given class. The quoted string names the field in that error message,
    // so a layout missing any of these ids stops binding at the first absent one.
    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mEdtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'mEdtName'", EditText.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'mEdtPhone'", EditText.class);
    target.mEdtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'mEdtAddress'", EditText.class);
    target.mBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    target.mEdtAppealPoint = Utils.findRequiredViewAsType(source, R.id.edt_appeal_point, "field 'mEdtAppealPoint'", EditText.class);
    target.mRecontain = Utils.findRequiredViewAsType(source, R.id.re_contain, "field 'mRecontain'", RelativeLayout.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", XRecyclerView.class);
    target.mTvOrganization = Utils.findRequiredViewAsType(source, R.id.tv_organization, "field 'mTvOrganization'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvCaseType = Utils.findRequiredViewAsType(source, R.id.tv_case_type, "field 'mTvCaseType'", TextView.class);
    target.mReCase = Utils.findRequiredViewAsType(source, R.id.re_case, "field 'mReCase'", RelativeLayout.class);
    target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    target.mOtherName = Utils.findRequiredViewAsType(source, R.id.other_name, "field 'mOtherName'", RelativeLayout.class);
    target.mOtherPhone = Utils.findRequiredViewAsType(source, R.id.other_phone, "field 'mOtherPhone'", RelativeLayout.class);
    target.mOtherAddress = Utils.findRequiredViewAsType(source, R.id.other_address, "field 'mOtherAddress'", RelativeLayout.class);
    target.mRelativeOk = Utils.findRequiredViewAsType(source, R.id.relative_ok, "field 'mRelativeOk'", RelativeLayout.class);
    // These lookups assign a plain View without a cast, so any view type with these ids is
    // accepted.
    target.mLineName = Utils.findRequiredView(source, R.id.line_name, "field 'mLineName'");
    target.mLinePhone = Utils.findRequiredView(source, R.id.line_phone, "field 'mLinePhone'");
    target.mLineAddress = Utils.findRequiredView(source, R.id.line_address, "field 'mLineAddress'");
    target.mRelativeType = Utils.findRequiredViewAsType(source, R.id.relative_type, "field 'mRelativeType'", RelativeLayout.class);
    target.mTvCaseStyle = Utils.findRequiredViewAsType(source, R.id.tv_case_style, "field 'mTvCaseStyle'", TextView.class);
    target.mReCaseStyle = Utils.findRequiredViewAsType(source, R.id.re_case_style, "field 'mReCaseStyle'", RelativeLayout.class);
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mLineOk = Utils.findRequiredView(source, R.id.line_ok, "field 'mLineOk'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyActivity target = this.target;
    // Reading the target into a local and nulling the field first makes a second unbind call throw
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding its view tree after unbind; code that
    // touches these fields afterwards sees null.
    target.mEaseTitleBar = null;
    target.mTvName = null;
    target.mEdtName = null;
    target.mEdtPhone = null;
    target.mEdtAddress = null;
    target.mBtnSubmit = null;
    target.mEdtAppealPoint = null;
    target.mRecontain = null;
    target.mRl = null;
    target.mTvOrganization = null;
    target.mTvPhone = null;
    target.mTvCaseType = null;
    target.mReCase = null;
    target.mBtnOk = null;
    target.mOtherName = null;
    target.mOtherPhone = null;
    target.mOtherAddress = null;
    target.mRelativeOk = null;
    target.mLineName = null;
    target.mLinePhone = null;
    target.mLineAddress = null;
    target.mRelativeType = null;
    target.mTvCaseStyle = null;
    target.mReCaseStyle = null;
    target.mLine = null;
    target.mLineOk = null;
  }
}
