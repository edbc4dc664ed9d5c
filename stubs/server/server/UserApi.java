// The backend replacement's endpoints of the mine tab and user pages area.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserApi {
    static final int SIGN_BALLS = 5;

    static void register(Backend b) {
        Store s = b.store;
        // Profile: the avatar file, or the profile fields of MyinfoActivity.
        b.api("member&update", r -> {
            JsonObject u = r.user();
            byte[] pic = r.files.get("pic");
            if (pic != null) {
                u.addProperty("imgUrl", Core.saveUpload(b, r, "pic"));
                return "";
            }
            String[][] fields = {{"nickname", "name"}, {"birthdate", "birthdate"}, {"address", "address"},
                    {"describe", "describes"}, {"email", "email"}, {"website", "website"}, {"qq", "qq"}};
            for (String[] f : fields) {
                if (r.str(f[0]) != null) {
                    u.addProperty(f[1], r.str(f[0]));
                }
            }
            if (r.str("sex") != null) {
                u.addProperty("sex", r.num("sex", 0));
            }
            return "";
        });
        b.api("logout", r -> {
            r.user().remove("token");
            return "";
        });
        b.api("member&logoff", r -> {
            int uid = r.uid();
            s.delete("users", u -> Store.num(u, "id") == uid);
            return "";
        });

        // Addresses (rows of trade's "addresses" table, shape of ObtainAddressDetail).
        b.api("address", r -> {
            int uid = r.uid();
            return Store.array(s.where("addresses", a -> Store.num(a, "uid") == uid));
        });
        b.api("address&add", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("uid", r.uid());
            a.addProperty("name", r.need("name"));
            a.addProperty("mobile", r.need("mobile"));
            a.addProperty("address", r.need("address"));
            a.addProperty("add_time", Core.now());
            int uid = r.uid();
            a.addProperty("isdefault", s.where("addresses", x -> Store.num(x, "uid") == uid).isEmpty() ? 1 : 0);
            s.insert("addresses", a);
            return "";
        });
        b.api("address&update", r -> {
            JsonObject a = ownAddress(s, r, r.num("id", 0));
            a.addProperty("name", r.need("name"));
            a.addProperty("mobile", r.need("mobile"));
            a.addProperty("address", r.need("address"));
            return "";
        });
        b.api("address&del", r -> {
            int uid = r.uid();
            List<String> ids = Arrays.asList(r.need("id").split(","));
            s.delete("addresses", a -> Store.num(a, "uid") == uid && ids.contains(Store.str(a, "id")));
            return "";
        });

        // Fish balls: the balance and its log, newest first.
        b.api("myfishball", r -> {
            int uid = r.uid();
            List<JsonObject> log = newestFirst(s.where("fishballs", f -> Store.num(f, "uid") == uid));
            JsonObject mine = new JsonObject();
            mine.addProperty("id", String.valueOf(uid));
            mine.addProperty("fish_ball", String.valueOf(balance(s, uid)));
            JsonObject out = new JsonObject();
            out.addProperty("total_nums", log.size());
            out.add("my_fishball", mine);
            out.add("fishball_log", Store.array(Store.page(log, r.num("pageNumber", 1), r.num("pageSize", 10))));
            return out;
        });

        // Fans: the users who follow me (forum's "follows" rows with friend_id = me).
        b.api("member&myfans", r -> {
            int uid = r.uid();
            List<JsonObject> rows = s.where("follows", f -> String.valueOf(uid).equals(Store.str(f, "friend_id")));
            JsonArray fans = new JsonArray();
            for (JsonObject f : Store.page(rows, r.num("pageNumber", 1), r.num("pageSize", 20))) {
                JsonObject u = s.byId("users", Store.num(f, "uid"));
                if (u == null) {
                    continue;
                }
                JsonObject fan = new JsonObject();
                fan.addProperty("id", Store.str(u, "id"));
                fan.addProperty("nickname", Store.str(u, "name"));
                fan.addProperty("pic", orEmpty(Store.str(u, "imgUrl")));
                fan.addProperty("v_rank", orEmpty(Store.str(u, "v_rank")));
                fan.addProperty("v_experience", String.valueOf(Store.num(u, "v_experience")));
                fans.add(fan);
            }
            JsonObject out = new JsonObject();
            out.addProperty("fansNumber", String.valueOf(rows.size()));
            out.addProperty("ballsCount", String.valueOf(balance(s, uid)));
            out.add("fansList", fans);
            return out;
        });

        // Entering a recommender's code (the codes themselves: TradeApi's myrecommend).
        b.api("myrecommend&add", r -> {
            JsonObject u = r.user();
            String code = r.need("user_recommend_code");
            if (!orEmpty(Store.str(u, "user_recommend_code")).isEmpty()) {
                throw new Backend.Fail("您已填写过推荐码");
            }
            if (code.equals(myCode(u)) || s.first("users", x -> code.equals(myCode(x))) == null) {
                throw new Backend.Fail("推荐码不存在");
            }
            u.addProperty("user_recommend_code", code);
            return "";
        });

        b.api("message&add", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("uid", r.uid());
            f.addProperty("content", r.need("content"));
            f.addProperty("add_time", Core.now());
            s.insert("feedback", f);
            return "";
        });

        // Notifications: unread counts by type, a type's page, marking a type read.
        b.api("notify&center", r -> {
            int uid = r.uid();
            int[] n = new int[5];
            for (JsonObject x : s.where("notifications", x -> Store.num(x, "uid") == uid && Store.num(x, "is_read") == 0)) {
                int t = Store.num(x, "type");
                if (t >= 1 && t <= 4) {
                    n[t]++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total_num", n[1] + n[2] + n[3] + n[4]);
            out.addProperty("sys_num", n[1]);
            out.addProperty("ball_num", n[2]);
            out.addProperty("express_num", n[3]);
            out.addProperty("contact_num", n[4]);
            return out;
        });
        b.api("notify&list", r -> {
            int uid = r.uid();
            int type = r.num("type", 0);
            List<JsonObject> rows = newestFirst(s.where("notifications", x -> Store.num(x, "uid") == uid && Store.num(x, "type") == type));
            JsonObject out = new JsonObject();
            out.addProperty("notifyNum", rows.size());
            out.add("notifyList", Store.array(Store.page(rows, r.num("pageNumber", 1), r.num("pageSize", 10))));
            return out;
        });
        b.api("notify&update", r -> {
            int uid = r.uid();
            int type = r.num("type", 0);
            for (JsonObject x : s.where("notifications", x -> Store.num(x, "uid") == uid && Store.num(x, "type") == type)) {
                x.addProperty("is_read", 1);
            }
            return "";
        });

        // Private letters (common's "letters" rows): one row a friend with the newest letter and my unread count.
        b.api("letter", r -> {
            int me = r.uid();
            Map<Integer, JsonObject> byFriend = new LinkedHashMap<Integer, JsonObject>();
            for (JsonObject l : newestFirst(s.where("letters", l -> Store.num(l, "user_id") == me || Store.num(l, "friend_id") == me))) {
                int friend = Store.num(l, "user_id") == me ? Store.num(l, "friend_id") : Store.num(l, "user_id");
                if (!byFriend.containsKey(friend)) {
                    JsonObject row = l.deepCopy();
                    row.add("user", CommonApi.person(s, Store.num(l, "user_id")));
                    row.add("friend", CommonApi.person(s, friend));
                    row.addProperty("weidu", s.where("letters", x -> Store.num(x, "user_id") == friend
                            && Store.num(x, "friend_id") == me && Store.num(x, "is_read") == 0).size());
                    byFriend.put(friend, row);
                }
            }
            return Store.array(new ArrayList<JsonObject>(byFriend.values()));
        });
        b.api("letter&update", r -> {
            int me = r.uid();
            int friend = r.num("friend_uid", 0);
            for (JsonObject l : s.where("letters", x -> Store.num(x, "user_id") == friend && Store.num(x, "friend_id") == me)) {
                l.addProperty("is_read", 1);
            }
            return "";
        });

        // The users I follow (forum's "follows" rows), with their newest post.
        b.api("attention", r -> {
            String me = String.valueOf(r.uid());
            JsonArray out = new JsonArray();
            for (JsonObject f : newestFirst(s.where("follows", x -> me.equals(Store.str(x, "uid"))))) {
                String friend = Store.str(f, "friend_id");
                JsonObject u = s.byId("users", Store.num(f, "friend_id"));
                if (u == null) {
                    continue;
                }
                List<JsonObject> posts = newestFirst(s.where("posts", x -> friend.equals(Store.str(x, "uid"))));
                JsonObject p = posts.isEmpty() ? new JsonObject() : posts.get(0);
                JsonObject user = new JsonObject();
                user.addProperty("member_id", friend);
                user.addProperty("nickname", Store.str(u, "name"));
                user.addProperty("mobile", orEmpty(Store.str(u, "mobile")));
                user.addProperty("member_pic", orEmpty(Store.str(u, "imgUrl")));
                user.addProperty("bbs_id", orEmpty(Store.str(p, "id")));
                user.addProperty("bbs_title", orEmpty(Store.str(p, "title")));
                user.addProperty("pics", orEmpty(Store.str(p, "pics")));
                user.addProperty("content", orEmpty(Store.str(p, "content")));
                JsonObject a = new JsonObject();
                a.addProperty("id", Store.str(f, "id"));
                a.addProperty("uid", me);
                a.addProperty("friend_id", friend);
                a.addProperty("add_time", orEmpty(Store.str(f, "add_time")));
                a.addProperty("is_attention", s.first("follows", x -> friend.equals(Store.str(x, "uid"))
                        && me.equals(Store.str(x, "friend_id"))) == null ? "0" : "1");
                a.add("user", user);
                out.add(a);
            }
            return out;
        });

        // Favourites (mall's "favourites" rows) as the products they name.
        b.api("favorite", r -> {
            int uid = r.uid();
            JsonArray out = new JsonArray();
            for (JsonObject f : newestFirst(s.where("favourites", x -> Store.num(x, "uid") == uid))) {
                JsonObject p = s.byId("products", Store.num(f, "product_id"));
                if (p != null) {
                    JsonObject e = MallApi.productEntity(s, p);
                    JsonObject c = s.byId("categories", Store.num(p, "categoryId"));
                    e.addProperty("pClass", c == null ? "" : Store.str(c, "type1_name"));
                    e.addProperty("favorite_id", Store.num(f, "id"));
                    out.add(e);
                }
            }
            return out;
        });
        b.api("favorite&del", r -> {
            int uid = r.uid();
            List<String> ids = Arrays.asList(r.need("product_id").split(","));
            s.delete("favourites", f -> Store.num(f, "uid") == uid && ids.contains(Store.str(f, "product_id")));
            return "";
        });

        // Daily sign-in: once a day, with fish balls for it.
        b.api("member&signin", r -> {
            JsonObject home = new JsonObject();
            home.addProperty("signresult", signIn(s, r.user()));
            return home;
        });
        b.apiPage("/service/sign_list.php", r -> {
            int uid = r.uid();
            return Store.array(s.where("signins", y -> Store.num(y, "uid") == uid), "uid");
        });
        b.apiPage("/service/sign_add.php", r -> signIn(s, r.user()));

        // Promotions of the Mine tab (shape of ActvitesAndWelfare).
        b.api("active&extend", r -> Store.array(s.where("promotions", x -> !"1".equals(Store.str(x, "is_delete")))));
        // The promotion's page (in the app) and its shared link.
        Backend.Page spread = r -> {
            JsonObject a = s.byId("promotions", r.num("active_id", 0));
            if (a == null) {
                throw new Backend.Fail("no such activity");
            }
            return Core.html(Store.str(a, "title"), "<p>" + Core.esc(Store.str(a, "description")) + "</p>"
                    + "<a href=\"?app_action=7&target_id=0\">我的鱼蛋</a>");
        };
        b.page("/spreadActive/SpreadActive.php", spread);
        b.page("/wechatserver/SpreadActive.php", spread);
    }

    /** The user's fish-ball balance: the current_count of the newest log row. */
    static int balance(Store s, int uid) {
        List<JsonObject> log = newestFirst(s.where("fishballs", f -> Store.num(f, "uid") == uid));
        return log.isEmpty() ? 0 : Store.num(log.get(0), "current_count");
    }

    /** Adds (or, negative, takes) fish balls with a log row; returns the new balance. */
    static int addBalls(Store s, int uid, int change, String remark, String orderId) {
        int now = balance(s, uid) + change;
        JsonObject f = new JsonObject();
        f.addProperty("uid", uid);
        f.addProperty("orderId", orderId);
        f.addProperty("changed_count", String.valueOf(change));
        f.addProperty("current_count", String.valueOf(now));
        f.addProperty("remark", remark);
        f.addProperty("add_time", Core.now());
        f.addProperty("actiion_type", change >= 0 ? "1" : "2");
        s.insert("fishballs", f);
        notice(s, uid, 2, remark, (change >= 0 ? "获得" : "使用") + Math.abs(change) + "个鱼蛋，余额" + now + "个", "4", "0", "");
        return now;
    }

    /** Writes a notification row (the fields of the app's NotifyInfo) of a type 1-4 for the user. */
    static void notice(Store s, int uid, int type, String title, String content, String targetType, String targetId, String targetUrl) {
        JsonObject n = new JsonObject();
        n.addProperty("uid", uid);
        n.addProperty("type", type);
        n.addProperty("is_read", 0);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("add_time", Core.now());
        n.addProperty("pic", "");
        n.addProperty("target_type", targetType);
        n.addProperty("target_id", targetId);
        n.addProperty("target_url", targetUrl);
        s.insert("notifications", n);
    }

    /** Whether the user has a sign-in row for today (by the server's clock). */
    static boolean signedToday(Store s, int uid) {
        return s.first("signins", x -> Store.num(x, "uid") == uid && today().equals(Store.str(x, "sign_date"))) != null;
    }

    /** Today as sign-ins store it. */
    private static String today() {
        return new SimpleDateFormat("yyyy-M-d").format(new Date());
    }

    /** Records today's sign-in once; returns its message. */
    private static String signIn(Store s, JsonObject user) {
        int uid = Store.num(user, "id");
        if (signedToday(s, uid)) {
            throw new Backend.Fail("亲,您今天已经签到");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("title", "签到");
        row.addProperty("sign_date", today());
        s.insert("signins", row);
        addBalls(s, uid, SIGN_BALLS, "每日签到", "");
        return "签到成功，获得" + SIGN_BALLS + "个鱼蛋";
    }

    private static JsonObject ownAddress(Store s, Req r, int id) {
        JsonObject a = s.byId("addresses", id);
        if (a == null || Store.num(a, "uid") != r.uid()) {
            throw new Backend.Fail("地址不存在");
        }
        return a;
    }

    /** A user's own recommend code (also what TradeApi's myrecommend gives). */
    static String myCode(JsonObject u) {
        String c = Store.str(u, "my_recommend_code");
        return c == null ? String.valueOf(100000 + Store.num(u, "id")) : c;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
