/*
 * Shows three case lists ("申请中", "调解中", "已关闭") as ViewPager pages under a tab strip, with a title
 * bar that closes the screen. It keeps references to the first and last page fragments. A new
 * Intent whose "type" extra is "change" makes them refresh. The references come from getItem when
 * the adapter creates pages, or from the fragment manager after a recreate.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.fragment.ApplyingFragment;
import com.example.administrator.tiaojiezaixian.fragment.BaseFragment;
import com.example.administrator.tiaojiezaixian.fragment.MediationFragment;
import com.example.administrator.tiaojiezaixian.fragment.OverFragment;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.example.administrator.tiaojiezaixian.widget.PagerSlidingTabStrip;

public class MediationCenterActivity extends BaseActivity {

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;

    /**
     * Its length sets getCount and getPageTitle indexes it, so adding a page needs both a title
     * here and a case in getItem.
     */
    private String[] title = {"申请中", "调解中", "已关闭"};
    private ApplyingFragment mApplyingFragment;
    private OverFragment mOverFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediation_center);
        ButterKnife.bind(this);
        initTitleBar();
        // After a recreate the pager reuses the restored pages without getItem.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The middle MediationFragment is not looked up because onNewIntent never refreshes
            // it.
            if (fragment instanceof ApplyingFragment) {
                mApplyingFragment = (ApplyingFragment) fragment;
            } else if (fragment instanceof OverFragment) {
                mOverFragment = (OverFragment) fragment;
            }
        }
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabs.setViewPager(mPager);
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes getIntent return the new extras rather than those that
        // first started the activity.
        setIntent(intent);
        String type = getIntent().getStringExtra("type");
        // Calling equals on the constant keeps a missing "type" extra, which is null, from
        // throwing.
        if ("change".equals(type)) {
            // pages are created lazily, so either fragment may not exist yet
            if (mOverFragment != null) {
                mOverFragment.setRefresh();
            }
            if (mApplyingFragment != null) {
                mApplyingFragment.setRefresh();
            }
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * FragmentPagerAdapter calls this only for a position whose fragment is not already in the
         * manager. Positions 0 and 2 also store the new fragment for onNewIntent. A position
         * outside 0 to 2 would return null, but getCount limits positions to the three titles.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    mApplyingFragment = new ApplyingFragment();
                    baseFragment = mApplyingFragment;
                    break;
                case 1:
                    baseFragment = new MediationFragment();
                    break;
                case 2:
                    mOverFragment = new OverFragment();
                    baseFragment = mOverFragment;
                    break;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
