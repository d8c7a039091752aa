/*
 * Robolectric tests that drive the app's screens through their tap flows and check what each
 * screen shows or starts. The helper follow takes an intent the previous screen started and builds
 * the screen it names. tapRow waits for a list's adapter to hold enough rows, lays the list out
 * and clicks a row. texts walks a view tree to collect the text of matching views. Screen data
 * comes from the backend Server; two tests edit its collections in place and undo the change in a
 * finally block so later tests see the original data.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.common.ViewActivity;
import com.fenlavan.app.healthy.activity.home.AcupointActivity;
import com.fenlavan.app.healthy.activity.home.AcupointSecondClassifyActivity;
import com.fenlavan.app.healthy.activity.home.AcupointThirdClassifyActivity;
import com.fenlavan.app.healthy.activity.home.GameActivity;
import com.fenlavan.app.healthy.activity.home.GameAndHealthTestActivity;
import com.fenlavan.app.healthy.activity.home.GameListActivity;
import com.fenlavan.app.healthy.activity.home.HealthTestActivity;
import com.fenlavan.app.healthy.activity.home.HealthTestDetailActivity;
import com.fenlavan.app.healthy.activity.home.HealthTestResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolsTest extends AppTestBase {

    /** The screen the activity started last, opened from the very intent it started. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes one recorded start off the shadow, so a second call does not see the same intent
        // again; if nothing was started it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent itself carries its extras into the new screen, and
        // setup runs it through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Texts of the views with this id under root, in order (a RecyclerView is laid out first). */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // A RecyclerView makes no child views until it is laid out, so without this the walk below
        // would find no rows.
        if (root instanceof RecyclerView) layOut(root);
        // A match is added before the views under it, so the list is in depth-first, parent-first
        // order.
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Measures and lays out a list, so that it binds the rows of its current data. */
    private static void layOut(View list) {
        // The exact 480 by 4000 size is meant to hold every row the tests read; a row placed below
        // 4000 pixels would not be bound or found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Waits until the list shows rows, then taps row i. */
    private static void tapRow(Activity a, int listId, int i) {
        RecyclerView list = a.findViewById(listId);
        // Row i exists only once the count exceeds i: for i = 2 the adapter needs at least 3
        // items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        layOut(list);
        // getChildAt counts laid-out children, which matches adapter position i only because a
        // freshly laid-out list starts at its first row.
        list.getChildAt(i).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void acupointsDrillDownThreeLevels() throws Exception {
        AcupointActivity first = Robolectric.buildActivity(AcupointActivity.class).setup().get();
        // The sixth label filling in is taken as the sign that the body parts have loaded.
        waitFor(() -> text(first, R.id.textView5).length() > 0);
        assertEquals("头颈部", text(first, R.id.textView0));
        first.findViewById(R.id.acupointIV1).performClick();

        AcupointSecondClassifyActivity second = follow(first, AcupointSecondClassifyActivity.class);
        assertEquals("头颈部", text(second, R.id.title_text));
        // tapRow also lays out the list, so its rows are bound before texts reads them below.
        tapRow(second, R.id.acupointRecyclerView, 0);
        assertEquals(Arrays.asList("头部", "颈部"), texts(second.findViewById(R.id.acupointRecyclerView), R.id.partNameTV));

        AcupointThirdClassifyActivity third = follow(second, AcupointThirdClassifyActivity.class);
        assertEquals("头部", text(third, R.id.title_text));
        View list = third.findViewById(R.id.acupointRecyclerView);
        // The third screen loads its rows separately, so the test waits again before reading.
        waitFor(() -> ((RecyclerView) list).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("督脉", "足阳明胃经"), texts(list, R.id.classNameTV));
        assertEquals(Arrays.asList("百会", "神庭", "头维"), texts(list, R.id.acupointNameTV));

        ((ViewGroup) list.findViewById(R.id.acupointLayout)).getChildAt(0).performClick();
        Intent page = shadowOf(third).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("百会", page.getStringExtra("title"));
        // The \A delimiter makes next() return the whole stream, so the page text fetched from
        // content_url is checked in full.
        assertTrue(new Scanner(new URL(page.getStringExtra("content_url")).openStream(), "UTF-8").useDelimiter("\\A").next().contains("头顶正中"));
    }

    // fewer than the six body parts the screen has slots for: no failure, and a tap opens nothing
    @Test
    public void fewerThanSixBodyPartsShowNoneAndATapOpensNothing() {
        // The test edits this collection in place, and finally puts the removed entry back at the
        // same index.
        JSONArray parts = Server.start().coll("body_parts");
        // get(5) is the sixth entry the query returns; removing it leaves the screen one part
        // short.
        JSONObject sixth = Server.start().where("body_parts", "parent_id", "").get(5);
        int at = parts.indexOf(sixth);
        parts.remove(at);
        try {
            ShadowToast.reset();
            AcupointActivity first = Robolectric.buildActivity(AcupointActivity.class).setup().get();
            // No view changes when fewer parts arrive, so a log line with this prefix is used as
            // the sign that loading finished.
            waitFor(() -> ShadowLog.getLogsForTag("outString").stream().anyMatch(l -> l.msg.startsWith("---first--")));
            // Resetting the toasts first means a null here shows that this screen raised no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
            first.findViewById(R.id.acupointIV6).performClick();
            // A null next intent means the tap on the empty sixth slot started nothing.
            assertNull(shadowOf(first).getNextStartedActivity());
        } finally {
            parts.add(at, sixth);
        }
    }

    @Test
    public void aGameOpensItsPageFromTheGameList() throws Exception {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        list.findViewById(R.id.startBtn1).performClick();
        GameActivity game = follow(list, GameActivity.class);
        WebView web = game.findViewById(R.id.webView);
        assertEquals("file:///android_asset/game/2048/index.html", shadowOf(web).getLastLoadedUrl());
        // read() gives the first byte or -1 at the end of the stream, so this checks the asset
        // exists and is not empty.
        assertTrue(game.getAssets().open("game/2048/index.html").read() > 0);
    }

    @Test
    public void interactionShowsTheGamesAndTheSelfTestArticles() throws Exception {
        GameAndHealthTestActivity a = Robolectric.buildActivity(GameAndHealthTestActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.goneTabLayout);
        assertEquals("益智游戏", tabs.getTabAt(0).getText().toString());
        assertEquals("健康自测", tabs.getTabAt(1).getText().toString());

        // The third start button opens a different game from the one the game list test uses.
        a.findViewById(R.id.startBtn3).performClick();
        GameActivity game = follow(a, GameActivity.class);
        assertEquals("file:///android_asset/game/djz/index.html", shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(game.getAssets().open("game/djz/index.html").read() > 0);

        ((ViewPager) a.findViewById(R.id.gonePager)).setCurrentItem(1);
        View articles = a.findViewById(R.id.pfRecyclerView);
        // Waiting for one known title lets the full comparison below run only after the list is
        // filled.
        waitFor(() -> texts(articles, R.id.titleTV).contains("三个动作查查你的颈椎"));
        assertEquals(Arrays.asList("体质自测：你属于哪种体质", "三个动作查查你的颈椎"), texts(articles, R.id.titleTV));
    }

    @Test
    public void aTestsAnswersLeadToItsResult() {
        HealthTestActivity tests = Robolectric.buildActivity(HealthTestActivity.class).setup().get();
        tapRow(tests, R.id.testRecyclerView, 0);
        assertEquals(Arrays.asList("睡眠质量自测", "颈椎健康自测"), texts(tests.findViewById(R.id.testRecyclerView), R.id.testNameTV));

        HealthTestDetailActivity detail = follow(tests, HealthTestDetailActivity.class);
        waitFor(() -> text(detail, R.id.currentQuestionTV).length() > 0);
        // The counter reads as current question over total, here the first of three.
        assertEquals("1/3", text(detail, R.id.currentQuestionTV));
        assertEquals("上床后多久能入睡？", text(detail, R.id.questionDescIV));
        // Each tapped option moves on to the next question; taps at three questions answer all
        // three.
        tapRow(detail, R.id.testRecyclerView, 1);
        assertEquals("2/3", text(detail, R.id.currentQuestionTV));
        assertEquals("夜里醒来的次数？", text(detail, R.id.questionDescIV));
        assertEquals(Arrays.asList("几乎不醒", "1到2次", "3次以上"), texts(detail.findViewById(R.id.testRecyclerView), R.id.optionTV));
        tapRow(detail, R.id.testRecyclerView, 2);
        tapRow(detail, R.id.testRecyclerView, 0);

        // After the last answer the detail screen finishes itself and starts the result screen.
        assertTrue(detail.isFinishing());
        HealthTestResultActivity result = follow(detail, HealthTestResultActivity.class);
        assertEquals("睡眠质量一般，建议睡前少用手机，适当运动。", text(result, R.id.resultTV));
    }

    @Test
    public void aScoreOutsideEveryBandShowsTheTestFailed() {
        // One question whose only option scores 9 against a single band from 0 to 1, so the total
        // matches no band.
        JSONObject gap = JSON.parseObject("{\"test_id\":\"gap\",\"item\":[{\"item_desc\":\"q\",\"item_option\":[{\"point\":9}]}],"
                + "\"answer\":[{\"begin_point\":0,\"end_point\":1,\"answer\":\"ok\"}]}");
        Server.start().coll("health_tests").add(gap);
        try {
            Intent intent = new Intent().putExtra("test_id", "gap");
            HealthTestDetailActivity detail = Robolectric.buildActivity(HealthTestDetailActivity.class,
                    intent.setClassName("com.fenlavan.app.healthy", HealthTestDetailActivity.class.getName())).setup().get();
            tapRow(detail, R.id.testRecyclerView, 0);
            // With no band matched, the result screen shows its failure text.
            assertEquals("检测失败", text(follow(detail, HealthTestResultActivity.class), R.id.resultTV));
        } finally {
            // Removing the same object afterwards leaves the collection as other tests expect it.
            Server.start().coll("health_tests").remove(gap);
        }
    }

    @Test
    public void theHealthTabListsTheTestsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.mainTabs);
        // Finds the tab by its title instead of a fixed index; if no tab has that title, getTabAt
        // returns null and the loop ends in an exception.
        int tab = 0;
        while (!"知健康".equals(String.valueOf(tabs.getTabAt(tab).getText()))) tab++;
        ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(tab);
        // Row 1 is the second test in the list.
        tapRow(main, R.id.testRecyclerView, 1);
        assertEquals(Arrays.asList("睡眠质量自测", "颈椎健康自测"), texts(main.findViewById(R.id.testRecyclerView), R.id.testNameTV));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthTestDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is told which test to show only through this test_id extra.
        assertEquals("7e570000000000000000000000000002", intent.getStringExtra("test_id"));
    }
}
