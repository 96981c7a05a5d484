/*
 * Connects an ApplyDetailActivity's layout views to its fields, routes clicks on the again button
 * to onViewClicked, and undoes both in unbind. Each lookup is required, so a missing id or a
 * mismatched view class throws while binding.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

public class ApplyDetailActivity_ViewBinding implements Unbinder {
  private ApplyDetailActivity target;

  private View btnAgainView;

  @UiThread
  public ApplyDetailActivity_ViewBinding(ApplyDetailActivity target) {
    // Looks views up under the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyDetailActivity_ViewBinding(final ApplyDetailActivity target, View source) {
    this.target = target;

    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.mTvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'mTvApplyTime'", TextView.class);
    target.mTvApplyReason = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'mTvApplyReason'", TextView.class);
    target.mTvApplyResult = Utils.findRequiredViewAsType(source, R.id.tv_apply_result, "field 'mTvApplyResult'", TextView.class);
    // The button view is found once, then cast and stored both in the field and in btnAgainView,
    // which unbind needs in order to remove the listener.
    View view = Utils.findRequiredView(source, R.id.btn_again, "field 'mBtnAgain' and method 'onViewClicked'");
    target.mBtnAgain = Utils.castView(view, R.id.btn_again, "field 'mBtnAgain'", Button.class);
    btnAgainView = view;
    // Taps in quick succession are debounced to one call, so a burst of taps starts only one new
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyDetailActivity target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEaseTitleBar = null;
    target.mTvApplyTime = null;
    target.mTvApplyReason = null;
    target.mTvApplyResult = null;
    target.mBtnAgain = null;
    target.mTip = null;

    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
  }
}
