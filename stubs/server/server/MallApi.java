// The backend replacement's endpoints of the mall area: the catalogue (categories, brands, shops,
// products and their classes, comments), ads, favourites, adding to the cart, product search,
// opening a shop, and the "my store" page. Row shapes: /work/notes/tables/*.md.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.Store.num;
import static server.Store.str;

public class MallApi {

    static void register(Backend b) {
        Store s = b.store;
        b.api("newptype1", r -> Store.array(s.table("categories")));
        b.api("getadv", r -> Store.array(s.where("ads", a -> num(a, "ptype1id") == r.num("ptype1id", 0))));
        b.api("newptype2", r -> {
            int c = r.num("ptype1", 0);
            return Store.array(s.where("brands", x -> c == 0 || num(x, "ptype1") == c));
        });
        b.api("newproducts_new", r -> {
            int c = r.num("ptype1_id", 0), br = r.num("ptype2_id", 0);
            List<JsonObject> rows = sorted(s, s.where("products", p -> (c == 0 || num(p, "categoryId") == c)
                    && (br == 0 || num(p, "brandId") == br)), r.num("orderby", 0));
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), r.num("pageSize", 12))) {
                JsonObject e = productEntity(s, p);
                e.addProperty("oldPrice", str(e, "min_old_Price"));
                e.addProperty("currentPrice", str(e, "min_disc_Price"));
                e.addProperty("created_date", str(p, "created_date"));
                e.addProperty("limit_count", num(p, "limit_count"));
                list.add(e);
            }
            return listReply("productList", list, rows.size());
        });
        b.api("products_new", r -> {
            String kw = r.str("keywords", "");
            int c = r.num("categoryId", 0), br = r.num("brands_id", 0);
            List<JsonObject> rows = sorted(s, s.where("products", p -> (str(p, "title") + str(p, "content")).contains(kw)
                    && (c == 0 || num(p, "categoryId") == c) && (br == 0 || num(p, "brandId") == br)), r.num("orderby", 0));
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), r.num("pageSize", 12))) {
                list.add(productEntity(s, p));
            }
            return listReply("productList", list, rows.size());
        });
        b.api("products_new&detail", r -> detail(s, r));
        b.api("favorite&add", r -> {
            int uid = r.uid();
            JsonObject p = product(s, r.need("product_id"));
            if (s.first("favourites", f -> num(f, "uid") == uid && num(f, "product_id") == num(p, "id")) != null) {
                throw new Backend.Fail("已经收藏过了");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("product_id", num(p, "id"));
            f.addProperty("add_time", Core.now());
            return str(s.insert("favourites", f), "id");
        });
        b.api("shopping_cart&add", r -> {
            int uid = r.uid();
            JsonObject p = product(s, r.need("product_id"));
            JsonObject cls = s.byId("productClasses", r.num("attributeclass_id", -1));
            int count = r.num("p_count", 0);
            if (cls == null || num(cls, "product_id") != num(p, "id")) {
                throw new Backend.Fail("商品分类不存在");
            }
            if (count < 1) {
                throw new Backend.Fail("商品数量错误");
            }
            JsonObject row = s.first("cart", x -> num(x, "uid") == uid && num(x, "a_id") == num(cls, "id"));
            int total = count + (row == null ? 0 : num(row, "p_count"));
            int limit = num(p, "limit_count");
            if (total > num(cls, "repertory") || (limit > 0 && total > limit)) {
                throw new Backend.Fail("30000", "库存不足或超过限购数量");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("product_id", num(p, "id"));
                row.addProperty("a_id", num(cls, "id"));
                row.addProperty("add_time", Core.now());
                s.insert("cart", row);
            }
            row.addProperty("p_count", total);
            return str(row, "id");
        });
        b.api("shops_service", r -> {
            JsonObject shop = shop(s, r.need("shops_id"));
            JsonObject e = shopEntity(shop);
            JsonObject res = new JsonObject();
            res.add("shops", e);
            return res;
        });
        b.api("brands", r -> r.str("brands_id", null) != null ? brandPage(s, r) : shopPage(s, r));
        b.api("ptype_3_list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.table("categories")) {
                a.add(classEntity(c, "type1_name", "pic"));
            }
            return a;
        });
        b.api("mall_brands", r -> {
            JsonObject res = new JsonObject();
            res.add("shop_ad", Store.array(s.where("ads", a -> num(a, "ptype1id") == 0)));
            JsonObject u = r.userOrNull();
            JsonObject member = new JsonObject();
            member.addProperty("v_rank", u == null || str(u, "v_rank") == null ? "0" : str(u, "v_rank"));
            res.add("member", member);
            JsonArray brands = new JsonArray();
            for (JsonObject br : s.table("brands")) {
                JsonObject e = new JsonObject();
                e.addProperty("id", str(br, "id"));
                e.addProperty("title", str(br, "brandName"));
                e.addProperty("pic", str(br, "pic"));
                e.addProperty("v_rank", str(br, "v_rank") == null ? "0" : str(br, "v_rank"));
                brands.add(e);
            }
            res.add("brands", brands);
            return res;
        });
        b.api("shops_all_product", r -> {
            JsonObject shop = shop(s, r.need("shops_id"));
            int by = r.num("shopsBy", 1);
            List<JsonObject> rows = sorted(s, s.where("products", p -> num(p, "shop_id") == num(shop, "id")),
                    by == 1 ? 6 : by == 2 ? 8 : by == 3 ? 1 : by == 4 ? 2 : 0);
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), 10)) {
                list.add(simpleProduct(s, p));
            }
            JsonObject res = new JsonObject();
            res.add("all_product", list);
            return res;
        });
        b.api("shops_new_product", r -> {
            JsonObject shop = shop(s, r.need("shops_id"));
            List<JsonObject> rows = sorted(s, s.where("products", p -> num(p, "shop_id") == num(shop, "id")), 4);
            Map<String, JsonArray> byDay = new LinkedHashMap<String, JsonArray>();
            for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), 10)) {
                String day = String.valueOf(str(p, "created_date")).substring(0, 10);
                byDay.computeIfAbsent(day, k -> new JsonArray()).add(simpleProduct(s, p));
            }
            // the app lists the groups from the last one, so the newest day goes last
            List<Map.Entry<String, JsonArray>> days = new ArrayList<Map.Entry<String, JsonArray>>(byDay.entrySet());
            java.util.Collections.reverse(days);
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days) {
                JsonObject g = new JsonObject();
                g.addProperty("created_date", e.getKey());
                g.add("product", e.getValue());
                groups.add(g);
            }
            JsonObject res = new JsonObject();
            res.add("created_date", groups);
            return res;
        });
        b.api("ptype", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.table("categories")) {
                JsonObject e = classEntity(c, "type1_name", "pic");
                e.add("childs", brandClasses(s, num(c, "id")));
                a.add(e);
            }
            return a;
        });
        b.api("ptype_2", r -> brandClasses(s, r.num("ptype_id", -1)));
        b.api("getcode2", r -> {
            String mobile = r.need("mobile");
            // This stub sends no text message: the code is only stored in smsCodes under the
            // number and printed to the console. The number is a six-digit value from 100000 to
            // 999999, and a later shopat call checks it through LoginApi.useCode.
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            synchronized (s) {
                s.smsCodes.put(mobile, code);
            }
            System.out.println("SMS code for " + mobile + ": " + code);
            return "";
        });
        b.api("shopat", r -> {
            JsonObject u = r.user();
            byte[] pic = r.files.get("pic");
            if (pic == null || pic.length == 0) {
                throw new Backend.Fail("店铺Logo没有哦");
            }
            LoginApi.useCode(s, r.str("mobile", null), r.need("code"));
            JsonObject shop = new JsonObject();
            shop.addProperty("uid", num(u, "id"));
            shop.addProperty("title", r.need("title"));
            shop.addProperty("content", r.str("content", ""));
            shop.addProperty("describes", r.str("content", ""));
            shop.addProperty("pic", Core.saveUpload(b, r, "pic"));
            shop.addProperty("mobile", r.str("mobile", ""));
            shop.addProperty("is_mall", "0");
            shop.addProperty("created_date", Core.now());
            String id = str(s.insert("shops", shop), "id");
            u.addProperty("is_mall", "1");
            u.addProperty("shops_id", id);
            return id;
        });
        b.api("member_mobile", r -> {
            JsonObject shop = ownShop(s, r);
            shop.addProperty("identity_id", r.need("identity_id"));
            shop.addProperty("identity_name", r.need("identity_name"));
            return "";
        });
        b.api("member_identity", r -> {
            JsonObject shop = ownShop(s, r);
            byte[] z = r.files.get("identity_z"), f = r.files.get("identity_f");
            if (z == null || f == null) {
                throw new Backend.Fail("照片不能为空");
            }
            shop.addProperty("identity_z", Core.saveUpload(b, r, "identity_z"));
            shop.addProperty("identity_f", Core.saveUpload(b, r, "identity_f"));
            return "";
        });
        // The "my store" page: the user's shop and a link whose last "=" is followed by its id
        // (empty when the user has no shop).
        b.page("/wechatserver/sharepage/shops-member.html", r -> {
            JsonObject u = r.userOrNull();
            JsonObject shop = u == null ? null : s.first("shops", x -> num(x, "uid") == num(u, "id"));
            String id = shop == null ? "" : str(shop, "id");
            String title = shop == null ? "还没有店铺" : str(shop, "title");
            return ("<html><body><h3>" + title + "</h3><a id='orders' href='" + b.base
                    + "/wechatserver/sharepage/shops-order.html?shops_id=" + id + "'>店铺订单</a></body></html>").getBytes("UTF-8");
        });
    }

    /** A product row as the app's ProductEntity: its prices from its classes. Others may use it. */
    public static JsonObject productEntity(Store s, JsonObject p) {
        JsonObject e = new JsonObject();
        int id = num(p, "id");
        e.addProperty("id", String.valueOf(id));
        e.addProperty("product_id", String.valueOf(id));
        for (String f : new String[]{"title", "pic", "content", "address", "is_integral"}) {
            e.addProperty(f, str(p, f));
        }
        e.addProperty("freight", Float.parseFloat(str(p, "freight")));
        e.addProperty("sales_number", num(p, "sales_number"));
        e.addProperty("lijian", p.has("lijian") ? p.get("lijian").getAsDouble() : 0);
        e.addProperty("givefishball", num(p, "givefishball"));
        e.addProperty("categoryId", num(p, "categoryId"));
        e.addProperty("shop_id", str(p, "shop_id"));
        JsonObject shop = s.byId("shops", num(p, "shop_id"));
        e.addProperty("shop_title", shop == null ? "" : str(shop, "title"));
        List<JsonObject> cls = s.where("productClasses", c -> num(c, "product_id") == id);
        float minOld = Float.MAX_VALUE, maxOld = 0, minDisc = Float.MAX_VALUE, maxDisc = 0;
        JsonObject cheapest = null;
        for (JsonObject c : cls) {
            float price = c.get("price").getAsFloat(), disc = price * c.get("discount").getAsFloat();
            minOld = Math.min(minOld, price);
            maxOld = Math.max(maxOld, price);
            maxDisc = Math.max(maxDisc, disc);
            if (disc < minDisc) {
                minDisc = disc;
                cheapest = c;
            }
        }
        if (cls.isEmpty()) {
            minOld = minDisc = 0;
        }
        e.addProperty("min_old_Price", price(minOld));
        e.addProperty("max_old_Price", price(maxOld));
        e.addProperty("min_disc_Price", price(minDisc));
        e.addProperty("max_disc_Price", price(maxDisc));
        e.addProperty("price", cheapest == null ? 0 : cheapest.get("price").getAsFloat());
        e.addProperty("discount", cheapest == null ? 1 : cheapest.get("discount").getAsFloat());
        return e;
    }

    /** The lowest unit price a buyer pays (class price times discount). */
    static float lowestPrice(Store s, JsonObject p) {
        return Float.parseFloat(productEntity(s, p).get("min_disc_Price").getAsString());
    }

    static String price(float f) {
        return String.format(java.util.Locale.US, "%.2f", f);
    }

    /**
     * Sorts products by the shared codes: 1/2 price up/down, 3/4 time up/down, 5/6 sales up/down
     * (the mall tab's and search's codes), 7/8 popularity (favourites) up/down. Anything else keeps
     * the id order.
     */
    static List<JsonObject> sorted(Store s, List<JsonObject> rows, int orderby) {
        Comparator<JsonObject> c = null;
        if (orderby == 1 || orderby == 2) {
            c = Comparator.comparingDouble(p -> lowestPrice(s, p));
        } else if (orderby == 3 || orderby == 4) {
            c = Comparator.comparing(p -> String.valueOf(str(p, "created_date")));
        } else if (orderby == 5 || orderby == 6) {
            c = Comparator.comparingInt(p -> num(p, "sales_number"));
        } else if (orderby == 7 || orderby == 8) {
            c = Comparator.comparingInt(p -> favourites(s, p));
        }
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        if (c != null) {
            out.sort(orderby % 2 == 0 ? c.reversed() : c);
        }
        return out;
    }

    static int favourites(Store s, JsonObject p) {
        return s.where("favourites", f -> num(f, "product_id") == num(p, "id")).size();
    }

    static JsonObject listReply(String name, JsonArray list, int total) {
        JsonObject res = new JsonObject();
        res.add(name, list);
        res.addProperty("totalNumber", total);
        return res;
    }

    static JsonObject product(Store s, String id) {
        JsonObject p = null;
        try {
            p = s.byId("products", Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            // no such product
        }
        if (p == null) {
            throw new Backend.Fail("商品不存在");
        }
        return p;
    }

    static JsonObject shop(Store s, String id) {
        JsonObject shop = null;
        try {
            shop = s.byId("shops", Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            // no such shop
        }
        if (shop == null) {
            throw new Backend.Fail("店铺不存在");
        }
        return shop;
    }

    static JsonObject ownShop(Store s, Req r) {
        JsonObject u = r.user();
        JsonObject shop = s.first("shops", x -> num(x, "uid") == num(u, "id"));
        if (shop == null) {
            throw new Backend.Fail("你还没有店铺");
        }
        return shop;
    }

    static JsonObject shopEntity(JsonObject shop) {
        JsonObject e = shop.deepCopy();
        e.addProperty("shops_id", str(shop, "id"));
        for (String f : new String[]{"describes", "mobile", "title", "pic", "content", "address"}) {
            if (str(e, f) == null) {
                e.addProperty(f, "");
            }
        }
        for (String f : new String[]{"identity_id", "identity_name", "identity_z", "identity_f"}) {
            e.remove(f);
        }
        return e;
    }

    static JsonObject detail(Store s, Req r) {
        JsonObject p = product(s, r.need("product_id"));
        JsonObject u = r.userOrNull();
        int id = num(p, "id");
        JsonObject d = p.deepCopy();
        d.addProperty("id", String.valueOf(id));
        JsonObject e = productEntity(s, p);
        for (String f : new String[]{"min_old_Price", "max_old_Price", "min_disc_Price", "max_disc_Price", "price", "discount"}) {
            d.add(f, e.get(f));
        }
        JsonObject shop = s.byId("shops", num(p, "shop_id"));
        d.addProperty("shopId", str(p, "shop_id"));
        d.addProperty("shops_title", shop == null ? "" : str(shop, "title"));
        d.addProperty("shops_pic", shop == null ? "" : str(shop, "pic"));
        d.addProperty("is_favored", u != null && s.first("favourites",
                f -> num(f, "uid") == num(u, "id") && num(f, "product_id") == id) != null ? "1" : "0");
        d.addProperty("second_time", secondTime(p));
        d.add("product_class", Store.array(s.where("productClasses", c -> num(c, "product_id") == id)));
        JsonObject res = new JsonObject();
        res.add("product_detail", d);
        res.add("product_comment", Store.array(s.where("productComments", c -> num(c, "product_id") == id)));
        return res;
    }

    /** Seconds until a flash sale starts; 0 while it runs; -1 once it is over (or not a sale). */
    static int secondTime(JsonObject p) {
        if (!"1".equals(str(p, "is_second"))) {
            return -1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(Core.TIME);
            long now = System.currentTimeMillis();
            long start = f.parse(str(p, "second_start_dt")).getTime(), end = f.parse(str(p, "second_end_dt")).getTime();
            return now < start ? (int) ((start - now + 999) / 1000) : now <= end ? 0 : -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    static JsonObject simpleProduct(Store s, JsonObject p) {
        JsonObject e = productEntity(s, p);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "pic", "content", "sales_number"}) {
            o.add(f, e.get(f));
        }
        o.add("price", e.get("min_disc_Price"));
        o.addProperty("created_date", str(p, "created_date"));
        return o;
    }

    /** The brand store page (brands_id): the brand and a page of its products, orderby 1-8. */
    static JsonObject brandPage(Store s, Req r) {
        JsonObject brand = s.byId("brands", r.num("brands_id", -1));
        if (brand == null) {
            throw new Backend.Fail("品牌不存在");
        }
        // this page's codes: 1 price, 2 time, 3 popularity, 4 sales; 5-8 the same descending
        int ob = r.num("orderby", 2), kind = (ob - 1) % 4;
        int code = ob < 1 || ob > 8 ? 0 : new int[]{1, 3, 7, 5}[kind] + (ob > 4 ? 1 : 0);
        List<JsonObject> rows = sorted(s, s.where("products", p -> num(p, "brandId") == num(brand, "id")), code);
        JsonArray list = new JsonArray();
        for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), 10)) {
            list.add(productEntity(s, p));
        }
        JsonObject res = emptyStore();
        res.add("brands", brand.deepCopy());
        res.add("product_list", list);
        return res;
    }

    /** The tabbed shop page (shops_id): the shop, related products and the three most sold. */
    static JsonObject shopPage(Store s, Req r) {
        JsonObject shop = shop(s, r.need("shops_id"));
        List<JsonObject> rows = s.where("products", p -> num(p, "shop_id") == num(shop, "id"));
        JsonArray related = new JsonArray();
        for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), 10)) {
            JsonObject e = simpleProduct(s, p);
            e.add("product_id", e.get("id"));
            e.addProperty("product_title", str(p, "title"));
            e.addProperty("shop_id", str(shop, "id"));
            e.addProperty("shop_title", str(shop, "title"));
            e.addProperty("shop_pic", str(shop, "pic"));
            related.add(e);
        }
        JsonArray ranked = new JsonArray();
        for (JsonObject p : Store.page(sorted(s, rows, 6), 1, 3)) {
            ranked.add(simpleProduct(s, p));
        }
        JsonObject res = emptyStore();
        res.add("shops", shopEntity(shop));
        res.add("related", related);
        res.add("ranked", ranked);
        return res;
    }

    static JsonObject emptyStore() {
        JsonObject res = new JsonObject();
        for (String f : new String[]{"created_date", "related", "product_list", "ranked", "all_product"}) {
            res.add(f, new JsonArray());
        }
        return res;
    }

    static JsonObject classEntity(JsonObject row, String nameField, String picField) {
        JsonObject e = new JsonObject();
        e.addProperty("id", num(row, "id"));
        e.addProperty("name", str(row, nameField));
        e.addProperty("pic", str(row, picField));
        e.add("childs", new JsonArray());
        return e;
    }

    static JsonArray brandClasses(Store s, int category) {
        JsonArray a = new JsonArray();
        for (JsonObject br : s.where("brands", x -> num(x, "ptype1") == category)) {
            a.add(classEntity(br, "type2_name", "img"));
        }
        return a;
    }
}
