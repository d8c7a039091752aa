/*
 * Shows the user's point total, today's new points and sign-in status, and opens the point-detail
 * or sign-in screens. The data come from two service calls, getPointInfoList and
 * getUserSigninByMonth. Both run when the view is created, after a started activity returns and on
 * a user-change broadcast. Becoming visible while resumed runs them too, but skips the point list
 * when no user id is stored. The user id is read from local storage on every request, and the
 * broadcast receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.home.SignInActivity;
import com.fenlavan.app.healthy.activity.user.IntegralDetailActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.IntegralDetail;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分与签到界面
 */
@ContentView(R.layout.fragment_acount)
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.integralRL)
    private RelativeLayout integralRL;

    @ViewInject(R.id.signInRL)
    private RelativeLayout signInRL;
    @ViewInject(R.id.signInContinuousTV)
    private TextView signInContinuousTV;
    @ViewInject(R.id.newIntegralTV)
    private TextView newIntegralTV;
    @ViewInject(R.id.signInTodayTV)
    private TextView signInTodayTV;

    @ViewInject(R.id.totalIntegralTV)
    private TextView totalIntegralTV;
    /**
     * Year stored as a side effect of getCurrentMonth, so it is only valid after that call has
     * run.
     */
    private int currentYear;

    /**
     * Last value passed to setUserVisibleHint.
     */
    private boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered before the first load so a login or logout broadcast reloads the same views.
        // It is paired with unregisterReceiver in onDestroy.
        mActivity.registerReceiver(mUserStateBroadcast, new IntentFilter("com.fenlavan.userchange"));
        initView();
        loadToday();
        getUserSigninByMonth();
        return view;
    }

    private void initView() {
        // Both rows share this fragment as their click listener, and onClick tells them apart by
        // view id.
        integralRL.setOnClickListener(this);
        signInRL.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integralRL:
                // An empty stored user id means nobody is logged in, so the login screen opens
                // instead of the detail screen.
                if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
                    switchActivity(LoginActivity.class);
                } else {
                    switchActivity(IntegralDetailActivity.class);
                }
                break;
            case R.id.signInRL:
                if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
                    switchActivity(LoginActivity.class);
                } else {
                    // Request code 101 is not checked on return: onActivityResult reloads for any
                    // result, so a new sign-in shows up in the counts.
                    switchActivityForResult(SignInActivity.class, 101);
                }
                break;
        }
    }

    private BroadcastReceiver mUserStateBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches reload, so the views refresh for login and logout alike. After a
            // logout the stored id is read again as the empty default.
            boolean isLogin = intent.getBooleanExtra("userState", false);
            if (isLogin) {
                reLoadData();
            } else {
                reLoadData();
            }
        }
    };

    /**
     * The two requests run independently and each callback updates only its own text views, so the
     * order in which the replies arrive does not matter.
     */
    private void reLoadData() {
        loadToday();
        getUserSigninByMonth();
    }

    /**
     * 加载今日积分
     */
    private void loadToday() {
        int start_index = 0;
        String user_id = mLocalStorage.getString("user_id", "");
        /** 组装参数 **/
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // Asks for the first 10 rows from start_index 0 with getDate set. The day's total is
        // summed over only the rows returned.
        paramMap.put("start_index", String.valueOf(start_index));
        paramMap.put("rows", String.valueOf(10));
        paramMap.put("getDate", "true");

        HttpUtil.callService(mActivity, "getPointInfoList", paramMap,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(final String result) {
                        super.onSuccess(result);
                        String outString = JSON.parseObject(result).getString("out");
                        // An empty out field leaves the label showing its previous text.
                        if (!Utils.isNull(outString)) {
                            List<IntegralDetail> list = JSON.parseArray(outString, IntegralDetail.class);
                            // Example: rows with points 5 and 3 give todayPoint 8 and the label
                            // 今日新增积分8, while an empty array gives 0.
                            int todayPoint = 0;
                            if (list.size()>0){
                                for (int i = 0; i <list.size() ; i++) {
                                    int point = list.get(i).getPoint();
                                    todayPoint+=point;
                                }
                            }
                            newIntegralTV.setText("今日新增积分"+todayPoint);
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                }
        );
    }

    /**
     * 签到记录
     */
    private void getUserSigninByMonth() {
        // Must run before the Month value is built, because getCurrentMonth also stores
        // currentYear, which that value starts with.
        int currentMonth = getCurrentMonth();
        String user_id = mLocalStorage.getString("user_id", "");
        /** 组装参数 **/
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // Month is currentYear followed by the month number as formatted by
        // DateFormat.numberFormat.
        String month = currentYear + DateFormat.numberFormat(currentMonth + "");
        paramMap.put("Month", month);

        HttpUtil.callService(mActivity, "getUserSigninByMonth", paramMap,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(final String result) {
                        super.onSuccess(result);
                        // The views change only when checkResult accepts the reply.
                        if (HttpUtil.checkResult(mActivity, result)) {
                            Log.e("outString", "-------result------------"+result);
                            String outString = JSON.parseObject(result).getString("out");
                            // out is itself a JSON object holding pointCount, user_signin (the
                            // consecutive sign-in days) and is_signin.
                            JSONObject outObj = JSON.parseObject(outString);
                            String pointCount = outObj.getString("pointCount");
                            totalIntegralTV.setText(pointCount);
                            String user_signin = outObj.getString("user_signin");
                            signInContinuousTV.setText("已经连续签到"+user_signin+"天");
                            Log.e("user_signin", "-------result------------"+user_signin);
                            // Only the value 1 counts as signed in today; any other value shows
                            // not signed in.
                            if (outObj.getInteger("is_signin")==1){
                                signInTodayTV.setText("今日已签到");
                            }else {
                                signInTodayTV.setText("今日未签到");
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                }
        );
    }

    /**
     * 获取当前月份
     */
    public int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so 1 is added: a MONTH of 2 is returned as 3. The day,
        // hour and minute are read only for logging.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        currentYear = year;
        Log.e("month", "currentMonth----year---" + year);
        Log.e("month", "currentMonth----month---" + (month + 1));
        Log.e("month", "currentMonth----day---" + day);
        Log.e("month", "currentMonth----hours---" + hours);
        Log.e("month", "currentMonth----minute---" + minute);
        return month + 1;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Before the fragment is resumed nothing loads here, because onCreateView does the first
        // load. When shown while resumed, the point list loads only with a stored user id,
        // otherwise the login screen opens; the sign-in record is requested either way.
        if (!isVisible && isResumed()) {
            return;
        }
        if (isVisible && isResumed()) {
            if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
                switchActivity(LoginActivity.class);
            } else {
                loadToday();
            }
            getUserSigninByMonth();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads regardless of requestCode and resultCode.
        reLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        mActivity.unregisterReceiver(mUserStateBroadcast);
    }
}
