/*
 * Shows a web page whose address comes from the "data" extra and whose title comes from "title",
 * with JavaScript and DOM storage enabled.
 */
package com.lantaren.ximi.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String url;//内容
    private String title;
    private String imagehost = "http://";

    public WebViewActivity() {
        super(R.layout.activity_web_view);
    }

    @Override
    public void findIds() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
        initTitle(title);
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true); // 启用DOM存储
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // An empty WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {

        });
        // A value without "http" gets the imagehost prefix, so "abc/page" becomes imagehost
        // followed by "abc/page"; the extra must be present or contains fails.
        if (!url.contains("http")){
            webView.loadUrl(imagehost+url);
        }else {
            webView.loadUrl(url);
        }
    }
}
