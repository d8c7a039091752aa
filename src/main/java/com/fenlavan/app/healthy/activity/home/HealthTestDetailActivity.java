/*
 * Runs a multiple-choice health test, one question at a time, and picks a result text from the
 * total score. onCreate reads the test id and requests the questions and answer ranges. The
 * adapter is built only after that data arrives. Each option click adds the option's points to the
 * score and shows the next question. After the last question, the activity switches to the result
 * screen and passes the matched answer text. The fields for the score, the current question index
 * and the three lists are shared between the load callback and the click listener.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.HealthyQuestionRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.TestDetail;
import com.fenlavan.app.healthy.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_healthy_test_detail)
public class HealthTestDetailActivity extends BaseActivity {
    @ViewInject(R.id.testRecyclerView)
    private RecyclerView testRecyclerView; //测试RecyclerView布局
    @ViewInject(R.id.questionDescIV)
    private TextView questionDescIV;
    @ViewInject(R.id.currentQuestionTV)
    private TextView currentQuestionTV;
    private HealthyQuestionRecyclerViewAdapter questionRecyclerViewAdapter;
    private String test_id;
    /**
     * Options of the current question. The adapter keeps a reference to this list, so later
     * questions refill it in place.
     */
    private List<TestDetail.ItemBean.ItemOptionBean> optionBeanList = new ArrayList<>();
    /**
     * Score ranges and their result texts, used by getResult.
     */
    private List<TestDetail.AnswerBean> answerBeanList = new ArrayList<>();
    private List<TestDetail.ItemBean> questionBeanList = new ArrayList<>();
    private int score = 0;
    private int currentQuestion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(HealthTestDetailActivity.this, R.color.white, true);//初始化系统状态栏
        initHeader("健康检测", false);//初始化Header
        // The starting Intent must carry extras with a "test_id" string, because getExtras is
        // dereferenced directly.
        test_id = getIntent().getExtras().getString("test_id");
        loadTestData();
    }

    /**
     * desc:初始化视图
     */
    private void initView() {
        //给testRecyclerView 设置线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        testRecyclerView.setLayoutManager(linearLayoutManager);
        //Set Adapter
        questionRecyclerViewAdapter = new HealthyQuestionRecyclerViewAdapter(this, optionBeanList);
        testRecyclerView.setAdapter(questionRecyclerViewAdapter);

        //Set Listener
        questionRecyclerViewAdapter.setOnItemClickListener(new HealthyQuestionRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(TestDetail.ItemBean.ItemOptionBean optionBean) {
                // Points accumulate across questions. For example, picking options worth 2, 3 and
                // 1 gives a score of 6.
                score = score + optionBean.getPoint();
                Log.e("currentQuestion", "--------------" + currentQuestion);
                // Index size - 1 means the question just answered was the last one.
                if (currentQuestion == questionBeanList.size() - 1) {
                    //Show result
                    Bundle bundle = new Bundle();
                    bundle.putString("result", getResult(score));
                    switchActivity(HealthTestResultActivity.class, bundle, true);
                } else {
                    //updateQuestion
                    currentQuestion = currentQuestion + 1;
                    //refill the list the adapter holds
                    List<TestDetail.ItemBean.ItemOptionBean> nextOptions = questionBeanList.get(currentQuestion).getItem_option();
                    // The list is cleared and refilled rather than reassigned, because the adapter
                    // still points to this list object. A question with null options leaves the
                    // list empty.
                    optionBeanList.clear();
                    if (nextOptions != null) {
                        optionBeanList.addAll(nextOptions);
                    }
                    questionDescIV.setText(questionBeanList.get(currentQuestion).getItem_desc());
                    // The counter is 1-based. For example, index 2 of 5 questions shows "3/5".
                    currentQuestionTV.setText("" + (currentQuestion + 1) + "/" + questionBeanList.size());
                    questionRecyclerViewAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Returns the answer of the first range with begin_point <= score <= end_point, bounds
     * included. For example, with ranges 0-10 and 11-20, a score of 15 gives the second answer. A
     * score of 25, or an empty list, keeps the default failure text.
     */
    private String getResult(int score) {
        String result = "检测失败";
        for (int i = 0; i < answerBeanList.size(); i++) {
            int begin_point = answerBeanList.get(i).getBegin_point();
            int end_point = answerBeanList.get(i).getEnd_point();
            if (score >= begin_point && score <= end_point) {
                result = answerBeanList.get(i).getAnswer();
                break;
            }
        }
        return result;
    }

    /**
     * desc:安排网络请求
     */
    private void loadTestData() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("test_id", test_id);
        HttpUtil.callService(this, "getTestItemAndAnswer", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String outString = JSON.parseObject(result).getString("out");
                TestDetail testDetail = JSON.parseObject(outString, TestDetail.class);
                Log.e("outString", outString);
                List<TestDetail.AnswerBean> answer = testDetail.getAnswer();
                List<TestDetail.ItemBean> item = testDetail.getItem();

                //Prepare to show different Question

                answerBeanList.clear();
                questionBeanList.clear();
                // item and answer are added without null checks, so the response must contain both
                // arrays.
                questionBeanList.addAll(item);
                answerBeanList.addAll(answer);
                Log.e("size", questionBeanList.size() + "");
                Log.e("size", answerBeanList.size() + "");

                if (questionBeanList != null && questionBeanList.size() > 0) {
                    // The first question's options become the list that initView then hands to the
                    // adapter.
                    optionBeanList = questionBeanList.get(currentQuestion).getItem_option();
                    questionDescIV.setText(questionBeanList.get(currentQuestion).getItem_desc());
                }
                // The adapter and click listener are created only now, after the data exists, so
                // notifyDataSetChanged on the next line must follow this call.
                initView();
                questionRecyclerViewAdapter.notifyDataSetChanged();
                currentQuestionTV.setText("" + (currentQuestion + 1) + "/" + questionBeanList.size());
            }
        });
    }

}
