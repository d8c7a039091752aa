/*
 * Shows a pull-to-refresh list of content items fetched page by page from the "getContentList"
 * service. onCreateView sets the parent class id and calls initView, which calls initPF. initPF
 * wires the XRecyclerView, its adapter and one shared list, then starts a refresh. Refresh and
 * load-more both go through getContentList, which asks for ten rows from offset start_index1. On
 * the callback it updates the shared list, the offset and the empty-state text, and onFinished
 * stops the spinner matching the kind of request.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.fragment.BaseFragment;
import com.fenlavan.app.healthy.adapter.InfoRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_contentlist)
public class ContentHealthTestFragment extends BaseFragment  {

    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;

    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;

    private InfoRecyclerViewAdapter pfAdapter;

    private LayoutInflater mInflater;

    /**
     * Offset for the next load-more request. It is reset to zero on an accepted refresh and grows
     * by the size of each non-empty page; two full pages of 10 leave it at 20.
     */
    int start_index1;

    private int showType = 0;

    /**
     * Sent as admin_id on every request; nothing here assigns it, so it stays an empty string.
     */
    private String admin_id = "";
    /**
     * Set in onCreateView and passed to getContentList as its parent_class argument, not as its
     * class_id argument.
     */
    private String class_id = "";
    private String title = "";

    public ContentHealthTestFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set before initView because the refresh started there reads this field through the
        // loading listener.
        class_id = "669b11c8621f11e784650894ef02dbe0";
        initView();
        return view;
    }

    private void initView() {
        mInflater = LayoutInflater.from(getActivity());
        tabLayout3.setVisibility(View.VISIBLE);
        initPF();
    }

    private void initPF() {
        // Builds the list once per view; later calls just start another refresh of the existing
        // adapter.
        if (pfRecyclerView.getAdapter() == null) {
            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
            layoutManager1.setOrientation(OrientationHelper.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager1);
            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getContentList(true, "", class_id,
                            pfAdapter,
                            pfRecyclerView,
                            pf_res_text,
                            contentList);
                }

                @Override
                public void onLoadMore() {
                    getContentList(false, "", class_id,
                            pfAdapter,
                            pfRecyclerView,
                            pf_res_text,
                            contentList);
                }

            });
            // The adapter is given the same contentList the listener captures, so changing that
            // list and calling notifyDataSetChanged is how new items appear.
            pfAdapter = new InfoRecyclerViewAdapter(mActivity, contentList, 0);
            pfRecyclerView.setAdapter(pfAdapter);
            // Starts the first load: the library calls the listener's onRefresh, which requests
            // from offset 0.
            pfRecyclerView.setRefreshing(true);

            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pfRecyclerView.setRefreshing(true);
                }
            });
            // The text serves both as the empty view and as a retry button, since tapping it
            // starts another refresh.
            pfRecyclerView.setEmptyView(pf_res_text);
        } else {
            pfRecyclerView.setRefreshing(true);
        }
    }

    /**
     * The class_id parameter hides the field of the same name; both callers pass an empty string
     * for it and the field's value as parent_class.
     */
    private void getContentList(final boolean isRefresh, String class_id, final String parent_class, final InfoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView, final TextView res_text, final List<Content> contentList) {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("admin_id", admin_id);
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);
        // A refresh always asks from offset 0, while load-more continues from start_index1; the
        // page size is fixed at 10 rows.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : start_index1));
        paramMap.put("row", String.valueOf(10));

        HttpUtil.callService(getActivity(), "getContentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When checkResult rejects the response, the list and offset stay as they were and
                // only the empty-state text is set.
                if (HttpUtil.checkResult(getActivity(), result)) {
                    if (isRefresh) {
                        // Cleared only after the result checks out, so a failed refresh keeps the
                        // old items and their offset.
                        contentList.clear();
                        start_index1 = 0;
                    }
                    // If Utils.isNull judges "out" empty, a refresh leaves the just-cleared list
                    // empty, a load-more leaves it unchanged, and the empty-state text is set.
                    String outString = JSON.parseObject(result).getString("out");
                    if (Utils.isNull(outString)) {
                        res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> list = JSON.parseArray(outString, Content.class);
                        // A non-empty page is appended and moves the offset; a load-more at offset
                        // 10 that returns 7 items leaves start_index1 at 17.
                        if (list.size() > 0) {
                            contentList.addAll(list);
                            start_index1 += list.size();

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            // An empty page on load-more changes nothing, so only the spinner
                            // stops; on refresh the cleared list is redrawn and the empty view
                            // shows this text.
                            if (isRefresh) {
                                res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                } else {
                    res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the spinner that matches the kind of request this callback was created
                // for.
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request leaves the list and offset as they were and only changes the
                // text shown when the list is empty.
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }


}
