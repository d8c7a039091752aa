package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.util.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯详情：文章页面 content_url（横幅还带 title）
 */
@ContentView(R.layout.activity_web)
public class InfoActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        Bundle bundle = getIntent().getExtras();
        String title = bundle == null ? null : bundle.getString("title");
        initHeader(Utils.isNull(title) ? "资讯详情" : title, false);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        if (bundle != null && !Utils.isNull(bundle.getString("content_url"))) {
            webview.loadUrl(bundle.getString("content_url"));
        }
    }
}
