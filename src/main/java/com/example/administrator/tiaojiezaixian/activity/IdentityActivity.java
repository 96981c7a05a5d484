/*
 * Gets the current client's record from the server, using the client id stored in preferences, and
 * fills the bound views with it. On success, outbo is parsed into a UserInfoBean. Its name and ID
 * number fill the text views, and each of its three image file names is added to a fixed uploads
 * address and loaded by Picasso. The name is also written back to preferences. Parse failures and
 * empty responses show nothing, and network failures show a toast.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.UserInfoBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.HashMap;

import okhttp3.FormBody;

/**
 * Shows the logged-in client's identity screen: name, ID number and the three ID photos.
 */
public class IdentityActivity extends BaseActivity {

    /**
     * Bound in onCreate before initData runs, so setMsg can write to them when the response
     * arrives.
     */
    @BindView(R.id.im_body)
    ImageView mImBody;
    @BindView(R.id.im_font)
    ImageView mImFont;
    @BindView(R.id.im_back)
    ImageView mImBack;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_id_num)
    TextView mTvIdNum;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    /**
     * Posts the stored client id. On resultstate 0 it shows the identity, and any other state shows
     * the server message.
     */
    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiClientController_myClient");
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        // The arguments go as one JSON string in the inbo field, next to the operation name in
        // code.
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            // A parse failure leaves the views empty and shows no message.
            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0){
                    UserInfoBean userInfoBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(),UserInfoBean.class);
                    setMsg(userInfoBean);
                }else {
                    Toast.makeText(IdentityActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(IdentityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            // An empty response is ignored as well.
            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    /**
     * Runs from the success callback and fills every bound view except the title bar.
     */
    private void setMsg(UserInfoBean userInfoBean) {
        mTvName.setText(userInfoBean.getIdentifyName());
        mTvIdNum.setText(userInfoBean.getIdentify());
        // File 1 goes to mImFont, file 2 to mImBack and file 3 to mImBody. A null file name is
        // added as the text "null".
        Picasso.with(this).load("https://server.example/arbitrate/uploads/client/"+userInfoBean.getIdentifyImgFile1()).into(mImFont);
        Picasso.with(this).load("https://server.example/arbitrate/uploads/client/"+userInfoBean.getIdentifyImgFile2()).into(mImBack);
        Picasso.with(this).load("https://server.example/arbitrate/uploads/client/"+userInfoBean.getIdentifyImgFile3()).into(mImBody);
        // Saves the name to preferences too, so each visit to this screen refreshes the stored
        // value.
        PreferenceManager.getInstance().setIdentifyName(userInfoBean.getIdentifyName());
    }


    private void initTitleBar() {
        // The left button is the only title bar action, and it closes the screen.
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
