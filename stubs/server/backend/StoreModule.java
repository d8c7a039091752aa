// Replacement of the app's backend (tests and the run command): the store area's services (stores, catalogue, cart,
// orders and their status moves, promos and sign-ups). Payment stays with the billing stand-ins: no service here marks
// an order paid.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.Server.num;
import static backend.Server.str;

public class StoreModule {
    static void register(Server s) {
        // each seed product without a detail page gets its own (the 详情 tab shows product_url)
        for (Object o : s.coll("products")) {
            JSONObject p = (JSONObject) o;
            if (str(p, "product_url").isEmpty()) p.put("product_url", Server.BASE + "/api/common/product/" + p.getString("product_id"));
            Server.PAGES.put("product/" + p.getString("product_id"), new String[]{p.getString("product_name"), p.getString("product_name")});
        }
        // ---- stores ----
        s.onList("getAroundStores", "周边门店", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            Double lat = coord(str(in, "latitude")), lng = coord(str(in, "longitude"));
            for (Object o : s.coll("stores")) {
                JSONObject st = (JSONObject) ((JSONObject) o).clone();
                st.put("distance", lat == null || lng == null ? 0
                        : Math.round(metres(lat, lng, st.getDoubleValue("latitude"), st.getDoubleValue("longitude"))));
                list.add(st);
            }
            list.sort(Comparator.comparingDouble(st -> st.getDoubleValue("distance")));
            return Server.page(list, in);
        });
        s.on("getStoreDetailById", "门店详情", (in, req) -> store(s, str(in, "store_id")));

        // ---- catalogue ----
        s.onList("getSKUInfosByProductName", "按名称查询商品", (in, req) -> Server.page(products(s, in, false), in));
        s.onList("getSKUInfosByClassByProductName", "按分类查询商品", (in, req) -> Server.page(products(s, in, true), in));
        s.onList("getProductSubClassesById", "商品子分类", (in, req) -> {
            List<JSONObject> list = s.where("product_subclasses", "class_id", str(in, "class_id"));
            list.sort(Comparator.comparingInt(c -> c.getIntValue("seq_no")));
            return list;
        });
        s.on("getProductDetailByProductId", "商品详情", (in, req) -> {
            JSONObject sku = s.find("skus", "sku_id", str(in, "sku_id")), p;
            if (sku != null) {
                p = s.find("products", "product_id", sku.getString("product_id"));
            } else {
                p = s.find("products", "product_id", str(in, "product_id"));
                if (p != null && !str(in, "store_id").isEmpty() && !str(in, "store_id").equals(p.getString("store_id"))) p = null;
                if (p != null) sku = s.where("skus", "product_id", p.getString("product_id")).get(0);
            }
            if (p == null) throw new Server.Fail("商品已下架或不存在");
            JSONObject out = (JSONObject) p.clone();
            JSONObject st = store(s, p.getString("store_id"));
            out.put("store_name", st.getString("store_name"));
            out.put("store_phone", st.getString("store_phone"));
            out.put("sku_id", sku.getString("sku_id"));
            out.put("sku_name", sku.getString("sku_name"));
            out.put("price", sku.getDoubleValue("price"));
            // the screen ticks the first value of each attribute: list the asked SKU's value first
            Set<String> skuVals = vals(sku.getString("attrs"));
            JSONArray attrs = new JSONArray();
            for (Object a : p.getJSONArray("product_attrs")) {
                JSONObject attr = (JSONObject) ((JSONObject) a).clone();
                List<Object> attrVals = new ArrayList<>(attr.getJSONArray("attr_vals"));
                attrVals.sort(Comparator.comparing(v -> !skuVals.contains(((JSONObject) v).getString("val_id"))));
                attr.put("attr_vals", attrVals);
                attrs.add(attr);
            }
            out.put("product_attrs", attrs);
            return out;
        });
        s.on("getSKU", "商品规格", (in, req) -> {
            Set<String> want = vals(str(in, "sku_attrs"));
            JSONObject sku = null;
            if (want.isEmpty()) {
                sku = s.find("skus", "sku_id", str(in, "sku_id"));
                if (sku == null && !s.where("skus", "product_id", str(in, "product_id")).isEmpty())
                    sku = s.where("skus", "product_id", str(in, "product_id")).get(0);
            } else {
                for (JSONObject k : s.where("skus", "product_id", str(in, "product_id")))
                    if (vals(k.getString("attrs")).equals(want)) sku = k;
            }
            if (sku == null) throw new Server.Fail("此规格的商品暂不销售");
            return sku;
        });

