/*
 * Base web screen: initView takes the toolbar title and the page url from the intent extras,
 * enables JavaScript, and keeps link navigation inside the WebView. A download started by the page
 * opens AppDownloadManagerActivity with the title as name, the download url and the caller's
 * img_url extra. Subclasses set their extras and then call super.initView.
 */
package com.example.cydyb.main.loan.activity;

import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.my.activity.AppDownloadManagerActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** Shows the page at extra "url" under the toolbar title "title"; a download from it goes to the download manager. */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected void initView() {
        final String title = getIntent().getStringExtra("title");
        initToolbar(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load in this view instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent it = new Intent(WebViewActivity.this, AppDownloadManagerActivity.class);
                it.putExtra("name", title);
                it.putExtra("url", url);
                it.putExtra("img_url", getIntent().getStringExtra("img_url"));
                startActivity(it);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
