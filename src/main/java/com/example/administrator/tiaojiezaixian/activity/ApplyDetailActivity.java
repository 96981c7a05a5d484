/*
 * Shows the state of one submitted application, which arrives in the intent as a parcelable
 * MediatorBean under the key applymsg. The apply time and reason go into text views. The apply
 * state picks an icon, a result label and a tip. Only the NotPass state reveals the button that
 * opens ApplyAdjusterActivity for a new application.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.MediatorBean;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

public class ApplyDetailActivity extends BaseActivity {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.tv_apply_time)
    TextView mTvApplyTime;
    @BindView(R.id.tv_apply_reason)
    TextView mTvApplyReason;
    @BindView(R.id.tv_apply_result)
    TextView mTvApplyResult;
    @BindView(R.id.btn_again)
    Button mBtnAgain;
    @BindView(R.id.tip)
    TextView mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        ButterKnife.bind(this);
        initTitleBar();
        initGetData();
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyDetailActivity.this.finish();
            }
        });
    }

    private void initGetData() {
        // The extra must be present; a missing one makes the first getter call throw a
        // NullPointerException.
        MediatorBean applymsg = getIntent().getParcelableExtra("applymsg");
        mTvApplyTime.setText(applymsg.getApplyTime());
        mTvApplyReason.setText(applymsg.getApplyReason());

        // States are matched exactly and case-sensitively. Any state other than Init, Pass or
        // NotPass leaves the result view, the tip and the hidden button as the layout defines
        // them, and a null state throws here.
        if (applymsg.getApplyState().equals("Init")) {
            // setCompoundDrawables uses the drawable's own bounds, so each branch sizes the icon
            // to its minimum width and height before attaching it; unsized, it would not show.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_examine);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            mTvApplyResult.setCompoundDrawables(drawable, null, null, null); //画在左边
            mTvApplyResult.setText("审核中");
            mTip.setText("您的审核已提交,系统审核中,请耐心等待!");
        } else if (applymsg.getApplyState().equals("Pass")) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pass);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            mTvApplyResult.setCompoundDrawables(drawable, null, null, null); //画在左边
            mTvApplyResult.setText("已通过");
            mTip.setText("您的审核已通过,请等待通知!");
        } else if (applymsg.getApplyState().equals("NotPass")) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_not_pass);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            mTvApplyResult.setCompoundDrawables(drawable, null, null, null); //画在左边
            mTvApplyResult.setText("未通过");
            mTip.setText("谢谢您的申请，您暂时不符合调解员的条件!");
            mBtnAgain.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_again)
    public void onViewClicked() {
        // This screen stays on the back stack beneath the new form.
        startActivity(new Intent(ApplyDetailActivity.this, ApplyAdjusterActivity.class));
    }
}
