package com.velderel.fish.main;

import com.google.gson.JsonObject;


import server.Store;

/** Helpers of the main-screen tests. */
final class MainTesting {
    private MainTesting() {
    }

    /** A post on the server, in the forum's "posts" row shape; flag is "top", "choiceness", "isDictionary" or null. */
    static JsonObject post(Store store, JsonObject author, String title, String flag) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", author.get("id").getAsString());
        p.addProperty("title", title);
        p.addProperty("content", "text of " + title);
        p.addProperty("pics", "");
        if (flag != null) {
            p.addProperty(flag, "1");
        }
        return store.insert("posts", p);
    }

    /** The server's start config (before the start asks for it). */
    static void config(Store store, int productId, int force, int versionNum) {
        JsonObject c = new JsonObject();
        c.addProperty("advertise_url", "/img/ad.png");
        c.addProperty("advertise_product_id", productId);
        c.addProperty("android_force_update", force);
        c.addProperty("android_version_num", versionNum);
        c.addProperty("android_version", "9.0");
        store.insert("config", c);
    }

}
