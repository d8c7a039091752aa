/*
 * Shows a monthly sign-in calendar and lets the user sign in for today. onCreate runs initView,
 * which reads today's year, month and day into fields, draws the grid and wires the arrows and the
 * sign-in tap; initData then requests the selected month's sign-ins. The response fills
 * signStrings with day numbers, and initSignInRecyclerView turns selectMonthFirstDayWeekDay,
 * selectMonthDays and signStrings into a list of cells for a seven-column grid, with blank cells
 * before and after the days. Switching months and a successful sign-in both go through
 * initSignView, which recomputes the month shape, redraws and refetches. All state lives in fields
 * shared by the click handlers and the network callbacks.
 */
package com.fenlavan.app.healthy.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.adapter.SignInRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.SignDayEntity;
import com.fenlavan.app.healthy.entity.SignEntity;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 名称：<strong>签到</strong>
 */
@ContentView(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity {
    /**
     * Cleared and refilled from signinList on every month response; initSignList declares a local
     * list of the same name that hides this field inside that method.
     */
    private List<SignEntity> signDayList = new ArrayList<>();//签到天数
    /**
     * Day-of-month numbers as strings without leading zeros (for example "7"), in the same form
     * getSignList compares with String.valueOf(day).
     */
    private List<String> signStrings = new ArrayList<>();//签到天数
    private int currentMonth;//当前月份
    private int currentYear;//当前年份
    private int currentDay;//当前日期
    /**
     * Kept between 1 and 12 by the arrow handlers. The year is never changed, so every month shown
     * belongs to currentYear.
     */
    private int selectMonth;//选中月份
    private int selectMonthDays;//选中月份的天数
    /**
     * Holds Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, which is the scale
     * initSignList branches on.
     */
    private int selectMonthFirstDayWeekDay;//选中月份的第一天是星期几

    /**
     * Previous-month arrow; its handler in initView lowers selectMonth.
     */
    @ViewInject(R.id.leftIV)
    private ImageView leftIV;

    @ViewInject(R.id.signCountTV)
    private TextView signCountTV;//总计签到次数

    @ViewInject(R.id.totalPointTV)
    private TextView totalPointTV;//总积分

    /**
     * Shows currentYear and selectMonth, rewritten by initView and initSignView.
     */
    @ViewInject(R.id.monthTimeTV)
    private TextView monthTimeTV;

    @ViewInject(R.id.todayTV)
    private TextView todayTV;//今日日期

    /**
     * Next-month arrow; its handler in initView raises selectMonth.
     */
    @ViewInject(R.id.rightIV)
    private ImageView rightIV;

    /**
     * Sign-in tap target; the month response disables it once today shows as signed, and no code
     * here enables it again.
     */
    @ViewInject(R.id.signRL)
    private RelativeLayout signRL;

    @ViewInject(R.id.signTV)
    private TextView signTV;

    @ViewInject(R.id.signInRecyclerView)
    private RecyclerView signInRecyclerView;

    /**
     * Replaced by a new adapter on every redraw rather than updated in place.
     */
    private SignInRecyclerViewAdapter signInRecyclerViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(SignInActivity.this, R.color.actionbar_theme_color, true);
        initHeader("每日签到", false);

        // initView must run first: getCurrentMonth fills currentYear and currentDay, which the
        // month request in initData uses for its Month parameter and for the today check.
        initView();
        initData();
    }

    private void initData() {
        getUserSigninByMonth();
    }

    private void initView() {
        // Besides returning the month, this call sets currentYear and currentDay as a side effect,
        // so monthTimeTV below depends on it running first.
        currentMonth = getCurrentMonth();
        selectMonth = currentMonth;
        selectMonthDays = getSelectMonthDays(selectMonth);
        selectMonthFirstDayWeekDay = getSelectMonthFirstDayWeekDay(selectMonth);
        Log.e("month", "currentMonth----初始化---" + selectMonth + "月有" + selectMonthDays + "天---当月第一天星期" + selectMonthFirstDayWeekDay );

        monthTimeTV.setText(currentYear+"年"+selectMonth+"月");
        todayTV.setText(DateFormat.getCurrentDateDot());
        rightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 12, so a tap in December still calls initSignView and refetches the
                // same month.
                if (selectMonth<=11) {
                    selectMonth =selectMonth+1;
                }
                initSignView();
            }
        });
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 1; a tap in January redraws and refetches January.
                if (selectMonth>1) {
                    selectMonth=selectMonth-1;
                }
                initSignView();
            }
        });

        // First draw happens before any response, so every day shows as unsigned until
        // getUserSigninByMonth redraws.
        initSignInRecyclerView();

        signRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Utils.isNull judges the stored user id absent, the login screen opens and
                // no sign-in request is sent.
                if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {//登录
                    switchActivity(LoginActivity.class, false);
                } else {
                     addUserSignin();
                }
            }
        });
    }

    /**
     * 签到成功
     */
    private void sign(){
        // Shows the success dialog; it closes itself, so the caller does not need to dismiss it.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        View view = android.view.View.inflate(this, R.layout.view_dialog_sign_sucess, null);
        dialog.setContentView(view);
        // 让dialog显示
        dialog.show();

        // Fades the dialog view from fully opaque to transparent over 3000 ms.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(3000);// 设置渐变效果的动画
        view.setAnimation(animation);
        // A background thread waits 2500 ms and then dismisses the dialog, so it closes half a
        // second before the fade would end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }).start();

    }
    /**
     * 用户签到
     */
    private void addUserSignin() {
        String user_id = mLocalStorage.getString("user_id", "");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // Sends only the stored user id; the server decides which day is signed.
        HttpUtil.callService(this, "addUserSignin", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A null or empty result is ignored: no dialog, no toast and no redraw.
                if (!Utils.isNull(result)) {
                    JSONObject obj = JSON.parseObject(result);
                    String outString = obj.getString("out");
                    Log.e("outString", "-------------------" + outString);
                    int retCode = obj.getIntValue("retCode");
                    String retMsg = obj.getString("retMsg");
                    // A retCode of 0 means success; any other value shows the server's retMsg as a
                    // toast.
                    if (retCode == 0) {
                         sign();
                        // Refetches the current selectMonth, so the new sign-in appears in the
                        // grid and the count once the response arrives.
                        initSignView();
                        signTV.setText("已签到");
                    } else {
                        Toast.makeText(mContext, retMsg, Toast.LENGTH_SHORT).show();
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


        });
    }


    /**
     * 按月查询签到信息
     */
    private void getUserSigninByMonth() {
        String user_id = mLocalStorage.getString("user_id", "");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // The Month parameter is currentYear followed by the formatted selectMonth, so it always
        // names a month of the current year.
        String month = currentYear+ DateFormat.numberFormat(""+selectMonth);
        paramMap.put("Month", month);
        HttpUtil.callService(this, "getUserSigninByMonth", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Parsing runs only when HttpUtil.checkResult accepts the response; otherwise the
                // lists and grid keep their earlier contents.
                if (HttpUtil.checkResult(SignInActivity.this, result)) {
                    // Both lists are emptied first so that days from the previously viewed month
                    // are not carried over.
                    signDayList.clear();
                    signStrings.clear();
                    Log.e("outString", "-------result------------" + result);
                    JSONObject obj = JSON.parseObject(result);
                    String outString = obj.getString("out");
                    // The out field holds a JSON string, so it is parsed a second time to reach
                    // pointCount and signinList.
                    JSONObject outObj = JSON.parseObject(outString);
                    String pointCount = outObj.getString("pointCount");//签到总积分
                    String signinList = outObj.getString("signinList");//签到列表
                    totalPointTV.setText(pointCount);
                    // When signinList is null or empty, the lists stay cleared, and the count
                    // text and grid below are redrawn without signed days.
                    if (!Utils.isNull(signinList)) {
                        List<SignEntity> list = JSON.parseArray(signinList,SignEntity.class);
                        signDayList.addAll(list);
                        for (int i = 0; i < signDayList.size(); i++) {
                            // Characters 8 and 9 of sign_time are taken as the day of the month;
                            // for "07" parseInt gives 7, which is stored as "7" so the leading
                            // zero does not break the string match in getSignList.
                            String substring = signDayList.get(i).getSign_time().substring(8, 10);
                            Log.e("outString", "-------substring------------" + Integer.parseInt(substring));
                            // Inserting at index i appends, because the list was cleared and grows
                            // by one each pass.
                            signStrings.add(i,""+Integer.parseInt(substring));
                            // Today counts as signed only when the viewed month is the current
                            // one; then the button text changes and further taps are blocked.
                            if(Integer.parseInt(substring)==currentDay&&currentMonth==selectMonth){
                                signTV.setText("已签到");
                                signRL.setEnabled(false);
                            }
                        }
                    }
                    // Counts entries, so two records for the same day count twice.
                    signCountTV.setText(""+signStrings.size());
                    // Redraws with the fresh signStrings so that signed days get their marks.
                    initSignInRecyclerView();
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


        });
    }


    /**
     * 切换月份后  改变日期
     */
    private void initSignView() {
        // Recomputes the month shape for the new selectMonth before the title and grid use it.
        selectMonthDays = getSelectMonthDays(selectMonth);
        selectMonthFirstDayWeekDay = getSelectMonthFirstDayWeekDay(selectMonth);
        monthTimeTV.setText(currentYear+"年"+selectMonth+"月");
        Log.e("month", "currentMonth----left---" + selectMonth + "月有" + selectMonthDays + "天---当月第一天星期" + selectMonthFirstDayWeekDay);
        // The month request is asynchronous. The grid drawn on the next line uses whatever
        // signStrings already holds, and the response redraws it.
        getUserSigninByMonth();
        initSignInRecyclerView();
    }


    /**
     * 生成当月签到日历的格子列表（前后用空白格补齐）
     */
    private List<SignDayEntity> initSignList(int weekDay,int index) {
        // Cells are laid out row by row, Sunday first; leading blanks number weekDay - 1. For a
        // month starting on Wednesday (4) with 30 days: 3 blanks + 30 days + (35-30-3)=2 blanks =
        // 35 cells, five rows of seven.
        List<SignDayEntity> signDayList = new ArrayList<>();
        // One blank entity instance is added for every padding cell, so all blanks share the same
        // object.
        SignDayEntity noDayEntity =new SignDayEntity();
        // A Sunday start needs no leading blanks; for 31 days, 35-31=4 trailing blanks give 35
        // cells.
        if(weekDay==1){//周日
                   if(index==31){
                       signDayList =getSignList(index,signDayList);
                       for (int i = 0; i < 35-index; i++) {
                           signDayList.add(noDayEntity);
                       }
                   }else if(index==30){
                       signDayList =getSignList(index,signDayList);
                       for (int i = 0; i < 35-index; i++) {
                           signDayList.add(noDayEntity);
                       }
                   }else if(index==29){
                       signDayList =getSignList(index,signDayList);
                       for (int i = 0; i < 35-index; i++) {
                           signDayList.add(noDayEntity);
                       }
                    }else if(index==28){
                       signDayList =getSignList(index,signDayList);
                       for (int i = 0; i < 35-index; i++) {
                           signDayList.add(noDayEntity);
                       }
                    }
        }else if(weekDay==2){//周一
            // A Monday start gets one leading blank, which the trailing count 35-index-1
            // subtracts.
            signDayList.add(noDayEntity);
            if(index==31){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-1; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==30){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-1; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==29){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-1; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==28){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-1; i++) {
                    signDayList.add(noDayEntity);
                }
            }

        }else if(weekDay==3){//周二
            // The trailing formulas differ for each month length here; for 31 days, 2 + 31 +
            // (35-31-2)=2 gives 35 cells.
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            if(index==31){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-2; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==30){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-1; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==29){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==28){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index+1; i++) {
                    signDayList.add(noDayEntity);
                }
            }

        }else if(weekDay==4){//周三
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            if(index==31){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-3; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==30){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-3; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==29){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-3; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==28){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-3; i++) {
                    signDayList.add(noDayEntity);
                }
            }

        }else if(weekDay==5){//周四
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            // 4 leading blanks plus 31 days fill exactly 35 cells, so no trailing loop is needed.
            if(index==31){
                signDayList =getSignList(index,signDayList);
            }else if(index==30){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-4; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==29){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-3; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==28){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-4; i++) {
                    signDayList.add(noDayEntity);
                }
            }

        }else if(weekDay==6){//周五
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            if(index==31){
                signDayList =getSignList(index,signDayList);
                // The 42 base gives six rows: 5 leading blanks + 31 days need a sixth row, and
                // 42-31-1=10 trailing blanks are added here.
                for (int i = 0; i < 42-index-1; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==30){
                // 5 leading blanks plus 30 days fill exactly 35 cells, so no trailing blanks are
                // added.
                signDayList =getSignList(index,signDayList);
            }else if(index==29){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-5; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==28){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-5; i++) {
                    signDayList.add(noDayEntity);
                }
            }

        }else if(weekDay==7){//周六
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            signDayList.add(noDayEntity);
            // A Saturday start with 31 days: 6 blanks + 31 days = 37 cells, and 42-31-6=5 trailing
            // blanks complete six rows of seven.
            if(index==31){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 42-index-6; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==30){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 42-index-6; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==29){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-6; i++) {
                    signDayList.add(noDayEntity);
                }
            }else if(index==28){
                signDayList =getSignList(index,signDayList);
                for (int i = 0; i < 35-index-6; i++) {
                    signDayList.add(noDayEntity);
                }
            }

        }


        // For a weekDay outside 1 to 7 the list comes back empty; for a month length other than 28
        // to 31 it holds only the leading blanks.
        return signDayList;
    }

    /**
     * Appends cells for days 1 to index to the given list and returns that same list, so callers
     * that reassign it still hold the one list with the blanks already added.
     */
    private List<SignDayEntity> getSignList(int index,List<SignDayEntity> signDayList) {
        for (int i = 0; i < index; i++) {
            SignDayEntity signDayEntity = new SignDayEntity();
            // The today marker appears only when the viewed month is the current one; day 15 of
            // another month is not marked even when currentDay is 15.
            if((i+1)==currentDay&&currentMonth==selectMonth){
                signDayEntity.CurrentDay=true;
            }
            // Each day is checked against every entry in signStrings, so duplicate entries just
            // set Sign again.
            for (int j = 0; j < signStrings.size(); j++) {
                if(signStrings.get(j).equals(String.valueOf(i+1))){
                    signDayEntity.Sign=true;
                }
            }
            // The day text has no leading zero, matching the form of the strings in signStrings.
            signDayEntity.setDay(""+(i+1));
            signDayList.add(signDayEntity);
        }
        return signDayList;
    }

    /**
     * 签到列表
     */
    private void initSignInRecyclerView() {
        // The month length is passed as index, so initSignList picks the padding from the first
        // weekday and 28 to 31 days.
        List<SignDayEntity> signDayEntities = initSignList(selectMonthFirstDayWeekDay,selectMonthDays);

        // Seven columns match the seven cells per row in initSignList, so each row is one week
        // starting on Sunday.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        signInRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on every call, and the grid is redrawn from scratch with the
        // fresh cell list.
        signInRecyclerViewAdapter = new SignInRecyclerViewAdapter(this, signDayEntities);
        signInRecyclerView.setAdapter(signInRecyclerViewAdapter);
    }



    /**
     * 获取当前月份
     **/
    public int getCurrentMonth() {
        // 指定一个日期
        Calendar calendar = Calendar.getInstance();
        // Reads the current time once, so year, month and day all come from the same moment.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 得到年
        int year = calendar.get(Calendar.YEAR);
        // 得到月，因为从0开始的，所以要加1
        int month = calendar.get(Calendar.MONTH);
        // 得到日
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 得到小时
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // 得到分钟
        int minute = calendar.get(Calendar.MINUTE);
        // These field writes are the side effect that initView relies on; hours and minute are
        // only logged.
        currentYear = year;
        currentDay = day;
        Log.e("month", "currentMonth----year---" + year);
        Log.e("month", "currentMonth----month---" + (month + 1));
        Log.e("month", "currentMonth----day---" + day);
        Log.e("month", "currentMonth----hours---" + hours);
        Log.e("month", "currentMonth----minute---" + minute);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December,
        // the scale selectMonth uses.
        return month + 1;
    }

    /**
     * 获取选中月份的天数
     **/
    public int getSelectMonthDays(int month) {
        // Starts from now and uses the calendar's own current year, so the selected month is
        // always measured in the current year.
        Calendar calendar = Calendar.getInstance();
        // 当前年
        int year = calendar.get(Calendar.YEAR);
        // 当前年份
        calendar.set(Calendar.YEAR, year);
        // 设置选中月份，并把该时间设为1号
        calendar.set(Calendar.MONTH, month - 1);
        // Setting the 1st and then rolling the date back by one wraps within the same month to its
        // last day without changing the month; for February in a leap year this gives 29.
        calendar.set(Calendar.DATE, 1);

        // 在当月内把日期回滚一天，得到当月最后一天
        calendar.roll(Calendar.DATE, -1);
        // The result is 28 to 31, the only lengths initSignList handles.
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取月份的第一天是星期几
     **/
    public int getSelectMonthFirstDayWeekDay(int month) {
        // Uses the same year and 1-based to 0-based month conversion as getSelectMonthDays, so
        // both describe the same month.
        Calendar calendar = Calendar.getInstance();
        // 当前年
        int year = calendar.get(Calendar.YEAR);
        // 当前年份
        calendar.set(Calendar.YEAR, year);
        // 设置选中月份，并把该时间设为1号
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        // Returns 1 for Sunday through 7 for Saturday; initSignList adds one fewer blank cell than
        // this value before day 1.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }


}
