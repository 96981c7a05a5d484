/*
 * Generated ButterKnife binding for OrganizationFragment. It looks up the five annotated views in
 * the inflated layout, assigns them to the fragment's fields, and wires the search row's click to
 * onClick. unbind clears those fields and the listener, and it works only once.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;

public class OrganizationFragment_ViewBinding implements Unbinder {
  private OrganizationFragment target;

  /**
   * Held so that unbind can remove the click listener from this view.
   */
  private View linearSearchView;

  @UiThread
  public OrganizationFragment_ViewBinding(final OrganizationFragment target, View source) {
    this.target = target;

    View view;
    target.mRadioList = Utils.findRequiredViewAsType(source, R.id.radio_list, "field 'mRadioList'", RadioButton.class);
    target.mRadioMap = Utils.findRequiredViewAsType(source, R.id.radio_map, "field 'mRadioMap'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mContain = Utils.findRequiredViewAsType(source, R.id.contain, "field 'mContain'", RelativeLayout.class);
    // findRequiredView throws if the id is missing from the layout. The quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.linear_search, "field 'mLinearSearch' and method 'onClick'");
    target.mLinearSearch = Utils.castView(view, R.id.linear_search, "field 'mLinearSearch'", LinearLayout.class);
    linearSearchView = view;
    // The debouncing listener drops repeated clicks that arrive in a quick burst, so a double tap
    // opens one search screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationFragment target = this.target;
    // A second unbind call throws, because target was already cleared to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioList = null;
    target.mRadioMap = null;
    target.mRadioGroup = null;
    target.mContain = null;
    target.mLinearSearch = null;

    // Removes the listener, whose anonymous class captured target, so the view no longer keeps the
    // fragment reachable.
    linearSearchView.setOnClickListener(null);
    linearSearchView = null;
  }
}