        // ---- cart ----
        s.on("addToCart", "加入购物车", (in, req) -> {
            String userId = s.loginUser(in).getString("user_id");
            JSONObject sku = s.find("skus", "sku_id", str(in, "sku_id"));
            if (sku == null) throw new Server.Fail("商品已下架或不存在");
            int quantity = Math.max(1, num(in, "quantity", 1));
            for (JSONObject c : s.where("carts", "user_id", userId)) {
                if (c.getString("sku_id").equals(sku.getString("sku_id"))) {
                    c.put("quantity", c.getIntValue("quantity") + quantity);
                    return new JSONObject();
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("cart_id", Server.newId());
            c.put("user_id", userId);
            c.put("sku_id", sku.getString("sku_id"));
            c.put("quantity", quantity);
            s.coll("carts").add(c);
            return new JSONObject();
        });
        s.onList("getShoppingCartGoods", "购物车商品", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : s.where("carts", "user_id", str(in, "user_id"))) {
                JSONObject row = line(s, s.find("skus", "sku_id", c.getString("sku_id")));
                row.put("cart_id", c.getString("cart_id"));
                row.put("quantity", c.getIntValue("quantity"));
                list.add(row);
            }
            return Server.page(list, in);
        });
        s.on("delShoppingCartGoods", "删除购物车商品", (in, req) -> {
            if (!s.coll("carts").remove(s.find("carts", "cart_id", str(in, "cart_id")))) throw new Server.Fail("购物车中没有此商品");
            return new JSONObject();
        });

