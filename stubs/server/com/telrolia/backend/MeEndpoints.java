/* Backend stand-in endpoints for the Me and Professional tabs (menu, SMS login, WeChat, subscriptions, messages, cities). */
package com.telrolia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts are keyed "tel:<tel>" (SMS login) or "wx:<unionid>" (WeChat); each login hands out a
 * token that later calls name. The menu, messages, services and update check are data files.
 */
class MeEndpoints {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private final Map<String, String> wxTels = new HashMap<>();
    private final Map<String, String> wxAccessTokens = new HashMap<>();
    private final Map<String, JsonObject> subscriptions = new HashMap<>();
    private JsonArray cities;

    void register(final BackendServer server) {
        server.route("*", "/api/v2/passport/smscode", request -> {
            String tel = string(request.json(), "tel");
            if (!tel.matches("^1\\d{10}$")) {
                return BackendServer.failed("手机号格式不正确");
            }
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            synchronized (this) {
                smsCodes.put(tel, code);
            }
            // No text message is sent here: the six-digit code only goes to the server's console,
            // and a later code for the same number replaces the earlier one.
            System.out.println("[backend] SMS code for " + tel + ": " + code);
            return BackendServer.success(null);
        });
        server.route("*", "/api/v2/passport/userlogin", request -> {
            JsonObject body = request.json();
            String tel = string(body, "tel");
            if (!takeCode(tel, string(body, "code"))) {
                return BackendServer.failed("验证码错误");
            }
            JsonObject data = new JsonObject();
            synchronized (this) {
                data.addProperty("accesstoken", newToken("tel:" + tel));
                data.addProperty("nickname", nicknames.get("tel:" + tel));
            }
            return BackendServer.success(data);
        });
        server.route("*", "/api/v2/passport/weixinaccesstoken", request -> {
            String code = request.query.get("code");
            if (code == null || code.isEmpty()) {
                return BackendServer.failed("code 无效");
            }
            JsonObject data = new JsonObject();
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            // Any non-empty code is taken, as often as it comes, and always gives the same openid,
            // "o" plus the hex of the code's hashCode; WeChat instead lets a code be exchanged
            // once, and only within a few minutes.
            String openid = "o" + Integer.toHexString(code.hashCode());
            synchronized (this) {
                wxAccessTokens.put(accessToken, openid);
            }
            data.addProperty("access_token", accessToken);
            data.addProperty("openid", openid);
            return BackendServer.success(data);
        });
        server.route("api.weixin.qq.com", "/sns/userinfo", request -> {
            String openid = request.query.get("openid");
            synchronized (this) {
                // A token handed out above stays good for as long as the server runs, while a
                // WeChat access token expires two hours after it is issued.
                if (openid == null || !openid.equals(wxAccessTokens.get(request.query.get("access_token")))) {
                    JsonObject error = new JsonObject();
                    error.addProperty("errcode", 40003);
                    error.addProperty("errmsg", "invalid openid");
                    return BackendServer.json(error);
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("openid", openid);
            // Unlike WeChat, which returns the user's own profile, the unionid here is the openid
            // with its leading "o" turned into "u". The nickname takes the openid's next four
            // characters, and sex, province, city, country and the empty headimgurl are the same
            // for everyone.
            user.addProperty("unionid", "u" + openid.substring(1));
            user.addProperty("nickname", "微信用户" + openid.substring(1, 5));
            user.addProperty("sex", 1);
            user.addProperty("province", "浙江");
            user.addProperty("city", "杭州");
            user.addProperty("country", "中国");
            user.addProperty("headimgurl", "");
            return BackendServer.json(user);
        });
        // 微信用户注册（accesstoken 为 unionid），或已登录用户改昵称（accesstoken 为令牌）
        server.route("*", "/api/v2/passport/reguser", request -> {
            JsonObject body = request.json();
            String accesstoken = string(body, "accesstoken");
            if (accesstoken.isEmpty()) {
                return BackendServer.failed("accesstoken 为空");
            }
            JsonObject data = new JsonObject();
            synchronized (this) {
                String account = tokens.get(accesstoken);
                if (account == null) {
                    account = "wx:" + accesstoken;
                    data.addProperty("accesstoken", newToken(account));
                    data.addProperty("tel", wxTels.getOrDefault(accesstoken, ""));
                } else {
                    data.addProperty("accesstoken", accesstoken);
                }
                if (!string(body, "nickname").isEmpty()) {
                    nicknames.put(account, string(body, "nickname"));
                }
            }
            return BackendServer.success(data);
        });
        server.route("*", "/api/v2/passport/uidlogin", request -> {
            JsonObject body = request.json();
            String tel = string(body, "tel");
            String uid = string(body, "uid");
            if (uid.isEmpty()) {
                return BackendServer.failed("未微信登录");
            }
            if (!takeCode(tel, string(body, "code"))) {
                return BackendServer.failed("验证码错误");
            }
            JsonObject data = new JsonObject();
            synchronized (this) {
                wxTels.put(uid, tel);
                data.addProperty("accesstoken", newToken("wx:" + uid));
            }
            return BackendServer.success(data);
        });
        server.route("*", "/api/v2/tqspush/usersubscribelist", request -> {
            synchronized (this) {
                String account = tokens.get(request.query.get("AccessToken"));
                if (account == null) {
                    return BackendServer.failed("请先登录");
                }
                JsonObject saved = subscriptions.get(account);
                return BackendServer.success(saved != null ? saved : new JsonObject());
            }
        });
        server.route("*", "/api/v2/tqspush/savepushsubscribe", request -> {
            JsonObject body = request.json();
            synchronized (this) {
                String account = tokens.get(string(body, "AccessToken"));
                if (account == null) {
                    return BackendServer.failed("请先登录");
                }
                JsonObject saved = new JsonObject();
                String[][] fields = {{"TFDT", "tfdt"}, {"QXYJ", "qxyj"}, {"TQBH", "tqbh"}, {"NightState", "nightstate"},
                        {"Location", "location"}, {"City", "city"}, {"Area", "area"}, {"CityCode", "citycode"},
                        {"Lng", "lng"}, {"Lat", "lat"}};
                for (String[] field : fields) {
                    if (body.has(field[0])) {
                        saved.add(field[1], body.get(field[0]));
                    }
                }
                subscriptions.put(account, saved);
            }
            return BackendServer.success(null);
        });
        server.route("search.heweather.net", "/top", request ->
                cityResult(cities(server), "", Integer.parseInt(request.query.getOrDefault("number", "20"))));
        server.route("search.heweather.net", "/find", request ->
                cityResult(cities(server), request.query.getOrDefault("location", ""),
                        Integer.parseInt(request.query.getOrDefault("number", "10"))));
    }

    /** The code sent to tel, used once. */
    private synchronized boolean takeCode(String tel, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(tel))) {
            return false;
        }
        smsCodes.remove(tel);
        return true;
    }

