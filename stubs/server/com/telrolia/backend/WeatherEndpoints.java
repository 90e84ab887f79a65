/* Backend stand-in endpoints for the Weather tab (HeWeather, Caiyun, keywords, trips, cares, tags, uploads, the greeting's poster). */
package com.telrolia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Weather is worked out for the city of heweather/cities.json nearest to the asked place: the
 * condition from the city id, the temperatures from its latitude and the day. Trips, cares and
 * uploads are kept in memory per access token.
 */
class WeatherEndpoints {

    /** Condition codes and texts (HeWeather); a 3xx code is rain. */
    private static final String[][] CONDITIONS = {{"100", "晴"}, {"101", "多云"}, {"104", "阴"}, {"305", "小雨"}, {"306", "中雨"}, {"307", "大雨"}};
    private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final String UPYUN_PASSWORD = "tqs-upload-password";
    private static final String[][] TAGS = {{"疾病", "101", "高血压"}, {"疾病", "102", "糖尿病"}, {"疾病", "103", "哮喘"}, {"疾病", "104", "关节炎"},
            {"我的定制", "201", "晨练"}, {"我的定制", "202", "洗车"}, {"我的定制", "203", "钓鱼"}};

    private JsonArray cities;
    private final Map<String, JsonObject> travels = new LinkedHashMap<>();
    private final Map<String, JsonObject> cares = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int lastCareId = 1000;

    void register(final BackendServer server) {
        server.route("config.example", "/data/app/tqs/android/config/common.json", r -> config(server, r));
        server.route("api.heweather.net", "/s6/weather/now", r -> heWeather(server, r, "now"));
        server.route("api.heweather.net", "/s6/weather/forecast", r -> heWeather(server, r, "daily_forecast"));
        server.route("api.heweather.net", "/s6/weather/historical", r -> heWeather(server, r, "daily_weather"));
        server.route("api.caiyunapp.com", "/*", r -> caiyun(server, r));
        server.route("*", "/api/v2/tqs/topkeywordone", this::keywords);
        server.route("*", "/api/v2/tqs/savetravel", this::saveTravel);
        server.route("*", "/api/v2/tqs/travel", r -> travel(server, r));
        server.route("*", "/api/v2/tqs/gettag", this::tags);
        server.route("*", "/api/v2/tqs/upysignature", r -> new BackendServer.Response(200,
                sign(r.query.get("data")).getBytes(StandardCharsets.UTF_8), "text/plain"));
        server.route("v0.api.upyun.com", "/*", this::upload);
        server.route("files.example", "/*", r -> files.containsKey(r.path)
                ? new BackendServer.Response(200, files.get(r.path), java.util.Objects.requireNonNullElse(
                        java.net.URLConnection.guessContentTypeFromName(r.path), "application/octet-stream"))
                : new BackendServer.Response(404, new byte[0], "text/plain"));
        server.route("*", "/api/v2/tqs/savecareabout", this::saveCare);
        server.route("*", "/api/v2/tqs/getcareabout", r -> BackendServer.success(caresOf(token(r))));
        server.route("*", "/api/v2/tqs/delcareabout", this::deleteCare);
        server.route("*", "/api/v2/tqs/care", r -> careList(server, r));
        server.route("*", "/api/v2/tqs/tocare", r -> careDetail(server, r));
        server.route("*", "/api/v2/tqs/caretopush", this::careToPush);
    }

