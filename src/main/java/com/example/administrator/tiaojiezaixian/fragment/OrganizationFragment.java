/*
 * Hosts a list view and a map view of organizations as child fragments and switches between them
 * with a two-button radio group. ReplaceFragment creates each child only the first time it is
 * shown and afterwards just hides and shows them, so both keep their state. Each time the map is
 * shown, it is handed the list child's data. A search row opens a separate search screen.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.OrganizationSearchActivity;
import com.example.administrator.tiaojiezaixian.model.ListBean;

import java.util.List;

public class OrganizationFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_list)
    RadioButton mRadioList;
    @BindView(R.id.radio_map)
    RadioButton mRadioMap;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.contain)
    RelativeLayout mContain;
    @BindView(R.id.linear_search)
    LinearLayout mLinearSearch;
    /**
     * Null until ReplaceFragment first shows it. From then on it is reused for the rest of the
     * fragment's life.
     */
    private ListFragment mListFragment;
    private MapFragment mMapFragment;
    private FragmentTransaction mTransaction;
    private List<ListBean> listBeen;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_organization, container, false);
        bind = ButterKnife.bind(this , inflate);
        return  inflate;
    }

    @Override
    protected void initView() {
        // At this point both children are still null, so this creates and adds ListFragment.
        // toHide is null, so nothing is hidden.
        ReplaceFragment(mListFragment, mMapFragment);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group background is set to the icon for the view that is not being shown, so it acts
        // as a toggle hint.
        switch (checkedId){
            case R.id.radio_list:
                mRadioGroup.setBackgroundResource(R.drawable.icon_map);
                ReplaceFragment(mListFragment, mMapFragment);
                break;
            case R.id.radio_map:
                mRadioGroup.setBackgroundResource(R.drawable.icon_list);
                ReplaceFragment(mMapFragment, mListFragment);
                break;
        }
    }

    /**
     * Shows toShow and hides toHide. Each child is created and added only on its first show;
     * later calls only hide and show. Callers must pass the fields themselves, because a null
     * argument is matched against the field that is still null.
     */
    private void ReplaceFragment(Fragment toShow,Fragment toHide) {
        // Opens a new transaction on the child manager for every switch, so adds, hide and show
        // are committed together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (toShow == mListFragment && mListFragment ==null ){
            mListFragment = new ListFragment();
            toShow = mListFragment;
            transaction.add(R.id.contain,toShow);
        }
        if(toShow == mMapFragment && mMapFragment ==null){
            mMapFragment = new MapFragment();
            toShow = mMapFragment;
            transaction.add(R.id.contain,toShow);
        }
        if (toHide != null){
            transaction.hide(toHide);
        }
        transaction.show(toShow);
        transaction.commit();
        // Runs every time the map is shown. The list child was created in initView, so it exists
        // whenever the map can be selected.
        if(toShow.equals(mMapFragment)){
                mMapFragment.setData(mListFragment.getData());
        }
    }

    @OnClick({R.id.linear_search})
    public void onClick() {
        // Opens search in its own activity. The shown child fragment is not changed.
        startActivity(new Intent(getActivity(), OrganizationSearchActivity.class));
    }
}
