/* Backend stand-in endpoints for the Topic tab (topics, praises, publications). */
package com.telrolia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The topic menu and the science list are data files. The per-category topic files and the weather
 * live feed are data files too, served with the praise counts kept here. Published items are kept
 * in memory per access token: in review (state 0) until the reviewer (host review.example, no
 * call of the app) passes (1) or refuses (2) them; passed items join their categories' lists.
 */
class TopicEndpoints {

    private final Map<String, Integer> praises = new HashMap<>();
    private final List<JsonObject> published = new ArrayList<>();
    private int lastId = 100000;

    void register(final BackendServer server) {
        server.route("topics.example", "/*", r -> topics(server, r));
        server.route("tfzb.example", "/data/common1.json", r -> liveFeed(server, r));
        server.route("*", "/api/v2/tqs/praise", this::praise);
        server.route("*", "/api/v2/tqs/getunauditedimages", this::unaudited);
        server.route("*", "/api/v2/tqs/saveimags", this::save);
        server.route("*", "/api/v2/tqs/getimages", r -> BackendServer.success(itemsOf(token(r), -1, null)));
        server.route("*", "/api/v2/tqs/delimages", this::delete);
        server.route("review.example", "/audit", this::audit);
    }

    private static String token(BackendServer.Request r) {
        JsonObject body = r.json();
        return body.has("accesstoken") ? body.get("accesstoken").getAsString() : "";
    }

    private synchronized int praised(String kind, JsonObject item) {
        Integer added = praises.get(kind + "/" + item.get("id").getAsInt());
        return (item.has("praisenum") ? item.get("praisenum").getAsInt() : 0) + (added == null ? 0 : added);
    }

    /** tqs/data/<code>.json: the file's topics and the passed publications tagged with the code. */
    private BackendServer.Response topics(BackendServer server, BackendServer.Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!r.path.startsWith("/tqs/data/") || !name.endsWith(".json") || !new File(server.dataDir(), r.host + r.path).isFile()) {
            return new BackendServer.Response(404, new byte[0], "text/plain");
        }
        JsonObject topic = server.data(r.host + r.path).getAsJsonObject();
        JsonArray data = topic.getAsJsonArray("data");
        for (JsonObject item : itemsOf(null, 1, name.substring(0, name.length() - 5))) {
            data.add(item);
        }
        for (JsonElement item : data) {
            item.getAsJsonObject().addProperty("praisenum", praised("tqs/real_scence", item.getAsJsonObject()));
        }
        return BackendServer.json(topic);
    }

    private BackendServer.Response liveFeed(BackendServer server, BackendServer.Request r) throws Exception {
        JsonArray feed = server.data(r.host + r.path).getAsJsonArray();
        for (JsonElement item : feed) {
            item.getAsJsonObject().addProperty("praisenum", praised("common/wxmini", item.getAsJsonObject()));
        }
        return BackendServer.json(feed);
    }

    /** {categoryid, typeid, praisetype, article:[{id, num}]}: each article's count goes up by num. */
    private synchronized BackendServer.Response praise(BackendServer.Request r) {
        JsonObject body = r.json();
        if (!body.has("categoryid") || !body.has("typeid") || !body.has("article")) {
            return BackendServer.failed("参数错误");
        }
        String kind = body.get("categoryid").getAsString() + "/" + body.get("typeid").getAsString();
        for (JsonElement article : body.getAsJsonArray("article")) {
            String key = kind + "/" + article.getAsJsonObject().get("id").getAsInt();
            Integer count = praises.get(key);
            praises.put(key, (count == null ? 0 : count) + article.getAsJsonObject().get("num").getAsInt());
        }
        return BackendServer.success(null);
    }

    /**
     * Copies of the published items (without the owner's token): of the owner (null: anyone's), in
     * the state (-1: any; -2: any but passed), tagged with the code (null: any).
     */
    private synchronized List<JsonObject> itemsOf(String token, int state, String code) {
        List<JsonObject> items = new ArrayList<>();
        for (int i = published.size() - 1; i >= 0; i--) {
            JsonObject item = published.get(i);
            int itemState = item.get("state").getAsInt();
            if ((token != null && !token.equals(item.get("accesstoken").getAsString()))
                    || (state == -2 ? itemState == 1 : state >= 0 && itemState != state)) {
                continue;
            }
            boolean tagged = code == null;
            for (JsonElement tag : item.getAsJsonArray("tag")) {
                tagged |= code != null && code.equals(tag.getAsJsonObject().get("code").getAsString());
            }
            if (tagged) {
                JsonObject copy = item.deepCopy();
                copy.remove("accesstoken");
                copy.addProperty("praisenum", praised("tqs/real_scence", copy));
                items.add(copy);
            }
        }
        return items;
    }

    /** {accesstoken, code}: the user's items of that category not passed yet (in review or refused). */
    private BackendServer.Response unaudited(BackendServer.Request r) {
        String code = r.json().has("code") ? r.json().get("code").getAsString() : "";
        return BackendServer.success(token(r).isEmpty() ? new ArrayList<JsonObject>() : itemsOf(token(r), -2, code));
    }

    /** {accesstoken, jd, wd, address, areacode, areaname, author, title, type, tag, photo}. */
    private synchronized BackendServer.Response save(BackendServer.Request r) {
        JsonObject body = r.json();
        if (token(r).isEmpty()) {
            return BackendServer.failed("请先登录");
        }
        if (!body.has("photo") || body.getAsJsonArray("photo").size() == 0) {
            return BackendServer.failed("没有图片或视频");
        }
        JsonObject item = body.deepCopy();
        item.addProperty("id", ++lastId);
        item.addProperty("state", 0);
        item.addProperty("praisenum", 0);
        item.addProperty("icon", "");
        item.addProperty("tm", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (!item.has("tag")) {
            item.add("tag", new JsonArray());
        }
        published.add(item);
        return BackendServer.success(null);
    }

    /** {accesstoken, id}: only the owner deletes. */
    private synchronized BackendServer.Response delete(BackendServer.Request r) {
        int id = r.json().has("id") ? r.json().get("id").getAsInt() : -1;
        for (JsonObject item : published) {
            if (item.get("id").getAsInt() == id && item.get("accesstoken").getAsString().equals(token(r))) {
                published.remove(item);
                return BackendServer.success(null);
            }
        }
        return BackendServer.failed("没有这条发布");
    }

    /** The reviewer: {id, state} with state 1 passed or 2 refused. */
    private synchronized BackendServer.Response audit(BackendServer.Request r) {
        JsonObject body = r.json();
        for (JsonObject item : published) {
            if (body.has("id") && item.get("id").getAsInt() == body.get("id").getAsInt()) {
                item.addProperty("state", body.get("state").getAsInt());
                return BackendServer.success(null);
            }
        }
        return BackendServer.failed("没有这条发布");
    }
}
