/*
 * Builds the home tab: a list whose header holds an image banner and four shortcut images, with
 * hot news items below. Pulling to refresh posts a banner request, and a successful banner parse
 * then posts the news request, so both sections reload in turn. Banner images, titles and links
 * are kept in three lists that share an index, and news beans and their image URLs are kept the
 * same way; item clicks look up the tapped position in them. Tapping the "want mediation" image
 * shows a tip dialog, and its confirm button checks the client's verification state before opening
 * the apply screen or a verification prompt.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.ApplyActivity;
import com.example.administrator.tiaojiezaixian.activity.ClassActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsListActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsWebActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;
import com.example.administrator.tiaojiezaixian.activity.VerificationActivity;
import com.example.administrator.tiaojiezaixian.adapter.NewAdapter;
import com.example.administrator.tiaojiezaixian.chat.ChatAdminActivity;
import com.example.administrator.tiaojiezaixian.guide.SimpleComponent;
import com.example.administrator.tiaojiezaixian.model.NewsBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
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

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements BGABanner.Adapter<ImageView, String>, BaseRecycAdapter.AdapterItemClick, View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Found inside the inflated header view, not bound by ButterKnife, so it is null until
     * AddHeaderView runs.
     */
    private BGABanner mContentBanner;
    private View mLayout;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    /**
     * Banner image URLs, filled together with mListTips and mLinkLunBo, so index i in all three
     * describes the same slide.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private ArrayList<String> mListTips = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * Image URL for each news item, in the same order as mNewsBeen; onAdapterItemClick reads both
     * at the tapped position.
     */
    private ArrayList<String> mUrl = new ArrayList<>();
    private List<NewsBean> mNewsBeen;
    private ArrayList<String> mLinkLunBo = new ArrayList<>();
    private ArrayList<String> mLinkHot = new ArrayList<>();
    private NewAdapter newAdapter;
    /**
     * Public header shortcut images; mIm_classic_case is the view the guide overlay highlights.
     */
    public ImageView mIm_mediation_center;
    public ImageView mIm_want_mediation;
    public ImageView mIm_mediation_consultation;
    public ImageView mIm_classic_case;

    /**
     * Set to the latest created view in onCreateView, giving static access to this fragment.
     */
    public static HomeFragment instance;

    @Override
    protected void initView() {

    }

    /**
     * Order matters here: ButterKnife must bind before mRecyclerView is touched, and the header
     * and adapter must exist before the banner and news callbacks write into mContentBanner and
     * newAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_home, container, false);
        bind = ButterKnife.bind(this, mLayout);
        // Only pull-to-refresh is used; onLoadMore likewise returns false.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        instance = this;
        AddHeaderView();
        initBannerData();
        initRecyclerView();
        // On a first entry, MainActivity starts the guide, which can then call back into
        // showGuideView through instance.
        if (PreferenceManager.getInstance().getFirstEnterMainStatus()) {
            MainActivity.startGuide();
        }
        return mLayout;
    }

    private Guide guide;

    /**
     * Delegates straight to showGuideView.
     */
    private void initGuide() {
        showGuideView();

    }

    /**
     * Covers the screen with a dimmed overlay (alpha 150) that cuts out the classic-case image,
     * rounded by 20 and padded by 10. Touches outside do not close it; the dismiss call from
     * SimpleComponent is the way it closes here.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(mIm_classic_case)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        SimpleComponent simpleComponent = new SimpleComponent();
        builder.addComponent(simpleComponent);
        // guide is assigned before the component listener is set, so the listener's
        // guide.dismiss() always has a target.
        guide = builder.createGuide();
        simpleComponent.setSimlistener(new SimpleComponent.Simlistener() {
            @Override
            public void dismiss() {
                guide.dismiss();
            }
        });
        // Locates the target by its position in the window; the header image sits inside a
        // scrolling list.
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Posts a form with a code field only. On success it rebuilds the banner and then requests the
     * news list. Every failure path except onFailureNoData ends the refresh state and shows a
     * toast.
     */
    private void initBannerData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "newsHeadInfoController_lunBo");
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onFailureNoData(String result) {
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {

                if (parse.getResultstate() == 0) {
                    // Cleared only here, next to setData, so a non-zero state keeps the banner and
                    // its links together.
                    mList.clear();
                    mLinkLunBo.clear();
                    mListTips.clear();
                    String outbo = parse.getOutbo();
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(outbo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is an object with url, link and title. For example,
                            // {"url":"b.png","link":"L","title":"T"} adds .../uploads/news/b.png,
                            // L and T at the same index.
                            String url = jsonArray.optJSONObject(i).optString("url");
                            String link = jsonArray.optJSONObject(i).optString("link");
                            String title = jsonArray.optJSONObject(i).optString("title");
                            mLinkLunBo.add(link);
                            mList.add("https://mediation.example/arbitrate/uploads/news/" + url);
                            mListTips.add(title);
                        }
                        // Called only after the whole array has parsed, so a JSONException skips
                        // the news reload while the banner still gets whatever slides were read
                        // before the error.
                        initData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after the try block, so the banner shows the rebuilt lists even when
                    // parsing stopped partway.
                    mContentBanner.setData(
                            mList, mListTips
                    );
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Ends the pull-to-refresh state; the news callback calls reset again when its own
                // response comes back.
                mRecyclerView.reset();
            }

            @Override
            public void onNetWorkFailure(String result) {
                // The banner request toasts on network failure, while the news request only
                // resets.
                super.onNetWorkFailure(result);
                mRecyclerView.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                mRecyclerView.reset();
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setUpView() {

    }

    /**
     * Fetches the hot news list, parses it into beans for click handling, and builds a matching
     * image URL per item for the adapter.
     */
    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "newsHeadInfoController_hotNewsList");
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/news/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {

                // Cleared before the state check, so a non-zero result state leaves the list empty
                // rather than showing the old items.
                newAdapter.clear();
                mUrl.clear();
                if (parse.getResultstate() == 0) {
                    String outbo = parse.getOutbo();
                    JSONArray jsonArray;
                    try {
                        // Parsed ahead of the manual loop so click lookups by position use the
                        // same order as mUrl.
                        mNewsBeen = JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), NewsBean.class);
                        jsonArray = new JSONArray(outbo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String momentsResources = jsonArray.optJSONObject(i).optString("momentsResources");
                            // An empty value or the literal text "null" gets the placeholder
                            // image, keeping mUrl one entry per item.
                            if (TextUtils.isEmpty(momentsResources) || momentsResources.equals("null")) {
                                mUrl.add("https://mediation.example/arbitrate/uploads/client/4.jpg");
                            } else {
                                // momentsResources is itself a JSON object string. For example,
                                // {"url":"a.jpg"} becomes .../uploads/news/a.jpg. A value that is
                                // not JSON gets the placeholder, so the loop goes on.
                                try {
                                    JSONObject jsonObject = new JSONObject(momentsResources);
                                    mUrl.add("https://mediation.example/arbitrate/uploads/news/" + jsonObject.optString("url"));
                                } catch (JSONException e) {
                                    mUrl.add("https://mediation.example/arbitrate/uploads/client/4.jpg");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // URLs are handed over before the items, so the adapter has an image for each
                    // position when it binds rows.
                    newAdapter.setUrl(mUrl);
                    // Parses outbo a second time for the adapter; mNewsBeen is a separate result
                    // of the same JSON in the same order.
                    newAdapter.addAll(
                            JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), NewsBean.class)
                    );
                }
                mRecyclerView.reset();
            }

            @Override
            public void onNetWorkFailure(String result) {
                mRecyclerView.reset();
            }

            @Override
            public void onParseFailure(String result) {
                mRecyclerView.reset();
            }
        });
    }

    /**
     * Creates the adapter that initData fills and makes this fragment receive item clicks.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newAdapter = new NewAdapter(getActivity());
        mRecyclerView.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(this);
    }

    /**
     * Inflates the header layout, routes its clickable views to onClick, keeps references to the
     * shortcut images, and wires the banner to this class for image loading. It is added as the
     * list header so it scrolls with the news.
     */
    private void AddHeaderView() {
        View headerview = LayoutInflater.from(getContext()).inflate(R.layout.layout_headerview, null);
        mContentBanner = headerview.findViewById(R.id.banner_guide_content);
        headerview.findViewById(R.id.re_more_news).setOnClickListener(this);
        headerview.findViewById(R.id.im_want_mediation).setOnClickListener(this);
        headerview.findViewById(R.id.im_mediation_consultation).setOnClickListener(this);
        headerview.findViewById(R.id.im_mediation_center).setOnClickListener(this);
        mIm_mediation_center = headerview.findViewById(R.id.im_mediation_center);
        mIm_want_mediation = headerview.findViewById(R.id.im_want_mediation);
        mIm_mediation_consultation = headerview.findViewById(R.id.im_mediation_consultation);
        mIm_classic_case = headerview.findViewById(R.id.im_classic_case);
        headerview.findViewById(R.id.im_classic_case).setOnClickListener(this);
        // This fragment fills each banner slide through fillBannerItem.
        mContentBanner.setAdapter(this);
        mContentBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Opens the stored link for the tapped slide; type false marks a banner link,
                // while news items send true with more fields.
                startActivity(new Intent(getActivity(), NewsWebActivity.class).putExtra("link", mLinkLunBo.get(position)).putExtra("type", false));
            }
        });
        mRecyclerView.addHeaderView(headerview);
    }

    /**
     * Loads the slide's URL into the slide view, cropped to fill, without a fade; the pictures_no
     * drawable shows while loading and on error.
     */
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        Glide.with(getActivity()).load(model).placeholder(R.drawable.pictures_no).error(R.drawable.pictures_no).centerCrop().dontAnimate().into(itemView);
    }

    /**
     * Sends the bean's id under the key "link", plus image, title, details and unit, with type
     * true.
     */
    @Override
    public void onAdapterItemClick(View parent, int position) {
        startActivity(new Intent(getActivity(), NewsWebActivity.class)
                .putExtra("link", mNewsBeen.get(position).getId()).putExtra("newsimage", mUrl.get(position))
                .putExtra("title", mNewsBeen.get(position).getArticletitle()).putExtra("newsdetails", mNewsBeen.get(position).getNewsDetails())
                .putExtra("type", true).putExtra("unit", mNewsBeen.get(position).getNewsUnit()));
    }

    /**
     * Handles the header shortcuts and the tip dialog's confirm button, which ShowTipDialog points
     * at this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_classic_case:
                startActivity(new Intent(getActivity(), ClassActivity.class));
                break;
            case R.id.re_more_news://更多新闻
                startActivity(new Intent(getActivity(), NewsListActivity.class));
                break;
            // judge only posts a request, so the dialog closes at once and the result dialog or
            // screen appears when the response arrives.
            case R.id.btn_konw://我知道了 点击事件
                judge();
                dialog.dismiss();
                break;
            case R.id.im_want_mediation://我要调解 点击事件

                // A "Visitor" client type goes to registration with flag "register"; any other
                // type sees the tip dialog first.
                if (PreferenceManager.getInstance().getClientType().equals("Visitor"))//判断用户是否注册
                {
                    startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("flag", "register"));
                } else {
                    ShowTipDialog();
                }
                break;
            case R.id.im_mediation_center://调解中心 点击事件
                if (PreferenceManager.getInstance().getClientType().equals("Visitor")) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("flag", "register"));
                } else {
                    startActivity(new Intent(getActivity(), MediationCenterActivity.class));
                }
                break;
            case R.id.im_mediation_consultation://调解咨询 点击事件

                // Opens chat with tag "1"; unlike the two shortcuts above it, this one does not
                // check the client type.
                startActivity(new Intent(getActivity(), ChatAdminActivity.class).putExtra("tag", "1"));

                break;
            default:
                break;
        }
    }

    /**
     * 判断是否实名认证
     * wapApiClientController_getClientState
     */
    private void judge() {
        // Sends the stored client id as a JSON object in the inbo field.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiClientController_getClientState");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onFailureNoData(String result) {
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // outbo carries the verification state: empty and "NotPass" prompt verification,
                // "WaitAudit" shows a one-button notice, "Pass" opens the apply screen with tag 1,
                // and any other value does nothing.
                if (parse.getResultstate() == 0) {
                    String outbo = parse.getOutbo();
                    if (TextUtils.isEmpty(outbo)) {
                        showVerification("请先实名验证", 1, "下次再说", "立即验证");
                    } else if (outbo.equals("WaitAudit")) {
                        showVerification("您已提交审核，请等待审核结果", 2, "好的", "");
                    } else if (outbo.equals("Pass")) {
                        startActivity(new Intent(getActivity(), ApplyActivity.class).putExtra("tag", 1));
                    } else if (outbo.equals("NotPass")) {
                        showVerification("您提交的审核未通过，请重新申请", 1, "下次再说", "立即验证");
                    }
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {

            }
        });
    }

    /**
     * @param content              提示内容
     * @param left                 左边按钮文本内容
     * @param right                右边按钮文本内容
     */
    private void showVerification(String content, int tag, String left, String right) {

        // The dialog is shown before its listeners are set. The left button only closes it; the
        // right button closes it and opens VerificationActivity.
        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(getActivity(), content, left, right);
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
                startActivity(new Intent(getActivity(), VerificationActivity.class));
            }
        });
    }

    /**
     * 提示弹窗
     */
    private void ShowTipDialog() {
        // builder.show() creates and shows the dialog, so its window exists for the width and
        // content changes that follow.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog);
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.tips_layout, null);
        // The confirm button is routed to this fragment's onClick, which reaches the dialog
        // through the dialog field to dismiss it.
        contentView.findViewById(R.id.btn_konw).setOnClickListener(this);
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        // Clearing this flag lets the dialog window interact with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialog_anim);
        // Neither back nor an outside tap closes the dialog, so it stays open until onClick
        // dismisses it on the confirm button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Refreshing reloads the banner, and a successful banner parse then reloads the news list.
     */
    @Override
    public void onRefresh() {
        initBannerData();
    }

    /**
     * Loading more is switched off in onCreateView, so nothing is fetched here.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }

    /**
     * Only defers to the base class; this fragment keeps no pause-time state.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
