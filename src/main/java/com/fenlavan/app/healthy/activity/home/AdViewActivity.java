package com.fenlavan.app.healthy.activity.home;

import com.fenlavan.app.healthy.activity.common.ViewActivity;

/**
 * 广告页面：横幅的 title 与网页 content_url，由网页浏览显示
 */
public class AdViewActivity extends ViewActivity {
}
