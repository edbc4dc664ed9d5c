// The backend replacement's endpoints of the trade area: cart, checkout, orders, refunds and returns,
// the shop owner's orders, pay data for the Alipay/WeChat stand-ins, tracking and the trade pages.
package server;

import static server.Store.num;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TradeApi {
    /** Fish balls per yuan when balls pay part of an order. */
    static final int BALLS_PER_YUAN = 10;

    static void register(Backend b) {
        Store s = b.store;
        b.api("newshopping_cart", r -> cart(s, r.uid()));
        b.api("shopping_cart&update", r -> {
            JsonObject row = s.first("cart", c -> num(c, "uid") == r.uid() && num(c, "id") == r.num("shopping_cart_id", -1));
            int count = r.num("p_count", 0);
            if (row == null || count < 1) {
                throw new Backend.Fail("购物车商品不存在");
            }
            row.addProperty("p_count", count);
            return "success";
        });
        b.api("shopping_cart&del", r -> {
            int uid = r.uid();
            int aid = r.num("attr_id", -1);
            if (s.first("cart", c -> num(c, "uid") == uid && num(c, "a_id") == aid) == null) {
                return "CheckFalsess";
            }
            s.delete("cart", c -> num(c, "uid") == uid && num(c, "a_id") == aid);
            return "success";
        });
        b.api("order&made_new", r -> made(s, r, r.user()));
        b.api("order&add_new", r -> addOrders(s, r));
        b.api("neworder", r -> {
            String uid = str(r.user(), "id");
            return page(r, s.where("orders", o -> uid.equals(str(o, "uid")) && r.str("status", "").equals(str(o, "status"))));
        });
        b.api("order&search", r -> {
            String uid = str(r.user(), "id");
            return page(r, s.where("orders", o -> uid.equals(str(o, "uid")) && matches(o, r.str("key", ""))));
        });
        b.api("order&message", r -> {
            String uid = str(r.user(), "id");
            return counts(s.where("orders", o -> uid.equals(str(o, "uid"))));
        });
        b.api("shops_order&message", r -> counts(shopOrders(s, r)));
        b.api("shops_order", r -> {
            // the shop owner's tabs: 1 unpaid, 2 paid, 5 shipped (to receive), 3 done
            String key = r.str("key", null);
            String status = r.str("status", "");
            String want = "5".equals(status) ? "3" : "3".equals(status) ? "4" : status;
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : shopOrders(s, r)) {
                if (key != null ? matches(o, key) : want.equals(str(o, "status"))) {
                    rows.add(o);
                }
            }
            return page(r, rows);
        });
        b.api("order&detail", r -> {
            JsonObject o = order(s, r.need("orderId"));
            JsonObject shop = s.byId("shops", num(o, "shops_id"));
            int uid = r.uid();
            if (num(o, "uid") != uid && (shop == null || num(shop, "uid") != uid)) {
                throw new Backend.Fail("订单不存在");
            }
            JsonObject reply = o.deepCopy();
            reply.add("tipsList", tips(o));
            return reply;
        });
        b.api("order&del", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String id : r.need("orderId").split(",")) {
                JsonObject o = s.first("orders", x -> id.trim().equals(str(x, "orderId")) && num(x, "uid") == r.uid());
                if (o == null || !("1".equals(str(o, "status")) || "4".equals(str(o, "status")))) {
                    return "false";
                }
                rows.add(o);
            }
            for (JsonObject o : rows) {
                if ("1".equals(str(o, "status"))) {
                    restock(s, o, 1);
                    balls(s, str(o, "uid"), o, num(o, "fish_ball_payed"), "取消订单退还");
                }
                s.delete("orders", x -> x == o);
            }
            return "success";
        });
        b.api("order&update", r -> {
            JsonObject o = buyerOrder(s, r);
            if (!"shouhuo".equals(r.str("status")) || !"3".equals(str(o, "status"))
                    || !Arrays.asList("0", "2").contains(str(o, "tuihuo_status"))) {
                throw new Backend.Fail("订单状态不允许确认收货");
            }
            o.addProperty("status", "4");
            o.addProperty("shouhuo_time", Core.now());
            o.addProperty("wancheng_time", Core.now());
            balls(s, str(o, "uid"), o, num(o, "sumfishball"), "订单赠送");
            return "success";
        });
        b.api("order&tuikuan", r -> {
            JsonObject o = buyerOrder(s, r);
            if (!"2".equals(str(o, "status")) || !"0".equals(str(o, "tuikuan_status"))) {
                throw new Backend.Fail("订单不能申请退款");
            }
            o.addProperty("tuikuan_status", "1");
            keep(o, r, "closemsg", "alipay_name", "alipay_id");
            return "success";
        });
        b.api("order&tuihuo", r -> {
            JsonObject o = buyerOrder(s, r);
            String step = r.str("status", "");
            if ("1".equals(step) && "3".equals(str(o, "status")) && "0".equals(str(o, "tuihuo_status"))) {
                o.addProperty("tuihuo_status", "1");
                keep(o, r, "closemsg", "alipay_name", "alipay_id");
            } else if ("2".equals(step) && "3".equals(str(o, "tuihuo_status"))) {
                r.need("tuihuo_freecode");
                o.addProperty("tuihuo_status", "4");
                keep(o, r, "tuihuo_freecode", "tuihuo_express_company");
            } else {
                throw new Backend.Fail("订单不能退货");
            }
            return "success";
        });
        b.api("comment", r -> {
            JsonObject u = r.user();
            JsonObject o = buyerOrder(s, r);
            String pid = r.need("productId");
            String content = r.need("content");
            JsonObject line = null;
            for (JsonElement e : o.getAsJsonArray("order_detail")) {
                if (pid.equals(str(e.getAsJsonObject(), "product_id"))) {
                    line = e.getAsJsonObject();
                }
            }
            if (!"4".equals(str(o, "status")) || line == null || "1".equals(str(line, "pinglun"))) {
                throw new Backend.Fail("该商品不能评价");
            }
            JsonObject c = new JsonObject();
            c.addProperty("product_id", Integer.parseInt(pid));
            c.addProperty("uid", num(u, "id"));
            c.addProperty("nickname", r.str("nickname", str(u, "name")));
            c.addProperty("pic", str(u, "imgUrl") == null ? "" : str(u, "imgUrl"));
            c.addProperty("content", content);
            c.addProperty("add_time", Core.now());
            s.insert("productComments", c);
            line.addProperty("pinglun", "1");
            return "success";
        });
        b.api("shops_order&update", r -> {
            JsonObject o = sellerOrder(s, r);
            if (!"fahuo".equals(r.str("status")) || !"2".equals(str(o, "status"))
                    || !Arrays.asList("0", "2").contains(str(o, "tuikuan_status"))) {
                throw new Backend.Fail("订单状态不允许发货");
            }
            r.need("freecode");
            keep(o, r, "freecode", "express_company");
            o.addProperty("status", "3");
            o.addProperty("fahuo_time", Core.now());
            UserApi.notice(s, num(o, "uid"), 3, "订单已发货", "订单" + str(o, "orderId") + "已发货，" + str(o, "express_company")
                    + " 运单号：" + str(o, "freecode"), "3", str(o, "orderId"),
                    b.base + "/wechatserver/sharepage/express/express.html?order_id=" + str(o, "orderId"));
            return "success";
        });
        b.api("shops_order&tuikuan", r -> {
            JsonObject o = sellerOrder(s, r);
            String answer = r.str("status", "");
            if (!"1".equals(str(o, "tuikuan_status")) || !("1".equals(answer) || "2".equals(answer))) {
                throw new Backend.Fail("没有待处理的退款申请");
            }
            o.addProperty("tuikuan_status", "2".equals(answer) ? "3" : "2");
            return "success";
        });
        b.api("shops_order&tuihuo", r -> {
            JsonObject o = sellerOrder(s, r);
            String step = r.str("status", "");
            String state = str(o, "tuihuo_status");
            if ("1".equals(step) && "1".equals(state)) {
                o.addProperty("tuihuo_status", "2");
            } else if ("2".equals(step) && "1".equals(state)) {
                o.addProperty("tuihuo_address", r.need("tuihuo_address"));
                o.addProperty("tuihuo_status", "3");
            } else if ("3".equals(step) && "4".equals(state)) {
                o.addProperty("tuihuo_status", "5");
            } else {
                throw new Backend.Fail("没有待处理的退货");
            }
            return "success";
        });
        b.api("alipay", r -> {
            JsonObject o = unpaid(s, r);
            String info = "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&out_trade_no=\"" + str(o, "orderId")
                    + "\"&subject=\"" + str(o, "shops_title") + "\"&body=\"订单" + str(o, "orderId") + "\"&total_fee=\""
                    + str(o, "cash_payed") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            return info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"&sign_type=\"RSA\"";
        });
        b.api("wechatpay", r -> {
            JsonObject o = unpaid(s, r);
            JsonObject p = new JsonObject();
            p.addProperty("appid", "wx_app_id_placeholder");
            p.addProperty("partnerid", "1900000000");
            p.addProperty("prepayid", "wx" + str(o, "orderId"));
            p.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.addProperty("package", "Sign=WXPay");
            p.addProperty("paySign", Integer.toHexString((str(o, "orderId") + str(o, "cash_payed")).hashCode()));
            return p;
        });
        b.api("GetExpressInfo", r -> track(order(s, r.need("orderId"))));
        b.api("myrecommend", r -> {
            JsonObject u = r.user();
            JsonObject c = new JsonObject();
            String used = str(u, "user_recommend_code");
            JsonObject by = used == null || used.isEmpty() ? null : s.first("users", x -> used.equals(str(x, "my_recommend_code")));
            c.addProperty("id", str(u, "id"));
            c.addProperty("my_recommend_code", UserApi.myCode(u));
            c.addProperty("user_recommend_code", used == null ? "" : used);
            c.addProperty("user_recommend_name", by == null ? "" : str(by, "name"));
            return c;
        });
        b.api("appshare", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("title", "渔乐：钓友的社区和商城");
            c.addProperty("description", "用我的推荐码注册，一起钓鱼、交流、买渔具");
            c.addProperty("img", "");
            c.addProperty("share_icon", "");
            return c;
        });
        b.page("/wechatserver/sharepage/express/express.html", r -> {
            StringBuilder h = new StringBuilder();
            for (JsonElement line : track(order(s, r.str("order_id", "")))) {
                h.append("<p>").append(line.getAsString()).append("</p>");
            }
            return Core.html("物流信息", h.toString());
        });
        b.page("/wechatserver/sharepage/my-recommend.html", r -> Core.html("我的推荐码", "<p>我的推荐码：" + r.str("recode", "") + "</p>"));
        b.page("/wechatserver/sharepage/my-service.html", r -> Core.html("客服", "<p>客服电话：400-000-0000</p>"));
        b.page("/wechatserver/sharepage/my-connect.html", r -> Core.html("在线客服", "<p>您好，请问有什么可以帮您？</p>"));
        b.page("/wechatserver/sharepage/my-rank-list.html", r -> {
            // the users by the fish balls the log gives them in the month (yyyy-MM), most first
            String month = r.str("month", "");
            Map<Integer, Integer> got = new LinkedHashMap<Integer, Integer>();
            for (JsonObject f : s.where("fishballs", f -> str(f, "add_time").startsWith(month) && num(f, "changed_count") > 0)) {
                got.merge(num(f, "uid"), num(f, "changed_count"), Integer::sum);
            }
            List<Map.Entry<Integer, Integer>> rank = new ArrayList<Map.Entry<Integer, Integer>>(got.entrySet());
            rank.sort((x, y) -> y.getValue() - x.getValue());
            StringBuilder h = new StringBuilder("<p>" + month + " 鱼蛋榜</p><ol>");
            for (Map.Entry<Integer, Integer> e : rank) {
                JsonObject u = s.byId("users", e.getKey());
                h.append("<li>").append(Core.esc(u == null ? "" : str(u, "name"))).append(" ").append(e.getValue()).append("个鱼蛋</li>");
            }
            return Core.html("鱼蛋竞技榜", h.append("</ol>").toString());
        });
        b.page("/wechatserver/sharepage/share-order-list.html", r -> Core.html("晒单", "<p>订单 " + r.str("itemid", "") + "</p>"));
    }

    // ---- cart ----

    static JsonObject cart(Store s, int uid) {
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        for (JsonObject c : s.where("cart", x -> num(x, "uid") == uid)) {
            JsonObject p = s.byId("products", num(c, "product_id"));
            JsonObject cls = s.byId("productClasses", num(c, "a_id"));
            if (p == null || cls == null) {
                continue;
            }
            String shopId = str(p, "shop_id");
            JsonObject shop = shops.get(shopId);
            if (shop == null) {
                JsonObject row = s.byId("shops", num(p, "shop_id"));
                shop = new JsonObject();
                shop.addProperty("id", shopId);
                shop.addProperty("title", row == null ? "" : str(row, "title"));
                shop.addProperty("pic", row == null ? "" : str(row, "pic"));
                shop.addProperty("message", "");
                shop.add("product", new JsonArray());
                shops.put(shopId, shop);
            }
            JsonObject e = line(p, cls, num(c, "p_count"));
            e.addProperty("shopping_cart_id", str(c, "id"));
            shop.getAsJsonArray("product").add(e);
        }
        for (JsonObject shop : shops.values()) {
            int n = 0;
            for (JsonElement e : shop.getAsJsonArray("product")) {
                n += num(e.getAsJsonObject(), "p_count");
            }
            shop.addProperty("p_count", String.valueOf(n));
        }
        JsonObject reply = new JsonObject();
        reply.add("shop", Store.array(new ArrayList<JsonObject>(shops.values())));
        return reply;
    }

    /** One product class as a TradeProductEntity. */
    static JsonObject line(JsonObject p, JsonObject cls, int count) {
        JsonObject e = new JsonObject();
        e.addProperty("a_id", str(cls, "id"));
        e.addProperty("product_id", str(p, "id"));
        e.addProperty("product_title", str(p, "title"));
        e.addProperty("a_title", str(cls, "a_title"));
        e.addProperty("content", str(p, "content"));
        e.addProperty("pic", str(p, "pic"));
        e.addProperty("price", cls.get("price").getAsFloat());
        e.addProperty("discount", cls.has("discount") ? cls.get("discount").getAsFloat() : 1f);
        e.addProperty("p_count", count);
        e.addProperty("freight", p.has("freight") ? p.get("freight").getAsFloat() : 0f);
        e.addProperty("shopId", str(p, "shop_id"));
        e.addProperty("limit_count", num(p, "limit_count"));
        e.addProperty("repertory", String.valueOf(num(cls, "repertory")));
        e.addProperty("give_fish_ball", String.valueOf(num(cls, "give_fish_ball")));
        e.addProperty("p_cashonly", num(p, "p_cashonly"));
        return e;
    }

    // ---- checkout ----

    /** The checked-out lines grouped by shop: attr_ids [{"aid":"3","quantity":2}]. */
    static Map<String, List<JsonObject>> lines(Store s, Req r) {
        Map<String, List<JsonObject>> shops = new LinkedHashMap<String, List<JsonObject>>();
        JsonArray items;
        try {
            items = JsonParser.parseString(r.need("attr_ids")).getAsJsonArray();
        } catch (Backend.Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Backend.Fail("商品参数错误");
        }
        for (JsonElement item : items) {
            JsonObject cls = s.byId("productClasses", num(item.getAsJsonObject(), "aid"));
            int count = num(item.getAsJsonObject(), "quantity");
            JsonObject p = cls == null ? null : s.byId("products", num(cls, "product_id"));
            if (p == null || count < 1) {
                throw new Backend.Fail("商品不存在");
            }
            JsonObject e = line(p, cls, count);
            List<JsonObject> shop = shops.get(str(p, "shop_id"));
            if (shop == null) {
                shop = new ArrayList<JsonObject>();
                shops.put(str(p, "shop_id"), shop);
            }
            shop.add(e);
        }
        if (shops.isEmpty()) {
            throw new Backend.Fail("请选择商品");
        }
        return shops;
    }

    /** Unit price after discount, rounded to cents as the app shows it. */
    static float unit(JsonObject e) {
        return Math.round(e.get("price").getAsFloat() * e.get("discount").getAsFloat() * 100) / 100f;
    }

    static float goods(List<JsonObject> shop) {
        float sum = 0;
        for (JsonObject e : shop) {
            sum += unit(e) * num(e, "p_count");
        }
        return sum;
    }

    /** A shop's freight: the highest of its lines. */
    static float freight(List<JsonObject> shop) {
        float f = 0;
        for (JsonObject e : shop) {
            f = Math.max(f, e.get("freight").getAsFloat());
        }
        return f;
    }

    static int given(List<JsonObject> shop) {
        int n = 0;
        for (JsonObject e : shop) {
            n += num(e, "give_fish_ball") * num(e, "p_count");
        }
        return n;
    }

    /** Most balls the lines may take: none when a product is cash only, else the goods' worth. */
    static int ballCap(Map<String, List<JsonObject>> shops) {
        float goods = 0;
        for (List<JsonObject> shop : shops.values()) {
            for (JsonObject e : shop) {
                if (num(e, "p_cashonly") == 1) {
                    return 0;
                }
            }
            goods += goods(shop);
        }
        return (int) (goods * BALLS_PER_YUAN);
    }

    static JsonObject made(Store s, Req r, JsonObject u) {
        Map<String, List<JsonObject>> shops = lines(s, r);
        float goods = 0, freight = 0;
        int count = 0, given = 0;
        for (List<JsonObject> shop : shops.values()) {
            goods += goods(shop);
            freight += freight(shop);
            given += given(shop);
            for (JsonObject e : shop) {
                count += num(e, "p_count");
            }
        }
        int cap = ballCap(shops);
        int usable = Math.min(balance(s, str(u, "id")), cap);
        float deduct = usable / (float) BALLS_PER_YUAN;
        boolean use = "1".equals(r.str("is_use_ball"));
        JsonObject m = new JsonObject();
        m.addProperty("payCash", money(goods + freight - (use ? deduct : 0)));
        m.addProperty("deductCash", money(deduct));
        m.addProperty("usableBall", String.valueOf(usable));
        m.addProperty("returnBall", String.valueOf(given));
        m.addProperty("productNum", String.valueOf(count));
        m.addProperty("couldUseBall", cap);
        JsonArray tips = new JsonArray();
        tips.add(tip("商品金额", "￥" + money(goods), 0));
        tips.add(tip("运费", "￥" + money(freight), 0));
        if (use) {
            tips.add(tip("鱼蛋抵用", "-￥" + money(deduct), 2));
        }
        tips.add(tip("完成订单赠送鱼蛋", given + "个", 1));
        m.add("tipList", tips);
        return m;
    }

    static Object addOrders(Store s, Req r) {
        JsonObject u = r.user();
        String uid = str(u, "id");
        JsonObject addr = s.first("addresses", a -> num(a, "id") == r.num("address_id", -1) && uid.equals(str(a, "uid")));
        if (addr == null) {
            throw new Backend.Fail("请您添加收货地址信息");
        }
        Map<String, List<JsonObject>> shops = lines(s, r);
        Map<String, Integer> perProduct = new LinkedHashMap<String, Integer>();
        for (List<JsonObject> shop : shops.values()) {
            for (JsonObject e : shop) {
                if (num(e, "p_count") > num(e, "repertory")) {
                    throw new Backend.Fail(str(e, "product_title") + "库存不足");
                }
                int n = num(e, "p_count") + perProduct.getOrDefault(str(e, "product_id"), 0);
                perProduct.put(str(e, "product_id"), n);
                if (num(e, "limit_count") > 0 && n > num(e, "limit_count")) {
                    throw new Backend.Fail(str(e, "product_title") + "超过限购数量");
                }
            }
        }
        int balls = Math.max(0, r.num("use_ball", 0));
        if (balls > Math.min(balance(s, uid), ballCap(shops))) {
            throw new Backend.Fail("鱼蛋不足");
        }
        JsonObject reply = new JsonObject();
        synchronized (s) { // readers see the orders whole
            reply.add("orderIds", placeOrders(s, r, u, addr, shops, balls));
        }
        reply.addProperty("orderId", reply.getAsJsonArray("orderIds").get(0).getAsString());
        return reply;
    }

    static JsonArray placeOrders(Store s, Req r, JsonObject u, JsonObject addr, Map<String, List<JsonObject>> shops, int balls) {
        String uid = str(u, "id");
        String parent = null;
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : shops.entrySet()) {
            List<JsonObject> shop = entry.getValue();
            JsonObject shopRow = s.byId("shops", Integer.parseInt(entry.getKey()));
            float goods = goods(shop), freight = freight(shop);
            int used = Math.min(balls, (int) (goods * BALLS_PER_YUAN));
            balls -= used;
            JsonObject o = s.insert("orders", new JsonObject());
            String orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%08d", num(o, "id"));
            parent = parent == null ? orderId : parent;
            o.addProperty("orderId", orderId);
            o.addProperty("parent_orderId", parent);
            o.addProperty("uid", uid);
            o.addProperty("userName", str(u, "name"));
            o.addProperty("nickname", str(u, "name"));
            o.addProperty("buyer_mobile", str(u, "mobile"));
            o.addProperty("address_name", str(addr, "name"));
            o.addProperty("address", str(addr, "address"));
            o.addProperty("support_time", "");
            o.addProperty("shops_id", entry.getKey());
            o.addProperty("shops_title", shopRow == null ? "" : str(shopRow, "title"));
            o.addProperty("shops_mobile", shopRow == null ? "" : str(shopRow, "mobile"));
            o.addProperty("status", "1");
            o.addProperty("tuikuan_status", "0");
            o.addProperty("tuihuo_status", "0");
            o.addProperty("order_sumPrice", money(goods));
            o.addProperty("freeprice", money(freight));
            o.addProperty("fish_ball_payed", String.valueOf(used));
            o.addProperty("cash_payed", money(goods + freight - used / (float) BALLS_PER_YUAN));
            o.addProperty("cash_lijian", "0.00");
            o.addProperty("order_lijian", "0.00");
            o.addProperty("coupon", "0");
            o.addProperty("note", r.str("note", ""));
            for (String f : new String[]{"freecode", "express_company", "tuihuo_freecode", "tuihuo_express_company",
                    "tuihuo_address", "closemsg", "fahuo_time", "shouhuo_time", "wancheng_time"}) {
                o.addProperty(f, "");
            }
            o.addProperty("add_time", Core.now());
            o.addProperty("sumfishball", given(shop));
            o.addProperty("shareaward_fishball", 0);
            JsonArray detail = new JsonArray();
            for (JsonObject e : shop) {
                JsonObject d = new JsonObject();
                d.addProperty("id", String.valueOf(detail.size() + 1));
                d.addProperty("order_detail_id", String.valueOf(detail.size() + 1));
                d.addProperty("orderId", orderId);
                d.addProperty("product_id", str(e, "product_id"));
                d.addProperty("itemId", str(e, "a_id"));
                d.addProperty("title", str(e, "product_title"));
                d.addProperty("a_title", str(e, "a_title"));
                d.addProperty("img", str(e, "pic"));
                d.addProperty("quantity", str(e, "p_count"));
                d.addProperty("price", money(e.get("price").getAsFloat()));
                d.addProperty("discountprice", money(unit(e)));
                d.addProperty("content", "");
                d.addProperty("give_fish_ball", num(e, "give_fish_ball"));
                d.addProperty("pinglun", "0");
                detail.add(d);
            }
            o.add("order_detail", detail);
            restock(s, o, -1);
            balls(s, uid, o, -used, "订单抵用");
            for (JsonObject e : shop) {
                s.delete("cart", c -> uid.equals(str(c, "uid")) && num(c, "a_id") == num(e, "a_id"));
            }
            for (JsonElement d : detail) {
                d.getAsJsonObject().addProperty("repertory", String.valueOf(num(s.byId("productClasses",
                        num(d.getAsJsonObject(), "itemId")), "repertory")));
            }
            ids.add(orderId);
        }
        return ids;
    }

    /** Moves an order's quantities back into (+1) or out of (-1) the classes' stock. */
    static void restock(Store s, JsonObject o, int sign) {
        for (JsonElement e : o.getAsJsonArray("order_detail")) {
            JsonObject cls = s.byId("productClasses", num(e.getAsJsonObject(), "itemId"));
            if (cls != null) {
                cls.addProperty("repertory", num(cls, "repertory") + sign * num(e.getAsJsonObject(), "quantity"));
            }
        }
    }

    // ---- fish balls (the user area's table and its bookkeeping) ----

    static int balance(Store s, String uid) {
        return UserApi.balance(s, Integer.parseInt(uid));
    }

    static void balls(Store s, String uid, JsonObject o, int change, String remark) {
        if (change != 0) {
            UserApi.addBalls(s, Integer.parseInt(uid), change, remark, str(o, "orderId"));
        }
    }

    // ---- orders ----

    static JsonObject order(Store s, String orderId) {
        JsonObject o = s.first("orders", x -> orderId.equals(str(x, "orderId")));
        if (o == null) {
            throw new Backend.Fail("订单不存在");
        }
        return o;
    }

    static JsonObject buyerOrder(Store s, Req r) {
        JsonObject o = order(s, r.need("orderId"));
        if (num(o, "uid") != r.uid()) {
            throw new Backend.Fail("订单不存在");
        }
        return o;
    }

    static JsonObject unpaid(Store s, Req r) {
        JsonObject o = order(s, r.need("order_id"));
        if (num(o, "uid") != r.uid() || !"1".equals(str(o, "status"))) {
            throw new Backend.Fail("订单不是待付款订单");
        }
        return o;
    }

    /** Orders of the shops the user owns. */
    static List<JsonObject> shopOrders(Store s, Req r) {
        int uid = r.uid();
        return s.where("orders", o -> {
            JsonObject shop = s.byId("shops", num(o, "shops_id"));
            return shop != null && num(shop, "uid") == uid;
        });
    }

    static JsonObject sellerOrder(Store s, Req r) {
        JsonObject o = order(s, r.need("orderId"));
        if (!shopOrders(s, r).contains(o)) {
            throw new Backend.Fail("订单不存在");
        }
        return o;
    }

    static boolean matches(JsonObject o, String key) {
        if (key.isEmpty()) {
            return false;
        }
        String text = str(o, "orderId") + " " + str(o, "shops_title") + " " + str(o, "address_name");
        for (JsonElement d : o.getAsJsonArray("order_detail")) {
            text += " " + str(d.getAsJsonObject(), "title");
        }
        return text.contains(key);
    }

    /** Newest first, one page of MyOrderResponse. */
    static JsonObject page(Req r, List<JsonObject> rows) {
        List<JsonObject> newest = new ArrayList<JsonObject>(rows);
        java.util.Collections.reverse(newest);
        JsonObject reply = new JsonObject();
        reply.addProperty("total_nums", String.valueOf(rows.size()));
        reply.add("business", Store.array(Store.page(newest, r.num("pageNumber", 1), r.num("pageSize", 5)),
                "alipay_name", "alipay_id"));
        return reply;
    }

    static JsonObject counts(List<JsonObject> rows) {
        int[] n = new int[5];
        for (JsonObject o : rows) {
            int st = num(o, "status");
            if (st >= 1 && st <= 4) {
                n[st]++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("weifukuan", String.valueOf(n[1]));
        c.addProperty("yifukuan", String.valueOf(n[2]));
        c.addProperty("daishouhuo", String.valueOf(n[3]));
        c.addProperty("yiwancheng", String.valueOf(n[4]));
        return c;
    }

    static final String[] STATUS = {"", "待付款", "已付款", "待收货", "已完成"};
    static final String[] TUIKUAN = {"", "退款申请中", "退款被拒绝", "同意退款"};
    static final String[] TUIHUO = {"", "退货申请中", "退货被拒绝", "同意退货", "商品退回中", "商家已收货"};

    static JsonArray tips(JsonObject o) {
        JsonArray t = new JsonArray();
        t.add(tip("订单编号", str(o, "orderId"), 0));
        t.add(tip("下单时间", str(o, "add_time"), 0));
        t.add(tip("订单状态", STATUS[num(o, "status")], 1));
        t.add(tip("收货人", str(o, "address_name") + " " + str(o, "buyer_mobile"), 0));
        t.add(tip("收货地址", str(o, "address"), 0));
        t.add(tip("商品金额", "￥" + str(o, "order_sumPrice"), 0));
        t.add(tip("运费", "￥" + str(o, "freeprice"), 0));
        t.add(tip("鱼蛋抵用", str(o, "fish_ball_payed") + "个", 0));
        t.add(tip("实付金额", "￥" + str(o, "cash_payed"), 1));
        if (!str(o, "freecode").isEmpty()) {
            t.add(tip("快递", str(o, "express_company") + " " + str(o, "freecode"), 0));
        }
        if (num(o, "tuikuan_status") > 0) {
            t.add(tip("退款", TUIKUAN[num(o, "tuikuan_status")], 2));
        }
        if (num(o, "tuihuo_status") > 0) {
            t.add(tip("退货", TUIHUO[num(o, "tuihuo_status")], 2));
        }
        if (!str(o, "note").isEmpty()) {
            t.add(tip("备注", str(o, "note"), 0));
        }
        return t;
    }

    static JsonArray track(JsonObject o) {
        JsonArray lines = new JsonArray();
        if (!str(o, "fahuo_time").isEmpty()) {
            lines.add(str(o, "fahuo_time") + " 商家已发货，" + str(o, "express_company") + " 运单号：" + str(o, "freecode"));
        }
        if (!str(o, "shouhuo_time").isEmpty()) {
            lines.add(str(o, "shouhuo_time") + " 买家已确认收货");
        }
        if (lines.size() == 0) {
            lines.add("暂无物流信息");
        }
        return lines;
    }

    static JsonObject tip(String title, String content, int color) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("content", content);
        t.addProperty("color", color);
        return t;
    }

    static void keep(JsonObject o, Req r, String... fields) {
        for (String f : fields) {
            o.addProperty(f, r.str(f, ""));
        }
    }

    static String money(float f) {
        return new DecimalFormat("0.00").format(f);
    }
}
