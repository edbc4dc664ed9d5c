// The backend replacement's endpoints of the forum area: posts, comments, likes, reports, follows,
// profiles, sections, polls and votes, forum stores and manufacturers, and the post page.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

class ForumApi {
    static final int PAGE = 10;

    static void register(Backend b) {
        Store s = b.store;
        b.api("bbs&detail", r -> {
            JsonObject p = post(s, r.need("bbs_id"));
            JsonObject me = r.userOrNull();
            String pid = p.get("id").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("bbs_id", pid);
            for (String f : new String[]{"uid", "title", "nickname", "content", "add_time", "praise"}) {
                d.add(f, p.get(f));
            }
            d.add("bbs_pics", p.get("pics"));
            d.add("member_pic", p.get("pic"));
            d.addProperty("is_praise", me != null && like(s, pid, me) != null ? "1" : "0");
            JsonObject out = new JsonObject();
            out.add("praise", p.get("praise"));
            out.add("bbs_detail", d);
            return out;
        });
        b.page("/bbs_info.php", r -> page(b, r));
        b.api("praise", r -> {
            JsonObject me = r.user();
            JsonObject p = post(s, r.need("bbs_id"));
            String pid = p.get("id").getAsString();
            JsonObject old = like(s, pid, me);
            if ("1".equals(r.need("is_praise"))) {
                if (old != null) {
                    throw new Backend.Fail("您已经赞过了");
                }
                JsonObject l = new JsonObject();
                l.addProperty("bbs_id", pid);
                l.addProperty("uid", id(me));
                s.insert("likes", l);
            } else if (old == null) {
                throw new Backend.Fail("您还没有赞过");
            } else {
                s.delete("likes", l -> l == old);
            }
            p.addProperty("praise", String.valueOf(s.where("likes", l -> pid.equals(Store.str(l, "bbs_id"))).size()));
            return "";
        });
        b.api("bbs_comment", r -> {
            JsonObject me = r.user();
            JsonObject p = post(s, r.need("bbs_id"));
            String content = r.str("content", "");
            List<String> pics = pics(b, r);
            if (content.trim().isEmpty() && pics.isEmpty()) {
                throw new Backend.Fail("内容不能为空");
            }
            // The reply's target: "mid" (the page's links), else "fid" as a comment id (the older screens).
            String mid = r.str("mid", "0");
            if ("0".equals(mid)) {
                mid = r.str("fid", "0");
            }
            JsonObject to = null;
            if (!"0".equals(mid)) {
                to = s.byId("comments", Integer.parseInt(mid));
                if (to == null || !p.get("id").getAsString().equals(Store.str(to, "bbs_id"))) {
                    throw new Backend.Fail("评论不存在");
                }
                if (id(me).equals(Store.str(to, "uid"))) {
                    throw new Backend.Fail("不能回复自己");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("bbs_id", p.get("id").getAsString());
            c.addProperty("uid", id(me));
            c.addProperty("fid", to == null ? "0" : Store.str(to, "uid"));
            c.addProperty("mid", to == null ? "0" : mid);
            c.addProperty("content", content);
            c.addProperty("pics", String.join(",", pics));
            c.addProperty("add_time", Core.now());
            c.addProperty("nickname", Store.str(me, "name"));
            c.addProperty("member_pic", str(me, "imgUrl", ""));
            s.insert("comments", c);
            p.addProperty("reply", String.valueOf(Store.num(p, "reply") + 1));
            if (!id(me).equals(Store.str(p, "uid"))) {
                UserApi.notice(s, Store.num(p, "uid"), 4, "新评论", Store.str(me, "name") + " 评论了你的帖子：" + content,
                        "5", p.get("id").getAsString(), "");
            }
            return "";
        });
        b.api("report&add", r -> {
            JsonObject me = r.user();
            int type = r.num("type", 0);
            if (type < 1 || type > 11) {
                throw new Backend.Fail("请选择举报类型");
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", id(me));
            o.addProperty("type", String.valueOf(type));
            o.addProperty("reason", r.str("reason", ""));
            o.addProperty("bbs_id", r.str("bbs_id", ""));
            s.insert("reports", o);
            return "";
        });
        b.api("attention&add", r -> follow(s, r, "follows", "您已经关注过了"));
        b.api("attention_2&add", r -> follow(s, r, "friends", "你们已经是好友了"));
        b.api("user_member", r -> {
            JsonObject u = user(s, r.need("uid"));
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "name", "imgUrl", "birthdate", "address", "email", "mobile", "grade",
                    "experience", "qq", "website", "describes"}) {
                o.addProperty(f, str(u, f, ""));
            }
            o.addProperty("id", id(u));
            o.addProperty("sex", Store.num(u, "sex"));
            JsonObject me = r.userOrNull();
            o.addProperty("is_attention", me != null && follows(s, "follows", id(me), id(u)) != null ? "1" : "0");
            return o;
        });
        b.api("user_fishing", r -> {
            JsonObject u = user(s, r.need("uid"));
            List<JsonObject> rows = newest(s.where("posts", p -> id(u).equals(Store.str(p, "uid"))));
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(rows, r.num("pageNumber", 1), r.num("pageSize", PAGE))) {
                JsonObject c = p.deepCopy();
                JsonArray t = new JsonArray();
                t.add(who(u, false));
                c.add("t_uid", t);
                list.add(c);
            }
            JsonObject me = r.userOrNull();
            JsonObject o = new JsonObject();
            o.addProperty("bbs_choiceness_nums", rows.size());
            o.add("bbs_choiceness", list);
            o.addProperty("attention", me != null && follows(s, "follows", id(me), id(u)) != null ? "1" : "0");
            return o;
        });
        b.api("bbs_fishing", r -> {
            JsonObject me = r.user();
            // Own posts and own forwards, newest first.
            TreeMap<String, JsonObject> all = new TreeMap<String, JsonObject>(Collections.reverseOrder());
            for (JsonObject p : s.where("posts", p -> id(me).equals(Store.str(p, "uid")))) {
                all.put(Store.str(p, "add_time") + "p" + (100000 + Store.num(p, "id")), mine(p, me, me, "0", ""));
            }
            for (JsonObject f : s.where("forwards", f -> id(me).equals(Store.str(f, "uid")))) {
                JsonObject p = s.byId("posts", Store.num(f, "bbs_id"));
                if (p != null) {
                    all.put(Store.str(f, "add_time") + "f" + (100000 + Store.num(f, "id")),
                            mine(p, me, user(s, Store.str(p, "uid")), "1", Store.str(f, "content")));
                }
            }
            JsonArray list = new JsonArray();
            all.values().forEach(list::add);
            JsonObject o = new JsonObject();
            o.addProperty("bbs_choiceness_nums", list.size());
            o.add("bbs_choiceness", list);
            o.addProperty("attention", "0");
            return o;
        });
        b.api("bbs_list", r -> {
            String type = r.str("bbs_typeid", ""), shop = r.str("shops_id", ""), vendor = r.str("manufacturer_id", "");
            boolean jinxuan = "1".equals(r.str("is_jinxuan"));
            Predicate<JsonObject> match = p -> (type.isEmpty() || type.equals(Store.str(p, "bbs_typeid")))
                    && (shop.isEmpty() || shop.equals(Store.str(p, "shops_id")))
                    && (vendor.isEmpty() || vendor.equals(Store.str(p, "manufacturer_id")))
                    && (!jinxuan || "1".equals(Store.str(p, "choiceness")));
            int page = r.num("pageNumber", 1);
            JsonObject o = new JsonObject();
            o.add("top", Store.array(page == 1
                    ? newest(s.where("posts", p -> match.test(p) && "1".equals(Store.str(p, "top"))))
                    : new ArrayList<JsonObject>()));
            o.add("bbs_choiceness", Store.array(Store.page(
                    newest(s.where("posts", p -> match.test(p) && !"1".equals(Store.str(p, "top")))), page, PAGE)));
            return o;
        });
        b.api("bbs_click", r -> {
            JsonObject p = post(s, r.need("bbs_id"));
            p.addProperty("hits", String.valueOf(Store.num(p, "hits") + 1));
            return "";
        });
        b.api("bbs_transpond&add", r -> {
            JsonObject me = r.user();
            JsonObject p = post(s, r.need("bbs_id"));
            JsonObject f = new JsonObject();
            f.addProperty("bbs_id", p.get("id").getAsString());
            f.addProperty("uid", id(me));
            f.addProperty("content", r.need("content"));
            f.addProperty("add_time", Core.now());
            s.insert("forwards", f);
            return "";
        });
        b.api("bbs&add", r -> addPost(b, r, true));
        b.api("secondimg", r -> addPost(b, r, false));
        b.api("bbs_home", r -> {
            String today = Core.now().substring(0, 10);
            JsonArray list = new JsonArray();
            for (JsonObject t : s.table("sections")) {
                String tid = t.get("id").getAsString();
                List<JsonObject> posts = s.where("posts", p -> tid.equals(Store.str(p, "bbs_typeid")));
                int comments = 0, fresh = 0;
                for (JsonObject p : posts) {
                    comments += Store.num(p, "reply");
                    fresh += str(p, "add_time", "").startsWith(today) ? 1 : 0;
                }
                JsonObject c = t.deepCopy();
                c.addProperty("today", String.valueOf(fresh));
                c.addProperty("totalforum", String.valueOf(posts.size()));
                c.addProperty("totalcomment", String.valueOf(comments));
                list.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("bbs_type", list);
            return o;
        });
        b.api("manufacturer", r -> {
            JsonObject o = new JsonObject();
            o.add("manufacturer", Store.array(s.table("manufacturers")));
            return o;
        });
        b.api("manufacturer&detail", r -> {
            JsonObject m = s.byId("manufacturers", r.num("manufacturer_id", -1));
            if (m == null) {
                throw new Backend.Fail("厂家不存在");
            }
            return Store.array(Collections.singletonList(m));
        });
        b.api("bbs_shops", r -> {
            JsonObject o = new JsonObject();
            o.add("bbs_shops", Store.array(s.where("stores", t -> "1".equals(Store.str(t, "featured"))), "featured"));
            return o;
        });
        b.api("shops_seek", r -> {
            String k = r.need("keyword");
            JsonObject o = new JsonObject();
            o.add("shops_seek", Store.array(s.where("stores", t -> str(t, "title", "").contains(k)
                    || str(t, "address", "").contains(k)), "featured", "shops_id", "uid", "mobile", "created_date"));
            return o;
        });
        b.api("recson_raise", r -> {
            r.user();
            List<JsonObject> polls = newest(s.table("polls"));
            JsonObject o = new JsonObject();
            o.addProperty("top_file", polls.isEmpty() ? "" : str(polls.get(0), "file", ""));
            o.add("lister", Store.array(Store.page(polls, r.num("pageNumber", 1), r.num("pageSize", 15)), "options", "status", "time"));
            return o;
        });
        b.api("recson_raise_item", r -> {
            r.user();
            return poll(s, r).deepCopy();
        });
        b.api("recson_raise_sub", r -> {
            JsonObject me = r.user();
            JsonObject poll = poll(s, r);
            String pid = poll.get("id").getAsString();
            if (s.first("votes", v -> pid.equals(Store.str(v, "poll_id")) && id(me).equals(Store.str(v, "uid"))) != null) {
                throw new Backend.Fail("30000", "您已经参与过本次投票");
            }
            if (poll.get("end_time").getAsLong() * 1000 < System.currentTimeMillis()) {
                throw new Backend.Fail("投票已结束");
            }
            String answer = r.str("answer", "");
            String[] picked = answer.split("\\{\\}");
            List<String> options = new ArrayList<String>();
            poll.getAsJsonArray("options").forEach(e -> options.add(e.getAsJsonObject().get("text").getAsString()));
            boolean ok = "1".equals(Store.str(poll, "act")) ? options.contains(answer) : !answer.isEmpty();
            for (String a : picked) {
                ok &= options.contains(a);
            }
            if (!ok) {
                throw new Backend.Fail("请选择投票选项");
            }
            JsonObject v = new JsonObject();
            v.addProperty("poll_id", pid);
            v.addProperty("uid", id(me));
            v.addProperty("answer", answer);
            s.insert("votes", v);
            poll.addProperty("nums", String.valueOf(Store.num(poll, "nums") + 1));
            return "";
        });
        b.api("grade", r -> {
            JsonObject me = r.user();
            JsonObject m = new JsonObject();
            m.addProperty("id", id(me));
            m.addProperty("nickname", str(me, "name", ""));
            m.addProperty("experience", str(me, "experience", "0"));
            m.addProperty("title", str(me, "grade_title", ""));
            m.addProperty("grade", str(me, "grade", "0"));
            JsonObject o = new JsonObject();
            o.add("member", m);
            o.add("grade_list", Store.array(s.table("grades")));
            return o;
        });
    }

    private static Object addPost(Backend b, Req r, boolean withPlace) {
        JsonObject me = r.user();
        JsonObject p = new JsonObject();
        p.addProperty("uid", id(me));
        for (String f : new String[]{"bbs_typeid", "shops_id", "manufacturer_id"}) {
            p.addProperty(f, withPlace ? r.str(f, "") : "");
        }
        if (withPlace && b.store.byId("sections", r.num("bbs_typeid", -1)) == null
                && b.store.byId("stores", r.num("shops_id", -1)) == null
                && b.store.byId("manufacturers", r.num("manufacturer_id", -1)) == null) {
            throw new Backend.Fail("请您选择发帖类型");
        }
        p.addProperty("title", r.need("title"));
        p.addProperty("content", r.need("content"));
        p.addProperty("pics", String.join(",", pics(b, r)));
        p.addProperty("add_time", Core.now());
        for (String f : new String[]{"hits", "reply", "praise", "top", "choiceness", "isDictionary"}) {
            p.addProperty(f, "0");
        }
        p.addProperty("nickname", str(me, "name", ""));
        p.addProperty("pic", str(me, "imgUrl", ""));
        p.addProperty("mobile", str(me, "mobile", ""));
        p.addProperty("grade", str(me, "grade", "0"));
        p.addProperty("v_rank", str(me, "v_rank", "0"));
        b.store.insert("posts", p);
        return "";
    }

    /** The post page: the post, its pictures and comments, with the links the app reacts to. */
    private static byte[] page(Backend b, Req r) throws Exception {
        // A followed link keeps its "/title=.." tail after bbs_id: the id is the leading digits.
        int id = num(r.str("bbs_id", "").replaceAll("^(\\d*).*$", "$1"));
        JsonObject p = b.store.byId("posts", id);
        if (p == null) {
            // the site's own posts (seed "articles", such as the fish-ball help): this page only, in no forum list
            p = b.store.byId("articles", id);
        }
        if (p == null) {
            return "<html><body>帖子不存在</body></html>".getBytes("UTF-8");
        }
        String token = r.str("token", "");
        String base = b.base + "/bbs_info.php?token=" + token + "&bbs_id=" + p.get("id").getAsString();
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        h.append("<h3>").append(Core.esc(Store.str(p, "title"))).append("</h3>");
        h.append("<a href=\"").append(base).append("/title=1,uid=").append(Store.str(p, "uid")).append(",mid=0\">")
                .append(Core.esc(Store.str(p, "nickname"))).append("</a> ").append(Store.str(p, "add_time"));
        h.append(" <a href=\"").append(base).append("/title=2,uid=").append(Store.str(p, "uid")).append(",mid=0,token=")
                .append(token).append("\">加好友</a>");
        h.append("<p>").append(Core.esc(Store.str(p, "content"))).append("</p>");
        imgs(h, Store.str(p, "pics"));
        String pid = p.get("id").getAsString();
        for (JsonObject c : b.store.where("comments", c -> pid.equals(Store.str(c, "bbs_id")))) {
            h.append("<div><a href=\"").append(base).append("/title=1,uid=").append(Store.str(c, "uid")).append(",mid=0\">")
                    .append(Core.esc(Store.str(c, "nickname"))).append("</a>");
            if (!"0".equals(Store.str(c, "mid"))) {
                JsonObject to = b.store.byId("comments", Store.num(c, "mid"));
                h.append(" 回复 ").append(to == null ? "" : Core.esc(Store.str(to, "nickname")));
            }
            h.append(": ").append(Core.esc(Store.str(c, "content")));
            imgs(h, Store.str(c, "pics"));
            h.append(" <a href=\"").append(base).append("/title=3,uid=").append(Store.str(c, "uid")).append(",mid=")
                    .append(c.get("id").getAsString()).append("\">回复</a></div>");
        }
        return h.append("</body></html>").toString().getBytes("UTF-8");
    }

    private static void imgs(StringBuilder h, String pics) {
        if (pics != null && !pics.isEmpty()) {
            for (String u : pics.split(",")) {
                h.append("<img src=\"").append(u).append("\">");
            }
        }
    }

    private static Object follow(Store s, Req r, String table, String twice) {
        JsonObject me = r.user();
        JsonObject u = user(s, r.need("friend_id"));
        if (id(me).equals(id(u))) {
            throw new Backend.Fail("不能关注自己");
        }
        if ("0".equals(r.str("is_attention"))) {
            // is_attention=0 on the add action removes the follow.
            s.delete(table, f -> id(me).equals(Store.str(f, "uid")) && id(u).equals(Store.str(f, "friend_id")));
            return "";
        }
        if (follows(s, table, id(me), id(u)) != null) {
            throw new Backend.Fail(twice);
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", id(me));
        f.addProperty("friend_id", id(u));
        f.addProperty("add_time", Core.now());
        s.insert(table, f);
        if ("follows".equals(table)) {
            UserApi.notice(s, Store.num(u, "id"), 4, "新粉丝", Store.str(me, "name") + " 关注了你", "2", "0", "");
        }
        return "";
    }

    private static JsonObject follows(Store s, String table, String uid, String friend) {
        return s.first(table, f -> uid.equals(Store.str(f, "uid")) && friend.equals(Store.str(f, "friend_id")));
    }

    /**
     * A row of bbs_fishing: the post with its author (uid) and the listing user (t_uid); isOriginal
     * "1" is a forward and "0" an own post, as the app's FishingAdapter reads it.
     */
    private static JsonObject mine(JsonObject p, JsonObject me, JsonObject author, String forward, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.get("id").getAsString());
        o.add("content", p.get("content"));
        o.add("add_time", p.get("add_time"));
        o.add("pics", p.get("pics"));
        o.addProperty("isOriginal", forward);
        o.addProperty("transpond_content", text);
        JsonArray t = new JsonArray();
        t.add(who(me, true));
        JsonArray u = new JsonArray();
        u.add(who(author, true));
        o.add("t_uid", t);
        o.add("uid", u);
        return o;
    }

    private static JsonObject who(JsonObject u, boolean intId) {
        JsonObject o = new JsonObject();
        if (intId) {
            o.addProperty("id", Store.num(u, "id"));
        } else {
            o.addProperty("id", id(u));
        }
        o.addProperty("nickname", str(u, "name", ""));
        o.addProperty("pic", str(u, "imgUrl", ""));
        return o;
    }

    private static JsonObject like(Store s, String pid, JsonObject me) {
        return s.first("likes", l -> pid.equals(Store.str(l, "bbs_id")) && id(me).equals(Store.str(l, "uid")));
    }

    private static JsonObject post(Store s, String id) {
        JsonObject p = s.byId("posts", num(id));
        if (p == null) {
            throw new Backend.Fail("帖子不存在");
        }
        return p;
    }

    private static JsonObject user(Store s, String id) {
        JsonObject u = s.byId("users", num(id));
        if (u == null) {
            throw new Backend.Fail("用户不存在");
        }
        return u;
    }

    private static JsonObject poll(Store s, Req r) {
        JsonObject p = s.byId("polls", r.num("id", -1));
        if (p == null) {
            throw new Backend.Fail("投票不存在");
        }
        return p;
    }

    /** The uploaded pics[1..n] in order, saved; their URLs. */
    private static List<String> pics(Backend b, Req r) {
        List<String> out = new ArrayList<String>();
        for (int i = 1; r.files.containsKey("pics[" + i + "]"); i++) {
            out.add(Core.saveUpload(b, r, "pics[" + i + "]"));
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        out.sort((x, y) -> Store.num(y, "id") - Store.num(x, "id"));
        return out;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    private static String str(JsonObject row, String f, String def) {
        String v = Store.str(row, f);
        return v == null ? def : v;
    }
}
