// Replacement of the app's backend (tests and the run command): the content area's services
// (classes, articles, videos and audio, specials, search, channel contents of the home and store sections).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Server.str;

public class ContentModule {
    static void register(Server s) {
        // seed rows get the served picture, their own page and media URL
        s.coll("contents").sort((a, b) -> String.valueOf(((JSONObject) b).get("release_time")).compareTo(String.valueOf(((JSONObject) a).get("release_time"))));
        for (Object o : s.coll("contents")) {
            JSONObject c = (JSONObject) o;
            String id = c.getString("content_id");
            for (String key : new String[]{"digest", "source", "special_id", "admin_id"}) c.putIfAbsent(key, "");
            c.putIfAbsent("image_url", Server.PLACEHOLDER);
            c.putIfAbsent("url", Server.BASE + "/api/common/content/" + id);
            c.putIfAbsent("is_special", 0);
            c.putIfAbsent("content_type", 0);
            c.put("contentType", c.getIntValue("content_type"));
            if (c.containsKey("media")) c.putIfAbsent("accessory_url", Server.BASE + "/media/" + id + "." + c.getString("media"));
            Server.PAGES.put("content/" + id, new String[]{c.getString("title"), c.getString("digest")});
        }
        for (Object o : s.coll("channel_contents")) {
            JSONObject c = (JSONObject) o;
            c.putIfAbsent("image_url", Server.PLACEHOLDER);
            c.putIfAbsent("notes", "");
            c.putIfAbsent("content_param", "");
            JSONObject target = s.find("contents", "content_id", c.getString("content_param"));
            if (c.getIntValue("content_type") == 3 && target != null) {
                c.putIfAbsent("content_url", target.getString("url"));
            } else if (c.getIntValue("content_type") <= 2) {
                c.putIfAbsent("content_url", Server.BASE + "/api/common/channel/" + c.getString("id"));
                Server.PAGES.put("channel/" + c.getString("id"), new String[]{c.getString("title"), c.getString("notes")});
            }
            c.putIfAbsent("content_url", "");
        }

        s.on("getChannelContent", "栏目内容", (in, req) -> {
            JSONObject out = new JSONObject();
            out.put("channel_list", s.where("channel_contents", "section_id", str(in, "section_id")));
            return out;
        });
        s.onList("getContentClassIsLevelOne", "一级资讯分类", (in, req) -> s.where("content_classes", "parent_id", ""));
        s.onList("getContentClassIsLevelTwoByBClassId", "二级资讯分类", (in, req) ->
                s.where("content_classes", "parent_id", str(in, "class_id")));
        s.onList("getContentList", "资讯列表", (in, req) -> Server.page(filter(s, in), in));
        s.onList("getContentRelated", "相关资讯", (in, req) -> {
            List<JSONObject> all = filter(s, in);
            return all.subList(0, Math.min(10, all.size()));
        });
        s.onList("getSearchContentList", "搜索资讯", (in, req) -> {
            String text = str(in, "search").trim();
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.coll("contents")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("title").contains(text) || c.getString("digest").contains(text)) found.add(c);
            }
            return Server.page(found, in);
        });
        s.onList("getContentSpecialById", "专题内容", (in, req) -> {
            JSONObject special = s.find("specials", "special_id", str(in, "special_id"));
            List<JSONObject> items = new ArrayList<>();
            if (special != null) {
                for (Object id : special.getJSONArray("items")) {
                    JSONObject c = s.find("contents", "content_id", id);
                    JSONObject item = new JSONObject(true);
                    for (String key : new String[]{"content_id", "title", "image_url", "source", "url"}) item.put(key, c.get(key));
                    item.put("special_content", special.getString("special_content"));
                    items.add(item);
                }
            }
            return Server.page(items, in);
        });
        s.on("getContentAccessoryByContentId", "资讯附件", (in, req) -> {
            JSONObject c = s.find("contents", "content_id", str(in, "content_id"));
            if (c == null || c.getString("accessory_url") == null) throw new Server.Fail("视频不存在");
            JSONObject out = new JSONObject();
            out.put("accessory_url", c.getString("accessory_url"));
            return out;
        });
    }

    /** Contents of a class, of a parent class (its children's and its own), of a publisher; all when no filter is sent. */
    static List<JSONObject> filter(Server s, JSONObject in) {
        String cls = str(in, "class_id"), parent = str(in, "parent_class"), admin = str(in, "admin_id");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.coll("contents")) {
            JSONObject c = (JSONObject) o;
            String id = c.getString("class_id");
            JSONObject own = s.find("content_classes", "class_id", id);
            if (!cls.isEmpty() && !cls.equals(id)) continue;
            if (!parent.isEmpty() && !parent.equals(id) && (own == null || !parent.equals(own.getString("parent_id")))) continue;
            if (!admin.isEmpty() && !admin.equals(c.getString("admin_id"))) continue;
            out.add(c);
        }
        return out;
    }
}
