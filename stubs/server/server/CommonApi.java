// The backend replacement's endpoints of the com.common (chat letters) area.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class CommonApi {
    static void register(Backend b) {
        Store s = b.store;
        // The conversation between the token's user and friend_uid, both directions, oldest first.
        b.api("letter&detail", r -> {
            int me = r.uid();
            int friend = r.num("friend_uid", 0);
            List<JsonObject> rows = s.where("letters", l -> Store.num(l, "user_id") == me && Store.num(l, "friend_id") == friend
                    || Store.num(l, "user_id") == friend && Store.num(l, "friend_id") == me);
            JsonArray out = Store.array(rows);
            for (int i = 0; i < out.size(); i++) {
                JsonObject l = out.get(i).getAsJsonObject();
                l.add("user", person(s, Store.num(l, "user_id")));
                l.add("friend", person(s, Store.num(l, "friend_id")));
            }
            return out;
        });
        b.api("letter&add", r -> {
            JsonObject l = new JsonObject();
            l.addProperty("user_id", r.uid());
            l.addProperty("friend_id", Integer.parseInt(r.need("friend_uid")));
            l.addProperty("content", r.need("content"));
            l.addProperty("add_time", Core.now());
            l.addProperty("is_read", 0);
            s.insert("letters", l);
            return "";
        });
    }

    /** A user as a letter shows it: id, nickname, pic. */
    static JsonObject person(Store s, int id) {
        JsonObject u = s.byId("users", id);
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("nickname", u == null ? "" : Store.str(u, "name"));
        p.addProperty("pic", u == null ? "" : Store.str(u, "imgUrl"));
        return p;
    }
}
