/*
 * Exercises the home, store, points, sign-in, personal-centre and city screens under Robolectric
 * against the in-process test server. Tests seed state in two places: the server's collections
 * through Server.start(), and the device's LocalStorage, from which the screens read the logged-in
 * user and the chosen city. user() writes both. The tab helper turns MainActivity's pager to a
 * titled page and returns its fragment. Tests then click views and read
 * shadowOf(activity).getNextStartedActivity() to check the screen and extras started. Tests that
 * shrink or empty the stores collection copy it first and restore it in finally.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.common.CaptureActivity;
import com.fenlavan.app.healthy.activity.common.LocationActivity;
import com.fenlavan.app.healthy.activity.common.NoticeListActivity;
import com.fenlavan.app.healthy.activity.common.SettingActivity;
import com.fenlavan.app.healthy.activity.fragment.AccountFragment;
import com.fenlavan.app.healthy.activity.fragment.HomeFragment;
import com.fenlavan.app.healthy.activity.fragment.MyFragment;
import com.fenlavan.app.healthy.activity.fragment.MyPostFragment;
import com.fenlavan.app.healthy.activity.fragment.ShopFragment;
import com.fenlavan.app.healthy.activity.fragment.StoreFragment;
import com.fenlavan.app.healthy.activity.home.SignInActivity;
import com.fenlavan.app.healthy.activity.home.AcupointActivity;
import com.fenlavan.app.healthy.activity.home.AdViewActivity;
import com.fenlavan.app.healthy.activity.home.GameAndHealthTestActivity;
import com.fenlavan.app.healthy.activity.home.GameListActivity;
import com.fenlavan.app.healthy.activity.home.HealthyCommunityActivity;
import com.fenlavan.app.healthy.activity.information.ContentWholeClassifyActivity;
import com.fenlavan.app.healthy.activity.information.GongContentListActivity;
import com.fenlavan.app.healthy.activity.information.InfoSearchActivity;
import com.fenlavan.app.healthy.activity.information.SpecialActivity;
import com.fenlavan.app.healthy.activity.promo.PromoCityActivity;
import com.fenlavan.app.healthy.activity.promo.PromoListActivity;
import com.fenlavan.app.healthy.activity.promo.PromoScsyActivity;
import com.fenlavan.app.healthy.activity.store.ProductClassActivity;
import com.fenlavan.app.healthy.activity.store.ProductListActivity;
import com.fenlavan.app.healthy.activity.store.ProductSeachActivity;
import com.fenlavan.app.healthy.activity.store.ShopCartActivity;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.fenlavan.app.healthy.activity.store.ShopListActivity;
import com.fenlavan.app.healthy.activity.information.InfoActivity;
import com.fenlavan.app.healthy.activity.promo.MyPromoActivity;
import com.fenlavan.app.healthy.activity.promo.PromoActivity;
import com.fenlavan.app.healthy.activity.store.OrderListActivity;
import com.fenlavan.app.healthy.activity.store.ProductActivity;
import com.fenlavan.app.healthy.activity.user.IntegralDetailActivity;
import com.fenlavan.app.healthy.activity.user.UserActivity;
import com.fenlavan.app.healthy.activity.user.UserInfoActivity;
import com.fenlavan.app.healthy.adapter.CityListAdapter;
import com.fenlavan.app.healthy.entity.CityInfo;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, store home, personal centre, sign-in and points, city and location (issue 9). */
public class HomeTest extends AppTestBase {
    /**
     * The Robolectric application the activities run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built over the same application, so values put here are what the screens read, and values
     * the screens save are read back here.
     */
    private final LocalStorage storage = new LocalStorage(app);

    // J19 the 定位 city: a platform fix becomes the city on the home header and the stored coordinates
    @Test
    public void aLocationFixShowsItsCityOnHomeAndStoresItsCoordinates() {
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        // Reads the geocoder of the application's location service by reflection, so its shadow
        // can be told what to answer.
        Geocoder geocoder = ReflectionHelpers.getField(((HealthyApplication) app).locationService, "geocoder");
        // Any coordinates now resolve to 杭州市.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the location listeners registered with the shadowed LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The stored city drops the 市 suffix: 杭州市 becomes 杭州. The test waits because the lookup
        // finishes after the fix.
        waitFor(() -> "杭州".equals(storage.getString("bd_city", "")));
        // The coordinates are stored as strings, for example 30.25 as "30.25".
        assertEquals("30.25", storage.getString("bd_latitude", ""));
        assertEquals("120.15", storage.getString("bd_longitude", ""));
        // The home header's left button shows the city.
        assertEquals("杭州", text(tab(main, "首页", HomeFragment.class).getView(), R.id.leftButton));
    }

