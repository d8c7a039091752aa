/*
 * Base screen class that, in onCreate, keeps this activity as mContext, creates a LocalStorage
 * wrapper, runs xUtils view injection and reports app start to the push service. Subclasses then
 * use its helpers: navigation to another activity with optional extras, request code and finishing
 * of the current screen, a shared header with title, back button and optional right button, and
 * status bar styling. initHeader looks up title_text, leftButton and rightButton, so it must run
 * after the layout is set.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlavan.app.healthy.util.LocalStorage;
import com.fenlavan.app.healthy.util.StatusBarUtil;
import com.umeng.message.PushAgent;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {
	public Context mContext;
	public LocalStorage mLocalStorage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mLocalStorage = new LocalStorage(this);
		// Injection sets the layout named by a subclass's @ContentView and fills its @ViewInject
		// fields, so subclasses must call super.onCreate before touching those views.
		x.view().inject(this);
		// 推送消息统计代码
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * When isFinish is true, this screen is finished right after the new one is started, so back
	 * navigation skips it.
	 */
	public void switchActivity(Class<?> cls, boolean isFinish) {
		Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        if (isFinish) {
        	finish();
		}
	}
	
	public void switchActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, cls);
        startActivity(intent);
        if (isFinish) {
        	finish();
		}
	}
	
	public void switchActivityForResult(Class<?> cls, int requestCode, boolean isFinish) {
		Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
        if (isFinish) {
        	finish();
		}
	}
	
	public void switchActivityForResult(Class<?> cls, int requestCode, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, cls);
        // The same bundle serves both as the intent extras and as the options argument of
        // startActivityForResult.
        startActivityForResult(intent, requestCode, bundle);
        if (isFinish) {
        	finish();
		}
	}
	
	public void initHeader(String title, boolean isShowRightButton) {
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(title);
		
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button always acts as a back button by closing the current screen.
				BaseActivity.this.finish();
			}
		});
		
		Button rightButton = (Button) findViewById(R.id.rightButton);
		if (!isShowRightButton) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * init status bar
	 * @param color  bar color id
	 * @param isLightBar  statusBar is lightMode
	 */
	protected void initStatusBar(Activity activity, int color, boolean isLightBar) {
		// Dark status bar icons are requested only for light bars, and before the bar color is
		// applied.
		if(isLightBar) {
			StatusBarUtil.StatusBarLightMode(this);//状态栏显示的图标为暗色 
		}
		StatusBarUtil.setStatusBarColor(this, color);
	}
	
}
