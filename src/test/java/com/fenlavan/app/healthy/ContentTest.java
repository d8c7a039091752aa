/*
 * Drives the health-content screens under Robolectric against the in-process test server, checking
 * what their lists, tabs and players show and which screen each tap starts. A test opens a screen
 * with open or Robolectric directly, then waits with rows or waitFor until the server's rows are
 * bound. It finds a row by the text of its titleTV with row, clicks it with tap and inspects the
 * Intent that shadowOf recorded. The paging tests use loadMore, which fires an XRecyclerView's
 * idle-scroll callback and waits for the footer to go. One test adds contents to the server's live
 * collection and removes them in finally, so later tests see the seed data.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.information.ContentListActivity;
import com.fenlavan.app.healthy.activity.information.ContentSingleListActivity;
import com.fenlavan.app.healthy.activity.information.ContentWholeClassifyActivity;
import com.fenlavan.app.healthy.activity.information.GongContentListActivity;
import com.fenlavan.app.healthy.activity.information.HealthyInfoActivity;
import com.fenlavan.app.healthy.activity.information.InfoActivity;
import com.fenlavan.app.healthy.activity.information.InfoSearchActivity;
import com.fenlavan.app.healthy.activity.information.SpecialActivity;
import com.fenlavan.app.healthy.activity.information.VideoActivity;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health information: articles, categories, lists, specials, search, video and audio (J22-J31). */
@Config(qualifiers = "h3000dp")
public class ContentTest extends AppTestBase {
    /**
     * Class ids passed as class_id extras: BK opens the 长寿百方 whole-classify list, and PF opens the
     * 偏方大全 single list.
     */
    private static final String BK = "eba54a6f144b11e7bb370894ef02dbe0", PF = "8472018c6aa111e6bc5a0894ef02dbe0";

