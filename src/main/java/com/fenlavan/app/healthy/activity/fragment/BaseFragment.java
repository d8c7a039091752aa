/*
 * Base fragment that keeps the host activity and a LocalStorage from the moment it is attached. It
 * inflates the subclass's @ContentView layout with xUtils, injecting its @ViewInject fields, and
 * offers shortcuts for starting activities and filling a header that has no back button.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.util.LocalStorage;

import org.xutils.x;

public class BaseFragment extends Fragment {
    /**
     * Set in onAttach; both fields are null before the fragment is attached, so the switch methods
     * below must not run earlier.
     */
    public Activity mActivity;
    public LocalStorage mLocalStorage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mLocalStorage = new LocalStorage(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that override this must call super first, since their injected fields are
        // filled here.
        return x.view().inject(this, inflater, container);
    }

    public void switchActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    public void switchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void switchActivityForResult(Class<?> cls, int requestCode) {
        // Started through the fragment, so the support library tags the request code with this
        // fragment's index and returns the result to this fragment rather than through the host's
        // own forwarding.
        startActivityForResult(new Intent(mActivity, cls), requestCode);
    }

    /**
     * 页签的标题栏：没有返回按钮
     */
    public void initHeader(View view, String title, boolean isShowRightButton) {
        // view must contain title_text and rightButton; GONE hides the button without leaving
        // space for it.
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText(title);

        Button rightButton = (Button) view.findViewById(R.id.rightButton);
        rightButton.setVisibility(isShowRightButton ? View.VISIBLE : View.GONE);
    }
}
