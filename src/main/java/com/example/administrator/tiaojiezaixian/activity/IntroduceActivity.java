/*
 * Shows three mediation-type images and, when one is tapped, hands the caller a category id and
 * display label and closes. The chosen values travel back in a result Intent with result code 1.
 * The title bar's left area closes the screen without setting any result.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

public class IntroduceActivity extends BaseActivity {
    @BindView(R.id.im_people)
    ImageView mImPeople;
    @BindView(R.id.im_administrative)
    ImageView mImAdministrative;
    @BindView(R.id.im_judicial)
    ImageView mImJudicial;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        // Binding must follow setContentView so the annotated views exist; initTitleBar reads
        // mEaseTitleBar, which stays null until this call.
        ButterKnife.bind(this);
        initTitleBar();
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

    /**
     * Each branch builds a fresh Intent with a "categoryId" and a "text" extra, then finishes. A
     * view id not listed here does nothing, so no result is set.
     */
    @OnClick({R.id.im_people, R.id.im_administrative, R.id.im_judicial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_people:
                Intent people = new Intent();
                people.putExtra("categoryId", "505960c4-3621-447e-836e-5cb1a6fbc2a7");
                people.putExtra("text", "人民调解");
                // setResult comes before finish so the caller receives this Intent rather than a
                // cancelled result.
                setResult(1, people);
                finish();
                break;
            case R.id.im_administrative:
                Intent administrative = new Intent();
                administrative.putExtra("categoryId", "b11b979c-3000-4f94-80c2-8be87010fa08");
                administrative.putExtra("text", "行政调解");
                setResult(1, administrative);
                finish();
                break;
            case R.id.im_judicial:
                Intent judicial = new Intent();
                judicial.putExtra("categoryId", "c073b58b-d649-4680-a680-fc718d273aef");
                judicial.putExtra("text", "司法调解");
                setResult(1, judicial);
                finish();
                break;
        }
    }
}