    private String newToken(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    private synchronized JsonArray cities(BackendServer server) throws IOException {
        if (cities == null) {
            cities = server.data("heweather/cities.json").getAsJsonArray();
        }
        return cities;
    }

    /**
     * HeWeather's answer: the hot cities for an empty query, the nearest city (if near) for "lon,lat", else the
     * cities whose name, city or province starts with the text.
     */
    private static BackendServer.Response cityResult(JsonArray all, String location, int number) {
        List<JsonObject> found = new ArrayList<>();
        String[] lonLat = location.split(",");
        if (location.isEmpty()) {
            for (JsonElement e : all) {
                if (e.getAsJsonObject().has("hot") && e.getAsJsonObject().get("hot").getAsBoolean()) {
                    found.add(e.getAsJsonObject());
                }
            }
        } else if (lonLat.length == 2 && lonLat[0].trim().matches("-?\\d+(\\.\\d+)?") && lonLat[1].trim().matches("-?\\d+(\\.\\d+)?")) {
            double lon = Double.parseDouble(lonLat[0].trim());
            double lat = Double.parseDouble(lonLat[1].trim());
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : all) {
                JsonObject city = e.getAsJsonObject();
                double dLon = city.get("lon").getAsDouble() - lon;
                double dLat = city.get("lat").getAsDouble() - lat;
                if (dLon * dLon + dLat * dLat < best) {
                    best = dLon * dLon + dLat * dLat;
                    nearest = city;
                }
            }
            // no city within about 1000 km (the sea, abroad): an unknown location
            if (nearest != null && best < 100) {
                found.add(nearest);
            }
        } else {
            for (JsonElement e : all) {
                JsonObject city = e.getAsJsonObject();
                if (string(city, "location").startsWith(location) || string(city, "parent_city").startsWith(location)
                        || string(city, "admin_area").startsWith(location)) {
                    found.add(city);
                }
            }
        }
        JsonObject result = new JsonObject();
        if (found.isEmpty()) {
            result.addProperty("status", "unknown location");
        } else {
            JsonArray basic = new JsonArray();
            for (JsonObject city : found.subList(0, Math.min(number, found.size()))) {
                basic.add(city);
            }
            result.add("basic", basic);
            result.addProperty("status", "ok");
        }
        JsonArray heWeather6 = new JsonArray();
        heWeather6.add(result);
        JsonObject answer = new JsonObject();
        answer.add("HeWeather6", heWeather6);
        return BackendServer.json(answer);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
