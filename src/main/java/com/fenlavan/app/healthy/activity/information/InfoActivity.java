package com.fenlavan.app.healthy.activity.information;

import com.fenlavan.app.healthy.activity.common.ViewActivity;

/**
 * 资讯详情：文章页面 content_url（横幅还带 title），由网页浏览显示
 */
public class InfoActivity extends ViewActivity {
}
