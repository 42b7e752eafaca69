/*
 * Shows one of two agreement pages in a WebView, chosen by the "from" extra: 1 for the user
 * agreement and 2 for the privacy policy. initView sets the title and builds the URL from a system
 * property base plus a fixed path, and initData configures the WebView, hooks a progress bar to
 * page loading and loads that URL. initData needs webView and url from initView, so initView must
 * run first.
 */
package com.tallavia.stationmaster.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.widget.LollipopFixedWebView;

/**
 * @Description:App协议/隐私政策
 */
public class AppAgreementActivity extends BaseActivity {

    /**
     * Initialised to 0 but always overwritten in initView from the intent extra.
     */
    private int from=0;
    private String url="";

    private ProgressBar progressBar;
    private LollipopFixedWebView webView;

    @Override
    protected void initView() {
        // A missing extra defaults to 1, which opens the user agreement.
        from=getIntent().getIntExtra("from",1);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        // Any value other than 1 or 2 leaves the title unchanged and url at its initial "".
        switch(from){
            case 1://用户协议
                setTitleText("村村仓用户服务协议");
                // System.getProperty returns the fallback base when the property is unset, and the
                // page path is appended to either one.
                url=System.getProperty("stationmaster.agreement", "https://agreement.example")+"/app/xieyi/";
                break;
            case 2://隐私政策
                setTitleText("村村仓隐私权政策");
                url=System.getProperty("stationmaster.agreement", "https://agreement.example")+"/app/yinsi/";
                break;
        }
    }
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        WebSettings webSetting = webView.getSettings();
        // Inline comments here carry the reasons; setJavaScriptEnabled also lets loaded pages run
        // scripts.
        webSetting.setSupportZoom(true);            //支持缩放，默认为true。是下面那个的前提。
        webSetting.setBuiltInZoomControls(true);    //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setJavaScriptEnabled(true);// 支持js

// 设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true means this WebView handles the click itself. What it loads is
                // the tapped link.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
// 设置进度条
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is GONE. Later progress only re-shows it from INVISIBLE, so once
                // GONE it stays hidden while setProgress still updates its value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE); // 加载完网页进度条消失
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE); // 开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress); // 设置进度值
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_app_agreement;
    }

    @Override
    protected int getTitleBarType() {
        // Title bar type 0 here, unlike the -1 used by the login screens.
        return 0;
    }

    /**
     * Pass 1 or 2 as from to pick the page.
     */
    public static void actionStart(Context context, int from) {
        Intent intent=new Intent(context, AppAgreementActivity.class);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }
}
