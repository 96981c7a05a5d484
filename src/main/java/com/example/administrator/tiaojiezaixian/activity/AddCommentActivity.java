/*
 * Lets the user type a comment on a news item or a case and posts it to the server. The caller
 * passes "newsId" and "type" extras, which are read once in onCreate. Tapping send trims the text
 * and calls addComment. addComment picks the request code, field names and URL by type, wraps the
 * fields as JSON and posts them asynchronously. A reply with resultstate 0 sets result code 1 and
 * finishes the activity, so the launching screen can react.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;

public class AddCommentActivity extends BaseActivity {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.edt_comment)
    EditText mEdtComment;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    /**
     * Id of the news item or legal document being commented on, taken from the "newsId" extra.
     */
    private String mNewsId;
    private String mComment;
    /**
     * Extra "type"; only the value "case" selects the legal-document request, and any other value,
     * including null, posts a news comment.
     */
    private String mType;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        ButterKnife.bind(this);
        initTitleBar();
        initGetIntent();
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

    private void initGetIntent() {
        Intent intent = getIntent();
        mNewsId = intent.getStringExtra("newsId");
        mType = intent.getStringExtra("type");
    }

    @OnClick(R.id.btn_send)
    public void onClick() {
        // The wait dialog is closed in the success and failure callbacks below.
        showWaitDialog();
        // Trimmed, so leading and trailing spaces are never sent; an empty result is still posted
        // as is.
        mComment = mEdtComment.getText().toString().trim();
        addComment();
    }

    private void addComment() {

        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        // Comparing from the literal side sends a null type to the news branch instead of
        // throwing.
        if ("case".equals(mType)) {
            formbody.add("code", "wapApiLegalDocCommentsControllerImpl_addLegalDocComments");
            hashMap.put("legaldocid", mNewsId);
            hashMap.put("commentscontent", mComment);
            mUrl = "https://mediation-api.example/arbitrate/app/mediation/apic.shtml";
        } else {
            formbody.add("code", "newsCommentController_saveNewsComment");
            hashMap.put("newsId", mNewsId);
            hashMap.put("content", mComment);
            // Only news comments carry the current client id; case comments send just the document
            // id and text.
            hashMap.put("clientId", PreferenceManager.getInstance().getclientid());
            mUrl = "https://mediation-api.example/arbitrate/app/news/apic.shtml";
        }
        // Both branches send the same two form fields: "code" names the server action and "inbo"
        // carries the map as one JSON string.
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost(mUrl, formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseFailure(String result) {
                closeDialog();
                Toast.makeText(AddCommentActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                closeDialog();
                // The server message is shown for any parsed reply, but only resultstate 0 counts
                // as saved.
                int resultstate = parse.getResultstate();
                Toast.makeText(AddCommentActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                if (resultstate == 0) {
                    // Result code 1 tells the launching screen that a comment was added, so it can
                    // reload.
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                closeDialog();
                Toast.makeText(AddCommentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
