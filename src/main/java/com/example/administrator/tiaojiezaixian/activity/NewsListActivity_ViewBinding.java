/*
 * Connects NewsListActivity's @BindView fields and its @OnClick handler to views in a layout, and
 * releases them on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument one finds each id, throwing if a view is missing or of the wrong type, and sends
 * search-bar clicks to onViewClicked through a debouncing listener. unbind clears the target's
 * fields and that listener, and may run only once.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class NewsListActivity_ViewBinding implements Unbinder {
  private NewsListActivity target;

  /**
   * Kept so unbind can remove the click listener it sets.
   */
  private View linearSearchView;

  @UiThread
  public NewsListActivity_ViewBinding(NewsListActivity target) {
    // The decor view holds the content set by setContentView, which must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsListActivity_ViewBinding(final NewsListActivity target, View source) {
    this.target = target;

    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mQuery = Utils.findRequiredViewAsType(source, R.id.query, "field 'mQuery'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.linear_search, "field 'mLinearSearch' and method 'onViewClicked'");
    target.mLinearSearch = Utils.castView(view, R.id.linear_search, "field 'mLinearSearch'", LinearLayout.class);
    linearSearchView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so one tap opens the
    // search input once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mInclude = Utils.findRequiredViewAsType(source, R.id.include1, "field 'mInclude'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mEaseTitleBar = null;
    target.mRecyclerView = null;
    target.mQuery = null;
    target.mLinearSearch = null;
    target.mInclude = null;

    // Removing the listener stops the view from keeping a reference to the activity.
    linearSearchView.setOnClickListener(null);
    linearSearchView = null;
  }
}
