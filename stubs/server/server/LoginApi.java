// The backend replacement's endpoints of the login and account area: accounts, tokens, SMS codes,
// WeChat sign-in and binding. There is no SMS gateway or WeChat host here: the code "sent" to a
// number is kept in store.smsCodes and printed, and a WeChat auth code stands for its account
// (openid "o_"+code, unionid "u_"+code), in place of the exchange WeChat's server would do.
package server;

import com.google.gson.JsonObject;

import java.util.Random;

class LoginApi {
    private static final Random RANDOM = new Random();
    /** UserInfo fields a reply always carries, with their values when the row has none. */
    private static final Object[][] DEFAULTS = {
            {"imgUrl", ""}, {"sex", 0}, {"birthdate", ""}, {"address", ""}, {"email", ""}, {"qq", ""},
            {"website", ""}, {"describes", ""}, {"grade", "0"}, {"grade_title", "普通会员"}, {"grade_pic", ""},
            {"experience", "0"}, {"money", "0"}, {"count", "0"}, {"is_mall", "0"},
            {"shops_id", ""}, {"isShopBoss", 0}, {"my_recommend_code", ""}, {"user_recommend_code", ""},
            {"openid", ""}, {"unionid", ""}, {"v_rank", "0"}, {"v_experience", 0}, {"mobile", ""},
            {"token", ""}};

    static void register(Backend b) {
        Store s = b.store;
        b.api("getcodebytoken", r -> {
            String mobile = r.need("mobile");
            JsonObject owner = byMobile(s, mobile);
            if ("2".equals(r.str("type")) && owner == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            // Registration (token sent, nobody logged in) and binding refuse a number someone else has.
            if (r.params.containsKey("token") && owner != null && owner != r.userOrNull()) {
                throw new Backend.Fail("30000", "该手机号已被注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            System.out.println("[sms] code for " + mobile + ": " + code);
            return "";
        });
        b.api("register", r -> {
            String mobile = r.need("mobile");
            if (byMobile(s, mobile) != null) {
                throw new Backend.Fail("该手机号已被注册");
            }
            useCode(s, mobile, r.need("code"));
            JsonObject u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("password", r.need("passwd"));
            u.addProperty("name", r.need("nickname"));
            u.addProperty("user_recommend_code", r.str("user_recommend_code", ""));
            u.addProperty("regid", r.str("registration_id", ""));
            return login(s, newUser(s, u));
        });
        b.api("newmobilelogin", r -> {
            String passwd = r.need("passwd");
            JsonObject u = byMobile(s, r.need("mobile"));
            if (u == null || !passwd.equals(Store.str(u, "password"))) {
                throw new Backend.Fail("手机号或密码错误");
            }
            u.addProperty("regid", r.str("registration_id", ""));
            return login(s, u);
        });
        b.api("sso&mobile_login", r -> {
            String mobile = r.need("mobile");
            JsonObject u = byMobile(s, mobile);
            if (u == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            useCode(s, mobile, r.need("code"));
            return login(s, u);
        });
        // Logged in (token), or forgot password (mobile): the code sent to the account's number.
        b.api("resetpasswd", r -> {
            JsonObject u = r.str("mobile") == null ? r.user() : byMobile(s, r.str("mobile"));
            if (u == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            useCode(s, Store.str(u, "mobile"), r.need("verificationCode"));
            u.addProperty("password", r.need("password"));
            return "";
        });
        b.api("resetnickname", r -> {
            JsonObject u = r.user();
            u.addProperty("name", r.need("nickname"));
            return "";
        });
        b.api("sso&app_bind_mobile", r -> {
            JsonObject u = r.user();
            String mobile = r.need("mobile");
            JsonObject owner = byMobile(s, mobile);
            if (owner != null && owner != u) {
                throw new Backend.Fail("该手机号已被注册");
            }
            useCode(s, mobile, r.need("code"));
            u.addProperty("mobile", mobile);
            return userInfo(s, u);
        });
        b.api("sso&app_wx_login", r -> {
            String openid = "o_" + r.need("code");
            JsonObject u = s.first("users", x -> openid.equals(Store.str(x, "openid")));
            if (u == null) {
                u = new JsonObject();
                u.addProperty("name", "微信用户");
                u.addProperty("openid", openid);
                u.addProperty("unionid", "u_" + r.need("code"));
                u = newUser(s, u);
            }
            u.addProperty("regid", r.str("registration_id", ""));
            return login(s, u);
        });
        b.api("sso&app_bind_wechat", r -> {
            JsonObject u = r.user();
            String openid = "o_" + r.need("code");
            JsonObject owner = s.first("users", x -> openid.equals(Store.str(x, "openid")));
            if (owner != null && owner != u) {
                throw new Backend.Fail("该微信已绑定其他账号");
            }
            u.addProperty("openid", openid);
            u.addProperty("unionid", "u_" + r.need("code"));
            return userInfo(s, u);
        });
        b.api("newmember", r -> userInfo(s, r.user()));
    }

    /**
     * The UserInfo reply of a users row: no password, every field present, token included; the
     * sign-in and shop-owner flags from the stored sign-ins and shops.
     */
    static JsonObject userInfo(Store s, JsonObject row) {
        JsonObject u = row.deepCopy();
        u.remove("password");
        int id = Store.num(row, "id");
        u.addProperty("isSignIn", UserApi.signedToday(s, id) ? 1 : 0);
        JsonObject shop = s.first("shops", x -> Store.num(x, "uid") == id);
        if (shop != null) {
            u.addProperty("isShopBoss", 1);
            u.addProperty("shops_id", Store.str(shop, "id"));
        }
        for (Object[] d : DEFAULTS) {
            if (!u.has((String) d[0]) || u.get((String) d[0]).isJsonNull()) {
                if (d[1] instanceof Integer) {
                    u.addProperty((String) d[0], (Integer) d[1]);
                } else {
                    u.addProperty((String) d[0], (String) d[1]);
                }
            }
        }
        return u;
    }

    static JsonObject byMobile(Store s, String mobile) {
        return s.first("users", u -> mobile.equals(Store.str(u, "mobile")));
    }

    private static JsonObject newUser(Store s, JsonObject u) {
        s.insert("users", u);
        u.addProperty("my_recommend_code", String.valueOf(100000 + u.get("id").getAsInt()));
        return u;
    }

    private static JsonObject login(Store s, JsonObject u) {
        s.newToken(u);
        return userInfo(s, u);
    }

    /** Checks the code last sent to the number; a right code is used up. */
    static void useCode(Store s, String mobile, String code) {
        if (mobile == null || !code.equals(s.smsCodes.get(mobile))) {
            throw new Backend.Fail("验证码错误");
        }
        s.smsCodes.remove(mobile);
    }
}
