/*
 * Shows a city picker made of a list, a side letter bar and a search box. The list holds two fixed
 * header rows followed by cities read from the city.txt asset. onCreate runs the setup in a set
 * order. initData creates the lists, handler and overlay runnable before setListener registers the
 * listeners that use them. The lists are filled before setAdapter builds the adapters over them,
 * and mReady is set last so onScroll ignores callbacks until setup has finished. The letter bar
 * and the scroll listener share the isScroll flag and the tvDialog overlay, which a delayed
 * runnable hides again.
 */
package com.fenlavan.app.healthy.activity.common;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.CityListAdapter;
import com.fenlavan.app.healthy.adapter.SearchResultAdapter;
import com.fenlavan.app.healthy.entity.CityInfo;
import com.fenlavan.app.healthy.util.PinyinUtil;
import com.fenlavan.app.healthy.view.MyLetterView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择城市页面
 */
@ContentView(R.layout.activity_location)
public class LocationActivity extends BaseActivity {

    @ViewInject(R.id.lv_city)
    private ListView lvCity;
    @ViewInject(R.id.my_letterview)
    private MyLetterView myLetterView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.tv_dialog)
    private TextView tvDialog;
    @ViewInject(R.id.lv_result)
    private ListView lvResult;
    @ViewInject(R.id.tv_noresult)
    private TextView tvNoResult;

    /**
     * Built in setAdapter over allCityList and hotCityList; its alphaIndexer maps a letter to the
     * list position the letter bar jumps to.
     */
    public CityListAdapter cityListAdapter;
    /**
     * Shows searchCityList; getResultCityList refills that list, hands it to this adapter and
     * notifies it.
     */
    public SearchResultAdapter searchResultAdapter;
    // 是否为手指滑动列表
    private boolean isScroll = false;
    /**
     * Set true only as the last step of onCreate; until then onScroll does nothing even while
     * isScroll is true.
     */
    private boolean mReady = false;

    private List<CityInfo> allCityList;
    private List<CityInfo> hotCityList;
    /**
     * One list instance is reused for every search: it is cleared on each non-empty text change
     * and refilled by getResultCityList.
     */
    private List<CityInfo> searchCityList;

    /**
     * handler and overlayThread are each created once in initData, so removeCallbacks in onScroll
     * can cancel the hide that was posted earlier.
     */
    private Handler handler;
    private OverlayThread overlayThread;
    public SQLiteDatabase cityDb;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("切换城市", false);
        initView();
        initData();
        setListener();
        initAllCityData();
        initHotCityData();
        setAdapter();
        mReady = true;
    }

    private void initView() {
        // Hands the letter bar the same tvDialog overlay that onScroll writes to.
        myLetterView.setTextView(tvDialog);
    }

    /**
     * Reads city.txt line by line, splits each line on ';' into the two CityInfo constructor
     * arguments, then sorts the result with comparator. A line with no ';' makes cityArr[1] throw
     * ArrayIndexOutOfBoundsException. An IOException is rethrown unchecked, so a missing asset
     * ends onCreate with an exception.
     */
    private ArrayList<CityInfo> getCityList() {
        ArrayList<CityInfo> list = new ArrayList<>();
        InputStream is;
        try {
            is = getAssets().open("city.txt");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String str= "";
            String[] cityArr;
            CityInfo city;
            while ((str = bufferedReader.readLine()) != null) {
                cityArr = str.split(";");
                city = new CityInfo(cityArr[0], cityArr[1]);
                list.add(city);
            }
            is.close();
            bufferedReader.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Collections.sort is stable and comparator looks only at the first pinyin character, so
        // cities sharing a first letter keep their order from the file.
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Must run after initAllCityData and initHotCityData, because the adapters are built from
     * allCityList and hotCityList as they stand.
     */
    private void setAdapter() {
        cityListAdapter = new CityListAdapter(this, allCityList, hotCityList);
        searchResultAdapter = new SearchResultAdapter(this, searchCityList);
        lvCity.setAdapter(cityListAdapter);
        lvResult.setAdapter(searchResultAdapter);
    }

    private void setListener() {
        // Clears isScroll so the onScroll callbacks caused by setSelection leave the overlay alone
        // until the user drags the list again. A letter with no entry in alphaIndexer is ignored.
        myLetterView.setOnSlidingListener(new MyLetterView.OnSlidingListener() {
            public void sliding(String s) {
                isScroll = false;
                if (cityListAdapter.alphaIndexer.get(s) != null) {
                    lvCity.setSelection(cityListAdapter.alphaIndexer.get(s));
                }
            }
        });
        // 搜索框的文本变化实时监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text restores the full list and letter bar. Any other text hides them and
                // shows either the result list or the no-result text, depending on whether the
                // search left searchCityList empty.
                if (s.toString() == null || "".equals(s.toString())) {
                    myLetterView.setVisibility(View.VISIBLE);
                    lvCity.setVisibility(View.VISIBLE);
                    lvResult.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.GONE);
                } else {
                    // Cleared first because getResultCityList only appends.
                    searchCityList.clear();
                    myLetterView.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    getResultCityList(s.toString());
                    if (searchCityList.size() <= 0) {
                        lvResult.setVisibility(View.GONE);
                        tvNoResult.setVisibility(View.VISIBLE);
                    } else {
                        lvResult.setVisibility(View.VISIBLE);
                        tvNoResult.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvCity.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 手指拖动或惯性滑动时才显示首字母提示，字母栏定位引起的滚动不显示
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @SuppressLint("DefaultLocale")
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                String text;
                if (isScroll && mReady) {
                    String name = allCityList.get(firstVisibleItem).getCity_name();
                    String pinyin = allCityList.get(firstVisibleItem).getPinyin();
                    // The two header rows show the full name, for example row 0 shows 定位. Later
                    // rows show the upper-cased first letter of the pinyin.
                    if (firstVisibleItem < 2)
                        text = name;
                    else
                        text = PinyinUtil.converterToFirstSpell(pinyin)
                                .substring(0, 1).toUpperCase();
                    tvDialog.setText(text);
                    tvDialog.setVisibility(View.VISIBLE);
                    // Removing the pending hide before posting a new one restarts a one-second
                    // timer on every qualifying scroll callback. The overlay therefore stays up
                    // while scrolling continues and disappears one second after the last callback.
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1000);
                }
            }

        });
    }

    /**
     * Hides the letter overlay; it is posted on handler from onScroll.
     */
    private class OverlayThread implements Runnable {

        public void run() {
            tvDialog.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Orders cities by the first character of their pinyin only, using String.compareTo. For
     * example, two cities whose pinyin both start with "b" compare as 0. An empty pinyin would
     * make substring(0, 1) throw.
     */
    Comparator comparator = new Comparator<CityInfo>() {

        @Override
        public int compare(CityInfo lhs, CityInfo rhs) {
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            int flag = a.compareTo(b);
            if (flag == 0) {
                return a.compareTo(b);
            } else {
                return flag;
            }
        }
    };

    private void initData() {
        allCityList = new ArrayList<>();
        hotCityList = new ArrayList<>();
        searchCityList = new ArrayList<>();
        handler = new Handler();
        overlayThread = new OverlayThread();
    }

    /**
     * The headers are added before the file's cities and getCityList sorts only its own list, so
     * the headers stay at positions 0 and 1, the positions onScroll treats as header rows.
     */
    private void initAllCityData() {
        CityInfo city;
        city = new CityInfo("定位", "0");
        allCityList.add(city);
        city = new CityInfo("热门",  "1");
        allCityList.add(city);
        allCityList.addAll(getCityList());
    }

    /**
     * Fixed list of eight hot cities, passed to CityListAdapter together with allCityList.
     */
    private void initHotCityData() {
        CityInfo city;
        city = new CityInfo("北京",  "1");
        hotCityList.add(city);
        city = new CityInfo("上海", "1");
        hotCityList.add(city);
        city = new CityInfo("广州",  "1");
        hotCityList.add(city);
        city = new CityInfo("南京",  "1");
        hotCityList.add(city);
        city = new CityInfo("成都", "1");
        hotCityList.add(city);
        city = new CityInfo("沈阳",  "1");
        hotCityList.add(city);
        city = new CityInfo("深圳",  "1");
        hotCityList.add(city);
        city = new CityInfo("西安",  "1");
        hotCityList.add(city);
    }

    /**
     * Appends every entry of allCityList whose name contains keyword anywhere, header rows
     * included, then sorts the list and pushes it to the result adapter. For example, the keyword
     * 热 matches the 热门 header row.
     */
    private void getResultCityList(String keyword) {
        for (CityInfo city : allCityList) {
            String name = city.getCity_name();
            if (name.indexOf(keyword) > -1) {
                searchCityList.add(city);
            }
        }
        Collections.sort(searchCityList, comparator);
        searchResultAdapter.setSearchList(searchCityList);
        searchResultAdapter.notifyDataSetChanged();
    }
}
