/*
 * Shows the detail page of one classic case. The case bean from the launching Intent supplies the
 * id, title, text and image, and onCreate fixes the page URL from that id; the page loads in a
 * WebView. The like and comment counts come from the server. The user can toggle a like, open the
 * comment screen, open the mediator page, or share the case to Weibo, QQ or WeChat. mClickLiked is
 * flipped as soon as the user taps like, then flipped back if the server call fails. Returning
 * from any started activity fetches the counts again.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.ClassicCaseBean;
import com.example.administrator.tiaojiezaixian.model.mediatorClient;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.ShareUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_like)
    TextView mTvLike;
    @BindView(R.id.tv_comment)
    TextView mTvComment;
    /**
     * Page link for this case: loaded in the WebView and used as the title, site and target link
     * when sharing.
     */
    private String mUrl;
    /**
     * Case id, sent as "legaldocid" in every like request and passed to the comment screen.
     */
    private String newsId;
    private String newsdetails;
    private String title;
    private String publishUnit;
    /**
     * Whether the current user has liked this case. initLikeNum sets it from the server's
     * "isClickLike", a like tap inverts it, and a failed like request inverts it back.
     */
    private boolean mClickLiked = false;
    private boolean mType;
    /**
     * The share dialog most recently opened, kept so onClick can dismiss it; each showShare call
     * replaces it.
     */
    private AlertDialog dialog;
    @BindView(R.id.re_comment)
    RelativeLayout mReComment;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it,
        // including mReAdjuster and mHeadImage used by initIntentData.
        setContentView(R.layout.activity_case_detail);
        //绑定layout里面所有的UI见
        ButterKnife.bind(this);
        // Order matters: initIntentData sets newsId, initTitleBar builds mUrl from it, and
        // initWebView loads mUrl. initLikeNum also sends newsId.
        initIntentData();
        initTitleBar();
        initWebView();
        initLikeNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches counts and like state. The form sends "code", the server operation, and "inbo", the
     * JSON {"legaldocid": newsId}. With resultstate 0 the counts come from "entity" inside outbo,
     * and "isClickLike" comes from outbo itself. Example: outbo
     * {"entity":{"likeCounts":3,"commentCounts":1},"isClickLike":true} shows "3" and "1" and the
     * liked icon. A missing count reads as 0 through optInt. A non-zero resultstate shows the
     * server message instead.
     */
    private void initLikeNum() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiLegalDocLikesControllerImpl_refreshLegalDoc");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("legaldocid", newsId);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(outbo);
                        JSONObject entity = jsonObject.getJSONObject("entity");
                        int likenums = entity.optInt("likeCounts");
                        mClickLiked = jsonObject.optBoolean("isClickLike");
                        int commentnums = entity.optInt("commentCounts");
                        // Appending "" turns the number into text; TextView.setText(int) would
                        // take the number as a string resource id.
                        mTvLike.setText(likenums + "");
                        mTvComment.setText(commentnums + "");
                        if (mClickLiked) {
                            //点了赞
                            clickAgree();
                        } else {
                            //没点赞
                            clickNotAgree();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CaseDetailActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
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

    /**
     * Configures the WebView and starts loading mUrl, so initTitleBar must have built mUrl first.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //支持JS
        webSettings.setJavaScriptEnabled(true);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at 100 and reappears with the current value on any later
                // load, such as a link followed inside the page.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // A plain WebViewClient keeps links opened inside this WebView instead of passing them to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
    }


    /**
     * The "list" extra is required; without it classicCase.getImage() throws. imageUrl is the
     * image address, not the page link.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        // type decides the mediator row. With "mediate" and a mediator present, the row stays, its
        // id and agency name are kept for onViewClicked(), and its head image is loaded. With
        // "mediate" and no mediator, or with "sentence", the row is hidden. Any other value, or
        // none, leaves the row as the layout defines it.
        String type = intent.getStringExtra("type");
        ClassicCaseBean classicCase = (ClassicCaseBean) intent.getSerializableExtra("list");
        // The image file name from the bean is appended to the upload folder, giving the network
        // image used when sharing.
        imageUrl = "https://mediation.example/arbitrate/uploads/mediation/legaldoc/"+classicCase.getImage();
        newsdetails = classicCase.getContent();
        title = classicCase.getTitle();
        publishUnit = classicCase.getPublishUnit();
        newsId = classicCase.getId();
        if ("mediate".equals(type)) {
            mediatorClient mediator = classicCase.getMediatorClient();
            if (mediator!=null){
                mMediatorId = mediator.getId();
                mAgencyName = mediator.getAgencyName();
                Picasso.with(this).load("https://mediation.example/arbitrate/uploads/client/"+mediator.getHeadImgFile()).into(mHeadImage);
            }else {
                mReAdjuster.setVisibility(View.GONE);
            }

        } else if ("sentence".equals(type)) {
            mReAdjuster.setVisibility(View.GONE);
        }


    }

    /**
     * Sets up the title bar: the right share icon opens showShare and the left back area finishes
     * the activity.
     */
    private void initTitleBar() {
        //初始化右边分享
        mEaseTitleBar.setRightImageResource(R.drawable.icon_share);
        mEaseTitleBar.setRightLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // mUrl depends on newsId from initIntentData. It is both the page loaded in the WebView and
        // the link used when sharing.
        mUrl ="https://mediation.example/arbitrate/admin/mediation/legaldoc/legaldocformpage.shtml?legaldocid="+newsId;
        //初始化返回键
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseDetailActivity.this.finish();
            }
        });
    }

    /**
     * Opens the bottom share sheet. builder.show() creates the dialog, and its window is then
     * widened to the full screen width and given dialog_layout as its content. Every option routes
     * to this activity's onClick. Touching outside the sheet does not close it; tv_cancel does.
     */
    private void showShare() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CaseDetailActivity.this, R.style.Dialog);
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        window.setAttributes(lp);
        //设置内容
        View inflate = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        // The Weibo entry is made visible here whatever the layout sets for it.
        inflate.findViewById(R.id.tv_share_weibo).setVisibility(View.VISIBLE);
        inflate.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        inflate.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        inflate.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(inflate);
        //添加动画
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Bound by ButterKnife.bind in onCreate, although declared down here; initIntentData hides
     * this row or fills the head image, so binding must come first.
     */
    @BindView(R.id.re_adjuster)
    RelativeLayout mReAdjuster;
    @BindView(R.id.head_image)
    CircleImageView mHeadImage;

    /**
     * Set only in the "mediate" branch of initIntentData; otherwise null when onViewClicked()
     * sends it.
     */
    private String mMediatorId;

    private String mAgencyName;


    /**
     * Runs for any returning activity, whatever the request or result code, so the counts and like
     * icon refresh after the comment screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initLikeNum();
    }

    /**
     * A like tap inverts mClickLiked first and then sends the matching request. Example: flag
     * false, tap, flag true, addLike; if the server answers with a non-zero resultstate,
     * sendLikeChange sets the flag back to false.
     */
    @OnClick({R.id.tv_like, R.id.tv_comment, R.id.me_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_like:
                //点赞
                mClickLiked = !mClickLiked;
                if (mClickLiked) {
                    addLike();
                } else {
                    cancelLike();
                }
                break;
            case R.id.tv_comment:
            case R.id.me_comment:
                //评论
                startActivityForResult(new Intent(CaseDetailActivity.this, AddCommentActivity.class).putExtra("newsId", newsId).putExtra("type", "case"), 0);
                break;
        }
    }

    /**
     * Handles only the share sheet's views; each share option starts its share and then closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_weibo:
                //分享至微博
                shareWeiBo();
                dialog.dismiss();
                break;
            case R.id.tv_share_qq:
                //分享至QQ
                shareQQ();
                dialog.dismiss();
                break;
            case R.id.tv_share_wechat:
                //分享至微信
                shareWeiXin();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                //取消
                dialog.dismiss();
                break;
        }
    }

    /**
     * Weibo gets only the title and the image URL, through ShareUtil, with no page link.
     */
    private void shareWeiBo() {
        ShareUtil.sinaShare(this,title,imageUrl);
    }

    /**
     * Shares through ShareSDK's QQ platform; the listener shows a toast on error, completion or
     * cancel.
     */
    public void shareQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);  //标题
        // mUrl is the page link. imageUrl, set below, is the image.
        sp.setTitleUrl(mUrl); //标题的超链接
        sp.setImageUrl(imageUrl);//网络图片
        // The publishing unit is shown as the site name.
        sp.setSite(publishUnit);  //发布分享的网站名称
        sp.setSiteUrl(mUrl);  //发布分享网站的地址

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // 设置分享事件回调
        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        // 执行分享
        qq.share(sp);

    }

    /**
     * Unlike the QQ share, this also sends the case text, and mUrl serves as the link the
     * recipient opens.
     */
    public void shareWeiXin() {

        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);  //标题
        sp.setText(newsdetails);   //文本
        sp.setImageUrl(imageUrl);//网络图片
        sp.setUrl(mUrl);   //网友点进链接后，可以看到分享的详情
        // 网页类型分享
        sp.setShareType(4);
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

        // 设置分享事件回调
        weixin.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });

        // 执行分享
        weixin.share(sp);
    }

    /**
     * Opens the mediator detail page with the id and agency name kept by initIntentData.
     */
    @OnClick(R.id.re_adjuster)
    public void onViewClicked() {
        startActivity(new Intent(CaseDetailActivity.this, AdjusterDetailActivity.class).putExtra("id", mMediatorId).putExtra("agencyName", mAgencyName));
    }

    /**
     * Same request as addLike except for the "code" operation name.
     */
    private void cancelLike() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiLegalDocLikesControllerImpl_cancelLegalDocLikes");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("legaldocid", newsId);
        formbody.add("inbo", new Gson().toJson(hashMap));
        sendLikeChange(formbody);
    }

    /**
     * Sends {"legaldocid": newsId} with the add-like operation through sendLikeChange.
     */
    private void addLike() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiLegalDocLikesControllerImpl_addLegalDocLikes");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("legaldocid", newsId);
        formbody.add("inbo", new Gson().toJson(hashMap));
        sendLikeChange(formbody);

    }

    /**
     * Posts a like change to the same endpoint as initLikeNum. On success it sets the icon from
     * the already inverted flag and then calls initLikeNum, which loads the new count and resets
     * the flag from the server. On a parse or network failure the flag is inverted back so it
     * again matches the server; onFailureNoData leaves it as it is.
     */
    private void sendLikeChange(FormBody.Builder formbody) {
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    if (mClickLiked) {
                        //点了赞
                        clickAgree();
                    } else {
                        //没点赞
                        clickNotAgree();
                    }
                    //刷新点赞数量和回复数量
                    initLikeNum();
                } else {
                    // the like was not changed, so the flag goes back
                    mClickLiked = !mClickLiked;
                    Toast.makeText(CaseDetailActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {
                mClickLiked = !mClickLiked;
            }

            @Override
            public void onNetWorkFailure(String result) {
                mClickLiked = !mClickLiked;
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    /**
     * Puts the not-liked icon to the left of the like count; setCompoundDrawables uses only the
     * bounds set just before it.
     */
    private void clickNotAgree() {
        //未点赞的图片
        Drawable agree = getResources().getDrawable(R.drawable.icon_not_agree);
        /// 这一步必须要做,否则不会显示.
        agree.setBounds(0, 0, agree.getMinimumWidth(), agree.getMinimumHeight());
        mTvLike.setCompoundDrawables(agree, null, null, null); //设置左图标
    }

    /**
     * Puts the liked icon to the left of the like count, sized to the drawable's minimum size.
     */
    private void clickAgree() {
        //点赞的图片
        Drawable agree = getResources().getDrawable(R.drawable.icon_agree);
        /// 这一步必须要做,否则不会显示.
        agree.setBounds(0, 0, agree.getMinimumWidth(), agree.getMinimumHeight());
        mTvLike.setCompoundDrawables(agree, null, null, null); //设置左图标
    }
}
