/*
 * Base for these fragments. It holds the ButterKnife binding that subclasses store in onCreateView
 * and releases it in onDestroyView. It also hides the view while menu visibility is off, and runs
 * delayed tasks only if the fragment is still added.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.os.Handler;
import android.view.View;

import butterknife.Unbinder;

public abstract class BaseFragment extends EaseBaseFragment {

    public Unbinder bind;
    private static final Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        // bind must have been set by the subclass's onCreateView before the view is destroyed.
        bind.unbind();
        super.onDestroyView();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(getView() != null){
            getView().setVisibility(menuVisible? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The handler is static and shared, so the isAdded check drops a task whose fragment was
     * detached during the delay.
     */
    protected final void postDelayed(final Runnable runnable, final long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    runnable.run();
                }
            }
        }, delay);
    }

    protected <T extends View> T findView(int resid) {
        return getView().findViewById(resid);
    }
}
