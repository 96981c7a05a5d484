/*
 * Shows one news item, picked by the "newsId" extra, as a header above a comment list, and lets
 * the user like, unlike and comment on it. onCreate binds the views, inflates the header and
 * attaches it to the list, and reads the id. It then posts the header request and the comment-page
 * request, each to one endpoint with a "code" field naming the server action and an "inbo" field
 * holding Gson-built JSON. The header reply fills the title, the joined body text, both counts and
 * the like icon, and seeds mClickLiked. A like tap flips mClickLiked first and AgreeState keeps or
 * reverts it; a kept like and every return from the comment screen reload the counts.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.NewsAdapter;
import com.example.administrator.tiaojiezaixian.model.NewsBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.activity_news_detail)
    RelativeLayout mActivityNewsDetail;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    /**
     * Id of the shown item, read once from the intent. Every request here sends it, and it is
     * passed on to the comment screen.
     */
    private String mNewsId;
    private ArrayList<NewsBean> newsData = new ArrayList<>();
    /**
     * The list given to NewsAdapter when it is created.
     */
    private ArrayList<NewsBean> mArrayList = new ArrayList<>();
    private NewsAdapter newsAdapter;
    /**
     * Page number sent with the comment request; nothing in this class changes it from 1.
     */
    private int pageNum = 1;
    /**
     * Header data parsed from the header reply; it stays null until that request succeeds with
     * resultstate 0.
     */
    private NewsBean mNewsBean;
    /**
     * Labels inside the inflated header, found in AddHeaderView; the header reply and the count
     * refresh write into them.
     */
    private TextView mTvTitle;
    private TextView mTvDetail;
    private TextView mTvLike;
    private TextView mTvComment;
    // Set when the like button was pressed; only the like count is refreshed then
    private boolean isLove;
    /**
     * Whether this client likes the item. The header reply seeds it, each like tap flips it before
     * the server answers, and AgreeState flips it back when the change is not saved.
     */
    private boolean mClickLiked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Bound views are used by every init step below, so binding must come first.
        ButterKnife.bind(this);
        initTitleBar();
        // The header labels must exist before either request is sent, because the reply callbacks
        // write into them.
        AddHeaderView();
        initRecyclerView();
        // Must run before the two requests below, since both put mNewsId into their JSON body.
        initGetIntent();
        initNewsData();
        initCommentData();
    }



    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewsAdapter(this, mArrayList);
        mRecyclerView.setAdapter(newsAdapter);
    }

    private void AddHeaderView() {
        // Inflated with no parent; addHeaderView below places it at the top of the list.
        View headerview = LayoutInflater.from(this).inflate(R.layout.news_headerview, null);
        mTvTitle = headerview.findViewById(R.id.tv_title);
        mTvDetail = headerview.findViewById(R.id.tv_detail);
        mTvComment = headerview.findViewById(R.id.tv_comment);
        mTvLike = headerview.findViewById(R.id.tv_like);
        // The count labels also act as buttons; both taps go to onClick.
        mTvComment.setOnClickListener(this);
        mTvLike.setOnClickListener(this);
        mRecyclerView.addHeaderView(headerview);
    }

    private void initGetIntent() {

        mNewsId = getIntent().getStringExtra("newsId");

    }

    private void initCommentData() {

        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "newsCommentController_getCommentWithPage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("newsId", mNewsId);
        // The map is typed Object, so Gson writes pageNum as a JSON number (1, not "1").
        hashMap.put("pageNum", pageNum);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://news-service.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {

            }

            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult just before onResume, so the flag is cleared at that
        // point and a refresh started on return from the comment screen rewrites both counts.
        isLove = false;
    }

    private void initNewsData() {


        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "newsHeadInfoController_getNewsHeadInformation");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("newsId", mNewsId);
        // The header request and the like and unlike requests send clientId; the count refresh
        // sends only newsId.
        hashMap.put("clientId", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://news-service.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // Only resultstate 0 fills the header; any other value leaves the labels as they
                // were.
                if (resultstate == 0) {

                    mNewsBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(),NewsBean.class);
                    StringBuffer stringBuffer = new StringBuffer();
                    try {
                        // newsDetails is itself a JSON array string. Each element's newsContent is
                        // added followed by a newline, so
                        // [{"newsContent":"A"},{"newsContent":"B"}] gives "A\nB\n". An element
                        // with no newsContent adds just a newline, and a parse error keeps
                        // whatever text was built before it.
                        JSONArray newsDetails = new JSONArray(mNewsBean.getNewsDetails());
                        for (int i = 0; i < newsDetails.length(); i++) {
                            String newsContent = newsDetails.getJSONObject(i).optString("newsContent");
                            stringBuffer.append(newsContent);
                            stringBuffer.append("\n");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    mTvDetail.setText(stringBuffer.toString());
                    mTvTitle.setText(mNewsBean.getArticletitle());
                    // Appending "" turns each count into text, so setText receives a CharSequence.
                    mTvLike.setText(mNewsBean.getLikenums()+"");
                    mTvComment.setText(mNewsBean.getCommentnums()+"");
                    // Seeds the like state for onClick; the icon is set to match it.
                    mClickLiked = mNewsBean.isClickLiked();
                    if (mClickLiked){
                        clickAgree();
                    }else {
                        clickNotAgree();
                    }

                }

            }

            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }
        });

    }

    private void initTitleBar() {
        // Shows the title bar's left area, which closes the screen.
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_like:
                // Marks the coming count refresh as like-driven, so it rewrites only the like
                // count.
                isLove = true;
                // Flipped before the request so AgreeState draws the intended state. Example:
                // false becomes true, saveLike is sent, and on success the agree icon is shown.
                mClickLiked =!mClickLiked;
                if (mClickLiked){
                    saveLike();
                }else {
                    deleteLike();

                }

                break;

            case R.id.tv_comment:
                // The screen's own id is sent, since mNewsBean is set only after the header request
                // succeeds. Request code 0 is not checked in onActivityResult.
                startActivityForResult(new Intent(this,AddCommentActivity.class).putExtra("newsId",mNewsId),0);

                break;
        }


    }

    private void clickNotAgree() {
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to its
        // minimum size first; with empty bounds it would not show.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_not_agree);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvLike.setCompoundDrawables(drawable, null, null, null);
    }

    private void clickAgree() {
        // Same as clickNotAgree, with the liked icon.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_agree);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvLike.setCompoundDrawables(drawable, null, null, null);
    }

    private void deleteLike() {

        FormBody.Builder formbody = new FormBody.Builder();
        // Same body as saveLike, with the server action that removes the like.
        formbody.add("code", "newsClickLikeController_deleteClickLike");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("newsId", mNewsId);
        hashMap.put("clientId", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        AgreeState(formbody);
    }

    /**
     * Shared by like and unlike. On resultstate 0 it sets the icon from mClickLiked, which was
     * already flipped, then reloads the counts from the server; otherwise it flips it back.
     */
    private void AgreeState(FormBody.Builder formbody) {
        OkHttpManager.getManager().asyncPost("https://news-service.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    if (mClickLiked){
                        clickAgree();
                    }else {
                        clickNotAgree();
                    }

                    // Reloads the counts. isLove is true after a tap, so only the like label
                    // changes.
                    initNumbersData();
                } else {
                    // Not saved: the flag goes back to the server's state.
                    mClickLiked = !mClickLiked;
                }
            }

            @Override
            public void onParseFailure(String result) {
                // A reply that can't be parsed also reverts the flip, leaving the icon unchanged.
                mClickLiked = !mClickLiked;
            }

            @Override
            public void onNetWorkFailure(String result) {
                // A network failure reverts it the same way.
                mClickLiked = !mClickLiked;
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }


    private void saveLike() {



        FormBody.Builder formbody = new FormBody.Builder();
        // Same body as deleteLike, with the server action that stores the like.
        formbody.add("code", "newsClickLikeController_saveNewsClickLike");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("newsId", mNewsId);
        hashMap.put("clientId", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        AgreeState(formbody);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on every return whatever resultCode is, so the counts reload even when no comment
        // was added.
        initNumbersData();
    }

    private void initNumbersData() {

        FormBody.Builder formbody = new FormBody.Builder();
        // A lighter request that sends only newsId; its reply carries likenums and commentnums.
        formbody.add("code", "newsHeadInfoController_flushNewHeadInfo");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("newsId", mNewsId);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://news-service.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {

                int resultstate = parse.getResultstate();
                if (resultstate == 0) {

                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // optInt gives 0 when a key is missing, so a reply without counts shows 0.
                        int likenums = jsonObject.optInt("likenums");
                        int commentnums = jsonObject.optInt("commentnums");
                        // After a like tap only the like label is rewritten; any other refresh,
                        // such as after commenting, rewrites both.
                        if (isLove){
                            mTvLike.setText(likenums+"");
                        }else {
                            mTvLike.setText(likenums+"");
                            mTvComment.setText(commentnums+"");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }
        });


    }
}
