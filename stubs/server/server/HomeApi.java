// The backend replacement's endpoints of the main screen, home tab, start and push area.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class HomeApi {
    static void register(Backend b) {
        // The start's config: one row of table "config" (AppUpdateInfo fields); the ad picture is served here.
        b.api("system&config", r -> {
            JsonObject c = b.store.first("config", x -> true);
            if (c == null) {
                c = b.store.insert("config", defaultConfig());
            }
            JsonObject out = c.deepCopy();
            String ad = Store.str(c, "advertise_url");
            if (ad != null && ad.startsWith("/")) {
                out.addProperty("advertise_url", b.base + ad);
            }
            return out;
        });

        b.api("newbbs&essence", r -> feed(b, r, "essence", p -> "1".equals(Store.str(p, "choiceness"))));
        b.api("newbbs&circle", r -> feed(b, r, "circle", p -> true));
        b.api("newbbs&dictionary", r -> feed(b, r, "essence", p -> "1".equals(Store.str(p, "isDictionary"))));
        b.api("newbbs&head", r -> feed(b, r, "essence", p -> "1".equals(Store.str(p, "top"))));

        // Post search by title or text: ForumSeek rows.
        b.api("bbs_seek", r -> {
            String k = r.str("keyword", "");
            List<JsonObject> hits = newest(b, p -> !k.isEmpty() && (contains(p, "title", k) || contains(p, "content", k)));
            JsonArray a = new JsonArray();
            for (JsonObject p : Store.page(hits, r.num("pageNumber", 1), r.num("pageSize", 10))) {
                JsonObject blog = blog(b, p);
                JsonObject s = new JsonObject();
                s.addProperty("bbs_id", Store.str(blog, "id"));
                s.addProperty("uid", Store.str(blog, "uid"));
                s.addProperty("nickname", Store.str(blog, "username"));
                s.addProperty("member_pic", Store.str(blog, "pic"));
                for (String f : new String[]{"title", "content", "pics", "add_time", "reply", "hits"}) {
                    s.addProperty(f, Store.str(blog, f));
                }
                a.add(s);
            }
            JsonObject out = new JsonObject();
            out.add("bbs_seek", a);
            return out;
        });

        // Push registration ids, kept on the user row as "regid" (login's users field).
        b.api("push&addRegID", r -> {
            r.user().addProperty("regid", r.need("registration_id"));
            return "";
        });
        b.api("member&appregister", r -> {
            r.user().addProperty("regid", r.need("rid"));
            return "";
        });
    }

    static JsonObject defaultConfig() {
        JsonObject c = new JsonObject();
        c.addProperty("advertise_url", "/img/start_ad.png");
        c.addProperty("advertise_product_id", 0);
        c.addProperty("android_force_update", 0);
        c.addProperty("android_version_num", 1);
        c.addProperty("android_version", "1.0");
        c.addProperty("version_remark", "");
        c.addProperty("update_tips", "");
        c.addProperty("android_download_url", "");
        c.addProperty("android_download_oss", "");
        return c;
    }

    /** One page of posts, newest first, as a ResponseHome with the list under the given key. */
    private static JsonObject feed(Backend b, Req r, String key, Predicate<JsonObject> p) {
        JsonArray a = new JsonArray();
        for (JsonObject row : Store.page(newest(b, p), r.num("pageNumber", 1), r.num("pageSize", 10))) {
            a.add(blog(b, row));
        }
        JsonObject out = new JsonObject();
        out.add(key, a);
        return out;
    }

    private static List<JsonObject> newest(Backend b, Predicate<JsonObject> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>(b.store.where("posts", p));
        rows.sort(Comparator.comparingInt((JsonObject x) -> Store.num(x, "id")).reversed());
        return rows;
    }

    /** A post row as a Blog, with its author's name, picture and badges, and no null the list reads. */
    static JsonObject blog(Backend b, JsonObject post) {
        JsonObject o = post.deepCopy();
        JsonObject u = b.store.byId("users", Store.num(post, "uid"));
        if (u != null) {
            def(o, "username", Store.str(u, "name"));
            def(o, "nickname", Store.str(u, "name"));
            def(o, "pic", Store.str(u, "imgUrl"));
            def(o, "v_rank", Store.str(u, "v_rank"));
            def(o, "grade", Store.str(u, "grade"));
        }
        String[][] defaults = {{"pics", ""}, {"v_rank", "0"}, {"grade", "1"}, {"reply", "0"}, {"hits", "0"},
                {"top", "0"}, {"choiceness", "0"}, {"isDictionary", "0"}, {"add_time", ""}};
        for (String[] d : defaults) {
            def(o, d[0], d[1]);
        }
        return o;
    }

    private static void def(JsonObject o, String field, String value) {
        if (Store.str(o, field) == null && value != null) {
            o.addProperty(field, value);
        }
    }

    private static boolean contains(JsonObject row, String field, String k) {
        String v = Store.str(row, field);
        return v != null && v.contains(k);
    }
}
