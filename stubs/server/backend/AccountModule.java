// Replacement of the app's backend (tests and the run command): the account area's services (users, SMS codes, addresses, areas, notices, service phones).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;

import static backend.Server.str;

public class AccountModule {
    static void register(Server s) {
        s.on("userLogin", "用户登录", (in, req) -> {
            JSONObject u = s.find("users", "user_phone", str(in, "user_phone"));
            if (u == null) throw new Server.Fail("该手机号尚未注册");
            if (!u.getString("user_password").equals(str(in, "user_password"))) throw new Server.Fail("密码错误");
            JSONObject out = (JSONObject) u.clone();
            out.remove("user_password");
            out.remove("device_token");
            return out;
        });
        s.on("getSms", "获取验证码", (in, req) -> {
            String phone = str(in, "phone_no").trim();
            if (phone.isEmpty()) throw new Server.Fail("请输入手机号码");
            String promo = str(in, "promo_name");
            s.sendSms(phone, promo.isEmpty() ? "" : "报名活动“" + promo + "”，");
            return new JSONObject();
        });
        s.on("userRegister", "用户注册", (in, req) -> {
            String phone = str(in, "user_phone").trim(), pwd = str(in, "user_password");
            if (phone.isEmpty() || pwd.isEmpty()) throw new Server.Fail("请输入手机号码和密码");
            s.checkSms(phone, str(in, "sms_code"));
            if (s.find("users", "user_phone", phone) != null) throw new Server.Fail("该手机号已注册");
            JSONObject u = new JSONObject(true);
            u.put("user_id", Server.newId());
            u.put("user_name", phone);
            u.put("user_phone", phone);
            u.put("user_password", pwd);
            u.put("user_iccid", "");
            u.put("card_no", "");
            u.put("user_icon", "");
            u.put("user_sex", 0);
            u.put("user_birthday", 0L);
            u.put("user_level", 1);
            u.put("notes", "");
            u.put("reg_channel", str(in, "reg_channel"));
            u.put("create_time", Server.now());
            s.coll("users").add(u);
            return new JSONObject();
        });
        s.on("modifyUserPwd", "修改密码", (in, req) -> {
            JSONObject u = s.loginUser(in);
            if (!u.getString("user_password").equals(str(in, "old_password"))) throw new Server.Fail("原密码错误");
            if (str(in, "new_password").isEmpty()) throw new Server.Fail("请输入新密码");
            u.put("user_password", str(in, "new_password"));
            return new JSONObject();
        });
        s.on("userRegDetail", "保存用户资料", (in, req) -> {
            JSONObject u = s.loginUser(in);
            if (in.containsKey("user_name")) u.put("user_name", str(in, "user_name"));
            if (in.containsKey("user_sex")) u.put("user_sex", Server.num(in, "user_sex", 0));
            if (in.containsKey("reg_imei")) u.put("reg_imei", str(in, "reg_imei"));
            if (in.containsKey("user_birthday")) {
                try {
                    u.put("user_birthday", new SimpleDateFormat("yyyy-MM-dd").parse(str(in, "user_birthday")).getTime());
                } catch (java.text.ParseException e) {
                    throw new Server.Fail("生日格式错误");
                }
            }
            return new JSONObject();
        });
        s.on("userUploadHeadPic", "上传头像", (in, req) -> {
            JSONObject u = s.loginUser(in);
            String url = s.saveImage(str(in, "user_icon"));
            u.put("user_icon", url);
            JSONObject out = new JSONObject();
            out.put("image_url", url);
            return out;
        });
        s.onList("getServiceTel", "客服电话", (in, req) -> s.coll("service_tels"));
        s.onList("getNoticeList", "公告列表", (in, req) -> Server.page(s.coll("notices"), in));

        s.onList("getUserAddrPageList", "收货地址列表", (in, req) -> s.where("user_addrs", "user_id", str(in, "user_id")));
        s.on("userAddrAdd", "新增收货地址", (in, req) -> {
            JSONObject u = s.loginUser(in);
            JSONObject a = new JSONObject(true);
            a.put("addr_id", Server.newId());
            a.put("user_id", u.getString("user_id"));
            fillAddr(s, a, in);
            a.put("is_default", s.where("user_addrs", "user_id", u.getString("user_id")).isEmpty() ? 1 : 0);
            s.coll("user_addrs").add(a);
            return new JSONObject();
        });
        s.on("userAddrEdit", "修改收货地址", (in, req) -> {
            fillAddr(s, addr(s, in, true), in);
            return new JSONObject();
        });
        s.on("userAddrDel", "删除收货地址", (in, req) -> {
            JSONObject a = addr(s, in, false);
            s.coll("user_addrs").remove(a);
            List<JSONObject> rest = s.where("user_addrs", "user_id", a.getString("user_id"));
            if (a.getIntValue("is_default") == 1 && !rest.isEmpty()) rest.get(0).put("is_default", 1);
            return new JSONObject();
        });
        s.on("setDefaultUserAddr", "设置默认地址", (in, req) -> {
            JSONObject a = addr(s, in, true);
            for (JSONObject o : s.where("user_addrs", "user_id", a.getString("user_id"))) o.put("is_default", o == a ? 1 : 0);
            return new JSONObject();
        });

        s.onList("getProvinces", "省份列表", (in, req) -> s.coll("provinces"));
        s.onList("getCitys", "城市列表", (in, req) -> s.where("cities", "province_code", str(in, "province_code")));
        s.onList("getCountys", "区县列表", (in, req) -> s.where("counties", "city_code", str(in, "city_code")));
    }

    /** The address named by in.addr_id (of in.user_id when mine). */
    private static JSONObject addr(Server s, JSONObject in, boolean mine) {
        JSONObject a = s.find("user_addrs", "addr_id", str(in, "addr_id"));
        if (a == null || mine && !a.getString("user_id").equals(s.loginUser(in).getString("user_id")))
            throw new Server.Fail("地址不存在");
        return a;
    }

    /** Copies the address fields of in, with the area names looked up from their codes. */
    private static void fillAddr(Server s, JSONObject a, JSONObject in) {
        JSONObject p = s.find("provinces", "province_code", str(in, "province_code"));
        JSONObject c = s.find("cities", "city_code", str(in, "city_code"));
        JSONObject t = s.find("counties", "county_code", str(in, "county_code"));
        if (p == null || c == null || t == null) throw new Server.Fail("请选择所在地区");
        for (String k : new String[]{"address", "contacts", "contact_phone"}) {
            if (str(in, k).trim().isEmpty()) throw new Server.Fail("请完善地址信息");
            a.put(k, str(in, k).trim());
        }
        a.put("province_code", p.getString("province_code"));
        a.put("province_name", p.getString("province_name"));
        a.put("city_code", c.getString("city_code"));
        a.put("city_name", c.getString("city_name"));
        a.put("county_code", t.getString("county_code"));
        a.put("county_name", t.getString("county_name"));
    }
}
