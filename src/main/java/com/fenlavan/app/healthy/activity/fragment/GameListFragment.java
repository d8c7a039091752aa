/*
 * Shows three start buttons, each of which opens GameActivity with the address of a different
 * HTML5 game stored in the app's assets. The address is passed as the game_url extra.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.home.GameActivity;
import com.fenlavan.app.healthy.view.CustomButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 益智游戏列表页签（感寿互动）
 */
@ContentView(R.layout.fragment_gamelist)
public class GameListFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.startBtn1)
    private CustomButton startBtn1;
    @ViewInject(R.id.startBtn2)
    private CustomButton startBtn2;
    @ViewInject(R.id.startBtn3)
    private CustomButton startBtn3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout and injects the three buttons, so it must run before the
        // listeners are set.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        startBtn1.setOnClickListener(this);
        startBtn2.setOnClickListener(this);
        startBtn3.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Filled per button and handed to switchActivity as the intent extras that GameActivity
        // reads.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.startBtn1:
                bundle.putString("game_url", "file:///android_asset/game/2048/index.html");
                break;
            case R.id.startBtn2:
                bundle.putString("game_url", "file:///android_asset/game/duxinshu/index.html");
                break;
            // Only the three start buttons use this listener, so the default case is reached only
            // by startBtn3.
            default:
                bundle.putString("game_url", "file:///android_asset/game/djz/index.html");
                break;
        }
        switchActivity(GameActivity.class, bundle);
    }
}