    /**
     * Extras come as alternating key and value, so their count must be even. Integer values go in
     * with putInt and every other value is cast to String, so any other type throws
     * ClassCastException. For example, ("showType", 0, "admin_id", "") gives putInt("showType", 0)
     * and putString("admin_id", ""). setup() takes the activity through create, start, resume and
     * visible, so it is laid out and has started its requests before it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Bundle b = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) b.putInt((String) extras[i], (Integer) extras[i + 1]);
            else b.putString((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, new Intent().putExtras(b)).setup().get();
    }

    /**
     * Walks the tree depth first and collects shown titleTV views in layout order. isShown drops
     * views under a GONE or INVISIBLE parent, so rows of hidden radios or pages are not counted.
     * The class's tall h3000dp qualifier lets a RecyclerView bind many rows at once, so counts
     * such as 12 or 14 are reached without scrolling.
     */
    private static List<TextView> titleViews(View root) {
        List<TextView> out = new ArrayList<>();
        if (root.getId() == R.id.titleTV && root.isShown()) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(titleViews(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Titles of the rows shown under root, once n of them are there. */
    private static List<String> rows(View root, int n) {
        // The condition is at least n, so the list read after the wait can hold more than n.
        // Callers that assert an exact size rely on the server sending exactly that many rows.
        waitFor(() -> titleViews(root).size() >= n);
        List<String> out = new ArrayList<>();
        for (TextView t : titleViews(root)) out.add(t.getText().toString());
        return out;
    }

    /**
     * Starts from the first shown title that matches exactly and climbs parents to the enclosing
     * itemLayout. The click therefore goes to the row's own click target, not to the bare text.
     */
    private static View row(View root, String title) {
        for (TextView t : titleViews(root)) {
            if (t.getText().toString().equals(title)) {
                View v = t;
                while (v.getId() != R.id.itemLayout) v = (View) v.getParent();
                return v;
            }
        }
        // Fails with the missing title rather than a null, which would surface later as a
        // NullPointerException in performClick.
        throw new AssertionError("no row " + title);
    }

    private static View root(Activity a) {
        // The decor view covers the whole window, title bar included, so lookups reach every shown
        // list on the screen.
        return a.getWindow().getDecorView();
    }

    /** Taps the row and answers the screen it starts. */
    private static Intent tap(Activity a, String title) {
        row(root(a), title).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap consumes one start,
        // and it answers null if the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls the row's list to its end, as the user does, and waits for the page to come. */
    private static void loadMore(View row) {
        // Climbs from the row to the list that holds it, so the page is requested for the tab the
        // row belongs to.
        View v = row;
        while (!(v instanceof XRecyclerView)) v = (View) v.getParent();
        XRecyclerView list = (XRecyclerView) v;
        int before = list.getAdapter().getItemCount();
        // The idle callback is fired directly while the last rows are in view. The assertion that
        // follows checks it started a load-more, by the one extra item the footer adds.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // For example, 12 items before the call become 13 while the footer shows.
        assertEquals("the footer shows while loading", before + 1, list.getAdapter().getItemCount());
        // Ends once the count leaves before + 1. That happens either when a page arrived (12 goes
        // to 14 once the footer is removed) or when the footer went with nothing added (back to
        // 12), which is the end-of-list case.
        waitFor(() -> list.getAdapter().getItemCount() != before + 1);
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    private static String page(String url) throws Exception {
        // Fetches the URL over a real connection to the test server. The \A delimiter makes next()
        // return the whole stream as one token.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    // J22: search from the home box; a hit opens the article
    @Test
    public void searchListsMatchingArticlesAndOpensOne() {
        // search_text is the keyword InfoSearchActivity searches for as soon as it opens.
        Activity search = open(InfoSearchActivity.class, "search_text", "医生说");
        assertEquals("搜索结果", header(search));
        List<String> found = rows(root(search), 12);
        // Exactly twelve matches are expected for this keyword.
        assertEquals(12, found.size());
        assertTrue(found.contains("医生说：失眠先调作息"));
        Intent article = tap(search, "医生说：失眠先调作息");
        assertEquals(InfoActivity.class.getName(), article.getComponent().getClassName());
        // The article is passed on as the server URL of content c504, built from Server.BASE.
        assertEquals(Server.BASE + "/api/common/content/c504", article.getStringExtra("content_url"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        // A keyword that no content matches.
        Activity search = open(InfoSearchActivity.class, "search_text", "不存在的词");
        TextView empty = search.findViewById(R.id.res_text);
        // The empty text is set only after the reply, so the test waits on its prefix rather than
        // reading it at once.
        waitFor(() -> empty.getText().toString().startsWith("没有发现资讯"));
        assertTrue(empty.isShown());
        // No shown titles proves the list is empty, not just covered by the empty view.
        assertTrue(titleViews(root(search)).isEmpty());
    }

    @Test
    public void searchHitsOpenByTheirContentType() {
        Activity search = open(InfoSearchActivity.class, "search_text", "长寿");
        // Waits for at least three hits, so the rows tapped next are bound.
        rows(root(search), 3);
        Intent video = tap(search, "长寿村探访");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // A video hit opens the player by content_id.
        assertEquals("c602", video.getStringExtra("content_id"));
        Intent special = tap(search, "长寿故事专辑");
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        // A special hit passes its special_id and info_type 1, whereas the special s1 opened from
        // 长寿百方 carries 0.
        assertEquals("s2", special.getStringExtra("special_id"));
        assertEquals(1, special.getIntExtra("info_type", -1));
    }

    // J23: an article opens from a list row and shows the server's page
    @Test
    public void articleOpensFromAListRowAndShowsItsPage() throws Exception {
        // showType 0 is the article list of the BK class.
        Activity list = open(ContentWholeClassifyActivity.class, "class_id", BK, "title", "长寿百方", "showType", 0);
        rows(root(list), 5);
        Intent intent = tap(list, "山药小米粥健脾胃");
        // Builds InfoActivity from the tapped intent, as the system would.
        Activity article = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        // The WebView shadow records the last URL given to loadUrl.
        String url = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Server.BASE + "/api/common/content/c404", url);
        // Fetches that page from the server to check it holds the article's title.
        assertTrue(page(url).contains("山药小米粥健脾胃"));
    }

    private static View mainTab(MainActivity main, String title) {
        // Looks up the page index by comparing each page title with title, then makes that page
        // current.
        ViewPager pager = main.findViewById(R.id.mainPager);
        int tab = 0;
        while (!title.equals(String.valueOf(pager.getAdapter().getPageTitle(tab)))) tab++;
        pager.setCurrentItem(tab);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The view can still be null right after setCurrentItem, so the test waits for it before
        // returning.
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    // J24: the 资讯 tab pages each category in tens and stops at the end, while its other tab loads too
    @Test
    public void infoTabPagesACategoryInTensAndStopsAtTheEnd() {
        View page = mainTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "资讯");
        // The two subclass tabs come from the server, so the test waits for them first.
        waitFor(() -> tabs(page.findViewById(R.id.infoTabLayout1)).size() == 2);
        assertEquals(Arrays.asList("名医观点", "健康快讯"), tabs(page.findViewById(R.id.infoTabLayout1)));
        // Twelve rows show across the lists of both tabs, since the neighbour tab loads too.
        rows(page, 12);
        // doctorRows counts only 名医观点 rows: ten of them show, which is one page of ten.
        assertEquals(10, doctorRows(page));
        // Paging from a doctor row adds the category's last 2 items: 10 becomes 12.
        loadMore(row(page, "医生说：体检报告怎么看"));
        assertEquals(12, doctorRows(page));
        loadMore(row(page, "医生说：眼睛干涩多眨眼"));
        // A further load brings nothing, so the count stays at 12 and the list stops at its end.
        assertEquals(12, doctorRows(page));
    }

    @Test
    public void infoTabListsAgainAfterPagingAwayAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(mainTab(main, "资讯"), 12);
        // two pages on, the pager drops the 资讯 page's view; coming back builds a new one
        ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(4, false);
        // The rebuilt view must list the twelve rows again.
        assertEquals(12, rows(mainTab(main, "资讯"), 12).size());
    }

    @Test
    public void healthInfoTabsNameTheirRadiosAfterTheTopClasses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both main tabs host the same kind of info page, so each is checked in turn.
        for (String title : new String[]{"健康资讯", "养生"}) {
            View page = mainTab(main, title);
            waitFor(() -> tabs(page.findViewById(R.id.infoTabLayout1)).size() == 2);
            // The right radio is named after the third top class.
            assertEquals("偏方大全", ((TextView) page.findViewById(R.id.rightRadio)).getText().toString());
            assertTrue(rows(page, 5).contains("午睡的学问"));
        }
    }

    // J24, J25, J31: a subclass tab pages from its own rows, though its neighbour tab has loaded too
    @Test
    public void subclassTabsPageFromTheirOwnRows() {
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            // Nine copies of c103 and nine of c401 get fresh ids t0 to t17 and titles suffixed
            // with their index. That puts more than one page in each subclass. The puts go to the
            // clone, not to the record find returned.
            JSONObject c = (JSONObject) Server.start().find("contents", "content_id", i < 9 ? "c103" : "c401").clone();
            c.put("content_id", "t" + i);
            c.put("title", c.getString("title") + i);
            added.add(c);
        }
        // Appended to the live collection the server answers from, so screens opened afterwards
        // see them.
        Server.start().coll("contents").addAll(added);
        try {
            Activity[] screens = {open(ContentListActivity.class, "showType", 0, "admin_id", ""), open(HealthyInfoActivity.class),
                    open(ContentWholeClassifyActivity.class, "class_id", BK, "title", "长寿百方", "showType", 0)};
            for (Activity a : screens) {
                // Pages from a row of the tab shown: 午睡的学问 when it is listed, else 八段锦入门. The page
                // is then requested for that row's own subclass, not for the neighbour tab.
                loadMore(row(root(a), rows(root(a), 12).contains("午睡的学问") ? "午睡的学问" : "八段锦入门"));
                // After the page, at least 14 rows must show and the count read must be exactly
                // 14.
                assertEquals(14, rows(root(a), 14).size());
            }
        } finally {
            // Runs even when an assertion fails, so later tests see the seed contents.
            Server.start().coll("contents").removeAll(added);
        }
    }

    private static int doctorRows(View page) {
        int n = 0;
        // Counts by the 医生说 prefix, so the neighbour 健康快讯 rows shown on the same page are left
        // out.
        for (TextView t : titleViews(page)) if (t.getText().toString().startsWith("医生说")) n++;
        return n;
    }

    // J24: the info screens: three top classes as radios; articles, videos and the 偏方 list
    @Test
    public void healthyInfoRadiosSwitchBetweenArticlesVideosAndRemedies() {
        Activity info = open(HealthyInfoActivity.class);
        View root = root(info);
        // The left radio is selected on opening, and its two subclass tabs load from the server.
        waitFor(() -> tabs(info.findViewById(R.id.infoTabLayout1)).size() == 2);
        assertEquals("健康资讯", ((TextView) info.findViewById(R.id.leftRadio)).getText().toString());
        assertEquals(Arrays.asList("养生保健", "饮食健康"), tabs(info.findViewById(R.id.infoTabLayout1)));
        assertTrue(rows(root, 5).contains("午睡的学问"));

        info.findViewById(R.id.centerRadio).performClick();
        // The centre radio shows videos. The test waits for three rows and for the second tab
        // layout's two tabs.
        waitFor(() -> titleViews(root).size() == 3 && tabs(info.findViewById(R.id.infoTabLayout2)).size() == 2);
        Intent video = tap(info, "名医谈高血压的日常管理");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // A video from this screen opens with type 1, where the 感寿之相 list passes 3 and the audio
        // list passes 4.
        assertEquals(1, video.getIntExtra("type", -1));

        info.findViewById(R.id.rightRadio).performClick();
        // The wait also checks the first title, because a count of 3 alone would already match the
        // video rows still shown.
        waitFor(() -> titleViews(root).size() == 3 && titleViews(root).get(0).getText().toString().equals("生姜红糖水驱寒"));
        assertEquals(Arrays.asList("生姜红糖水驱寒", "蜂蜜水润肠", "菊花茶清肝明目"), rows(root, 3));
    }

    // J25: 长寿百方: one tab per subclass; a special row opens the special
    @Test
    public void longevityRecipesShowSubclassTabsAndOpenASpecial() {
        Activity list = open(ContentWholeClassifyActivity.class, "class_id", BK, "title", "长寿百方", "showType", 0);
        assertEquals("长寿百方", header(list));
        rows(root(list), 5);
        assertEquals(Arrays.asList("养生方", "食疗方"), tabs(list.findViewById(R.id.infoTabLayout1)));
        Intent special = tap(list, "四季养生专题");
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("s1", special.getStringExtra("special_id"));
        // Specials opened from this list carry info_type 0.
        assertEquals(0, special.getIntExtra("info_type", -1));
    }

    // J26: 感寿之相: a video row opens the player with its class and the video list type
    @Test
    public void videoRowsOpenThePlayer() {
        // showType 3 is the video list, and it is carried through as the player's type.
        Activity list = open(ContentWholeClassifyActivity.class, "class_id", "5873f624406b11e787cb0894ef02dbe0", "title", "感寿之相", "showType", 3);
        rows(root(list), 4);
        Intent video = tap(list, "百岁老人的一天");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("c601", video.getStringExtra("content_id"));
        assertEquals("vd1", video.getStringExtra("class_id"));
        assertEquals(3, video.getIntExtra("type", -1));
    }

    // J27: 长寿之声: an audio row opens the player in audio mode (no fullscreen)
    @Test
    public void audioRowsOpenThePlayerInAudioMode() {
        // showType 4 is the audio list.
        Activity list = open(ContentWholeClassifyActivity.class, "class_id", "21a8a25a406b11e787cb0894ef02dbe0", "title", "长寿之声", "showType", 4);
        rows(root(list), 3);
        Intent audio = tap(list, "情绪与健康");
        assertEquals(4, audio.getIntExtra("type", -1));
        // Builds the player from the tapped intent to check it in audio mode.
        Activity player = Robolectric.buildActivity(VideoActivity.class, audio).setup().get();
        // The path is set once the server reply names the content's .mp3 file.
        waitFor(() -> (Server.BASE + "/media/c702.mp3").equals(videoPath(player)));
        // In audio mode the media controller shows no visible 全屏 control.
        assertFalse(textShown(player.findViewById(R.id.media_controller), "全屏"));
    }

    private static String videoPath(Activity player) {
        // The VideoView shadow records the path given to setVideoPath.
        return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath();
    }

    private static boolean textShown(View root, String text) {
        // An exact match answers whether it is shown. A hidden match counts as false, and the
        // search goes on among later siblings.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.isShown();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (textShown(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    // J28: 长寿功法: an articles tab and a videos tab
    @Test
    public void gongfaHasAnArticlesTabAndAVideosTab() {
        Activity gong = open(GongContentListActivity.class);
        // The title bar is fixed as 长寿功法, with no title extra.
        assertEquals("长寿功法", header(gong));
        assertEquals(Arrays.asList("功法资讯", "功法视频"), tabs(gong.findViewById(R.id.goneTabLayout)));
        // Four rows are awaited, from the articles tab and the videos tab together.
        List<String> shown = rows(root(gong), 4);
        assertTrue(shown.containsAll(Arrays.asList("太极拳的呼吸要领", "站桩的好处", "五禽戏完整演示", "易筋经跟练")));
        assertEquals(InfoActivity.class.getName(), tap(gong, "站桩的好处").getComponent().getClassName());
        Intent video = tap(gong, "五禽戏完整演示");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // Videos from 功法视频 open with type 3.
        assertEquals(3, video.getIntExtra("type", -1));
    }

    // J29: the player plays the accessory and lists related contents; a related video replaces it
    @Test
    public void playerPlaysTheVideoAndOpensARelatedOne() {
        // Opened directly with the extras a video row would pass.
        Activity player = open(VideoActivity.class, "content_id", "c601", "title", "百岁老人的一天", "class_id", "vd1", "type", 3);
        // The title comes from the title extra.
        assertEquals("百岁老人的一天", ((TextView) player.findViewById(R.id.titleTV)).getText().toString());
        // Scoped to the related list, so the player's own titleTV is not counted among its rows.
        View related = player.findViewById(R.id.pfRecyclerView);
        assertEquals(Arrays.asList("百岁老人的一天", "长寿村探访", "长寿故事专辑"), rows(related, 3));
        // The path is the content's .mp4 file under Server.BASE.
        waitFor(() -> (Server.BASE + "/media/c601.mp4").equals(videoPath(player)));
        Intent next = tap(player, "长寿村探访");
        assertEquals("c602", next.getStringExtra("content_id"));
        // The player finishes itself, so the related video replaces it rather than stacking on it.
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerKeepsItsPositionWhenRecreated() {
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("content_id", "c601").putExtra("class_id", "vd1").putExtra("type", 3)).setup();
        waitFor(() -> videoPath(player.get()) != null);
        ((VideoView) player.get().findViewById(R.id.videoView)).seekTo(5000);
        // recreate goes through save, destroy and create, so the 5000 ms position must survive in
        // the saved instance state.
        player.recreate();
        waitFor(() -> videoPath(player.get()) != null);
        assertEquals(5000, ((VideoView) player.get().findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void playerToastsWhenThereIsNoVideo() {
        // With no content_id there is nothing to fetch, so the toast shows at once.
        open(VideoActivity.class, "title", "无");
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
        open(VideoActivity.class, "content_id", "c101", "title", "春季养肝正当时");
        // c101 exists but its reply carries no video file, so this toast comes only after the
        // request, hence the wait.
        waitFor(() -> "没有获取到视频文件".equals(ShadowToast.getTextOfLatestToast()));
    }

    // J30: a special shows its intro and items; article items open as articles, video items in audio mode
    @Test
    public void specialShowsItsIntroAndItems() {
        // info_type 0 lists article items.
        Activity special = open(SpecialActivity.class, "special_id", "s1", "info_type", 0);
        assertEquals("专题", header(special));
        assertEquals(Arrays.asList("长寿老人的养生秘诀", "山药小米粥健脾胃", "蜂蜜水润肠"), rows(root(special), 3));
        // The intro shows with a 简介: prefix.
        assertEquals("简介:顺应四季变化调养身心，是传统养生的核心。",
                ((TextView) special.findViewById(R.id.special_content_tv)).getText().toString());
        // Article items open with the content URL of c302.
        assertEquals(Server.BASE + "/api/common/content/c302", tap(special, "蜂蜜水润肠").getStringExtra("content_url"));

        // info_type 1 lists video items, and these open the player in audio mode, type 4.
        Activity videos = open(SpecialActivity.class, "special_id", "s2", "info_type", 1);
        rows(root(videos), 3);
        Intent video = tap(videos, "长寿村探访");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(4, video.getIntExtra("type", -1));
    }

    @Test
    public void specialOpensFromABannerByItsContentParam() {
        // From a banner there is no special_id, so the id comes from content_param s1. The same
        // three items as s1 are expected.
        Activity special = open(SpecialActivity.class, "title", "四季养生专题", "content_url", "", "content_param", "s1");
        assertEquals(3, rows(root(special), 3).size());
    }

    // J31: a shop's articles, from the shop page: only what the shop's admin published, by subclass tab
    @Test
    public void shopArticlesListOnlyThatShopsContents() {
        Activity shop = open(ShopInfoActivity.class, "store_id", "5d0e1f2a3b4c4d5e8f90a1b2c3d4e001");
        View contents = shop.findViewById(R.id.contentLayout);
        // The click listener is set only once the shop data arrives.
        waitFor(contents::hasOnClickListeners);
        contents.performClick();
        // Built from the intent the shop started, so the list gets the shop's extras.
        Activity list = Robolectric.buildActivity(ContentListActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        assertEquals("健康资讯", header(list));
        waitFor(() -> tabs(list.findViewById(R.id.infoTabLayout1)).size() == 2);
        assertEquals(Arrays.asList("养生保健", "饮食健康"), tabs(list.findViewById(R.id.infoTabLayout1)));
        List<String> shown = rows(root(list), 3);
        assertTrue(shown.containsAll(Arrays.asList("春季养肝正当时", "每天走路多少步最合适", "早餐怎么吃才健康")));
        // 午睡的学问 shows under these same tabs elsewhere, so its absence shows the list is limited to
        // the shop's contents.
        assertFalse(shown.contains("午睡的学问"));

        // An empty admin_id with the PF class lists the three remedies, in the order the right
        // radio shows them.
        Activity single = open(ContentSingleListActivity.class, "showType", 0, "admin_id", "", "class_id", PF, "title", "偏方大全");
        assertEquals("偏方大全", header(single));
        assertEquals(Arrays.asList("生姜红糖水驱寒", "蜂蜜水润肠", "菊花茶清肝明目"), rows(root(single), 3));
    }
}
