/*
 * Plays a bundled HTML5 game by loading the game_url extra into a WebView, reusing the web page
 * layout under a fixed header.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:益智游戏（本地HTML5页面，地址为传入的game_url）
 */
@ContentView(R.layout.activity_view)
public class GameActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("益智游戏", false);
        // The games are scripted pages, so JavaScript is enabled for them to run.
        webview.getSettings().setJavaScriptEnabled(true);
        // Both the extras bundle and game_url are required here.
        webview.loadUrl(getIntent().getExtras().getString("game_url"));
    }
}
