package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.util.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 广告页面：横幅的 title、content_url（网页），没有网址时显示 content_param
 */
@ContentView(R.layout.activity_web)
public class AdViewActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        Bundle bundle = getIntent().getExtras();
        initHeader(bundle.getString("title"), false);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        String url = bundle.getString("content_url");
        if (!Utils.isNull(url)) {
            webview.loadUrl(url);
        } else {
            webview.loadDataWithBaseURL(null, bundle.getString("content_param"), "text/html", "utf-8", null);
        }
    }
}
