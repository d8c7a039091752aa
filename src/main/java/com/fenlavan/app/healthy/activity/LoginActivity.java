/*
 * Login screen with a "登录" header, no right button, a white status bar with dark icons, and links
 * to the customer-service and registration screens. The login button checks both fields, shows a
 * spinner and posts "userLogin". On an accepted result it copies the profile in "out" into
 * LocalStorage, reports the device token, broadcasts "com.fenlavan.userchange" with userState
 * true, sets RESULT_OK and finishes. The spinner is dismissed in onFinished.
 */
package com.fenlavan.app.healthy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.home.CustServiceActivity;
import com.fenlavan.app.healthy.activity.user.RegisterActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.phone_text)
	EditText phone_text;
	@ViewInject(R.id.user_password_text)
	EditText user_password_text;
	@ViewInject(R.id.login_btn)
	CustomButton login_btn;
	@ViewInject(R.id.forgetTV)
	TextView forgetTV;
	@ViewInject(R.id.regTV)
	TextView regTV;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, whose injection sets the layout that initHeader
		// searches for its views.
		initStatusBar(this, R.color.white, true);
		initHeader("登录", false);
		progressDialog = new ProgressDialog(this);
		forgetTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The forget-password link opens the customer-service screen, and login stays open
				// underneath.
				switchActivity(CustServiceActivity.class, false);
			}
		});
		regTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switchActivity(RegisterActivity.class, false);
			}
		});
	}

	/**
	 * xUtils binds this private method to login_btn clicks during injection, so no listener is set
	 * for it in onCreate.
	 */
	@Event(R.id.login_btn)
	private void login(View view) {
		String phone_no = phone_text.getText().toString();
		String user_password = user_password_text.getText().toString();
		// When Utils.checkNull rejects the phone/password pair, only a toast is shown and no
		// request is sent.
		if (!Utils.checkNull(new String[] { phone_no, user_password })) {
			Toast.makeText(this, "请输入手机号码和密码", Toast.LENGTH_LONG).show();
		} else {
			progressDialog.setMessage("正在登录中……"); // 设置进度条对话框的指示文本显示的内容
			progressDialog.setIndeterminate(true);
			progressDialog.show(); // 显示对话框

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("user_phone", phone_no);
			paramMap.put("user_password", user_password);
			HttpUtil.callService(LoginActivity.this, "userLogin", paramMap,
					new RequestCallBack() {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (HttpUtil.checkResultToast(LoginActivity.this,
									result)) {
								JSONObject outObj = JSON.parseObject(result)
										.getJSONObject("out");
								String user_id = outObj.getString("user_id");
								String user_name = outObj
										.getString("user_name");
								String user_phone = outObj
										.getString("user_phone");
								String user_iccid = outObj
										.getString("user_iccid");
								String card_no = outObj.getString("card_no");
								String user_icon = outObj
										.getString("user_icon");
								// fastjson's getIntValue and getLongValue return 0 for a missing
								// key, so an absent birthday is stored as the date of epoch 0.
								int user_sex = outObj.getIntValue("user_sex");
								long user_birthday = outObj
										.getLongValue("user_birthday");
								int user_level = outObj
										.getIntValue("user_level");
								String notes = outObj.getString("notes");
								mLocalStorage.putString("user_id", user_id);
								mLocalStorage.putString("user_name", user_name);
								mLocalStorage
										.putString("user_phone", user_phone);
								mLocalStorage
										.putString("user_iccid", user_iccid);
								mLocalStorage.putString("card_no", card_no);
								mLocalStorage.putString("user_icon", user_icon);
								mLocalStorage.putInt("user_sex", user_sex);
								// The birthday arrives as epoch milliseconds and is stored as text
								// formatted by DateFormat type 5, while sex and level stay ints.
								mLocalStorage
										.putString(
												"user_birthday",
												DateFormat
														.formatDateByType(
																new Date(
																		user_birthday),
																5));
								mLocalStorage.putString("notes", notes);
								mLocalStorage.putInt("user_level", user_level);
								// This must come after user_id is stored, because saveUserDevice
								// reads user_id back from LocalStorage.
								saveUserDevice();
								sendLoginBroadcast();
								// RESULT_OK tells a caller that opened this screen for a result
								// that login succeeded.
								setResult(RESULT_OK);
								finish();
							}
						}

						@Override
						public void onFinished() {
							super.onFinished();
							// The check avoids dismissing a dialog that was never shown or is
							// already closed.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
		}
	}

	// 发出登录成功的广播
	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.fenlavan.userchange");
		intent.putExtra("userState", true);
		// Any receiver registered for this action learns that the user is now logged in, as
		// userState is true.
		sendBroadcast(intent);
		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 保存设备标识
	 */
	private void saveUserDevice() {
		// Same as the splash screen's version: it sends only when both user_id and deviceToken are
		// non-empty and ignores the reply.
		String user_id = mLocalStorage.getString("user_id", "");
		if (!Utils.isNull(user_id)) {
			String deviceToken = mLocalStorage.getString("deviceToken", "");
			if (!Utils.isNull(deviceToken)) {
				Map<String, String> params = new HashMap<>();
				params.put("user_id", user_id);
				params.put("device_token", deviceToken);
				HttpUtil.callService(this, "saveUserDevice", params,
						new RequestCallBack());
			}
		}
	}
}
