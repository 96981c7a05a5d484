/*
 * Shows a paged, searchable list of classic legal cases in one XRecyclerView and switches between
 * two case types with a RadioGroup. The fields page, keyword and classiccasetype together form
 * each request that initData posts; on success it appends the rows to the adapter and to that
 * type's cache list. Refresh, search edits and type switches set page to 1, load-more increments
 * it, and failed() rolls an increment back. onCreate calls initData before initRecyclerView, so
 * the response callback depends on the adapter having been created by the time it arrives.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.ClassicAdapter;
import com.example.administrator.tiaojiezaixian.model.FileBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassicCaseActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecycAdapter.AdapterItemClick, TextView.OnEditorActionListener, TextWatcher, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private ClassicAdapter classicAdapter;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.query)
    EditText mQuery;
    @BindView(R.id.search_ll)
    LinearLayout mSearchLl;
    //页码初始化为1
    private int page = 1;
    private String keyword = "";
    /**
     * Only "CivilMediationCase" and "JudicialDecisionCase" are compared anywhere in this class;
     * the list starts on the mediation type.
     */
    private String classiccasetype = "CivilMediationCase";
    private List<FileBean> mClassic;
    /**
     * Set by every search edit and cleared after each type switch; while true, the next switch
     * fetches from page 1 instead of showing the cached rows.
     */
    private boolean isKeyWord;
    /**
     * Per-type caches filled by onParseSuccess and replaced whenever page 1 arrives for that type.
     */
    private List<FileBean> MediationCase = new ArrayList<>();
    private List<FileBean> MediationCase1 = new ArrayList<>();
    private List<FileBean> DecisionCase = new ArrayList<>();
    private List<FileBean> DecisionCase1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_case);
        ButterKnife.bind(this);
        mRecyclerView.setLoadingListener(this);
        initTitleBar();
        initEditText();
        mRadioGroup.setOnCheckedChangeListener(this);
        initData();
        initRecyclerView();
    }

    private void initEditText() {
        mQuery.setOnEditorActionListener(this);
        mQuery.addTextChangedListener(this);

    }

    private void initData() {
        // The form carries "code", which selects the operation, and "inbo", a JSON object such as
        // {"doctype":"ClassicCase","page":2,"docname":"","classiccasetype":"CivilMediationCase"};
        // Gson writes page as a number because the map holds an Integer.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiLegalDocController_getLegalDocList");
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("doctype", "ClassicCase");
        hashmap.put("page", page);
        hashmap.put("docname", keyword);
        hashmap.put("classiccasetype", classiccasetype);
        formbody.add("inbo", new Gson().toJson(hashmap));
        // The callback reads page and classiccasetype when the response arrives, not when the
        // request was sent, so rows are filed under whatever type and page are current at that
        // moment.
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // the first page replaces the cached and shown list
                if (page == 1 && classiccasetype.equals("CivilMediationCase")) {
                    // The clearing happens before resultstate is checked, so a page-1 response
                    // with an error still leaves the list empty.
                    MediationCase.clear();
                    classicAdapter.clear();
                } else if (page == 1 && classiccasetype.equals("JudicialDecisionCase")) {
                    DecisionCase.clear();
                    classicAdapter.clear();
                }
                int resultstate = parse.getResultstate();
                // Only resultstate 0 is parsed; any other value stops the loading indicator and
                // shows the server's message in a toast.
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        int total = jsonObject.optInt("total");
                        if (classiccasetype.equals("CivilMediationCase")) {
                            // The rows are parsed twice, once for the cache and once for the
                            // adapter, so the cache and the adapter receive separate list objects.
                            mClassic = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                            classicAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class));
                            MediationCase.addAll(mClassic);
                        } else if (classiccasetype.equals("JudicialDecisionCase")) {
                            mClassic = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                            classicAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class));
                            DecisionCase.addAll(mClassic);
                        }
                        mRecyclerView.reset();
                        // total counts all pages; if it is 25 and the pages so far gave 10, 10 and
                        // 5 rows, the count reaches 25 and load-more stops. optInt gives 0 when
                        // total is missing, which also stops load-more at once.
                        if (classicAdapter.getItemCount() >= total) {
                            mRecyclerView.setNoMore(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mRecyclerView.reset();
                    Toast.makeText(ClassicCaseActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {
                failed();
            }

            @Override
            public void onNetWorkFailure(String result) {
                failed();
            }
        });
    }

    /**
     * Ends the refresh or load-more indicator after a failed request; a failed load-more page is
     * asked for again by the next load-more.
     */
    private void failed() {
        mRecyclerView.reset();
        // Page 1 is never decremented, so a failed refresh leaves page at 1; a failed load-more
        // from 2 to 3 drops back to 2.
        if (page > 1) {
            page--;
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classicAdapter = new ClassicAdapter(this);
        mRecyclerView.setAdapter(classicAdapter);
        classicAdapter.setOnItemClickListener(this);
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
    public void onRefresh() {
        // Setting page to 1 makes onParseSuccess clear the shown list and this type's cache before
        // it adds the new rows.
        page = 1;//刷新的时候 清掉原有数据
        initData();
    }

    @Override
    public boolean onLoadMore() {
        // The page is raised before the request, so failed() has to undo it if the request fails.
        page++;
        initData();
        return false;
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        FileBean item = (FileBean) classicAdapter.getItem(position);
        // The item's id goes under the "link" key, and the image URL is built by appending
        // item.getImage() to the upload path.
        startActivity(new Intent(this, NewsWebActivity.class).putExtra("link", item.getId()).putExtra("type", false).putExtra("classic", "classic").putExtra("newsimage", "https://mediation.example/arbitrate/uploads/mediation/legaldoc/" + item.getImage()).putExtra("title", item.getTitle()).putExtra("newsdetails", item.getContent()).putExtra("unit", item.getPublishUnit()));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Marks that a search ran, so the next type switch fetches again instead of showing rows
        // cached before the search.
        isKeyWord = true;
        keyword = v.getText().toString().trim();
        page = 1;
        initData();
        hideSoftKeyboard();
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every character and is not trimmed, unlike the editor-action path; each
        // keystroke sends a new page-1 request.
        isKeyWord = true;
        keyword = s.toString();
        page = 1;
        initData();

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick(R.id.query)
    public void onViewClicked() {
        showInput(mQuery);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.btn_mediate_case:
                classiccasetype = "CivilMediationCase";
                // Cached rows are shown without a request unless the keyword changed since the
                // last switch; otherwise the new type loads from page 1 with the keyword.
                if (MediationCase.size() != 0 && !isKeyWord) {
                    classicAdapter.clear();
                    classicAdapter.addAll(MediationCase);
                } else {
                    page = 1;
                    initData();
                }
                // Cleared after every switch, so only the first switch after a search skips the
                // cache; later switches reuse the cached rows again.
                isKeyWord = false;
                classicAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_sentence_case:
                classiccasetype = "JudicialDecisionCase";
                if (DecisionCase.size() != 0 && !isKeyWord) {
                    classicAdapter.clear();
                    classicAdapter.addAll(DecisionCase);
                } else {
                    page = 1;
                    initData();
                }
                isKeyWord = false;
                // Runs on both paths; on the fetch path the adapter was not changed yet, and the
                // rows appear when onParseSuccess adds them.
                classicAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
