/*
 * Lists three puzzle games, each started by its own button. Each button opens GameActivity and
 * passes a game_url extra that points at a different HTML page packaged in the app's assets, so
 * the games run from local files.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.view.View;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.view.CustomButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:益智游戏列表
 */
@ContentView(R.layout.activity_gamelist)
public class GameListActivity extends BaseActivity {

    @ViewInject(R.id.startBtn1)
    CustomButton startBtn1;
    @ViewInject(R.id.startBtn2)
    CustomButton startBtn2;
    @ViewInject(R.id.startBtn3)
    CustomButton startBtn3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("益智游戏",false);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // Each listener builds a fresh Bundle, so one launch's extras never carry over to the
        // next.
        startBtn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("game_url","file:///android_asset/game/2048/index.html");
                switchActivity(GameActivity.class,bundle,false);
            }
        });
        startBtn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("game_url","file:///android_asset/game/duxinshu/index.html");
                switchActivity(GameActivity.class,bundle,false);
            }
        });
        startBtn3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("game_url","file:///android_asset/game/djz/index.html");
                switchActivity(GameActivity.class,bundle,false);
            }
        });
    }



}
