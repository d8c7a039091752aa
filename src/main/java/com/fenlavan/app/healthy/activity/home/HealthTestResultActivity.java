/*
 * Displays the test result text that the detail screen sends under the "result" extra.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_healthy_test_result)
public class HealthTestResultActivity extends BaseActivity {
    @ViewInject(R.id.resultTV)
    private TextView resultTV;

    private String result = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(HealthTestResultActivity.this, R.color.white, true);//初始化系统状态栏
        initHeader("健康检测", false);//初始化Header
        // The launching Intent must include extras; a missing "result" key gives null, which
        // replaces the empty-string default before it is shown.
        result = getIntent().getExtras().getString("result");
        resultTV.setText(result);
    }
}
