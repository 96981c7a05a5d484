/*
 * Binds DocFragment's annotated fields to views from its layout and removes those bindings again.
 * The constructor looks up each view by id and stores it in the fragment's field; if any view is
 * missing or has the wrong type, it throws. The search row also gets a click listener that calls
 * onViewClicked. unbind nulls every field and detaches that listener. A second call to unbind
 * throws because the target is already cleared.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DocFragment_ViewBinding implements Unbinder {
  private DocFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the same view.
   */
  private View searchLlView;

  @UiThread
  public DocFragment_ViewBinding(final DocFragment target, View source) {
    this.target = target;

    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mQuery = Utils.findRequiredViewAsType(source, R.id.query, "field 'mQuery'", EditText.class);
    View view;
    // The search row both fills a field and receives a click handler, so it is looked up once and
    // then cast, instead of going through findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.search_ll, "field 'mSearchLl' and method 'onViewClicked'");
    target.mSearchLl = Utils.castView(view, R.id.search_ll, "field 'mSearchLl'", LinearLayout.class);
    searchLlView = view;
    // The debouncing listener ignores further clicks that arrive too close to one that was just
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mInclude = Utils.findRequiredViewAsType(source, R.id.include, "field 'mInclude'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocFragment target = this.target;
    // Clearing target first makes any repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEaseTitleBar = null;
    target.mRadioGroup = null;
    target.mRecyclerView = null;
    target.mQuery = null;
    target.mSearchLl = null;
    target.mInclude = null;

    searchLlView.setOnClickListener(null);
    searchLlView = null;
  }
}
