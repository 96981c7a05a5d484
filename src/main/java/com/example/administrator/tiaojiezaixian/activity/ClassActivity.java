/*
 * Hosts two case-list fragments in a tabbed ViewPager and drives both from one search box. Every
 * text change or editor action stores the query in the public keyword field, resets the fragment
 * on the visible tab to page 1 and reloads it, and calls setClearData(1) on the fragment on the
 * other tab. The static instance field exposes the live activity to other code, and onDestroy
 * clears it. The pager positions depend on mFragmentList holding the mediation fragment first and
 * the decision fragment second.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.fragment.DecisionCaseFragment;
import com.example.administrator.tiaojiezaixian.fragment.MediationCaseFragment;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.example.administrator.tiaojiezaixian.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ClassActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher {
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.query)
    EditText mQuery;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager)
    ViewPager mPager;
    /**
     * Also fixes the page count through getCount, so its order must match the order of
     * mFragmentList.
     */
    private String[] title = {"调解案例", "判决案例"};
    public static ClassActivity instance;
    private MediationCaseFragment mMediationCaseFragment;
    private DecisionCaseFragment mDecisionCaseFragment;
    private boolean isKeyWord;
    public String keyword;
    private int page;
    @BindView(R.id.search_ll)
    LinearLayout mSearchLl;
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        ButterKnife.bind(this);
        initTitleBar();
        // Static reference to the most recently created instance; onDestroy clears it.
        instance = this;
        mMediationCaseFragment = new MediationCaseFragment();
        mDecisionCaseFragment = new DecisionCaseFragment();
        // After a recreate the pager shows the restored pages, so the search must reach those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediationCaseFragment) {
                mMediationCaseFragment = (MediationCaseFragment) fragment;
            } else if (fragment instanceof DecisionCaseFragment) {
                mDecisionCaseFragment = (DecisionCaseFragment) fragment;
            }
        }
        // Adding in this order puts mediation at position 0 and decision at position 1, which the
        // position checks in onEditorAction and onTextChanged rely on.
        mFragmentList.add(mMediationCaseFragment);
        mFragmentList.add(mDecisionCaseFragment);
        // The adapter returns the prebuilt fragments from mFragmentList instead of creating new
        // ones in getItem.
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabs.setViewPager(mPager);
        mQuery.setOnEditorActionListener(this);
        mQuery.addTextChangedListener(this);
        mPager.setCurrentItem(0);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Trimmed here but not in onTextChanged, so the two paths can store different strings for
        // the same text, for example " fee" versus "fee".
        keyword = v.getText().toString().trim();
        if (mPager.getCurrentItem() == 0) {
            mMediationCaseFragment.setPage(1);
            mMediationCaseFragment.initData();
            // Only the visible tab reloads; the other fragment gets setClearData(1) instead of a
            // request.
            mDecisionCaseFragment.setClearData(1);
        } else if (mPager.getCurrentItem() == 1) {
            mDecisionCaseFragment.setPage(1);
            mDecisionCaseFragment.initData();
            mMediationCaseFragment.setClearData(1);
        }
        hideSoftKeyboard();
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search.
        return false;
    }

    @OnClick(R.id.query)
    public void onViewClicked() {
        showInput(mQuery);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every character change, so typing three letters starts three page-1 reloads of
        // the current tab.
        keyword = s.toString();
        if (mPager.getCurrentItem() == 0) {
            mMediationCaseFragment.setPage(1);
            mMediationCaseFragment.initData();
            mDecisionCaseFragment.setClearData(1);
        } else if (mPager.getCurrentItem() == 1) {
            mDecisionCaseFragment.setPage(1);
            mDecisionCaseFragment.initData();
            mMediationCaseFragment.setClearData(1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this activity, so destroying an older
        // activity after a newer one registered itself does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position comes from the pager, whose count is title.length, so it is 0 or 1 here.
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
