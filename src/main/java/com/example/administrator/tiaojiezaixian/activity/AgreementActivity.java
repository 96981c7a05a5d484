/*
 * Shows a mediation agreement passed in by the caller and lets the current client accept or reject
 * it, phone the mediator, or share a screenshot of it. onCreate binds the views, prepares the
 * party list, fills every field from the intent extras, and then sets up the title bar.
 * setAgreeMsg builds the party rows, and buttonState decides whether the accept/reject buttons are
 * visible, enabled or replaced by a status message. Accepting or rejecting first checks the
 * client's identity verification through checkClientState; only a "Pass" state lets opinion post
 * the decision. Sharing captures mScrollView as an image and hands the saved file path to the QQ
 * or WeChat helpers.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.AgreementAdapter;
import com.example.administrator.tiaojiezaixian.model.AgreeBean;
import com.example.administrator.tiaojiezaixian.model.MediationProtocolInBo;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RefreshEvent;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.CustomLinearLayoutManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ScreenShotUtil;
import com.example.administrator.tiaojiezaixian.utils.ShareUtil;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.edt_title)
    TextView mEdtTitle;
    @BindView(R.id.edt_title_num)
    TextView mEdtTitleNum;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.edt_agreement)
    TextView mEdtAgreement;
    @BindView(R.id.edt_matter)
    TextView mEdtMatter;
    @BindView(R.id.edt_perform_time)
    TextView mEdtPerformTime;
    @BindView(R.id.radio_oral)
    RadioButton mRadioOral;
    @BindView(R.id.radio_write)
    RadioButton mRadioWrite;

    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.btn_not)
    Button mBtnNot;
    @BindView(R.id.linear_view)
    LinearLayout mLinearView;
    @BindView(R.id.tv_mediatorName)
    TextView mTvMediatorName;
    @BindView(R.id.linear)
    LinearLayout mLinear;
    @BindView(R.id.linear1)
    LinearLayout mLinear1;
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.tv_externalDesc)
    TextView mTvExternalDesc;
    private AgreementAdapter mAdapter;
    /**
     * Rows for the party list: index 0 is the party described by the AgreeBean itself, followed by
     * one row per entry of the "list" extra, in order.
     */
    private ArrayList<MediationProtocolInBo> dataList = new ArrayList<>();
    private Boolean gender;
    /**
     * Id of the shown agreement, taken from the AgreeBean and sent as "protocolid" when the client
     * accepts or rejects.
     */
    private String agreeId;
    private Bitmap mTBitmap;
    private String mCaseId;
    private View inflate;
    /**
     * Mediator number from the AgreeBean, dialled by callPhone.
     */
    private String mMediatorTel;
    /**
     * Set together with mePos while buttonState searches the party list for the logged-in client;
     * mePos is only read when isMe is true.
     */
    private boolean isMe;
    private int mePos;
    /**
     * Value of the "wait" extra; the exact string "wait" hides the whole button area in
     * buttonState.
     */
    private String mWait;
    /**
     * Share dialog kept so onClick can dismiss it after an option is chosen; it is null until
     * showShare has run once.
     */
    private android.app.AlertDialog dialog;
    private boolean isCheck;


    /**
     * initRecyclerView must run before initGetData, because setAgreeMsg writes into mAdapter and
     * would find it null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        initRecyclerView();
        initGetData();
        initTitleBar();
    }


    /**
     * The "entity" and "list" extras are dereferenced without checks in setAgreeMsg, so the
     * launching screen has to supply both.
     */
    private void initGetData() {
        Intent intent = getIntent();
        mCaseId = intent.getStringExtra("caseId");
        mWait = intent.getStringExtra("wait");
        mTvMediatorName.setText(intent.getStringExtra("mediatorName"));
        AgreeBean entity = (AgreeBean) intent.getSerializableExtra("entity");
        ArrayList<MediationProtocolInBo> list = intent.getParcelableArrayListExtra("list");
        setAgreeMsg(list, entity);
    }

    private void setAgreeMsg(List<MediationProtocolInBo> list, AgreeBean entity) {
        mEdtTitle.setText(entity.getTitle());
        mEdtTitleNum.setText(entity.getSerialNumber());
        mEdtAgreement.setText(entity.getContent());
        mEdtMatter.setText(entity.getControversy());
        mEdtPerformTime.setText(entity.getExecute());
        // An empty oral-agreement value leaves both radio buttons unchecked; any non-empty value
        // other than the oral literal checks the written option.
        if (!TextUtils.isEmpty(entity.getOralAgree())) {
            if (entity.getOralAgree().equals("口头协议")) {
                mRadioOral.setChecked(true);
            } else {
                mRadioWrite.setChecked(true);
            }
        }
           // Without an external description the sentence keeps blank space where the copy count
           // goes; otherwise the count is inserted between spaces.
           if (TextUtils.isEmpty(entity.getExternalDesc())){
               mTvExternalDesc.setText("本协议一式　　　份，当事人、人民调解委员会各持一份。");
           }else {
               mTvExternalDesc.setText("本协议一式 "+entity.getExternalDesc()+" 份，当事人、人民调解委员会各持一份。");
           }



        agreeId = entity.getId();
        String name = entity.getIdentifyName();
        Boolean gender = entity.isGender();
        String nation = entity.getNation();
        String birth = entity.getBirth();
        String profession = entity.getProfession();
        String tel = entity.getTel();
        String address = entity.getAddress();
        String identify = entity.getIdentify();
        mMediatorTel = entity.getMediatorTel();

        // The AgreeBean's own party is added first, so with two entries in list the adapter gets
        // three rows: the entity party, then list[0] and list[1].
        dataList.add(new MediationProtocolInBo(name, gender, identify, tel, address, birth, nation, profession));
        for (int i = 0; i < list.size(); i++) {
            String identifyName = list.get(i).getIdentifyName();
            Boolean itemGender = list.get(i).isGender();
            String itemNation = list.get(i).getNation();
            String itemBirth = list.get(i).getBirth();
            String itemProfession = list.get(i).getProfession();
            String itemTel = list.get(i).getTel();
            String itemAddress = list.get(i).getAddress();
            String itemIdentify = list.get(i).getIdentify();
            dataList.add(new MediationProtocolInBo(identifyName, itemGender, itemIdentify, itemTel, itemAddress, itemBirth, itemNation, itemProfession));
        }
        //FinalVersion
        if (!entity.isFinalVersion()) {
            mBtnOk.setEnabled(false);
            mBtnNot.setEnabled(false);
            mBtnNot.setBackgroundResource(R.drawable.gray_frame_bg);
            mBtnOk.setBackgroundResource(R.drawable.gray_frame_bg);
        } else {
            mBtnOk.setEnabled(true);
            mBtnNot.setEnabled(true);
            mBtnNot.setBackgroundResource(R.drawable.light_blue_frame_bg);
            mBtnOk.setBackgroundResource(R.drawable.blue_frame_bg);
        }

        //判断调解协议书下面按钮的状态
        buttonState(list, entity);

        // The adapter is refreshed only after dataList is complete, so all rows appear in one
        // pass.
        mAdapter.setSaveData(dataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the button state from the logged-in client id. If that id differs from the
     * applicant's id, the client is looked up in list by clientId, and that party's sign is used.
     * For example, with three parties and the client at index 1, mePos becomes 1. If the id
     * matches the applicant, the entity's PartAState is used instead. "Accepted" hides both
     * buttons and shows mTvMsg with a state background. "NotAccepted" keeps the buttons visible
     * but disabled and gray. Any other value shows the buttons.
     */
    private void buttonState(List<MediationProtocolInBo> list, AgreeBean entity) {
        if (!PreferenceManager.getInstance().getclientid().equals(entity.getApplyClientId())) {

            for (int i = 0; i < list.size(); i++) {
                if (PreferenceManager.getInstance().getclientid().equals(list.get(i).getClientId())) {
                    mePos = i;
                    isMe = true;
                    break;
                }else {
                    isMe = false;
                }
            }
            // If the client is not found among the parties, the visibility and enablement left by
            // setAgreeMsg stay unchanged.
            if (isMe) {
                //Accepted
                if (list.get(mePos).getSign().equals("Accepted")) {
                    mBtnOk.setVisibility(View.GONE);
                    mBtnNot.setVisibility(View.GONE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mLinear.setBackgroundColor(getResources().getColor(R.color.state_bg));
                } else if (list.get(mePos).getSign().equals("NotAccepted")) {
                    //NotAccepted
                    mBtnOk.setVisibility(View.VISIBLE);
                    mBtnNot.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.GONE);
                    mTvMsg.setText("您不同意该调解协议书内容!");
                    mBtnOk.setEnabled(false);
                    mBtnNot.setEnabled(false);
                    mBtnNot.setBackgroundResource(R.drawable.gray_frame_bg);
                    mBtnOk.setBackgroundResource(R.drawable.gray_frame_bg);
                } else {
                    //WaitAccount
                    mBtnOk.setVisibility(View.VISIBLE);
                    mBtnNot.setVisibility(View.VISIBLE);
                }

            }

        } else {
            // An empty PartAState leaves the applicant's buttons exactly as setAgreeMsg left them.
            if (!TextUtils.isEmpty(entity.getPartAState())) {
                //Accepted
                if (entity.getPartAState().equals("Accepted")) {
                    mBtnOk.setVisibility(View.GONE);
                    mBtnNot.setVisibility(View.GONE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mLinear.setBackgroundColor(getResources().getColor(R.color.state_bg));
                } else if (entity.getPartAState().equals("NotAccepted")) {
                    //NotAccepted
                    mBtnOk.setVisibility(View.VISIBLE);
                    mBtnNot.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.GONE);
                    mBtnOk.setEnabled(false);
                    mBtnNot.setEnabled(false);
                    mBtnNot.setBackgroundResource(R.drawable.gray_frame_bg);
                    mBtnOk.setBackgroundResource(R.drawable.gray_frame_bg);
                } else {
                    //WaitAccount
                    mBtnOk.setVisibility(View.VISIBLE);
                    mBtnNot.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs after both branches, so a "wait" launch hides the button area whatever the sign
        // state is.
        if ("wait".equals(mWait)) {
            mLinear.setVisibility(View.GONE);
        }

    }

    /**
     * Scrolling is switched off on the layout manager so the list does not scroll on its own
     * inside the screen's ScrollView. The list sits within the area captured for sharing.
     */
    private void initRecyclerView() {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        layoutManager.canScrollVertically();
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AgreementAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The right-hand share icon opens the bottom share dialog, and the left area simply finishes
     * this screen.
     */
    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setRightImageResource(R.drawable.icon_share);
        mEaseTitleBar.setRightLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setRightLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AgreementActivity.this.finish();
            }
        });
    }

    /**
     * Builds a bottom sheet style dialog that is as wide as the screen. Its three options call
     * back into onClick on this activity, which is why the dialog is stored in a field.
     */
    private void showShare() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this,R.style.Dialog);
        // The dialog is shown first, so its window exists before the width, gravity, content view
        // and animation are applied to it.
        dialog = builder.show();
        Window window = dialog.getWindow();
        //获得窗口管理器
        WindowManager windowManager = getWindowManager();
        //得到当前屏幕的管理器
        Display display = windowManager.getDefaultDisplay();
        //得到窗口的属性
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //获得屏幕的宽度 这样写表示窗口的大小跟屏幕大小一样
        lp.width = display.getWidth();
        //把属性放进去
        window.setAttributes(lp);

        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialog_anim);
        // Touching outside does not close the sheet; it closes only through one of its three
        // options.
        dialog.setCanceledOnTouchOutside(false);

    }


    /**
     * btn_ok and btn_not both go through checkClientState with tag 0 and tag 1, which later become
     * the "type" sent by opinion. btn_phone dials only once CALL_PHONE is granted.
     */
    @OnClick({ R.id.btn_phone, R.id.btn_ok, R.id.btn_not})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_phone:
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // If the user has denied the permission before, a toast is shown and the app's
                    // system settings page opens instead of asking again. A first request uses
                    // code 1, which onRequestPermissionsResult handles.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        //拒绝授权
                        Toast.makeText(this, "请授权", Toast.LENGTH_SHORT).show();
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        localIntent.setData(uri);
                        startActivity(localIntent);
                    } else {
                        //申请授权
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else {
                    callPhone();
                }

                break;

            case R.id.btn_ok:
                checkClientState(0);
                break;
            case R.id.btn_not:
                checkClientState(1);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the client's identity verification state before any decision is sent. An
     * empty outbo prompts the user to verify, "WaitAudit" only informs, and "NotPass" prompts a
     * new application. Only "Pass" forwards the same tag to opinion. Any other outbo value does
     * nothing.
     */
    private void checkClientState(final int tag) {
        final FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiClientController_getClientState");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://api.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // A non-zero resultstate shows the server's message and sends nothing.
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    if (TextUtils.isEmpty(outbo)) {
                        showVerification("请先实名验证", 1, "下次再说", "立即验证");
                    } else {
                        if (outbo.equals("WaitAudit")) {
                            showVerification("您已提交审核，请等待审核结果", 2, "好的", "");
                        } else if (outbo.equals("Pass")) {
                            if (tag == 0) {
                                opinion(0);
                            } else if (tag == 1) {
                                opinion(1);
                            }
                        } else if (outbo.equals("NotPass")) {
                            showVerification("您提交的审核未通过，请重新申请", 1, "下次再说", "立即验证");
                        }
                    }

                } else {
                    Toast.makeText(AgreementActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(AgreementActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {

            }
        });
    }

    /**
     * The tag argument does not change the behaviour: the left button only dismisses, while the
     * right one dismisses and opens VerificationActivity, leaving this screen on the back stack.
     */
    private void showVerification(String content, final int tag, String left, String right) {

        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(AgreementActivity.this, content, left, right);
        showDialogUtil.show();
        showDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                showDialogUtil.dismiss();
            }
        });
        showDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                showDialogUtil.dismiss();
                AgreementActivity.this.startActivity(new Intent(AgreementActivity.this, VerificationActivity.class));
            }
        });
    }

    /**
     * Uses ACTION_CALL, which places the call directly instead of opening the dialer, so it is
     * only reached after the CALL_PHONE check or a successful grant.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + mMediatorTel));
        intent.setAction(Intent.ACTION_CALL);
        startActivity(intent);
    }


    /**
     * Posts the decision for agreeId on behalf of the current client. "type" carries 0 from the
     * accept button or 1 from the reject button, and Gson writes it as a number because the map
     * holds Objects.
     */
    private void opinion(final int tag) {
        final FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationProtocolController_operateMediationProtocol");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("protocolid", agreeId);
        hashMap.put("type", tag);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://api.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // The server message is shown on every parsed response, success or not.
                Toast.makeText(AgreementActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                if (resultstate == 0) {
                    // On success the static AppealPointActivity instance is closed and a
                    // RefreshEvent(true) is posted to EventBus subscribers. The event is posted
                    // only when that activity was not already finishing, and this screen closes in
                    // either case.
                    if (!AppealPointActivity.instance.isFinishing()) {
                        AppealPointActivity.instance.finish();
                        EventBus.getDefault().post(new RefreshEvent(true));
                    }
                    AgreementActivity.this.finish();
                } else if (parse.getMessage().equals("你没有该操作权限,请先实名认证!")) {
                    showJumpDialog();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(AgreementActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
            }
        });
    }

    /**
     * Here the left "confirm" button leads to verification and the right "cancel" button only
     * dismisses, the reverse of the button roles in showVerification.
     */
    private void showJumpDialog() {
        String content = "是否进行身份验证!";
        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(AgreementActivity.this, content, "确定", "取消");
        showDialogUtil.show();
        showDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                openVerification(showDialogUtil);
            }
        });
        showDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                showDialogUtil.dismiss();
            }
        });

    }

    /**
     * Unlike the path from showVerification, this also finishes the agreement screen once
     * VerificationActivity has started.
     */
    private void openVerification(ShowDialogUtil showDialogUtil) {
        showDialogUtil.dismiss();
        startActivity(new Intent(this, VerificationActivity.class));
        finish();
    }

    /**
     * Request code 1 matches the CALL_PHONE request made in onViewClicked. An empty grantResults,
     * as when the request is interrupted, counts as a failure and shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each option dismisses the dialog created in showShare; the share itself is started first, so
     * the screenshot is taken while the sheet is still open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_share_qq:
                shareQQ();
                dialog.dismiss();
                break;
            case R.id.tv_share_wechat:
                shareWeiXin();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }

    }
    /**
     * The whole content of mScrollView is drawn to a bitmap, compressed, and saved, and the file
     * path is then handed to the WeChat helper.
     */
    private void shareWeiXin() {
        String path = ScreenShotUtil.savePic(ScreenShotUtil.compressImage(ScreenShotUtil.getBitmapByView(mScrollView)));
        // 2: share as image
         ShareUtil.WechatShare(this, true, 2, "调解协议书", path);

    }

    /**
     * Captures the same scroll view image as the WeChat path. The saved file path is set on the QQ
     * share parameters and also passed directly to the helper together with the QQ platform
     * object.
     */
    private void shareQQ() {
        String path = ScreenShotUtil.savePic(ScreenShotUtil.compressImage(ScreenShotUtil.getBitmapByView(mScrollView)));
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setImagePath(path);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        ShareUtil.shareQQ(this,path,qq,sp);
    }
}
