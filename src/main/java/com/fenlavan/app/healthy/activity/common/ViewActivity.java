/*
 * Web page screen, also used by its subclasses, that loads the "content_url" extra. The header
 * shows the "title" extra, or, when that extra is absent, the page's own title once the page
 * reports it.
 */
package com.fenlavan.app.healthy.activity.common;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页浏览：加载传入的 content_url，标题取传入的 title，没有时取网页标题
 */
@ContentView(R.layout.activity_view)
public class ViewActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.title_text)
    TextView title_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        final String title = getIntent().getStringExtra("title");
        initHeader(title == null ? "" : title, false);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is captured once from the intent, so a passed title is never replaced by
                // the page title.
                if (title == null) {
                    title_text.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("content_url"));
    }
}