    /** The app config file with, as the server's daily schedule gives it, a poster for the day it is asked. */
    private static BackendServer.Response config(BackendServer server, BackendServer.Request r) throws Exception {
        JsonObject config = server.data(r.host + r.path).getAsJsonObject();
        JsonObject poster = new JsonObject();
        poster.addProperty("tm", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        poster.addProperty("url", "https://config.example/data/app/tqs/android/poster/greeting.json");
        config.getAsJsonArray("poster").add(poster);
        return BackendServer.json(config);
    }

    // ---------------------------------------------------------------- weather

    private JsonObject nearestCity(BackendServer server, String location) throws Exception {
        if (cities == null) {
            cities = server.data("heweather/cities.json").getAsJsonArray();
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        String[] lngLat = location == null ? new String[0] : location.split(",");
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            if (lngLat.length != 2) {
                if (city.get("cid").getAsString().equals(location)) {
                    return city;
                }
                continue;
            }
            double dLng = city.get("lon").getAsDouble() - Double.parseDouble(lngLat[0]);
            double dLat = city.get("lat").getAsDouble() - Double.parseDouble(lngLat[1]);
            if (dLng * dLng + dLat * dLat < bestDistance) {
                bestDistance = dLng * dLng + dLat * dLat;
                best = city;
            }
        }
        return best;
    }

    /** The weather of a city on a day: condition from the city id, temperature from latitude and day. */
    private static JsonObject day(JsonObject city, Date date) {
        // HeWeather reports measured and forecast weather, but nothing here is observed. Every
        // value follows from the hash of the city id and the day of the year, so one city and date
        // always give the same answer. For a city at latitude 30, tmp_max is 38 − 18 plus (seed +
        // 7 × day) mod 5, which gives 20 to 24, and tmp_min is 6 to 8 below it.
        int seed = Math.abs(city.get("cid").getAsString().hashCode());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        String[] condition = CONDITIONS[(seed + dayOfYear) % CONDITIONS.length];
        int max = (int) Math.round(38 - 0.6 * city.get("lat").getAsDouble() + (seed + dayOfYear * 7) % 5);
        JsonObject day = new JsonObject();
        day.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
        day.addProperty("cond_code", condition[0]);
        day.addProperty("cond_txt", condition[1]);
        day.addProperty("tmp_max", String.valueOf(max));
        day.addProperty("tmp_min", String.valueOf(max - 6 - seed % 3));
        day.addProperty("hum", String.valueOf(50 + (seed + dayOfYear) % 45));
        day.addProperty("wind_dir", WINDS[(seed + dayOfYear) % WINDS.length]);
        day.addProperty("wind_sc", String.valueOf(1 + (seed + dayOfYear) % 5));
        return day;
    }

    private static boolean rainy(JsonObject day) {
        return day.get("cond_code").getAsString().startsWith("3");
    }

    private static JsonObject basic(JsonObject city) {
        JsonObject basic = new JsonObject();
        basic.addProperty("cid", city.get("cid").getAsString());
        basic.addProperty("location", city.get("location").getAsString());
        basic.addProperty("parent_city", city.get("parent_city").getAsString());
        basic.addProperty("admin_area", city.get("admin_area").getAsString());
        return basic;
    }

    private static Date plusDays(Date date, int days) {
        return new Date(date.getTime() + days * 86400000L);
    }

    private BackendServer.Response heWeather(BackendServer server, BackendServer.Request r, String kind) throws Exception {
        // A location that is neither "lng,lat" nor a cid in the file, such as a city name, finds
        // no city and answers unknown location, though HeWeather also takes names. Coordinates
        // anywhere get the nearest city, with no distance limit.
        JsonObject city = nearestCity(server, r.query.get("location"));
        JsonObject result = new JsonObject();
        if (city == null) {
            result.addProperty("status", "unknown location");
        } else {
            result.addProperty("status", "ok");
            result.add("basic", basic(city));
            Date today = new Date();
            if (kind.equals("now")) {
                JsonObject day = day(city, today);
                JsonObject now = new JsonObject();
                for (String key : new String[]{"cond_code", "cond_txt", "hum", "wind_dir", "wind_sc"}) {
                    now.add(key, day.get(key));
                }
                // The current temperature is tmp_max less 2 at any hour, not a reading as
                // HeWeather gives.
                now.addProperty("tmp", String.valueOf(day.get("tmp_max").getAsInt() - 2));
                result.add("now", now);
            } else if (kind.equals("daily_forecast")) {
                JsonArray days = new JsonArray();
                for (int i = 0; i < 7; i++) {
                    JsonObject day = day(city, plusDays(today, i));
                    for (String part : new String[]{"_d", "_n"}) {
                        // The day and night conditions are both copies of the one daily condition,
                        // where HeWeather gives them apart.
                        day.add("cond_code" + part, day.get("cond_code"));
                        day.add("cond_txt" + part, day.get("cond_txt"));
                    }
                    days.add(day);
                }
                result.add("daily_forecast", days);
            } else {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(r.query.get("date"));
                result.add("daily_weather", day(city, date));
            }
        }
        JsonObject body = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(result);
        body.add("HeWeather6", list);
        return BackendServer.json(body);
    }

    /** Caiyun v2 forecast: /{token}/{lng,lat}/forecast */
    private BackendServer.Response caiyun(BackendServer server, BackendServer.Request r) throws Exception {
        String[] parts = r.path.split("/");
        // For "/v2/TOKEN/120.2,30.3/forecast" the split gives "", "v2", the token, the coordinates
        // and "forecast". The token and the version are never checked, unlike Caiyun, which
        // refuses a request without a valid token.
        if (parts.length != 5 || !parts[4].equals("forecast")) {
            return new BackendServer.Response(404, new byte[0], "text/plain");
        }
        JsonObject city = nearestCity(server, parts[3]);
        Date today = new Date();
        JsonObject day = day(city, today);
        int seed = Math.abs(city.get("cid").getAsString().hashCode());
        JsonObject minutely = new JsonObject();
        JsonArray precipitation = new JsonArray();
        for (int i = 0; i < 120; i++) {
            // The nowcast is made up. On a rainy day the amount is sin(i/20) × 0.4 rounded to
            // hundredths: 0 at minute 0, 0.4 near minute 31, and 0 again from minute 63 on. Any
            // other day is dry throughout.
            precipitation.add(rainy(day) ? Math.round(Math.max(0, Math.sin(i / 20.0)) * 40) / 100.0 : 0.0);
        }
        minutely.add("precipitation_2h", precipitation);
        minutely.addProperty("description", rainy(day) ? "未来两小时有" + day.get("cond_txt").getAsString() + "，出门记得带伞" : "未来两小时不会下雨");
        JsonArray alerts = new JsonArray();
        // One alert with the same title comes on every rainy day, whatever the rain, where Caiyun
        // lists only warnings actually issued.
        if (rainy(day)) {
            JsonObject alert = new JsonObject();
            alert.addProperty("code", "0902");
            alert.addProperty("province", city.get("admin_area").getAsString());
            alert.addProperty("city", city.get("parent_city").getAsString());
            alert.addProperty("title", city.get("location").getAsString() + "气象台发布暴雨蓝色预警");
            alert.addProperty("description", "预计未来12小时" + city.get("location").getAsString() + "将出现" + day.get("cond_txt").getAsString() + "，请注意防范。");
            alerts.add(alert);
        }
        JsonArray dailyAqi = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject aqi = new JsonObject();
            // The air quality is synthetic too: avg runs from 30 to 119, stepping by 13 modulo 90
            // over the days, with max and min 15 either side of it.
            int avg = 30 + (seed + i * 13) % 90;
            aqi.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(plusDays(today, i)) + "T00:00+08:00");
            aqi.addProperty("max", avg + 15);
            aqi.addProperty("avg", avg);
            aqi.addProperty("min", avg - 15);
            dailyAqi.add(aqi);
        }
        JsonObject hourlyAqi = new JsonObject();
        hourlyAqi.addProperty("value", dailyAqi.get(0).getAsJsonObject().get("avg").getAsInt());
        JsonObject result = new JsonObject();
        result.add("minutely", minutely);
        result.add("alert", object("content", alerts));
        result.add("daily", object("aqi", dailyAqi));
        // Caiyun's hourly aqi is a series of hourly values; here it holds a single entry, today's
        // average.
        result.add("hourly", object("aqi", array(hourlyAqi)));
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        body.add("result", result);
        return BackendServer.json(body);
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray a = new JsonArray();
        a.add(element);
        return a;
    }

    /** A tip and a description from the warnings and air quality that the app sends. */
    private BackendServer.Response keywords(BackendServer.Request r) {
        JsonObject body = r.json();
        JsonObject data = new JsonObject();
        JsonObject caiyun = body.has("caiyundata") ? body.getAsJsonObject("caiyundata") : new JsonObject();
        if (caiyun.has("warn") && caiyun.getAsJsonArray("warn").size() > 0) {
            JsonObject warn = caiyun.getAsJsonArray("warn").get(0).getAsJsonObject();
            data.addProperty("tip", warn.get("city").getAsString() + "有天气预警，注意防范");
        } else if (caiyun.has("aqinow")) {
            double aqi = caiyun.get("aqinow").getAsDouble();
            data.addProperty("tip", aqi <= 50 ? "空气优，适宜出门" : aqi <= 100 ? "空气良，可以出门走走" : "空气污染，减少外出");
        } else {
            data.addProperty("tip", "");
        }
        if (caiyun.has("aqi") && caiyun.getAsJsonArray("aqi").size() > 0) {
            JsonObject aqi = caiyun.getAsJsonArray("aqi").get(0).getAsJsonObject();
            data.addProperty("describe", "今日空气质量指数" + aqi.get("min").getAsInt() + "~" + aqi.get("max").getAsInt());
        } else {
            data.addProperty("describe", "");
        }
        return BackendServer.success(data);
    }

    // ---------------------------------------------------------------- trips

    private static String token(BackendServer.Request r) {
        JsonObject body = r.json();
        return body.has("accesstoken") ? body.get("accesstoken").getAsString() : "";
    }

    /** What the trip web page posts: {accesstoken, start_name, end_name, start_time, end_time} (yyyy-MM-dd). */
    private BackendServer.Response saveTravel(BackendServer.Request r) {
        JsonObject body = r.json();
        if (token(r).isEmpty()) {
            return BackendServer.failed("请先登录");
        }
        travels.put(token(r), body);
        return BackendServer.success(null);
    }

    private JsonObject cityByName(BackendServer server, String name) throws Exception {
        nearestCity(server, "");
        for (JsonElement element : cities) {
            if (name.startsWith(element.getAsJsonObject().get("location").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private BackendServer.Response travel(BackendServer server, BackendServer.Request r) throws Exception {
        if (token(r).isEmpty()) {
            return BackendServer.failed("请先登录");
        }
        JsonObject trip = travels.get(token(r));
        if (trip == null) {
            return BackendServer.success(new JsonObject());
        }
        JsonObject data = trip.deepCopy();
        data.remove("accesstoken");
        Date start = new SimpleDateFormat("yyyy-MM-dd").parse(trip.get("start_time").getAsString());
        JsonObject from = cityByName(server, trip.get("start_name").getAsString());
        JsonObject to = cityByName(server, trip.get("end_name").getAsString());
        JsonArray carry = new JsonArray();
        if (from != null && to != null) {
            JsonObject fromDay = day(from, start);
            JsonObject toDay = day(to, start);
            data.addProperty("start_tmp", fromDay.get("tmp_min").getAsString() + "~" + fromDay.get("tmp_max").getAsString() + "℃");
            data.addProperty("end_tmp", toDay.get("tmp_min").getAsString() + "~" + toDay.get("tmp_max").getAsString() + "℃");
            data.addProperty("weather_describe", toDay.get("cond_txt").getAsString());
            int diff = toDay.get("tmp_max").getAsInt() - fromDay.get("tmp_max").getAsInt();
            data.addProperty("tmp_campare", diff == 0 ? "温度相同" : diff > 0 ? "高" + diff + "℃" : "低" + (-diff) + "℃");
            if (rainy(toDay)) {
                carry.add(kit("umbrella", "雨伞"));
            }
            if (diff < 0) {
                carry.add(kit("coat", "外套"));
            }
        }
        data.add("carry_data", carry);
        return BackendServer.success(data);
    }

    private static JsonObject kit(String code, String name) {
        JsonObject kit = new JsonObject();
        kit.addProperty("code", code);
        kit.addProperty("name", name);
        return kit;
    }

    // ---------------------------------------------------------------- tags and uploads

    private BackendServer.Response tags(BackendServer.Request r) {
        String category = r.json().has("tagcategory") ? r.json().get("tagcategory").getAsString() : "";
        JsonArray list = new JsonArray();
        for (String[] tag : TAGS) {
            if (tag[0].equals(category)) {
                list.add(kit(tag[1], tag[2]));
            }
        }
        return BackendServer.success(list);
    }

    /** The form API signature: Base64(HMAC-SHA1(md5(password), "POST&/bucket&policy")). */
    static String sign(String data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(UPYUN_PASSWORD.getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (byte b : md5) {
            key.append(String.format("%02x", b));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Form upload: checks the signature of the policy that comes with the file, stores the file. */
    private BackendServer.Response upload(BackendServer.Request r) throws Exception {
        Map<String, byte[]> form = multipart(r);
        String policy = new String(form.getOrDefault("policy", new byte[0]), StandardCharsets.UTF_8);
        String authorization = new String(form.getOrDefault("authorization", new byte[0]), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        JsonObject params = policy.isEmpty() ? new JsonObject()
                : BackendServer.GSON.fromJson(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8), JsonObject.class);
        int colon = authorization.indexOf(':');
        // Only the signature after the colon is compared. The operator name before it is never
        // looked at, while UPYUN signs with that operator's own password.
        boolean signed = colon > 0 && authorization.substring(colon + 1).equals(sign("POST&" + r.path + "&" + policy));
        if (!signed || !form.containsKey("file") || !params.has("expiration")
                || params.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
            answer.addProperty("code", 401);
            answer.addProperty("message", signed ? "policy expired or no file" : "signature not match");
            return new BackendServer.Response(401, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
        Date now = new Date();
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"[^\"]*?(\\.[^.\"/]*)?\"")
                .matcher(new String(r.body, StandardCharsets.ISO_8859_1));
        String suffix = name.find() && name.group(1) != null ? name.group(1) : "";
        // Only these placeholders are filled in; others that UPYUN understands in save-key, such
        // as {hour} or {filename}, stay as they are. The leading slash is cut from the returned
        // url and added back for the stored key.
        String url = params.get("save-key").getAsString()
                .replace("{year}", new SimpleDateFormat("yyyy").format(now)).replace("{mon}", new SimpleDateFormat("MM").format(now))
                .replace("{day}", new SimpleDateFormat("dd").format(now)).replace("{random32}", UUID.randomUUID().toString().replace("-", ""))
                .replace("{.suffix}", suffix).substring(1);
        files.put("/" + url, form.get("file"));
        answer.addProperty("code", 200);
        answer.addProperty("message", "ok");
        answer.addProperty("url", url);
        // as the form API answers for a picture: its size
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(form.get("file")));
        if (picture != null) {
            answer.addProperty("image-width", picture.getWidth());
            answer.addProperty("image-height", picture.getHeight());
        }
        return BackendServer.json(answer);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(BackendServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.contentType == null ? "" : r.contentType;
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(b + 9))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---------------------------------------------------------------- cares

    private List<JsonObject> caresOf(String token) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject care : cares.values()) {
            if (care.get("accesstoken").getAsString().equals(token)) {
                JsonObject copy = care.deepCopy();
                copy.remove("accesstoken");
                list.add(copy);
            }
        }
        return list;
    }

    private BackendServer.Response saveCare(BackendServer.Request r) {
        JsonObject care = r.json();
        if (token(r).isEmpty()) {
            return BackendServer.failed("请先登录");
        }
        String id = care.has("id") ? care.get("id").getAsString() : "";
        if (id.isEmpty() && caresOf(token(r)).size() >= 3) {
            return BackendServer.failed("最多关心3个人");
        }
        if (id.isEmpty() || !cares.containsKey(id)) {
            id = String.valueOf(++lastCareId);
        }
        care.addProperty("id", id);
        cares.put(id, care);
        return BackendServer.success(null);
    }

    private BackendServer.Response deleteCare(BackendServer.Request r) {
        JsonObject care = cares.get(r.json().get("id").getAsString());
        if (care == null || !care.get("accesstoken").getAsString().equals(token(r))) {
            return BackendServer.failed("没有这个人");
        }
        cares.remove(care.get("id").getAsString());
        return BackendServer.success(null);
    }

    /** The weather of today at a cared-for person's place. */
    private JsonObject careWeather(BackendServer server, JsonObject care) throws Exception {
        return day(nearestCity(server, care.get("jd").getAsString() + "," + care.get("wd").getAsString()), new Date());
    }

    private BackendServer.Response careList(BackendServer server, BackendServer.Request r) throws Exception {
        if (token(r).isEmpty()) {
            return BackendServer.failed("请先登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject care : caresOf(token(r))) {
            JsonObject day = careWeather(server, care);
            JsonObject item = new JsonObject();
            item.add("care_id", care.get("id"));
            item.add("nickname", care.get("nickname"));
            item.add("avatarurl", care.get("icon"));
            item.addProperty("tmp", day.get("tmp_min").getAsString() + "~" + day.get("tmp_max").getAsString() + "℃");
            item.add("weather_desc", day.get("cond_txt"));
            item.add("weather_icon", day.get("cond_code"));
            item.addProperty("care_keyword", rainy(day) ? "带伞" : day.get("tmp_max").getAsString() + "℃");
            item.addProperty("tip", care.get("nickname").getAsString() + "那里" + day.get("cond_txt").getAsString()
                    + (rainy(day) ? "，记得提醒带伞" : "，天气不错"));
            list.add(item);
        }
        return BackendServer.success(list);
    }

    private BackendServer.Response careDetail(BackendServer server, BackendServer.Request r) throws Exception {
        JsonObject care = cares.get(r.json().has("careid") ? r.json().get("careid").getAsString() : "");
        if (care == null) {
            return BackendServer.failed("没有这个人");
        }
        JsonObject day = careWeather(server, care);
        JsonObject data = new JsonObject();
        data.add("address", care.get("addressname"));
        data.addProperty("tip", care.get("nickname").getAsString() + "那里今天" + day.get("cond_txt").getAsString());
        data.addProperty("describe", day.get("tmp_min").getAsString() + "~" + day.get("tmp_max").getAsString() + "℃，" + day.get("wind_dir").getAsString() + day.get("wind_sc").getAsString() + "级");
        data.addProperty("lng", care.get("jd").getAsString());
        data.addProperty("lat", care.get("wd").getAsString());
        return BackendServer.success(data);
    }

    /** Health guide: a picture-and-text group per disease tag of the person, and a text group for the weather. */
    private BackendServer.Response careToPush(BackendServer.Request r) {
        JsonObject care = cares.get(r.query.getOrDefault("careid", ""));
        if (care == null) {
            return BackendServer.failed("没有这个人");
        }
        JsonArray groups = new JsonArray();
        JsonArray tags = care.has("tag") ? care.getAsJsonArray("tag") : new JsonArray();
        for (JsonElement tag : tags) {
            String name = tag.getAsJsonObject().get("name").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("title", name + "患者的天气护理");
            item.addProperty("cover", "http://files.example/guide/" + tag.getAsJsonObject().get("code").getAsString() + ".png");
            item.addProperty("despath", "https://tips.weather-service.example/guide/" + tag.getAsJsonObject().get("code").getAsString() + ".html");
            groups.add(group(2, name + "护理", array(item)));
        }
        JsonObject item = new JsonObject();
        item.addProperty("title", "换季注意保暖，" + care.get("nickname").getAsString() + "多喝水");
        item.addProperty("despath", "https://tips.weather-service.example/guide/season.html");
        groups.add(group(1, "健康提醒", array(item)));
        return BackendServer.success(groups);
    }

    private static JsonObject group(int theme, String name, JsonArray items) {
        JsonObject group = new JsonObject();
        group.addProperty("theme", theme);
        group.addProperty("isshow", true);
        group.addProperty("name", name);
        group.addProperty("icon", "http://files.example/guide/theme" + theme + ".png");
        group.add("data", items);
        return group;
    }
}
