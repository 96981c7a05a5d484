/*
 * Looks up the views of an AgreementActivity layout, stores them in the activity's fields, and
 * routes clicks on the ok, not and phone buttons to the activity's single onViewClicked method.
 * unbind later reverses this work. The constructor must run after the activity's content view is
 * set, because each lookup is required and throws if the id is missing or the view has the wrong
 * type. The target field and the three kept button views are state shared between construction and
 * unbind, and unbind may run only once.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

public class AgreementActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private AgreementActivity target;

  /**
   * Clickable views are kept only so that unbind can detach their listeners later; these field
   * names are used as they stand.
   */
  private View view2131558600;

  private View view2131558601;

  private View view2131558597;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.mEdtTitle = Utils.findRequiredViewAsType(source, R.id.edt_title, "field 'mEdtTitle'", TextView.class);
    target.mEdtTitleNum = Utils.findRequiredViewAsType(source, R.id.edt_title_num, "field 'mEdtTitleNum'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEdtMatter = Utils.findRequiredViewAsType(source, R.id.edt_matter, "field 'mEdtMatter'", TextView.class);
    target.mEdtAgreement = Utils.findRequiredViewAsType(source, R.id.edt_agreement, "field 'mEdtAgreement'", TextView.class);
    target.mEdtPerformTime = Utils.findRequiredViewAsType(source, R.id.edt_perform_time, "field 'mEdtPerformTime'", TextView.class);
    // The view is looked up once, then cast and stored, because it serves both as a field and as a
    // click target.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onViewClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    view2131558600 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onViewClicked once.
    // All three buttons share that method, which must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_not, "field 'mBtnNot' and method 'onViewClicked'");
    target.mBtnNot = Utils.castView(view, R.id.btn_not, "field 'mBtnNot'", Button.class);
    view2131558601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLinearView = Utils.findRequiredViewAsType(source, R.id.linear_view, "field 'mLinearView'", LinearLayout.class);
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvMsg'", TextView.class);
    target.mLinear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'mLinear'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mLinear1 = Utils.findRequiredViewAsType(source, R.id.linear1, "field 'mLinear1'", LinearLayout.class);
    target.mTvExternalDesc = Utils.findRequiredViewAsType(source, R.id.tv_externalDesc, "field 'mTvExternalDesc'", TextView.class);
    target.mTvMediatorName = Utils.findRequiredViewAsType(source, R.id.tv_mediatorName, "field 'mTvMediatorName'", TextView.class);
    target.mRadioOral = Utils.findRequiredViewAsType(source, R.id.radio_oral, "field 'mRadioOral'", RadioButton.class);
    target.mRadioWrite = Utils.findRequiredViewAsType(source, R.id.radio_write, "field 'mRadioWrite'", RadioButton.class);
    // btn_phone gets a click handler but no activity field, so this kept reference is the only one
    // unbind can use.
    view = Utils.findRequiredView(source, R.id.btn_phone, "method 'onViewClicked'");
    view2131558597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a repeated unbind finds
    // null and throws instead of touching the views again.
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEaseTitleBar = null;
    target.mEdtTitle = null;
    target.mEdtTitleNum = null;
    target.mRecyclerView = null;
    target.mEdtMatter = null;
    target.mEdtAgreement = null;
    target.mEdtPerformTime = null;
    target.mBtnOk = null;
    target.mBtnNot = null;
    target.mLinearView = null;
    target.mTvMsg = null;
    target.mLinear = null;
    target.mScrollView = null;
    target.mLinear1 = null;
    target.mTvExternalDesc = null;
    target.mTvMediatorName = null;
    target.mRadioOral = null;
    target.mRadioWrite = null;

    // The anonymous listeners hold the activity, so removing them keeps the view tree from
    // referencing it after unbind.
    view2131558600.setOnClickListener(null);
    view2131558600 = null;
    view2131558601.setOnClickListener(null);
    view2131558601 = null;
    view2131558597.setOnClickListener(null);
    view2131558597 = null;
  }
}
