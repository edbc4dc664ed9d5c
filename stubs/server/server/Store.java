// The backend replacement's data: named tables of JSON rows kept in memory, filled from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    /** The last SMS code "sent" to each mobile number. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();

    public Store() {
        try {
            File seed = new File("stubs/server/seed.json");
            JsonObject root = JsonParser.parseString(
                    new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : root.entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    insert(t.getKey(), row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JsonObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** Adds a row; a row without "id" gets the table's next one. Returns the row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int next = ids.containsKey(table) ? ids.get(table) : 0;
        if (row.has("id")) {
            next = Math.max(next, row.get("id").getAsInt());
        } else {
            row.addProperty("id", ++next);
        }
        ids.put(table, next);
        table(table).add(row);
        return row;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (p.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        List<JsonObject> rows = where(table, p);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JsonObject byId(String table, int id) {
        return first(table, r -> r.has("id") && r.get("id").getAsInt() == id);
    }

    public synchronized void delete(String table, Predicate<JsonObject> p) {
        table(table).removeIf(p);
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return first("users", u -> token.equals(str(u, "token")));
    }

    /** Gives the user a new token and returns it. */
    public String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    /** The string value of a field, or null when missing or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (Exception ex) {
            return 0;
        }
    }

    /** Copies of the rows, for replies: the stored rows keep private fields the client never sees. */
    public static JsonArray array(List<JsonObject> rows, String... hidden) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject c = row.deepCopy();
            for (String h : hidden) {
                c.remove(h);
            }
            a.add(c);
        }
        return a;
    }

    /** Rows of one page, pages counted from 1. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
