/*
 * Shows a web page in a WebView and lets the user share it to Weibo, QQ or WeChat from a bottom
 * dialog. onCreate builds the address from the link extra: a classic case id or a news id is
 * appended to a fixed base address, and any other link is loaded as it is. Only news pages show
 * the comment entry, which opens NewsDetailActivity with the same id. The title, image, details
 * and unit extras feed only the share parameters.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.utils.Constant;
import com.example.administrator.tiaojiezaixian.utils.ShareUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

/**
 * 网页详情: 新闻(type=true, link为新闻id)、经典案例(classic, link为文书id)或轮播图链接(link为网址)
 */
public class NewsWebActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_comment)
    TextView mTvComment;
    /**
     * mLink holds the id or address from the intent; Url is the address actually loaded and
     * shared.
     */
    private String mLink;
    private String Url;
    private String title;
    private String imageUrl;
    private String newsdetails;
    private String unit;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mLink = intent.getStringExtra("link");
        title = intent.getStringExtra("title");
        imageUrl = intent.getStringExtra("newsimage");
        newsdetails = intent.getStringExtra("newsdetails");
        unit = intent.getStringExtra("unit");
        // classic wins over type when both are given; link 42 with type true and no classic loads
        // NEWSDETAIL?newsId=42.
        if (intent.getStringExtra("classic") != null) {
            Url = Constant.URL.CLASSICURL + "?legaldocid=" + mLink;
        } else if (intent.getBooleanExtra("type", false)) {
            Url = Constant.URL.NEWSDETAIL + "?newsId=" + mLink;
            mTvComment.setVisibility(View.VISIBLE);
        } else {
            Url = mLink;
        }
        initTitleBar();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and shows again when a new load reports less.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        });
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(Url);
    }

    private void initTitleBar() {
        mEaseTitleBar.setRightImageResource(R.drawable.icon_share);
        mEaseTitleBar.setRightLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.tv_comment)
    public void onViewClicked() {
        startActivity(new Intent(this, NewsDetailActivity.class).putExtra("newsId", mLink));
    }

    private void showShare() {
        // The dialog is shown before its window attributes and content are changed, and its width
        // is set to the full screen width.
        dialog = new AlertDialog.Builder(this, R.style.Dialog).show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        // Only this option is made visible here; each option and cancel are routed to onClick.
        inflate.findViewById(R.id.tv_share_weibo).setVisibility(View.VISIBLE);
        inflate.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        inflate.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        inflate.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setContentView(inflate);
        window.setWindowAnimations(R.style.dialog_anim);
        // Only the buttons close the dialog; touching outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_weibo:
                // Weibo gets only the title and the image, not the page address.
                ShareUtil.sinaShare(this, title, imageUrl);
                break;
            case R.id.tv_share_qq:
                QQ.ShareParams qq = new QQ.ShareParams();
                qq.setTitle(title);
                // QQ links both the title and the site to the loaded address, with unit as the
                // site name.
                qq.setTitleUrl(Url);
                qq.setImageUrl(imageUrl);
                qq.setSite(unit);
                qq.setSiteUrl(Url);
                ShareUtil.share(this, ShareSDK.getPlatform(QQ.NAME), qq);
                break;
            case R.id.tv_share_wechat:
                Wechat.ShareParams wechat = new Wechat.ShareParams();
                wechat.setTitle(title);
                // WeChat uses newsdetails as the body text.
                wechat.setText(newsdetails);
                wechat.setImageUrl(imageUrl);
                wechat.setUrl(Url);
                wechat.setShareType(4);
                ShareUtil.share(this, ShareSDK.getPlatform(Wechat.NAME), wechat);
                break;
        }
        // Every option, including cancel, closes the dialog after acting.
        dialog.dismiss();
    }
}
