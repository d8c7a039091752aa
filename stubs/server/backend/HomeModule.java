// Replacement of the app's backend (tests and the run command): the home area's services (daily sign-in, streak and points).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static backend.Server.str;

public class HomeModule {
    /** points earned by one daily sign-in */
    static final int SIGN_POINTS = 5;

    static void register(Server s) {
        s.on("getUserSigninByMonth", "按月查询签到", (in, req) -> {
            JSONObject u = s.loginUser(in);
            String month = str(in, "Month");
            String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sign : s.where("signins", "user_id", u.getString("user_id"))) {
                if (sign.getString("sign_time").startsWith(prefix)) list.add(sign);
            }
            JSONObject out = new JSONObject(true);
            out.put("pointCount", pointCount(s, u.getString("user_id")));
            out.put("user_signin", streak(s, u.getString("user_id")));
            out.put("is_signin", signed(s, u.getString("user_id"), day(0)) ? 1 : 0);
            out.put("signinList", list);
            return out;
        });
        s.on("addUserSignin", "用户签到", (in, req) -> {
            JSONObject u = s.loginUser(in);
            String userId = u.getString("user_id");
            if (signed(s, userId, day(0))) throw new Server.Fail("今天已经签到过了");
            JSONObject sign = new JSONObject(true);
            sign.put("sign_id", Server.newId());
            sign.put("user_id", userId);
            sign.put("sign_time", Server.now());
            s.coll("signins").add(sign);
            JSONObject point = new JSONObject(true);
            point.put("point_id", Server.newId());
            point.put("user_id", userId);
            point.put("point_type", 1);
            point.put("point", SIGN_POINTS);
            point.put("notes", "每日签到（连续" + streak(s, userId) + "天）");
            point.put("create_time", sign.getString("sign_time"));
            s.coll("points").add(0, point);
            return new JSONObject();
        });
        s.onList("getPointInfoList", "积分明细", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : s.where("points", "user_id", str(in, "user_id"))) {
                if (!"true".equals(str(in, "getDate")) || p.getString("create_time").startsWith(day(0))) list.add(p);
            }
            list.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
            return Server.page(list, in);
        });
    }

    /** The user's points: earned (type 1) less spent (type 2). */
    static int pointCount(Server s, String userId) {
        int sum = 0;
        for (JSONObject p : s.where("points", "user_id", userId)) {
            sum += p.getIntValue("point_type") == 2 ? -p.getIntValue("point") : p.getIntValue("point");
        }
        return sum;
    }

    /** Consecutive sign-in days up to today (or up to yesterday while today is not signed yet). */
    static int streak(Server s, String userId) {
        int back = signed(s, userId, day(0)) ? 0 : 1, n = 0;
        while (signed(s, userId, day(back + n))) n++;
        return n;
    }

    static boolean signed(Server s, String userId, String day) {
        for (JSONObject sign : s.where("signins", "user_id", userId)) {
            if (sign.getString("sign_time").startsWith(day)) return true;
        }
        return false;
    }

    /** "yyyy-MM-dd" of the day so many days ago. */
    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
