/*
 * Shows the customer-service page: a header, a phone row that dials the number shown in
 * servicePhoneTV when tapped, and the app's version name followed by " 版本".
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.util.AppUtil;
import com.fenlavan.app.healthy.util.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_servoce)
public class ServiceFragment extends BaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@ViewInject(R.id.servicePhoneTV)
	private TextView servicePhoneTV;
	@ViewInject(R.id.versionNumTV)
	private TextView versionNumTV;
	@ViewInject(R.id.servicePhoneLL)
	private LinearLayout servicePhoneLL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initHeader(view, "客服", false);
		initView();
		return view;
	}

	private void initView() {

		// The number is read once, from the text already in the view at setup, so later text
		// changes don't alter what is dialled; an empty text makes the tap do nothing.
		final String phone = servicePhoneTV.getText().toString().trim();
		servicePhoneLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isNull(phone)){
					AppUtil.callDial(mActivity, phone);
				}
			}
		});
		versionNumTV.setText(AppUtil.getVersionName(mActivity) + " 版本");
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
