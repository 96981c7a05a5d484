/*
 * Lists news items page by page from one endpoint, with a search box that filters them by title,
 * and opens NewsWebActivity for a tapped item. initData is the only loader: it posts pageNum and
 * keyword, and its callback either replaces (page 1) or appends to three parallel collections: the
 * adapter's rows, mNewsBeen and mUrl. These must stay index-aligned, because item clicks read
 * mNewsBeen and mUrl by adapter position. Pull-to-refresh, the keyboard action and each text
 * change reset pageNum to 1 and reload; load-more increments it, and failed() undoes that
 * increment when a later page fails.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.NewAdapter;
import com.example.administrator.tiaojiezaixian.model.NewsBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements BaseRecycAdapter.AdapterItemClick, XRecyclerView.LoadingListener, TextView.OnEditorActionListener, TextWatcher {


    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.query)
    EditText mQuery;
    @BindView(R.id.linear_search)
    LinearLayout mLinearSearch;

    /**
     * Shown at start and hidden when initData gets a success, parse-failure or network-failure
     * reply.
     */
    @BindView(R.id.include1)
    RelativeLayout mInclude;
    private NewAdapter newsAdapter;

    /**
     * Beans for every loaded page. It is null before the first successful page and after a page-1
     * reset or a failed first page.
     */
    private List<NewsBean> mNewsBeen;
    /**
     * 1-based page number sent with each list request.
     */
    private int pageNum = 1;
    /**
     * One image URL per loaded row, at the same index as mNewsBeen and the adapter.
     */
    private ArrayList<String> mUrl = new ArrayList<>();
    /**
     * Sent as "title"; it starts empty.
     */
    private String keyword = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ButterKnife.bind(this);
        // Pull and load-more gestures call onRefresh and onLoadMore.
        mRecyclerView.setLoadingListener(this);
        initTitleBar();

        mInclude.setVisibility(View.VISIBLE);



        initEditText();
        // initData's callback uses newsAdapter, which initRecyclerView creates next; both must
        // stay in onCreate so the adapter exists before a reply is handled.
        initData();
        initRecyclerView();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initEditText() {
        mQuery.setOnEditorActionListener(this);
        mQuery.addTextChangedListener(this);
    }

    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, Object> hashMap = new HashMap<>();
        // The map is typed Object so pageNum goes out as a JSON number.
        hashMap.put("pageNum", pageNum);
        hashMap.put("title", keyword);
        formbody.add("code", "newsHeadInfoController_getNewsHeadInfoListWithPage");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://news-service.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            // Row count the server reports for the whole query. Each request builds a new
            // callback, so this is read only for the current reply.
            private int mTotal;

            @Override
            public void onParseSuccess(RequestBaseParse parse) {

                mInclude.setVisibility(View.GONE);
                // Page 1 replaces everything shown and the lists parallel to it. Later pages
                // append.
                if (pageNum == 1) {
                    newsAdapter.clear();
                    mUrl.clear();
                    mNewsBeen = null;
                }

                int resultstate = parse.getResultstate();
                if (resultstate == 0) {

                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // Keep all loaded pages so item positions match the adapter
                        if (pageNum == 1 || mNewsBeen == null) {
                            mNewsBeen = new ArrayList<>();
                        }
                        // A failed later page leaves mNewsBeen as it was, so new rows are appended
                        // after the earlier pages.
                        mNewsBeen.addAll(JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), NewsBean.class));
                        mTotal = jsonObject.optInt("total");
                        String rows = jsonObject.optString("rows");
                        JSONArray jsonArray = new JSONArray(rows);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.optJSONObject(i);
                            String momentsResources = row.optString("momentsResources");
                            // Each row's momentsResources is itself a JSON string. A row whose
                            // value is not valid JSON gets no "url", like a row without one, so
                            // mUrl keeps one entry per row. The relative "url" is appended to the
                            // uploads prefix.
                            String url = "";
                            try {
                                JSONObject resource = new JSONObject(momentsResources);
                                url = resource.optString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mUrl.add("https://news-service.example/arbitrate/uploads/news/" + url);

                        }
                        newsAdapter.setUrl(mUrl);
                        // The rows are parsed a second time, so the adapter and mNewsBeen hold
                        // separate objects with the same data.
                        newsAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), NewsBean.class));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ends the refresh or load-more spinner.
                    mRecyclerView.reset();
                    // Example: total is 25; once loaded pages bring the item count to 25,
                    // load-more is turned off.
                    if (newsAdapter.getItemCount() >= mTotal) {
                        mRecyclerView.setNoMore(true);
                    }

                } else {
                    // A non-zero resultstate shows the server's message; on page 1 the old rows
                    // were already cleared above.
                    mRecyclerView.reset();
                    Toast.makeText(NewsListActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {
                mInclude.setVisibility(View.GONE);
                // Rolls back pageNum or empties the list before the spinner is stopped.
                failed();
                mRecyclerView.reset();
                Toast.makeText(NewsListActivity.this,"请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetWorkFailure(String result) {
                mInclude.setVisibility(View.GONE);
                failed();
                mRecyclerView.reset();
                Toast.makeText(NewsListActivity.this,"网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {
            }
        });
    }

    /**
     * A failed later page keeps the rows shown and is asked for again on the next load-more. A
     * failed first page empties the list and the lists parallel to it.
     */
    private void failed() {
        if (pageNum > 1) {
            // Example: page 3 fails, pageNum drops to 2, and the next onLoadMore raises it to 3
            // again.
            pageNum--;
        } else {
            newsAdapter.clear();
            mUrl.clear();
            mNewsBeen = null;
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewAdapter(this);
        mRecyclerView.setAdapter(newsAdapter);
        // Taps reach onAdapterItemClick with the row position.
        newsAdapter.setOnItemClickListener(this);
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


    @Override
    public void onAdapterItemClick(View parent, int position) {
        // The position indexes mNewsBeen and mUrl, so both must line up with the adapter rows.
        // "link" carries the item id and "type" is always true here.
        startActivity(new Intent(this, NewsWebActivity.class).putExtra("link", mNewsBeen.get(position).getId()).putExtra("newsimage", mUrl.get(position)).
                putExtra("title", mNewsBeen.get(position).getArticletitle()).putExtra("newsdetails", mNewsBeen.get(position).getNewsDetails()).putExtra("type",true)
                .putExtra("unit",mNewsBeen.get(position).getNewsUnit()));

    }

    @Override
    public void onRefresh() {
        // Back to page 1; the reply clears and replaces all three collections.
        pageNum = 1;
        initData();
    }

    @Override
    public boolean onLoadMore() {

        // Loads only if one of the three connectivity checks passes. Otherwise pageNum is left
        // unchanged and loadMoreComplete stops the spinner.
        if (NetWorkUtils.isNetworkConnected(NewsListActivity.this) || NetWorkUtils.isWifiConnected(NewsListActivity.this) || NetWorkUtils.isMobileConnected(NewsListActivity.this)) {

            pageNum++;
            initData();
            // Both branches return false.
            return false;
        } else {
            Toast.makeText(NewsListActivity.this,"网络异常", Toast.LENGTH_SHORT).show();
            mRecyclerView.loadMoreComplete();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.linear_search)
    public void onViewClicked() {
        // Tapping the search bar calls showInput with the query field.
        showInput(mQuery);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Trimmed here, while onTextChanged passes the raw text.
        keyword = v.getText().toString().trim();
        pageNum = 1;
        initData();
        hideSoftKeyboard();
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke resets to page 1 and sends a new request with the untrimmed text.
        keyword = s.toString();
        pageNum = 1;
        initData();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