    // J19 the search box: a keyword with no match says so; a match is picked like a list row
    @Test
    public void citySearchPicksAMatchAndShowsNoResultForNone() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        // No city matches xyz, so the no-result view shows.
        search.setText("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noresult).getVisibility());
        search.setText("杭");
        ListView result = activity.findViewById(R.id.lv_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        // 杭 matches exactly one city.
        assertEquals(1, result.getAdapter().getCount());
        // The click goes to the row's nameTV from getView, since the row view handles the pick
        // itself rather than the ListView.
        result.getAdapter().getView(0, null, result).findViewById(R.id.nameTV).performClick();
        assertEquals("杭州", storage.getString("bd_city", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** A new user of the server, logged in on the device; days lists the days ago it signed in. */
    private String user(int... days) {
        // A fresh id each call keeps one test's sign-ins and points apart from another's.
        String id = Server.newId();
        JSONObject u = new JSONObject();
        u.put("user_id", id);
        u.put("user_name", "张三");
        u.put("user_phone", "13900000001");
        Server.start().coll("users").add(u);
        // For each day d it adds a sign-in at 08:00 d days ago and a matching type-1 record worth
        // 5 points. For example, user(2, 1, 0) gives three consecutive sign-ins and 15 points.
        for (int d : days) {
            JSONObject sign = new JSONObject();
            sign.put("user_id", id);
            sign.put("sign_time", day(d) + " 08:00:00");
            Server.start().coll("signins").add(sign);
            point(id, 1, 5, day(d) + " 08:00:00");
        }
        // With user_id in storage, the screens treat this user as logged in.
        storage.putString("user_id", id);
        storage.putString("user_name", "张三");
        storage.putString("user_phone", "13900000001");
        return id;
    }

    private static void point(String userId, int type, int point, String time) {
        JSONObject p = new JSONObject();
        p.put("user_id", userId);
        p.put("point_type", type);
        p.put("point", point);
        // Type 1 is noted as the daily sign-in, and any other type as an exchange.
        p.put("notes", type == 1 ? "每日签到" : "积分兑换");
        p.put("create_time", time);
        Server.start().coll("points").add(p);
    }

    private static String day(int daysAgo) {
        // Calendar.add rolls over month and year ends, so one day before the first of a month
        // gives the last day of the previous one. The format has no time part.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Shows the main screen's tab of this title and answers its fragment. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, String title, Class<T> cls) {
        ViewPager pager = main.findViewById(R.id.mainPager);
        // Selects every page whose title matches, so with duplicate titles the last one stays
        // current.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        waitFor(() -> true);
        // Answers the first fragment of the class that has a view; a fragment whose view was
        // destroyed is passed over.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return (T) f;
        }
        throw new AssertionError("no tab " + title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // null when nothing was started, otherwise the class name of the started screen.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // J20 sign in today: the success dialog, today ticked, the button off, the points up
    @Test
    public void signingInTicksTodayAndAddsThePoints() {
        // A logged-in user with no sign-ins, so the total starts at 0.
        user();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> "0".equals(text(root, R.id.totalPointTV)));
        activity.findViewById(R.id.signRL).performClick();
        // One sign-in adds 5 points, the same worth as the seeded records.
        waitFor(() -> "5".equals(text(root, R.id.totalPointTV)));
        // The first child of the dialog's content holds the message as its first child.
        ViewGroup success = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("签到成功", ((TextView) success.getChildAt(0)).getText().toString());
        assertEquals("已签到", text(root, R.id.signTV));
        assertFalse(activity.findViewById(R.id.signRL).isEnabled());
        assertEquals("1", text(root, R.id.signCountTV));
        RecyclerView grid = activity.findViewById(R.id.signInRecyclerView);
        // Day cells are labelled with the day of the month.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        boolean ticked = false;
        // Scans only the laid-out cells; if two cells carry today's label, the last one decides.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (today.equals(text(cell, R.id.signNameTV))) {
                ticked = cell.findViewById(R.id.signDayIV).getVisibility() == View.VISIBLE;
            }
        }
        assertTrue(ticked);
    }

    // J20 rule: one sign-in a day; the server's refusal is shown and no points are added
    @Test
    public void aSecondSignInTheSameDayIsRefusedAsTheServerSays() {
        // user(0) has already signed in today.
        String id = user(0);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The screen disables the button once it learns of today's sign-in.
        waitFor(() -> !activity.findViewById(R.id.signRL).isEnabled());
        // performClick runs the listener even on a disabled view, so the request still reaches the
        // server and its refusal shows as a toast.
        activity.findViewById(R.id.signRL).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // Only the record seeded by user(0) is there, so no points were added.
        assertEquals(1, Server.start().where("points", "user_id", id).size());
    }

    // J21 the 积分 tab: today's points, the streak, the total less points spent, and the history
    @Test
    public void pointsTabShowsTodayTheStreakAndTheHistory() {
        // Three consecutive days give 15 points and a streak of 3.
        String id = user(2, 1, 0);
        // Spending 3 points yesterday leaves a total of 15 − 3 = 12, while today's new points stay
        // 5.
        point(id, 2, 3, day(1) + " 09:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = tab(main, "积分", AccountFragment.class).getView();
        waitFor(() -> "今日新增积分5".equals(text(view, R.id.newIntegralTV)) && "12".equals(text(view, R.id.totalIntegralTV)));
        assertEquals("已经连续签到3天", text(view, R.id.signInContinuousTV));
        assertEquals("今日已签到", text(view, R.id.signInTodayTV));
        view.findViewById(R.id.integralRL).performClick();
        assertEquals(IntegralDetailActivity.class.getName(), next(main));
        // Built without extras, as the entry started it without any.
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        XRecyclerView list = detail.findViewById(R.id.integralRecyclerView);
        // At least the four records must be listed (three sign-ins and one exchange), with the
        // first row bound.
        waitFor(() -> list.getAdapter().getItemCount() >= 4 && list.getLayoutManager().findViewByPosition(0) != null
                && list.getLayoutManager().findViewByPosition(0).findViewById(R.id.integralTV) != null);
        View first = list.getLayoutManager().findViewByPosition(0);
        // The first row is the newest: today's +5 at 08:00.
        assertEquals("+5", text(first, R.id.integralTV));
        assertEquals(day(0) + " 08:00:00", text(first, R.id.integralTimeTV));
    }

    // J20, J21 and J8 logged out: the gated entries open the login
    @Test
    public void loggedOutThePointsAndPersonalCentreEntriesOpenLogin() {
        // Nothing is stored under user_id, so the user is logged out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = tab(main, "积分", AccountFragment.class).getView();
        view.findViewById(R.id.signInRL).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals(View.VISIBLE, user.findViewById(R.id.loginText).getVisibility());
        user.findViewById(R.id.noticeLayout).performClick();
        assertEquals(LoginActivity.class.getName(), next(user));
    }

    // J8 the personal centre shows the logged-in user and opens its entries
    @Test
    public void personalCentreShowsTheLoggedInUser() {
        user();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        View root = user.getWindow().getDecorView();
        assertEquals(View.GONE, user.findViewById(R.id.loginText).getVisibility());
        assertEquals("张三", text(root, R.id.userNameText));
        assertEquals("13900000001", text(root, R.id.userPhoneText));
        // entries and screens run in parallel: tapping entries[i] must start screens[i]. next
        // consumes each started intent, so one tap is checked at a time.
        int[] entries = {R.id.settingButton, R.id.userInfoLayout, R.id.shopcartButton, R.id.promoLayout, R.id.noticeLayout, R.id.allOrderBtn};
        Class<?>[] screens = {SettingActivity.class, UserInfoActivity.class, ShopCartActivity.class, MyPromoActivity.class, NoticeListActivity.class, OrderListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            user.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(user));
        }
    }

    // J46 the 商城 tab, and J18 from its slots: each content type opens its screen with the slot's parameter
    @Test
    public void storeHomeShowsBannersHotProductsShopsAndOpensEachSlot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = tab(main, "商城", StoreFragment.class).getView();
        // Waits for the banners, the fourth good-shop and hot-product texts and at least one near
        // shop, so every slot clicked below is filled.
        waitFor(() -> view.findViewById(R.id.store_viewpager).getVisibility() == View.VISIBLE
                && !text(view, R.id.goodShopText4).isEmpty() && !text(view, R.id.hotProductText4).isEmpty() && ((GridView) view.findViewById(R.id.gv_near_shop)).getAdapter().getCount() > 0);
        // Each slot holds the title a hot-product slot shows, the screen it must start and the
        // content_param it must pass. The first slot passes an empty one.
        Object[][] slots = {{"夏季清凉节", AdViewActivity.class, ""}, {"维生素C咀嚼片", ProductActivity.class, "8a3b4c5d6e7f4081b2c3d4e5f6a70001"},
                {"乳清蛋白粉", ProductActivity.class, "8a3b4c5d6e7f4081b2c3d4e5f6a70007"}, {"阿胶糕新品上市", PromoActivity.class, "9b4c5d6e7f8a4192c3d4e5f6a7b80002"}};
        int[] texts = {R.id.hotProductText1, R.id.hotProductText2, R.id.hotProductText3, R.id.hotProductText4};
        int[] layouts = {R.id.hotProductLayout1, R.id.hotProductLayout2, R.id.hotProductLayout3, R.id.hotProductLayout4};
        for (Object[] slot : slots) {
            // Clicks whichever of the four slots shows the title, so the order on screen does not
            // matter.
            for (int i = 0; i < 4; i++) if (slot[0].equals(text(view, texts[i]))) view.findViewById(layouts[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) slot[1]).getName(), intent.getComponent().getClassName());
            assertEquals(slot[2], intent.getStringExtra("content_param"));
        }
        view.findViewById(R.id.goodShopLayout1).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
        // A good-shop slot passes the store id as content_param.
        assertEquals("5d0e1f2a3b4c4d5e8f90a1b2c3d4e001", shop.getStringExtra("content_param"));
    }

