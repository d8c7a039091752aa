/*
 * Drives the community screens against the in-process backend. Each test builds real activities
 * with Robolectric, reads their private lists and views by field name, and waits on the main
 * looper until server replies fill them. It then checks both the screen and the rows the server
 * stored. Robolectric never launches a started activity, so a test takes the intent from the
 * shadow, builds the activity itself and returns results with receiveResult. Logins go through the
 * real login screen. Taps on xUtils @Event handlers go through clickEvent, so the 300 ms gap does
 * not drop them.
 */
package com.fenlavan.app.healthy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.fragment.HealthyFragment;
import com.fenlavan.app.healthy.activity.common.GalleryActivity;
import com.fenlavan.app.healthy.activity.common.SettingActivity;
import com.fenlavan.app.healthy.activity.community.PostActivity;
import com.fenlavan.app.healthy.activity.community.SelectTopicActivity;
import com.fenlavan.app.healthy.activity.community.SendPostActivity;
import com.fenlavan.app.healthy.activity.community.TopicActivity;
import com.fenlavan.app.healthy.activity.fragment.CollectPostFragment;
import com.fenlavan.app.healthy.activity.fragment.MyFragment;
import com.fenlavan.app.healthy.activity.home.HealthyCommunityActivity;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.entity.PostComment;
import com.fenlavan.app.healthy.entity.Topic;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community: feeds, posts, comments, praise, collect, topics, writing a post, images (issue 7). */
public class CommunityTest extends AppTestBase {
    /**
     * The user_id that the collect and follow checks filter server rows by, once those rows were
     * written after loginAsWang.
     */
    private static final String WANG = "c0a80101a1b2c3d4e5f6a7b8c9d0e102";
    /**
     * Seeded topic id, shown in these tests under the title 跑步健身 and expected on the first topic
     * row.
     */
    private static final String RUN_TOPIC = "7c1e0a0000000000000000000000t001";
    /**
     * Seeded post id whose author name, content start and two images are asserted by the post and
     * gallery tests.
     */
    private static final String FIRST_POST = "9d2f0b00000000000000000000000p01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server handle whose collections the tests read through find, where and coll, and to which
     * they add rows directly, as loadingMoreCommentsSkipsNone does.
     */
    private final Server server = Server.start();

    /**
     * Logs in with a fixed seeded phone and password through LoginActivity, so the app stores that
     * user's login; the returned user_id is not needed.
     */
    private static void loginAsWang() {
        login("13900139002", "123456");
    }

