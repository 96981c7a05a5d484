/*
 * Hosts four tab fragments in one container, switched by a RadioGroup, and runs a five-step guide
 * overlay on first use. A checked button goes through onCheckedChanged to setTabSelection, which
 * hides every created fragment and then adds or shows the chosen one in a single transaction.
 * Fragments are added with tags so they can be found again after recreation. The guide runs
 * through static methods that share the static instance, guide and isDelete fields. startGuide
 * posts initGuide on a HomeFragment view, and each step's onDismiss opens the next until step 5 or
 * a delete.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.fragment.DocFragment;
import com.example.administrator.tiaojiezaixian.fragment.HomeFragment;
import com.example.administrator.tiaojiezaixian.fragment.MineFragment;
import com.example.administrator.tiaojiezaixian.fragment.OrganizationFragment;
import com.example.administrator.tiaojiezaixian.guide.GuideComponentImage;
import com.example.administrator.tiaojiezaixian.guide.GuideComponentDelete;
import com.example.administrator.tiaojiezaixian.guide.GuideComponentNext;
import com.example.administrator.tiaojiezaixian.guide.SimpleComponent;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Set in onCreate; showGuideView uses it as the step-5 target's owner and as the window the
     * guide is shown in, so no guide can be shown before onCreate runs.
     */
    public static MainActivity instance;
    @BindView(R.id.fragment_home)
    RadioButton mFragmentHome;
    @BindView(R.id.fragment_organization)
    RadioButton mFragmentOrganization;
    @BindView(R.id.fragment_file)
    RadioButton mFragmentFile;
    @BindView(R.id.fragment_mine)
    RadioButton mFragmentMine;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    private HomeFragment mHomeFragment;
    private OrganizationFragment mOrganizationFragment;
    private DocFragment mDocFragment;
    private MineFragment mMineFragment;
    private Fragment[] fragments;
    /**
     * index records the tab last picked through onCheckedChanged, from 0 for home to 3 for mine.
     */
    private int index, currentTabIndex;
    private FragmentManager fragmentManager;

    /**
     * True once the user closes the guide through its delete component; onDismiss reads it to stop
     * opening further steps.
     */
    private static boolean isDelete = false;
    /**
     * The step currently shown; component callbacks read this field when tapped, so they always
     * dismiss the latest step.
     */
    private static Guide guide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The static flag would otherwise keep a previous activity's value within the same process
        // and block a fresh guide chain.
        isDelete = false;
        instance = this;
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the tabs; take them up again by tag.
        mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        mOrganizationFragment = (OrganizationFragment) fragmentManager.findFragmentByTag("organization");
        mDocFragment = (DocFragment) fragmentManager.findFragmentByTag("doc");
        mMineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        radioGroup.setOnCheckedChangeListener(this);
        // Opens on the home tab. If the tag lookups above found restored fragments, they are shown
        // instead of added again, which avoids duplicates in the container.
        setTabSelection(0);
    }

    private static void initGuide() {
        Log.e("TiaoJieZaiXian", "initGuide");
        // The guide chain always begins at step 1; later steps are opened only from onDismiss.
        showGuideView(1);
    }
    /**
     * tag picks the highlighted view: 1 to 4 are HomeFragment views and 5 is the organization tab
     * button. Any other value leaves no target set. Each step needs HomeFragment.instance and its
     * views bound, but startGuide checks this only before step 1.
     */
    public static void showGuideView(final int tag){
        Log.e("TiaoJieZaiXian", "showGuideView");

        GuideBuilder builder = new GuideBuilder();
        if(tag==1){
            builder.setTargetView(HomeFragment.instance.mIm_classic_case);
        }
        else if(tag==2){
            builder.setTargetView(HomeFragment.instance.mIm_mediation_consultation);
        }
        else if(tag==3){
            builder.setTargetView(HomeFragment.instance.mIm_want_mediation);
        }
        else if(tag==4){
            builder.setTargetView(HomeFragment.instance.mIm_mediation_center);
        }
        else if(tag==5){
            builder.setTargetView(instance.mFragmentOrganization);
        }
        builder.setAlpha(150)
                .setHighTargetGraphStyle(2)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);


        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Worked case: dismissing step 2 with isDelete false opens step 3. Dismissing step
                // 5 records that the first visit is over. After a delete, steps 1 to 4 stop here
                // because the delete listener has already recorded the flag.
                if(tag!=5&&!isDelete)
                    showGuideView(tag+1);
                else if(tag==5){
                    PreferenceManager.getInstance().setFirstEnterMainStatus(false);
                }
            }
        });
        // All three components are created for every step but added only for steps 1 to 4.
        GuideComponentDelete guideComponentDelete = new GuideComponentDelete();
        GuideComponentImage guideComponentImage = new GuideComponentImage();
        GuideComponentNext guideComponentNext = new GuideComponentNext();

        if(tag==5){
            // Step 5 gets only this component; its dismiss callback closes the guide, which
            // reaches onDismiss with tag 5.
            SimpleComponent simpleComponent = new SimpleComponent();
            builder.addComponent(simpleComponent);
            simpleComponent.setSimlistener(new SimpleComponent.Simlistener() {
                @Override
                public void dismiss() {
                    guide.dismiss();
                }
            });
        }else{
            // Each component is given the step number before it is added to the builder.
            guideComponentDelete.setGuideTag(tag);
            guideComponentImage.setGuideTag(tag);
            guideComponentNext.setGuideTag(tag);
            builder.addComponent(guideComponentDelete);
            builder.addComponent(guideComponentImage);
            builder.addComponent(guideComponentNext);
            guideComponentDelete.setSimlistener(new GuideComponentDelete.Simlistener() {
                @Override
                public void dismiss() {
                    // The flag is set before dismiss so that onDismiss, triggered by the dismiss,
                    // already sees it and does not open the next step.
                    isDelete =true;
                    guide.dismiss();
                    PreferenceManager.getInstance().setFirstEnterMainStatus(false);
                }
            });
        }
        // Replaces the previous step's guide in the shared field; the listeners above read it only
        // when tapped, after this assignment.
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(instance);
    }
    /**
     * Unchecks every button, hides every fragment created so far, then checks the chosen button
     * and adds or shows its fragment. The fragment is added with its tag the first time and shown
     * afterwards. An index outside 0 to 3 commits a transaction that only hides.
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                mFragmentHome.setChecked(true);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // The tag matches the findFragmentByTag lookup in onCreate; without it a
                    // recreated activity would add a second home fragment.
                    transaction.add(R.id.fragment_container, mHomeFragment, "home");
                } else {
                    transaction.show(mHomeFragment);
                }
                break;
            case 1:
                mFragmentOrganization.setChecked(true);
                if (mOrganizationFragment == null) {
                    mOrganizationFragment = new OrganizationFragment();
                    transaction.add(R.id.fragment_container, mOrganizationFragment, "organization");
                } else {
                    transaction.show(mOrganizationFragment);
                }
                break;
            case 2:
                mFragmentFile.setChecked(true);
                if (mDocFragment == null) {
                    mDocFragment = new DocFragment();
                    transaction.add(R.id.fragment_container, mDocFragment, "doc");
                } else {
                    transaction.show(mDocFragment);
                }
                break;
            case 3:
                mFragmentMine.setChecked(true);
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    transaction.add(R.id.fragment_container, mMineFragment, "mine");
                } else {
                    transaction.show(mMineFragment);
                }
                break;
        }
        // commit schedules the transaction rather than running it at once, so the container
        // changes on a later pass of the main thread.
        transaction.commit();
    }

    public static void startGuide() {
        // Starts only when HomeFragment has an instance that is not being removed and its step-1
        // target is bound. Otherwise it just logs and no guide is shown.
        if(HomeFragment.instance!=null&&!HomeFragment.instance.isRemoving()){
            Log.e("TiaoJieZaiXian", "instance");
            if (HomeFragment.instance.mIm_classic_case != null) {
                Log.e("TiaoJieZaiXian", "mIm_classic_case");
                // Posting to the target view delays initGuide until the view's pending layout work
                // has run, so the highlighted area can be measured.
                HomeFragment.instance.mIm_classic_case.post(new Runnable() {
                    @Override
                    public void run() {
                        initGuide();
                    }
                });
            }
        }else{
            Log.e("TiaoJieZaiXian", "instance111111");
        }

    }

    /**
     * Only fragments already created are hidden; a tab never opened has a null field and is
     * skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mOrganizationFragment != null) {
            transaction.hide(mOrganizationFragment);
        }
        if (mDocFragment != null) {
            transaction.hide(mDocFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        mFragmentHome.setChecked(false);
        mFragmentOrganization.setChecked(false);
        mFragmentFile.setChecked(false);
        mFragmentMine.setChecked(false);
    }


    /**
     * Creates all four fragments into the fragments array but adds only the home one, and without
     * a tag, so the tag lookups in onCreate would not find it.
     */
    private void initTab() {
        HomeFragment homeFragment = new HomeFragment();
        OrganizationFragment organizationFragment = new OrganizationFragment();
        DocFragment docFragment = new DocFragment();
        MineFragment mineFragment = new MineFragment();
        fragments = new Fragment[]{homeFragment, organizationFragment,docFragment ,mineFragment };
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, homeFragment)
                .show(homeFragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing the activity, so the tabs
        // stay alive. With false, the task moves only if this activity is its root, yet the key is
        // consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps each button id to its tab index and stores it in index. Any other id, such as -1
        // when the group is cleared, is ignored.
        switch (checkedId) {
            case R.id.fragment_home:
                setTabSelection(0);
                index = 0;
                break;
            case R.id.fragment_organization://组织
                setTabSelection(1);
                index = 1;
                break;
            case R.id.fragment_file://文档
                setTabSelection(2);
                index = 2;
                break;
            case R.id.fragment_mine://我
                setTabSelection(3);
                index = 3;
                break;
            default:
                break;
        }
    }
}
