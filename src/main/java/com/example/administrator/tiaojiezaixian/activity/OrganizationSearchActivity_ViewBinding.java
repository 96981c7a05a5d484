/*
 * Connects OrganizationSearchActivity's annotated fields to views looked up by id under a root
 * view, and routes clicks on the OK button and the two selection rows to onViewClicked. The
 * constructor performs all lookups and listener setup at once. unbind reverses it by nulling the
 * fields and detaching the listeners, and it may be called only once.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

public class OrganizationSearchActivity_ViewBinding implements Unbinder {
  private OrganizationSearchActivity target;

  /**
   * These three views are kept only so unbind can remove the click listeners it installed.
   */
  private View btnOkView;
  private View reCaseTypeView;
  private View reCaseStyleView;

  @UiThread
  public OrganizationSearchActivity_ViewBinding(OrganizationSearchActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrganizationSearchActivity_ViewBinding(final OrganizationSearchActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    // The description string names the field and method for the error raised when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onViewClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    btnOkView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so quick double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_case_type, "field 'mReCaseType' and method 'onViewClicked'");
    target.mReCaseType = Utils.castView(view, R.id.re_case_type, "field 'mReCaseType'", RelativeLayout.class);
    reCaseTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_case_style, "field 'mReCaseStyle' and method 'onViewClicked'");
    target.mReCaseStyle = Utils.castView(view, R.id.re_case_style, "field 'mReCaseStyle'", RelativeLayout.class);
    reCaseStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCaseType = Utils.findRequiredViewAsType(source, R.id.tv_case_type, "field 'mTvCaseType'", TextView.class);
    target.mTvCaseStyle = Utils.findRequiredViewAsType(source, R.id.tv_case_style, "field 'mTvCaseStyle'", TextView.class);
    target.mImType = Utils.findRequiredViewAsType(source, R.id.im_type, "field 'mImType'", ImageView.class);
    target.mImCaseType = Utils.findRequiredViewAsType(source, R.id.im_case_type, "field 'mImCaseType'", ImageView.class);
    target.mEdtKeyword = Utils.findRequiredViewAsType(source, R.id.edt_keyword, "field 'mEdtKeyword'", EditText.class);
    // mLine is a plain View, so it needs no cast.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationSearchActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second call fails here instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEaseTitleBar = null;
    target.mBtnOk = null;
    target.mReCaseType = null;
    target.mReCaseStyle = null;
    target.mTvCaseType = null;
    target.mTvCaseStyle = null;
    target.mImType = null;
    target.mImCaseType = null;
    target.mEdtKeyword = null;
    target.mLine = null;

    // Removing the listeners stops the views from keeping references to the activity after
    // unbinding.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    reCaseTypeView.setOnClickListener(null);
    reCaseTypeView = null;
    reCaseStyleView.setOnClickListener(null);
    reCaseStyleView = null;
  }
}