    // J46 the 商城 tab: back on the tab after its view went, its near shops show once
    @Test
    public void theStoreTabShowsItsNearShopsOnceWhenItsViewIsRebuilt() {
        JSONArray stores = Server.start().coll("stores");
        // A copy of the full collection, used to restore it afterwards.
        List<Object> all = new ArrayList<>(stores);
        // Only the first two stores stay in the live collection the server answers from.
        stores.subList(2, stores.size()).clear();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = tab(main, "商城", StoreFragment.class).getView().findViewById(R.id.gv_near_shop);
            waitFor(() -> grid.getAdapter().getCount() == 2);
            // The adapter's first item is kept to tell a fresh load from the old one.
            Object first = grid.getAdapter().getItem(0);
            ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(11, false);   // the last tab: the 商城 view goes
            GridView again = tab(main, "商城", StoreFragment.class).getView().findViewById(R.id.gv_near_shop);
            assertTrue("the view was rebuilt", again != grid);
            // Waits until the rebuilt view has loaded: a new first item object, or a count other
            // than 2.
            waitFor(() -> again.getAdapter().getItem(0) != first || again.getAdapter().getCount() != 2);
            // Exactly 2, not 4: the near shops are listed once, not appended a second time.
            assertEquals(2, again.getAdapter().getCount());
        } finally {
            stores.clear();
            stores.addAll(all);
        }
    }

    // the 门店 tab: a switch to a city with no shops near empties the list and says so
    @Test
    public void theShopsTabEmptiesItsListWhenTheNewCityHasNoShops() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View view = tab(controller.get(), "门店", ShopFragment.class).getView();
        View empty = view.findViewById(R.id.res_text);
        // The empty view is gone once the first city's shops have loaded.
        waitFor(() -> empty.getVisibility() == View.GONE);
        JSONArray stores = Server.start().coll("stores");
        List<Object> all = new ArrayList<>(stores);
        stores.clear();
        try {
            // A city change is only stored, as the picker does.
            storage.putString("bd_city", "西安");
            // Pause and resume make the tab look at the stored city again and reload.
            controller.pause().resume();
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            // The empty view shows with a 没有发现门店 prefix once the new city has no shops.
            assertTrue(((TextView) empty).getText().toString().startsWith("没有发现门店"));
        } finally {
            stores.addAll(all);
        }
    }

    // J49 the store home's scan: "product_id;store_id" opens the product, any other text says 商品不存在
    @Test
    public void aScannedCodeOpensItsProductAndOtherTextIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = tab(main, "商城", StoreFragment.class).getView();
        // A code of the form product_id;store_id opens that product with its store.
        Intent product = scan(main, view, "p1;s1");
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("s1", product.getStringExtra("store_id"));
        // Text without a semicolon starts nothing and shows 商品不存在 instead.
        assertEquals(null, scan(main, view, "p1"));
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the store home's scan button, answers the scan with the code and returns what opens next. */
    private static Intent scan(MainActivity main, View store, String code) {
        store.findViewById(R.id.scanBtn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Hands the capture intent's result back to MainActivity as if CaptureActivity had
        // returned RESULT_OK with the code under "result".
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        return shadowOf(main).getNextStartedActivity();
    }

    // the reach of J20, J22, J25-J28, J32-J34, J37, J59, J61 from the 首页 tab and of J46-J48, J61 from the 商城 tab
    @Test
    public void homeAndStoreShortcutsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both views are fetched before any click.
        View home = tab(main, "首页", HomeFragment.class).getView(), store = tab(main, "商城", StoreFragment.class).getView();
        // Each target holds the view, the clicked id and the screen expected, plus an optional
        // extra name and value. The event button must pass the city the home header shows as
        // cityName.
        Object[][] targets = {
                {home, R.id.sign_layout_btn, SignInActivity.class}, {home, R.id.shop_layout_btn, ShopListActivity.class},
                {home, R.id.event_layout_btn, PromoCityActivity.class, "cityName", text(home, R.id.leftButton)},
                {home, R.id.home_func_btn1, AcupointActivity.class}, {home, R.id.home_func_btn2, GongContentListActivity.class},
                {home, R.id.home_func_btn3, ContentWholeClassifyActivity.class, "class_id", "eba54a6f144b11e7bb370894ef02dbe0"},
                {home, R.id.home_video_fuc, ContentWholeClassifyActivity.class, "class_id", "5873f624406b11e787cb0894ef02dbe0"},
                {home, R.id.home_audio_fuc, ContentWholeClassifyActivity.class, "class_id", "21a8a25a406b11e787cb0894ef02dbe0"},
                {home, R.id.home_func_btn4, GameAndHealthTestActivity.class}, {home, R.id.home_func_btn6, GameListActivity.class},
                {home, R.id.home_group_fuc, HealthyCommunityActivity.class}, {home, R.id.rightButton, UserActivity.class},
                {store, R.id.bj_layout_btn, ProductListActivity.class, "class_id", "650b86864ef111e68ccc0894ef02eb18"},
                {store, R.id.qx_layout_btn, ProductListActivity.class, "class_id", "3e25fdf84f0511e68ccc0894ef02eb18"},
                {store, R.id.allclass_layout_btn, ProductClassActivity.class},
                {store, R.id.mrbqLayout, PromoListActivity.class, "type_id", "03d95e7678e411e6bc5a0894ef02dbe0"},
                {store, R.id.fxhhLayout, PromoListActivity.class, "type_id", "135f902e78e411e6bc5a0894ef02dbe0"},
                {store, R.id.scsyLayout, PromoScsyActivity.class}, {store, R.id.moreProductBtn, ProductSeachActivity.class},
                {store, R.id.moreShopBtn, ShopListActivity.class}, {store, R.id.userInfoBtn, UserActivity.class}};
        for (Object[] t : targets) {
            ((View) t[0]).findViewById((Integer) t[1]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) t[2]).getName(), intent.getComponent().getClassName());
            // Only targets with an extra check it.
            if (t.length > 3) assertEquals(t[4], intent.getStringExtra((String) t[3]));
        }
        for (View tab : new View[]{home, store}) {
            EditText search = tab.findViewById(R.id.search_text);
            search.setText("阿胶");
            // The search action on the home box opens the article search, and on the store box the
            // product search; both pass the keyword as search_text.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals((tab == home ? InfoSearchActivity.class : ProductSeachActivity.class).getName(), intent.getComponent().getClassName());
            assertEquals("阿胶", intent.getStringExtra("search_text"));
        }
    }

    // J1 to the full main screen: home first, every top-level tab hosted
    @Test
    public void theMainScreenOpensOnHomeWithEveryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.mainTabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals("首页", titles.get(0));
        assertTrue(titles.containsAll(Arrays.asList("商城", "我的", "积分", "资讯", "社区", "订单", "门店", "客服", "知健康")));
        // The pager opens on page 0, the home tab.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainPager)).getCurrentItem());
        assertTrue(tab(main, "首页", HomeFragment.class).isVisible());
    }

    // J17 home, and J18 from its banners: an article opens its page, a special its screen
    @Test
    public void homeShowsTheBannersAndTodaysPicksAndABannerOpensItsArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = tab(main, "首页", HomeFragment.class);
        View view = home.getView();
        // The banners and the first pick arrive from the server, so the test waits for both.
        waitFor(() -> view.findViewById(R.id.home_viewpager).getVisibility() == View.VISIBLE
                && !text(view, R.id.titleTV1).isEmpty());
        assertEquals("长寿老人的养生秘诀", text(view, R.id.ad_title_text));
        // The default image is hidden once banners arrive.
        assertEquals(View.GONE, view.findViewById(R.id.ad_default_image).getVisibility());
        // The banner views are read by reflection, as they have no id to look up.
        View[] banners = ReflectionHelpers.getField(home, "adImageViews");
        banners[0].performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        // The first banner opens c401's article by the url the server stores for it.
        assertEquals(Server.start().find("contents", "content_id", "c401").getString("url"), intent.getStringExtra("content_url"));
        banners[1].performClick();
        assertEquals(SpecialActivity.class.getName(), next(main));
    }

    // J19 pick a city from the list: it comes back to the home header
    @Test
    public void aCityPickedFromTheListShowsOnTheHomeHeader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = tab(main, "首页", HomeFragment.class).getView();
        // The left button starts the city picker for a result.
        view.findViewById(R.id.leftButton).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The picker is built from the request intent, as the system would start it.
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, request).setup().get();
        ListView cities = picker.findViewById(R.id.lv_city);
        // Skips the first two rows, the second of which holds the hot-city grid, so getItem only
        // casts rows that hold a CityInfo.
        for (int i = 2; i < cities.getAdapter().getCount(); i++) {
            if ("西安".equals(((CityInfo) cities.getAdapter().getItem(i)).getCity_name())) {
                cities.getAdapter().getView(i, null, cities).findViewById(R.id.nameTV).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to MainActivity, as the system would on
        // return.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("西安", text(view, R.id.leftButton));
        assertEquals("西安", storage.getString("bd_city", ""));
    }

    // J19 rule: the list is grouped by first letter for the letter bar; a hot city is picked too
    @Test
    public void theCityListGroupsByLetterAndPicksAHotCity() {
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
        CityListAdapter adapter = picker.cityListAdapter;
        // alphaIndexer maps a letter to the position of the first city in its group.
        int x = adapter.alphaIndexer.get("X");
        assertEquals("X", text(adapter.getView(x, null, null), R.id.alphaTV));
        assertEquals("x", ((CityInfo) adapter.getItem(x)).getPinyin().substring(0, 1));
        // Only the first row of a group shows the letter header; the next one hides it.
        assertEquals(View.GONE, adapter.getView(x + 1, null, null).findViewById(R.id.alphaTV).getVisibility());
        // Row 1 holds the hot-city grid.
        GridView hot = adapter.getView(1, null, null).findViewById(R.id.hotGV);
        hot.performItemClick(null, 0, 0);
        assertEquals("北京", storage.getString("bd_city", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    // J8 and J16 the 我的 tab: the user, and their posts under 我的帖子 / 我的收藏
    @Test
    public void myTabShowsTheUserAndTheirPostsUnderItsTwoTabs() {
        // An id whose posts are in the server's seed data.
        storage.putString("user_id", "c0a80101a1b2c3d4e5f6a7b8c9d0e102");
        storage.putString("user_name", "王");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = tab(main, "我的", MyFragment.class);
        assertEquals("王", text(my.getView(), R.id.userNameText));
        assertEquals(View.GONE, my.getView().findViewById(R.id.loginText).getVisibility());
        TabLayout tabs = my.getView().findViewById(R.id.userTabLayout);
        assertEquals("我的帖子", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("我的收藏", String.valueOf(tabs.getTabAt(1).getText()));
        // 我的帖子 is a child fragment of the 我的 tab, so it is found among the child fragments.
        for (Fragment f : my.getChildFragmentManager().getFragments()) {
            if (f instanceof MyPostFragment) {
                RecyclerView list = f.getView().findViewById(R.id.collectRecyclerView);
                // Waits for at least six of the user's posts.
                waitFor(() -> list.getAdapter().getItemCount() >= 6);
                // Each post listed must belong to this user, checked against the server's posts
                // collection.
                for (Post p : ReflectionHelpers.<List<Post>>getField(f, "newPostList"))
                    assertEquals("c0a80101a1b2c3d4e5f6a7b8c9d0e102", Server.start().find("posts", "post_id", p.getPost_id()).getString("user_id"));
                return;
            }
        }
        // Reached only when no child fragment is a MyPostFragment.
        throw new AssertionError("no 我的帖子 page");
    }
}
