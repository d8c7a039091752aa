// Replacement of the app's backend (tests and the run command): the tools area's services
// (acupoint body parts and acupoints, health self-tests).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolsModule {
    static void register(Server s) {
        // each seed acupoint gets its own page: name and description
        for (Object o : s.coll("acupoints")) {
            JSONObject a = (JSONObject) o;
            a.putIfAbsent("acupoint_url", Server.BASE + "/api/common/acupoint/" + a.getString("acupoint_id"));
            Server.PAGES.put("acupoint/" + a.getString("acupoint_id"), new String[]{a.getString("acupoint_name"), a.getString("acupoint_desc")});
        }
        s.onList("getBodyPartOne", "获取一级身体部位", (in, req) -> parts(s, ""));
        s.onList("getBodyPartTwoByOne", "获取二级身体部位", (in, req) -> parts(s, Server.str(in, "parent_id")));
        s.onList("getBodyAcupoint", "获取部位经穴", (in, req) -> {
            // acupoints of the part, grouped by their class in seed order
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject a : s.where("acupoints", "part_id", Server.str(in, "part_id"))) {
                JSONObject g = groups.computeIfAbsent(a.getString("acupointclass_name"), name -> {
                    JSONObject o = new JSONObject(true);
                    o.put("acupointclass_name", name);
                    o.put("acupointlist", new JSONArray());
                    return o;
                });
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"acupoint_id", "acupoint_name", "acupoint_pinyin", "acupoint_url"}) row.put(k, a.get(k));
                g.getJSONArray("acupointlist").add(row);
            }
            return new JSONArray(new java.util.ArrayList<>(groups.values()));
        });
        s.onList("getTestInfoAll", "获取健康自测列表", (in, req) -> {
            JSONArray out = new JSONArray();
            for (Object o : s.coll("health_tests")) {
                JSONObject t = (JSONObject) o, row = new JSONObject(true);
                for (String k : new String[]{"test_id", "test_name", "test_icon"}) row.put(k, t.get(k));
                out.add(row);
            }
            return out;
        });
        s.on("getTestItemAndAnswer", "获取自测题目与结果", (in, req) -> {
            JSONObject t = s.find("health_tests", "test_id", Server.str(in, "test_id"));
            if (t == null) throw new Server.Fail("该自测不存在");
            JSONObject out = new JSONObject(true);
            out.put("item", t.getJSONArray("item"));
            out.put("answer", t.getJSONArray("answer"));
            return out;
        });
    }

    /** The body parts under parent ("" for the first level). */
    private static JSONArray parts(Server s, String parent) {
        JSONArray out = new JSONArray();
        for (JSONObject p : s.where("body_parts", "parent_id", parent)) {
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"part_id", "part_name", "part_icon"}) row.put(k, p.get(k));
            out.add(row);
        }
        return out;
    }
}
