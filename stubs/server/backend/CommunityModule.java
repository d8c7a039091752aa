// Replacement of the app's backend (tests and the run command): the community area's services
// (topics and their followers, posts with images, comments, praise and collect toggles, the feeds).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static backend.Server.str;

public class CommunityModule {
    static void register(Server s) {
        for (Object o : s.coll("topics")) {
            JSONObject t = (JSONObject) o;
            t.putIfAbsent("icon_url", Server.PLACEHOLDER);
            t.put("image_url", t.getString("image_url").replace("PLACEHOLDER", Server.PLACEHOLDER));
        }
        for (Object o : s.coll("posts")) {
            JSONObject p = (JSONObject) o;
            p.put("image_url", p.getString("image_url").replace("PLACEHOLDER", Server.PLACEHOLDER));
        }

        s.onList("getNewPostList", "最新帖子", (in, req) -> posts(s, in, p -> true));
        s.onList("getFocusPostList", "关注的帖子", (in, req) -> {
            String user = str(in, "user_id");
            return posts(s, in, p -> has(s, "topic_focus", user, "topic_id", p.getString("topic_id")));
        });
        s.onList("getPostListByTopic", "话题的帖子", (in, req) -> posts(s, in, p -> str(in, "topic_id").equals(p.getString("topic_id"))));
        s.onList("getMyPostList", "我的帖子", (in, req) -> posts(s, in, p -> str(in, "user_id").equals(p.getString("user_id"))));
        s.onList("getCollectList", "我的收藏", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : s.where("post_collects", "user_id", str(in, "user_id"))) list.add(0, post(s, s.find("posts", "post_id", c.get("post_id")), in));
            return Server.page(list, in);
        });
        s.on("getPostById", "帖子详情", (in, req) -> post(s, findPost(s, in), in));

        s.onList("getTopicList", "话题列表", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : s.coll("topics")) {
                JSONObject t = (JSONObject) o;
                if (t.getString("title").contains(str(in, "title").trim())) list.add(topic(s, t, in));
            }
            return Server.page(list, in);
        });
        s.on("getTopicById", "话题详情", (in, req) -> {
            JSONObject t = s.find("topics", "topic_id", str(in, "topic_id"));
            if (t == null) throw new Server.Fail("话题不存在");
            return topic(s, t, in);
        });
        s.on("focusTopic", "关注话题", (in, req) -> {
            String user = s.loginUser(in).getString("user_id");
            if (s.find("topics", "topic_id", str(in, "topic_id")) == null) throw new Server.Fail("话题不存在");
            toggle(s, "topic_focus", user, "topic_id", str(in, "topic_id"));
            return new JSONObject();
        });

        s.on("praisePost", "点赞", (in, req) -> {
            JSONObject p = findPost(s, in);
            boolean on = toggle(s, "post_praises", s.loginUser(in).getString("user_id"), "post_id", p.getString("post_id"));
            p.put("praise_num", p.getIntValue("praise_num") + (on ? 1 : -1));
            req.put("praise_num", p.getIntValue("praise_num"));
            return new JSONObject();
        });
        s.on("collectPost", "收藏", (in, req) -> {
            JSONObject p = findPost(s, in);
            boolean on = toggle(s, "post_collects", s.loginUser(in).getString("user_id"), "post_id", p.getString("post_id"));
            p.put("collect_num", p.getIntValue("collect_num") + (on ? 1 : -1));
            return new JSONObject();
        });

        s.onList("getPostCommentList", "评论列表", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : s.where("post_comments", "post_id", str(in, "post_id"))) {
                JSONObject out = (JSONObject) c.clone();
                out.put("from_user_name", name(s, c.getString("from_user_id")));
                out.put("from_user_icon", icon(s, c.getString("from_user_id")));
                out.put("to_user_name", c.getString("to_user_id").isEmpty() ? "" : name(s, c.getString("to_user_id")));
                out.put("create_time_desc", desc(c.getString("create_time")));
                list.add(0, out);
            }
            return Server.page(list, in);
        });
        s.on("sendPostComment", "发表评论", (in, req) -> {
            String user = s.loginUser(in).getString("user_id");
            JSONObject p = findPost(s, in);
            if (str(in, "content").trim().isEmpty()) throw new Server.Fail("请输入评论内容");
            if (!str(in, "to_user_id").isEmpty() && s.user(str(in, "to_user_id")) == null) throw new Server.Fail("回复的用户不存在");
            JSONObject c = new JSONObject(true);
            c.put("comment_id", Server.newId());
            c.put("post_id", p.getString("post_id"));
            c.put("from_user_id", user);
            c.put("to_user_id", str(in, "to_user_id"));
            c.put("content", str(in, "content"));
            c.put("create_time", Server.now());
            s.coll("post_comments").add(c);
            p.put("comment_num", p.getIntValue("comment_num") + 1);
            return new JSONObject();
        });

        s.on("sendPost", "发帖", (in, req) -> {
            String user = s.loginUser(in).getString("user_id");
            JSONObject topic = s.find("topics", "topic_id", str(in, "topic_id"));
            if (!str(in, "topic_id").isEmpty() && topic == null) throw new Server.Fail("话题不存在");
            JSONArray images = in.getJSONArray("images");
            if (str(in, "content").trim().isEmpty() && (images == null || images.isEmpty())) throw new Server.Fail("请输入内容或选择图片");
            List<String> urls = new ArrayList<>();
            if (images != null) for (Object o : images) urls.add(s.saveImage(((JSONObject) o).getString("imageData")));
            JSONObject p = new JSONObject(true);
            p.put("post_id", Server.newId());
            p.put("user_id", user);
            p.put("topic_id", topic == null ? "" : topic.getString("topic_id"));
            p.put("title", topic == null ? "" : topic.getString("title"));
            p.put("content", str(in, "content"));
            p.put("image_url", String.join(";", urls));
            p.put("create_time", Server.now());
            p.put("praise_num", 0);
            p.put("comment_num", 0);
            p.put("collect_num", 0);
            s.coll("posts").add(0, p);
            return new JSONObject();
        });
    }

    /** A page of the posts that pass, newest first, as the user in.user_id sees them. */
    private static JSONArray posts(Server s, JSONObject in, Predicate<JSONObject> pass) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.coll("posts")) if (pass.test((JSONObject) o)) list.add((JSONObject) o);
        list.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        JSONArray out = Server.page(list, in);
        for (int i = 0; i < out.size(); i++) out.set(i, post(s, out.getJSONObject(i), in));
        return out;
    }

    private static JSONObject findPost(Server s, JSONObject in) {
        JSONObject p = s.find("posts", "post_id", str(in, "post_id"));
        if (p == null) throw new Server.Fail("帖子不存在");
        return p;
    }

    /** A post with its author, relative time and the praise/collect flags of in.user_id. */
    private static JSONObject post(Server s, JSONObject p, JSONObject in) {
        JSONObject out = (JSONObject) p.clone();
        out.put("user_name", name(s, p.getString("user_id")));
        out.put("user_icon", icon(s, p.getString("user_id")));
        out.put("create_time_desc", desc(p.getString("create_time")));
        out.put("is_praise", has(s, "post_praises", str(in, "user_id"), "post_id", p.getString("post_id")) ? 1 : 0);
        out.put("is_collect", has(s, "post_collects", str(in, "user_id"), "post_id", p.getString("post_id")) ? 1 : 0);
        return out;
    }

    private static JSONObject topic(Server s, JSONObject t, JSONObject in) {
        JSONObject out = (JSONObject) t.clone();
        out.put("is_focus", has(s, "topic_focus", str(in, "user_id"), "topic_id", t.getString("topic_id")) ? 1 : 0);
        return out;
    }

    private static String name(Server s, String userId) {
        JSONObject u = s.user(userId);
        return u == null ? "" : u.getString("user_name");
    }

    private static String icon(Server s, String userId) {
        JSONObject u = s.user(userId);
        return u == null ? "" : u.getString("user_icon");
    }

    /** Whether the relation (user, key=value) is stored in coll. */
    private static boolean has(Server s, String coll, String user, String key, String value) {
        for (JSONObject r : s.where(coll, "user_id", user)) if (r.getString(key).equals(value)) return true;
        return false;
    }

    /** Adds the relation when absent, removes it when present; answers whether it is now on. */
    private static boolean toggle(Server s, String coll, String user, String key, String value) {
        for (JSONObject r : s.where(coll, "user_id", user)) {
            if (r.getString(key).equals(value)) {
                s.coll(coll).remove(r);
                return false;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("user_id", user);
        r.put(key, value);
        s.coll(coll).add(r);
        return true;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前" or the date. */
    private static String desc(String time) {
        try {
            long min = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
            if (min < 1) return "刚刚";
            if (min < 60) return min + "分钟前";
            if (min < 24 * 60) return min / 60 + "小时前";
            if (min < 31 * 24 * 60) return min / 60 / 24 + "天前";
        } catch (java.text.ParseException e) {
            return "";
        }
        return time.substring(0, 10);
    }
}