    /**
     * Reads a private field by name through reflection; T is inferred from the assignment, so a
     * wrong type fails there with a ClassCastException.
     */
    private static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** The row of a list at index, bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView.Adapter adapter, int index) {
        // Creates a holder of view type 0 under a throwaway parent and binds it at index, so
        // listeners set while binding are attached without a RecyclerView layout pass; clicks on
        // the returned view then run the adapter's handlers for that position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, index);
        return holder.itemView;
    }

    private PostActivity openPost(String postId) {
        // The post id goes in the post_id extra, the same key a feed row's click puts it under.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent(app, PostActivity.class).putExtra("post_id", postId)).setup().get();
        // The post field is set only once the reply for that post has been handled, so the views
        // asserted on afterwards are already filled.
        waitFor(() -> field(post, "post") != null);
        return post;
    }

    private JSONObject post(String id) {
        // The server's own stored row, so counts shown on screen can be compared with what the
        // backend holds.
        return server.find("posts", "post_id", id);
    }

    // J37: the feeds: newest posts, topics, and the follow page asking for a login
    @Test
    public void feedsShowNewestPostsAndTopicsAndTheFollowPageAsksForALogin() {
        HealthyCommunityActivity activity = Robolectric.buildActivity(HealthyCommunityActivity.class).setup().get();
        List<Post> newest = field(activity, "newPostList");
        List<Topic> topics = field(activity, "topicList");
        // Exact sizes mean both first pages have arrived; because the newest page is sorted by
        // create_time descending, its first entry compares greater than its tenth.
        waitFor(() -> newest.size() == 10 && topics.size() == 5);
        assertTrue(newest.get(0).getCreate_time().compareTo(newest.get(9).getCreate_time()) > 0);
        TextView focusText = field(activity, "focus_res_text");
        assertTrue(focusText.getText().toString().contains("登录后可查看您关注的最新消息"));
        // Logged out, the follow hint and the send button each start LoginActivity;
        // getNextStartedActivity consumes the intent it returns, so the second check sees only the
        // send button's intent.
        focusText.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sendPostBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // J37: the feeds screen, once closed, no longer hears logins
    @Test
    public void theClosedFeedsScreenNoLongerHearsLogins() {
        ActivityController<HealthyCommunityActivity> feed = Robolectric.buildActivity(HealthyCommunityActivity.class).setup();
        // The receiver is captured before destroy because the field can no longer be checked
        // against the registered receivers afterwards.
        Object receiver = field(feed.get(), "mUserStateBroadcast");
        List<Post> newest = field(feed.get(), "newPostList");
        List<Topic> topics = field(feed.get(), "topicList");
        waitFor(() -> !newest.isEmpty() && !topics.isEmpty()); // its replies land in this test
        feed.pause().stop().destroy();
        // After destroy, no receiver for the com.fenlavan.userchange action may still be this
        // screen's.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.fenlavan.userchange")).contains(receiver));
    }

    // J37 from the 社区 tab: a login made elsewhere fills its follow page
    @Test
    public void theCommunityTabFillsItsFollowPageAfterALogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectCommunityTab(main);
        List<Post> followed = field(findTab(main), "focusPostList");
        // Before any login, the follow hint asks for one.
        assertTrue(((TextView) field(findTab(main), "focus_res_text")).getText().toString().startsWith("登录"));
        loginAsWang();
        // The login happens on another screen; the tab must fill its follow list on its own, and
        // the first followed post carries the title 养生食疗.
        waitFor(() -> !followed.isEmpty());
        assertEquals("养生食疗", followed.get(0).getTitle());
        // Logging out through SettingActivity's logoutBtn must empty the same list again;
        // clickEvent is used because that button is an xUtils @Event handler.
        clickEvent(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logoutBtn));
        waitFor(followed::isEmpty);
    }

    // J37 from the 社区 tab: logged out the follow page ends its refresh; once logged in its 点击刷新 reloads, not the login
    @Test
    public void theFollowPagesHintReloadsOnceLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectCommunityTab(main);
        XRecyclerView focus = field(findTab(main), "focusRecyclerView");
        // An item count of zero shows that the logged-out refresh ended without leaving its
        // refreshing row behind.
        assertEquals("no 正在刷新 row stays", 0, focus.getAdapter().getItemCount());
        login();
        TextView hint = field(findTab(main), "focus_res_text");
        waitFor(() -> hint.getText().toString().startsWith("没有您关注的消息"));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        hint.performClick();
        // No started activity shows that the tap reloaded the feed instead of opening the login.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        waitFor(() -> focus.getAdapter().getItemCount() == 0); // the reload's reply lands in this test
    }

    // J43 from the 社区 tab: following a topic opened from its row refreshes the tab's follow feed on return
    @Test
    public void theCommunityTabHearsTheReturnOfATopicItsRowOpened() {
        loginAsWang();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectCommunityTab(main);
        List<Post> followed = field(findTab(main), "focusPostList");
        List<Topic> topics = field(findTab(main), "topicList");
        waitFor(() -> !followed.isEmpty() && topics.size() == 5);
        // Opening a topic from the tab starts TopicActivity for a result, so the tab can refresh
        // when the topic screen returns.
        row(field(findTab(main), "topicAdapter"), 0).findViewById(R.id.item_topic_layout).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, started.intent).setup().get();
        waitFor(() -> field(topic, "topic") != null);
        View focus = field(topic, "focusButton"), cancel = field(topic, "cancelButton");
        focus.performClick();
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        // Robolectric does not return results by itself, so RESULT_OK is handed to main here, as
        // if the topic screen had just closed.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // Once the tab refetches its follow feed, it should contain posts of the newly followed
        // topic 跑步健身.
        waitFor(() -> followed.stream().anyMatch(p -> "跑步健身".equals(p.getTitle())));
        // Unfollowing afterwards brings the focus button back, so the server is left without this
        // follow.
        cancel.performClick();
        waitFor(() -> focus.getVisibility() == View.VISIBLE);
    }

    /** Selects the main screen's 社区 tab and waits for its view. */
    private static void selectCommunityTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.mainTabs);
        // Selects each tab whose text is 社区; if there is none, nothing is selected and the wait
        // below times out.
        for (int i = 0; i < tabs.getTabCount(); i++) if ("社区".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        waitFor(() -> findTab(main) != null && findTab(main).getView() != null);
    }

    private static HealthyFragment findTab(MainActivity main) {
        // The first HealthyFragment the activity's fragment manager holds, or null while the tab
        // has not been created yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HealthyFragment) return (HealthyFragment) f;
        return null;
    }

    // J38: a post row opens the post with its topic, content and comments
    @Test
    public void aPostRowOpensThePostWithItsComments() {
        HealthyCommunityActivity feed = Robolectric.buildActivity(HealthyCommunityActivity.class).setup().get();
        List<Post> newest = field(feed, "newPostList");
        waitFor(() -> newest.size() > 0);
        // Tapping a row's content starts PostActivity with that row's post_id.
        row(field(feed, "newAdapter"), 0).findViewById(R.id.post_content_tv).performClick();
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(newest.get(0).getPost_id(), started.getStringExtra("post_id"));

        PostActivity post = openPost(FIRST_POST);
        assertEquals("晨跑的老李", ((TextView) post.findViewById(R.id.post_user_tv)).getText().toString());
        assertTrue(((TextView) post.findViewById(R.id.post_content_tv)).getText().toString().startsWith("#跑步健身#今天晨跑"));
        RecyclerView.Adapter comments = field(post, "adapter");
        waitFor(() -> comments.getItemCount() >= 2);
        // The comment count shown must equal the comment_num the server stored for the post.
        assertEquals(String.valueOf(post(FIRST_POST).getIntValue("comment_num")), ((TextView) post.findViewById(R.id.comment_num_tv)).getText().toString());
    }

    // J39: logged out, the comment button opens the login
    @Test
    public void commentingWhileLoggedOutOpensTheLogin() {
        PostActivity post = openPost(FIRST_POST);
        // Logged out, the comment input cannot take focus, so the send button is the only way in
        // and it leads to the login.
        assertFalse(post.findViewById(R.id.commentEditText).isFocusableInTouchMode());
        post.findViewById(R.id.sendCommentBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    // J39: a reply to a comment is stored for its author and shows first with "@name"
    @Test
    public void aReplyToACommentShowsFirstWithTheAuthorsName() {
        loginAsWang();
        PostActivity post = openPost(FIRST_POST);
        RecyclerView.Adapter comments = field(post, "adapter");
        waitFor(() -> comments.getItemCount() >= 2);
        List<PostComment> list = field(post, "commentList");
        int before = list.size();
        EditText input = post.findViewById(R.id.commentEditText);
        int i = 0;
        while (!"晨跑的老李".equals(list.get(i).getFrom_user_name())) i++;
        // Tapping a comment row makes it the reply target, and the input's hint names the author.
        row(comments, i).performClick();
        assertEquals("回复晨跑的老李", input.getHint().toString());
        // A whitespace-only comment must send nothing; the check at the end confirms that no such
        // row was stored.
        input.setText("   ");
        post.findViewById(R.id.sendCommentBtn).performClick();
        input.setText("谢谢鼓励");
        post.findViewById(R.id.sendCommentBtn).performClick();
        // Exactly one new comment: the blank send added none, and the real send added one.
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && list.size() == before + 1);
        // The reply shows first in the list, with @ and the author's name in front of its text.
        assertTrue(((TextView) row(comments, 0).findViewById(R.id.comment_content_tv)).getText().toString().equals("@晨跑的老李谢谢鼓励"));
        JSONObject stored = server.where("post_comments", "content", "谢谢鼓励").get(0);
        // The stored reply is addressed to the author of the comment that was tapped.
        assertEquals("c0a80101a1b2c3d4e5f6a7b8c9d0e101", stored.getString("to_user_id"));
        assertEquals(0, server.where("post_comments", "content", "   ").size());
    }

    // J40: praise twice returns to the first count
    @Test
    public void praisingTwiceReturnsToTheFirstCount() {
        loginAsWang();
        PostActivity post = openPost("9d2f0b00000000000000000000000p03");
        TextView count = post.findViewById(R.id.praise_num_tv);
        String first = count.getText().toString();
        post.findViewById(R.id.praise_layout).performClick();
        // Each wait watches the shown count change, so every toggle's reply has been handled
        // before its value is read.
        waitFor(() -> !first.equals(count.getText().toString()));
        assertEquals(Integer.parseInt(first) + 1, Integer.parseInt(count.getText().toString()));
        post.findViewById(R.id.praise_layout).performClick();
        waitFor(() -> first.equals(count.getText().toString()));
        // After two taps the server's praise_num must equal the starting count, not only the
        // screen's.
        assertEquals(Integer.parseInt(first), post("9d2f0b00000000000000000000000p03").getIntValue("praise_num"));
    }

    // J41 and J16: collecting from a row lists the post under 我的收藏 of the 我的 tab; again removes it
    @Test
    public void collectingAPostListsItInMyCollectionsAndAgainRemovesIt() {
        loginAsWang();
        HealthyCommunityActivity feed = Robolectric.buildActivity(HealthyCommunityActivity.class).setup().get();
        List<Post> newest = field(feed, "newPostList");
        waitFor(() -> newest.size() == 10);
        // The same Post object stays in the feed list, and the test relies on the collect reply
        // updating it in place.
        Post target = newest.get(3);
        int collects = target.getCollect_num();
        row(field(feed, "newAdapter"), 3).findViewById(R.id.collect_layout).performClick();
        waitFor(() -> target.getIs_collect() == 1);
        assertEquals(collects + 1, target.getCollect_num());
        Fragment mine = myCollections(Robolectric.buildActivity(MainActivity.class).setup().get());
        List<Post> collected = field(mine, "newPostList");
        // A size of exactly 1 holds only if this user had no collected posts before this test.
        waitFor(() -> collected.size() == 1);
        assertEquals(target.getPost_id(), collected.get(0).getPost_id());
        row(field(mine, "newAdapter"), 0).findViewById(R.id.collect_layout).performClick();
        waitFor(collected::isEmpty);
        // Uncollecting from the 我的收藏 row must remove every post_collects row of WANG.
        assertEquals(0, server.where("post_collects", "user_id", WANG).size());
    }

    /** The 我的收藏 page of the main screen's 我的 tab. */
    private static Fragment myCollections(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.mainTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) if ("我的".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        // An always-true condition idles the looper once, so the tab switch's fragment work has
        // run before the fragments are searched.
        waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) for (Fragment page : f.getChildFragmentManager().getFragments()) if (page instanceof CollectPostFragment) return page;
        throw new AssertionError("no 我的收藏 page");
    }

    // J42 and J43: a topic row opens the topic; following it fills the follow feed
    @Test
    public void aTopicShowsItsPostsAndFollowingItFillsTheFollowFeed() {
        loginAsWang();
        HealthyCommunityActivity feed = Robolectric.buildActivity(HealthyCommunityActivity.class).setup().get();
        List<Topic> topics = field(feed, "topicList");
        waitFor(() -> topics.size() == 5);
        row(field(feed, "topicAdapter"), 0).findViewById(R.id.item_topic_layout).performClick();
        Intent started = shadowOf(feed).getNextStartedActivity();
        // The first topic row carries RUN_TOPIC in its topic_id extra.
        assertEquals(RUN_TOPIC, started.getStringExtra("topic_id"));

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, started).setup().get();
        List<Post> posts = field(topic, "postList");
        waitFor(() -> posts.size() >= 3 && field(topic, "topic") != null);
        // Every post listed under the topic has the topic's title as its own title.
        for (Post p : posts) assertEquals("跑步健身", p.getTitle());
        assertEquals("跑步健身", ((TextView) field(topic, "topic_title_tv")).getText().toString());
        View focus = field(topic, "focusButton"), cancel = field(topic, "cancelButton");
        focus.performClick();
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);

        HealthyCommunityActivity again = Robolectric.buildActivity(HealthyCommunityActivity.class).setup().get();
        List<Post> followed = field(again, "focusPostList");
        // Strictly more followed posts than the topic's own posts, and then every topic post by
        // id: the follow feed must include this topic.
        waitFor(() -> followed.size() > posts.size());
        List<String> ids = new ArrayList<>();
        for (Post p : followed) ids.add(p.getPost_id());
        for (Post p : posts) assertTrue(ids.contains(p.getPost_id()));
        cancel.performClick();
        waitFor(() -> focus.getVisibility() == View.VISIBLE);
        // After unfollowing, no topic_focus row may link WANG to RUN_TOPIC.
        assertEquals(0, server.where("topic_focus", "topic_id", RUN_TOPIC).stream().filter(f -> WANG.equals(f.get("user_id"))).count());
    }

    // J42: back tapped before the topic has arrived closes the topic with no result
    @Test
    public void backBeforeTheTopicArrivesClosesIt() {
        TopicActivity topic;
        synchronized (server) { // the server answers nothing meanwhile
            topic = Robolectric.buildActivity(TopicActivity.class, new Intent(app, TopicActivity.class)
                    .putExtra("topic_id", RUN_TOPIC).putExtra("topic_title", "跑步健身")).setup().get();
            // The back tap comes while the topic reply is still held, so the screen closes before
            // its topic field is set.
            topic.findViewById(R.id.leftButton).performClick();
        }
        assertTrue(topic.isFinishing());
        // Closing early must leave RESULT_CANCELED, so a caller that started it for a result does
        // not refresh.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(topic).getResultCode());
        List<Post> posts = field(topic, "postList");
        waitFor(() -> !posts.isEmpty() && field(topic, "topic") != null); // the held replies land in this test
    }

    // J44: write a post with an image in a topic and find it first in that topic's list, its image served
    @Test
    public void aPostWithAnImageInATopicShowsFirstInThatTopic() throws Exception {
        loginAsWang();
        // Storage permission is granted first so that the add-image tap starts the image picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, SendPostActivity.class).putExtra("topic_id", RUN_TOPIC).putExtra("topic_title", "跑步健身");
        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class, intent).setup().get();
        assertEquals("#跑步健身#", ((TextView) send.findViewById(R.id.topicTitleTV)).getText().toString());
        ((View) field(send, "addImageBtn")).performClick();
        Intent picker = shadowOf(send).getNextStartedActivity();
        File picture = File.createTempFile("run", ".png");
        // The picture is copied one byte at a time from the server's PLACEHOLDER URL into a temp
        // file, so the picked path points to a real image.
        try (InputStream in = new URL(Server.PLACEHOLDER).openStream(); FileOutputStream out = new FileOutputStream(picture)) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The picker's answer is handed back by hand as a select_result list holding the one file
        // path.
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        ((EditText) send.findViewById(R.id.contentText)).setText("雨后跑步空气好");
        clickEvent(send.findViewById(R.id.sendPostButton));
        waitFor(send::isFinishing);
        // The send screen finishes and toasts 发送成功 only after the server accepted the post.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent(app, TopicActivity.class)
                .putExtra("topic_id", RUN_TOPIC).putExtra("topic_title", "跑步健身")).setup().get();
        List<Post> posts = field(topic, "postList");
        waitFor(() -> posts.size() > 0);
        // A freshly opened topic lists the new post first.
        assertEquals("雨后跑步空气好", posts.get(0).getContent());
        URL image = new URL(posts.get(0).getImage_url());
        // The image URL stored with the post must be served by the server with HTTP 200.
        assertEquals(200, ((java.net.HttpURLConnection) image.openConnection()).getResponseCode());
    }

    // J44: nothing typed and no image picked sends nothing
    @Test
    public void anEmptyPostIsNotSent() {
        loginAsWang();
        int before = server.coll("posts").size();
        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.contentText)).setText("x");
        ((EditText) send.findViewById(R.id.contentText)).setText("");
        clickEvent(send.findViewById(R.id.sendPostButton));
        // With no text and no image, the send shows no progress dialog, and the server keeps the
        // same number of posts.
        assertFalse(((ProgressDialog) field(send, "progressDialog")).isShowing());
        assertEquals(before, server.coll("posts").size());
    }

    // J44: the topic picker searches on the keyboard's action and hands the tapped topic to the new post
    @Test
    public void theTopicPickerSearchesAndReturnsTheTappedTopic() {
        loginAsWang();
        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class).setup().get();
        clickEvent(send.findViewById(R.id.selectTopicLayout));
        Intent pick = shadowOf(send).getNextStartedActivity();
        SelectTopicActivity select = Robolectric.buildActivity(SelectTopicActivity.class, pick).setup().get();
        List<Topic> topics = field(select, "topicList");
        waitFor(() -> topics.size() == 5);
        EditText search = select.findViewById(R.id.topic_text);
        search.setText("睡眠");
        // IME_ACTION_SEARCH stands in for the keyboard's search key; the search for 睡眠 leaves a
        // single topic.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> topics.size() == 1);
        row(field(select, "topicAdapter"), 0).findViewById(R.id.item_topic_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker's result code and intent are passed to the send screen by hand, and it must
        // show the picked topic as #睡眠健康#.
        shadowOf(send).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("#睡眠健康#", ((TextView) send.findViewById(R.id.topicTitleTV)).getText().toString());
    }

    // J45: a post's image opens the gallery at that image
    @Test
    public void aPostImageOpensTheGalleryAtThatImage() {
        PostActivity post = openPost(FIRST_POST);
        GridView grid = post.findViewById(R.id.postImgGrid);
        // Builds the grid cell for the second image, at position 1, and taps its image.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_iamge).performClick();
        Intent started = shadowOf(post).getNextStartedActivity();
        assertEquals(2, started.getStringArrayExtra("imgs").length);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        // The gallery receives both image URLs and opens on the tapped one at index 1, not on the
        // first.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.galleryPager)).getCurrentItem());
    }

    // comments page by what each page brought, so none is skipped
    @Test
    public void loadingMoreCommentsSkipsNone() {
        JSONObject p = post("9d2f0b00000000000000000000000p05");
        // Adds 25 comments on post p05 straight into the server's collection. With pages of 10 and
        // no earlier comments on it, the list goes from 10 to 20 to 25.
        for (int i = 0; i < 25; i++) {
            JSONObject c = new JSONObject();
            c.put("comment_id", "page" + i);
            c.put("post_id", p.getString("post_id"));
            c.put("from_user_id", WANG);
            c.put("to_user_id", "");
            c.put("content", "第" + i + "条");
            c.put("create_time", Server.now());
            server.coll("post_comments").add(c);
        }
        PostActivity post = openPost(p.getString("post_id"));
        List<?> list = field(post, "commentList");
        waitFor(() -> list.size() == 10);
        // The load-more listener is read from XRecyclerView's private field and called directly,
        // standing in for a scroll to the bottom.
        XRecyclerView.LoadingListener more = field(field(post, "postRecyclerView"), "loadingListener");
        more.onLoadMore();
        waitFor(() -> list.size() == 20);
        // The third page brings the remaining 5; the exact total shows no comment was skipped or
        // loaded twice.
        more.onLoadMore();
        waitFor(() -> list.size() == 25);
    }
}
