/*
 * Shows product sub-classes in a four-column pull-to-refresh grid and switches between two fixed
 * parent classes with a two-button radio group. Choosing a button sets show_type to 1 or 2 and
 * starts a refresh. The refresh listener calls getClassList(true), which picks the class id for
 * the current show_type and asks the server for its sub-classes. The result is parsed into
 * classList, the same list instance the adapter holds, so notifyDataSetChanged shows it. Failures
 * and empty results put a tap-to-refresh message into res_text, the grid's empty view.
 */
package com.fenlavan.app.healthy.activity.store;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.ClassRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ProductSubClass;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_prodclass)
public class ProductClassActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.classRadio)
    RadioGroup classRadio;
    @ViewInject(R.id.leftRadio)
    RadioButton leftRadio;
    @ViewInject(R.id.rightRadio)
    RadioButton rightRadio;
    @ViewInject(R.id.leftButton)
    Button leftButton;
    @ViewInject(R.id.res_text)
    TextView res_text;

    @ViewInject(R.id.classRecyclerView)
    XRecyclerView classRecyclerView;
    ClassRecyclerViewAdapter adapter;

    /**
     * Created once in initView and shared with the adapter; it is only cleared and refilled, never
     * replaced, so the adapter always sees the current items.
     */
    List<ProductSubClass> classList;

    /**
     * 1 for the left radio button, 2 for the right; getClassList reads it to choose which class id
     * to request.
     */
    int show_type = 1;
    int start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        // Only leftButton is routed to onClick, where it closes the activity.
        leftButton.setOnClickListener(this);

        initView();
    }

    private void initView() {

        classList = new ArrayList<>();

        classRadio.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        int radioButtonId = radioGroup.getCheckedRadioButtonId();
                        RadioButton rb = (RadioButton) findViewById(radioButtonId);
                        // The checked button's text turns white and the other's black, then a
                        // refresh reloads the grid for the new show_type.
                        if (rb.getId() == R.id.leftRadio) {
                            ViewUtil.setTextColor(mContext, rightRadio, R.color.black);
                            ViewUtil.setTextColor(mContext, leftRadio, R.color.white);
                            show_type = 1;
                        } else {
                            ViewUtil.setTextColor(mContext, rightRadio, R.color.white);
                            ViewUtil.setTextColor(mContext, leftRadio, R.color.black);
                            show_type = 2;
                        }

                        // setRefreshing(true) calls the loading listener's onRefresh, so this is
                        // what fetches the other class's sub-classes.
                        classRecyclerView.setRefreshing(true);
                    }
                });

        // Four sub-classes per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        //设置布局管理器
        classRecyclerView.setLayoutManager(layoutManager);

        //设置刷新和加载更多时的进度样式
        classRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        classRecyclerView.setLoadingMoreProgressStyle(7);
        classRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // The sub-classes come in one whole list, so there is nothing more to load.
        classRecyclerView.setLoadingMoreEnabled(false);
        // The listener must be set before the setRefreshing(true) call below, because that call is
        // what fires onRefresh.
        classRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getClassList(true);
            }

            // Passes false, so onSuccess appends to classList without clearing it and onFinished
            // ends the load-more state.
            @Override
            public void onLoadMore() {
                // load more data here
                getClassList(false);
            }
        });

        adapter = new ClassRecyclerViewAdapter(this, classList, show_type);
        //设置adapter
        classRecyclerView.setAdapter(adapter);

        // Starts the first load as soon as the view is set up.
        classRecyclerView.setRefreshing(true);

        // res_text appears while classList is empty, and tapping it starts the same refresh.
        classRecyclerView.setEmptyView(res_text);
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classRecyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }

    private void getClassList(final boolean isRefresh) {
        if(isRefresh){
            // A refresh starts the count over from zero.
            start_index = 0;
        }
        Map<String, String> paramMap = new HashMap<>();
        String class_id;

        // show_type 1 asks for the first fixed class; any other value asks for the second.
        if(show_type == 1){
            class_id = "650b86864ef111e68ccc0894ef02eb18";
        }else{
            class_id = "3e25fdf84f0511e68ccc0894ef02eb18";
        }

        paramMap.put("class_id", class_id);

        HttpUtil.callService(this, "getProductSubClassesById", paramMap,
                new RequestCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        String html;
                        // A failed check, an "out" that Utils.isNull flags, and an empty array
                        // each leave classList as it was and only set the empty-view message,
                        // which shows only if the list is empty.
                        if (HttpUtil.checkResult(mContext, result)) {
                            String outString = JSON.parseObject(result).getString("out");

                            if (Utils.isNull(outString)) {
                                html = "没有类别<br><font color=\"#e25657\">点击刷新</font>";
                                res_text.setText(Html.fromHtml(html));

                                adapter.notifyDataSetChanged();
                            } else {
                                List<ProductSubClass> list = JSON.parseArray(outString, ProductSubClass.class);
                                if (list.size() > 0) {
                                    // Old items are dropped only when the new result has items, so
                                    // a refresh that returns nothing keeps the previous grid.
                                    if (isRefresh) {
                                        classList.clear();
                                    }

                                    if (list.size() > 0) {
                                        classList.addAll(list);
                                    } else if (isRefresh) {
                                        html = "没有类别<br><font color=\"#e25657\">点击刷新</font>";
                                        res_text.setText(Html.fromHtml(html));
                                        adapter.notifyDataSetChanged();
                                    }

                                    // Adds the size of the whole list, not of this batch: a
                                    // refresh returning 8 items makes it 8.
                                    start_index += classList.size();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    html = "没有类别<br><font color=\"#e25657\">点击刷新</font>";
                                    res_text.setText(Html.fromHtml(html));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            html = "没有类别<br><font color=\"#e25657\">点击刷新</font>";
                            res_text.setText(Html.fromHtml(html));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Ends whichever progress state started this call, so the spinner stops
                        // after an error as well.
                        if (isRefresh) {
                            classRecyclerView.refreshComplete();
                        } else {
                            classRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Network or server errors show a different message in the empty view and
                        // leave the existing items in place.
                        String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
