/*
 * Shows a legal document page in a WebView and lets the user share it. The intent's id becomes the
 * query value of the page URL that the WebView loads, and the intent's text is used as the share
 * title and body. The title bar's left button finishes the screen. The right button opens a bottom
 * sheet whose options start a share through ShareSDK or ShareUtil and then dismiss the sheet.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.utils.ShareUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;

import java.util.HashMap;

public class DocDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private String mId;
    private String mText;
    private String Url;

    /**
     * Replaced each time ShowDialog runs, and dismissed by onClick.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_detail);
        // Must come before initTitleBar, which uses the bound title bar.
        ButterKnife.bind(this);
        initTitleBar();
        // Must come before initWebView, which loads the Url built here.
        initIntentData();
        initWebView();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mText = intent.getStringExtra("text");
        // The id is added as the legaldocid query value. If the id extra is missing, the text
        // "null" is added instead.
        Url = "https://mediation.example/arbitrate/admin/mediation/legaldoc/legaldocformpage.shtml?legaldocid=" + mId;
    }

    private void initTitleBar() {
        mEaseTitleBar.setRightImageResource(R.drawable.icon_share);
        mEaseTitleBar.setRightLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEaseTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog();
            }
        });
    }

    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DocDetailActivity.this, R.style.Dialog);
        // show() runs first so the dialog's window exists and its attributes can be changed.
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog as wide as the display, and the bottom gravity set below places it
        // along the screen's lower edge.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        TextView weibo = view.findViewById(R.id.tv_share_weibo);
        view.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        // Forced visible on this screen, whatever the layout says.
        weibo.setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Replaces the dialog's content with the share layout after show(), so the options wired
        // above are what the user sees.
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialog_anim);
        // Tapping outside the dialog does not close it. A share option or cancel closes it.
        dialog.setCanceledOnTouchOutside(false);

    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on, and wide viewport with overview mode scales the page to fit the screen
        // width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and comes back for any lower value, so a later page load
                // shows progress again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(Url);
    }

    @Override
    public void onClick(View v) {
        // Each share option starts its share and then dismisses the dialog. dialog is never null
        // here, because these listeners are set only in ShowDialog, after dialog is assigned.
        switch (v.getId()) {
            case R.id.tv_share_qq:
                shareQQ();
                dialog.dismiss();
                break;
            case R.id.tv_share_wechat:
                shareWeiXin();
                dialog.dismiss();
                break;
            case R.id.tv_share_weibo:
                shareWeiBo();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }


    private void shareWeiBo() {
        // Shares only the document text through ShareUtil. The page URL is not passed.
        ShareUtil.sinaShare(DocDetailActivity.this, mText, "");
    }

    public void shareWeiXin() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(mText);
        sp.setUrl(Url);
        sp.setShareType(4);
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(DocDetailActivity.this.getApplicationContext(), "分享失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(DocDetailActivity.this.getApplicationContext(), "分享成功",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(DocDetailActivity.this.getApplicationContext(), "取消分享",
                        Toast.LENGTH_SHORT).show();
            }
        });
        weixin.share(sp);
    }


    /**
     * Uses the text as both title and body and the page URL as the title link, then passes the
     * actual sharing to ShareUtil.shareQQ.
     */
    private void shareQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setText(mText);
        sp.setTitleUrl(Url);
        sp.setTitle(mText);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        ShareUtil.shareQQ(DocDetailActivity.this, Url, qq, sp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only hands the result to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