        // ---- orders ----
        s.on("saveOrder", "提交订单", (in, req) -> {
            JSONObject info = in.getJSONObject("order_info"), send = in.getJSONObject("order_send");
            JSONArray lines = in.getJSONArray("product_list");
            if (info == null || send == null || lines == null || lines.isEmpty()) throw new Server.Fail("订单信息不完整");
            String userId = s.loginUser(info).getString("user_id");
            JSONObject addr = s.find("user_addrs", "addr_id", str(send, "addr_id"));
            if (addr == null || !userId.equals(addr.getString("user_id"))) throw new Server.Fail("请您选择地址");
            int payType = num(info, "pay_type", 1);
            if (payType != 1 && payType != 3 && payType != 4) throw new Server.Fail("不支持的支付方式");
            JSONArray productList = new JSONArray();
            BigDecimal amount = BigDecimal.ZERO;
            for (Object o : lines) {
                JSONObject l = (JSONObject) o;
                JSONObject sku = s.find("skus", "sku_id", str(l, "sku_id"));
                if (sku == null) throw new Server.Fail("商品已下架或不存在");
                int quantity = num(l, "quantity", 0);
                if (quantity < 1) throw new Server.Fail("商品数量有误");
                if (quantity > sku.getIntValue("stock_num")) throw new Server.Fail("商品库存不足");
                JSONObject row = line(s, sku);
                JSONObject sale = new JSONObject(true);
                for (String k : new String[]{"product_id", "sku_id", "store_id", "product_name", "sku_name", "product_icon"})
                    sale.put(k, row.get(k));
                sale.put("product_price", row.getDoubleValue("price"));
                sale.put("quantity", quantity);
                productList.add(sale);
                amount = amount.add(BigDecimal.valueOf(row.getDoubleValue("price")).multiply(BigDecimal.valueOf(quantity)));
            }
            for (Object o : productList) {
                JSONObject sale = (JSONObject) o, sku = s.find("skus", "sku_id", sale.getString("sku_id"));
                sku.put("stock_num", sku.getIntValue("stock_num") - sale.getIntValue("quantity"));
                sku.put("sale_num", sku.getIntValue("sale_num") + sale.getIntValue("quantity"));
                if (num(info, "add_type", 0) == 1) {
                    for (JSONObject c : s.where("carts", "user_id", userId))
                        if (c.getString("sku_id").equals(sale.getString("sku_id"))) s.coll("carts").remove(c);
                }
            }
            JSONObject first = (JSONObject) productList.get(0);
            JSONObject order = new JSONObject(true);
            order.put("order_id", Server.newId());
            order.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.coll("orders").size() + 1));
            order.put("user_id", userId);
            order.put("store_id", first.getString("store_id"));
            order.put("store_name", store(s, first.getString("store_id")).getString("store_name"));
            order.put("amount", amount.setScale(2, RoundingMode.HALF_UP).doubleValue());
            order.put("pay_type", payType);
            order.put("pay_status", 0);
            order.put("send_type", num(info, "send_type", 1));
            order.put("order_channel", num(info, "order_channel", 1));
            order.put("notes", str(info, "notes"));
            order.put("status", 10);
            order.put("contacts", addr.getString("contacts"));
            order.put("contact_phone", addr.getString("contact_phone"));
            order.put("address", addr.getString("province_name") + " " + addr.getString("city_name") + " "
                    + addr.getString("county_name") + " " + addr.getString("address"));
            order.put("create_time", Server.now());
            order.put("productList", productList);
            s.coll("orders").add(order);
            JSONObject pay = payData(order);
            req.put("order_no", order.getString("order_no"));
            for (String k : pay.keySet()) req.put(k, pay.get(k));
            pay.put("order_id", order.getString("order_id"));
            pay.put("order_no", order.getString("order_no"));
            return pay;
        });
        s.on("repayOrder", "重新支付", (in, req) -> {
            JSONObject order = s.find("orders", "order_no", str(in, "order_no"));
            if (order == null) throw new Server.Fail("订单不存在或已删除");
            int payType = num(in, "pay_type", 0);
            if (payType != 3 && payType != 4) throw new Server.Fail("不支持的支付方式");
            if (order.getIntValue("status") != 10 || order.getIntValue("pay_status") != 0) throw new Server.Fail("此订单无需支付");
            order.put("pay_type", payType);
            return payData(order);
        });
        s.onList("getOrderList", "订单列表", (in, req) -> {
            int show = num(in, "show_type", 0);
            List<Integer> shown = show == 1 ? Arrays.asList(10) : show == 2 ? Arrays.asList(11, 12) : show == 3 ? Arrays.asList(13) : null;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : s.where("orders", "user_id", str(in, "user_id")))
                if (shown == null || shown.contains(o.getIntValue("status"))) list.add(o);
            Collections.reverse(list);
            return Server.page(list, in);
        });
        s.on("getOrderDetail", "订单详情", (in, req) -> {
            JSONObject order = s.find("orders", "order_id", str(in, "order_id"));
            if (order == null) req.put("out", null);
            return order;
        });
        s.on("chgOrderStatus", "修改订单状态", (in, req) -> {
            JSONObject order = myOrder(s, in);
            int status = order.getIntValue("status");
            if ("1".equals(str(in, "op_type")) && (status == 13 || status == 14)) {
                order.put("status", 15);
                req.put("retMsg", "退货申请已提交");
            } else if ("0".equals(str(in, "op_type")) && status == 12) {
                order.put("status", 13);
                req.put("retMsg", "已确认收货");
            } else if ("0".equals(str(in, "op_type")) && (status == 10 || status == 11)) {
                order.put("status", 20);
                for (Object o : order.getJSONArray("productList")) {
                    JSONObject sale = (JSONObject) o, sku = s.find("skus", "sku_id", sale.getString("sku_id"));
                    sku.put("stock_num", sku.getIntValue("stock_num") + sale.getIntValue("quantity"));
                }
                req.put("retMsg", "订单已取消");
            } else {
                throw new Server.Fail("当前订单状态不能进行此操作");
            }
            return new JSONObject();
        });
        s.on("orderComment", "订单评价", (in, req) -> {
            JSONObject order = myOrder(s, in);
            if (order.getIntValue("status") != 13) throw new Server.Fail("当前订单状态不能评价");
            order.put("status", 14);
            order.put("comment", str(in, "comment"));
            order.put("star", Math.max(0, Math.min(5, num(in, "star", 0))));
            req.put("retMsg", "评价成功");
            return new JSONObject();
        });

        // ---- promos ----
        s.onList("getPromosByTypeId", "活动列表", (in, req) -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : s.coll("promos")) {
                JSONObject p = (JSONObject) o;
                if ((str(in, "type_id").isEmpty() || str(in, "type_id").equals(p.getString("type_id")))
                        && (str(in, "store_id").isEmpty() || str(in, "store_id").equals(p.getString("store_id"))))
                    list.add(promo(s, p));
            }
            return Server.page(list, in);
        });
        s.onList("getPromoByCity", "同城活动", (in, req) -> {
            String city = str(in, "city_name").replaceAll("市$", "");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : s.coll("promos")) {
                JSONObject p = promo(s, (JSONObject) o);
                if (!city.isEmpty() && city.equals(p.getString("city_name").replaceAll("市$", ""))) list.add(p);
            }
            return Server.page(list, in);
        });
        s.on("getPromoByPromoId", "活动详情", (in, req) -> {
            JSONObject p = s.find("promos", "promo_id", str(in, "promo_id"));
            if (p == null || ended(p)) req.put("out", null);
            return p == null ? null : promo(s, p);
        });
        s.on("promoSignUp", "活动报名", (in, req) -> {
            String userId = s.loginUser(in).getString("user_id");
            JSONObject p = s.find("promos", "promo_id", str(in, "promo_id"));
            if (p == null || ended(p)) throw new Server.Fail("非常抱歉，此活动已经结束");
            s.checkSms(str(in, "phone_no"), str(in, "sms_code"));
            for (JSONObject u : s.where("promo_signups", "user_id", userId))
                if (u.getString("promo_id").equals(p.getString("promo_id"))) throw new Server.Fail("您已报名此活动");
            if (p.getIntValue("user_num") > 0 && p.getIntValue("sign_users") >= p.getIntValue("user_num")) throw new Server.Fail("报名人数已满");
            JSONObject u = new JSONObject(true);
            u.put("user_id", userId);
            u.put("promo_id", p.getString("promo_id"));
            u.put("promo_name", p.getString("promo_name"));
            u.put("apply_time", Server.now());
            u.put("apply_status", 1);
            u.put("apply_channel", num(in, "apply_channel", 1));
            s.coll("promo_signups").add(u);
            p.put("sign_users", p.getIntValue("sign_users") + 1);
            return new JSONObject();
        });
        s.onList("getPromoSignUpsByUserId", "我的活动", (in, req) -> {
            List<JSONObject> list = s.where("promo_signups", "user_id", str(in, "user_id"));
            Collections.reverse(list);
            return Server.page(list, in);
        });
    }

    private static JSONObject store(Server s, String storeId) {
        JSONObject st = s.find("stores", "store_id", storeId);
        if (st == null) throw new Server.Fail("门店不存在");
        return st;
    }

    /** One product row per SKU, filtered by store, class, subclass and a name part. */
    private static List<JSONObject> products(Server s, JSONObject in, boolean byClass) {
        List<JSONObject> list = new ArrayList<>();
        String storeId = str(in, "store_id"), name = str(in, "product_name").trim();
        for (Object o : s.coll("skus")) {
            JSONObject row = line(s, (JSONObject) o);
            JSONObject p = s.find("products", "product_id", row.getString("product_id"));
            if (!storeId.isEmpty() && !storeId.equals(row.getString("store_id"))) continue;
            if (byClass && !str(in, "class_id").isEmpty() && !str(in, "class_id").equals(p.getString("class_id"))) continue;
            if (byClass && !str(in, "subclass_id").isEmpty() && !str(in, "subclass_id").equals(p.getString("subclass_id"))) continue;
            if ((row.getString("product_name") + " " + row.getString("sku_name")).contains(name)) list.add(row);
        }
        return list;
    }

    /** A SKU with its product's and store's names: a product row, and the base of cart and order lines. */
    private static JSONObject line(Server s, JSONObject sku) {
        JSONObject p = s.find("products", "product_id", sku.getString("product_id"));
        JSONObject row = (JSONObject) sku.clone();
        row.remove("attrs");
        row.put("product_name", p.getString("product_name"));
        row.put("product_icon", p.getString("product_icon"));
        row.put("store_id", p.getString("store_id"));
        row.put("store_name", store(s, p.getString("store_id")).getString("store_name"));
        return row;
    }

    private static Set<String> vals(String attrs) {
        Set<String> set = new HashSet<>();
        for (String v : String.valueOf(attrs).split(",")) if (!v.trim().isEmpty()) set.add(v.trim());
        return set;
    }

    private static JSONObject myOrder(Server s, JSONObject in) {
        JSONObject order = s.find("orders", "order_id", str(in, "order_id"));
        if (order == null || !order.getString("user_id").equals(s.loginUser(in).getString("user_id")))
            throw new Server.Fail("订单不存在或已删除");
        return order;
    }

    /** The payment requests the billing stand-ins get for an order (they answer unpaid whatever they get). */
    private static JSONObject payData(JSONObject order) {
        String no = order.getString("order_no"), amount = BigDecimal.valueOf(order.getDoubleValue("amount")).setScale(2, RoundingMode.HALF_UP).toPlainString();
        JSONObject wx = new JSONObject(true);
        wx.put("appid", "WX_APP_ID_PLACEHOLDER");
        wx.put("partnerid", "0000000000");
        // The prepay id is built here from the order number, while WeChat Pay gives a prepay id
        // only from its own unified-order call, so these parameters name no order that WeChat Pay
        // knows.
        wx.put("prepayid", "wx" + no);
        wx.put("noncestr", Server.newId());
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        // The sign is the upper-case hex of the String hash of the JSON text. WeChat Pay instead
        // checks an MD5 or HMAC-SHA256 signature made over the sorted fields with a merchant key,
        // so the WeChat SDK would reject this request.
        wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()).toUpperCase());
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", no);
        biz.put("total_amount", amount);
        biz.put("subject", "健康商城订单" + no);
        JSONObject out = new JSONObject(true);
        out.put("wxpay_json", wx.toJSONString());
        // The string carries only the method, charset and biz_content. An Alipay app-pay order
        // string also needs app_id, sign_type, sign, timestamp and version, so the Alipay SDK
        // would not accept this one.
        out.put("alipay_json", "method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz.toJSONString());
        return out;
    }

    /** A promo with its store's name, phone and city. */
    private static JSONObject promo(Server s, JSONObject p) {
        JSONObject out = (JSONObject) p.clone();
        JSONObject st = s.find("stores", "store_id", p.getString("store_id"));
        out.put("store_name", st == null ? "" : st.getString("store_name"));
        out.put("store_phone", st == null ? "" : st.getString("store_phone"));
        out.put("city_name", st == null ? "" : st.getString("city_name"));
        return out;
    }

    private static boolean ended(JSONObject p) {
        return p.getDate("end_time") != null && p.getDate("end_time").before(new Date());
    }

    private static Double coord(String v) {
        try {
            return Double.valueOf(v.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
