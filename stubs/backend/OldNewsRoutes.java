// Stands in for the old version's news, specials, ads, comments, topics and galleries services,
// the start image and app id of its splash, and the weather web service of its home menu.
package backend;

import static backend.Router.ok;
import static backend.Store.arr;
import static backend.Store.find;
import static backend.Store.l;
import static backend.Store.list;
import static backend.Store.s;

import backend.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OldNewsRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";
    static final String WEATHER = "webservice.webxml.com.cn/WebServices/WeatherWS.asmx/";

    private OldNewsRoutes() {
    }

    static void add(Router router) {
        JsonObject d = router.store.read("oldnews.json");
        List<JsonObject> articles = list(d, "articles");
        articles.sort((x, y) -> s(y, "pubtime").compareTo(s(x, "pubtime")));
        Map<String, String> appids = new HashMap<>();
        Map<String, List<JsonObject>> myChannels = new HashMap<>();
        List<JsonObject> comments = router.store.oldComments;
        comments.addAll(list(d, "comments"));
        List<JsonObject> topics = list(d, "topics");
        List<JsonObject> images = list(d, "images");

        router.add(O, "start_image_service", r -> {
            JsonObject start = Store.copy(d.getAsJsonObject("start"));
            start.addProperty("hash", Integer.toHexString((s(start, "path") + s(start, "targetid")).hashCode()));
            return ok(start);
        });
        router.add(O, "appid_service", r -> {
            if (r.s("deviceid").isEmpty()) {
                return status("0", null);
            }
            String known = appids.get(r.s("deviceid"));
            String code = known != null ? known : String.valueOf(100000 + appids.size() + 1);
            appids.put(r.s("deviceid"), code);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return status(known != null ? "exist" : "1", data);
        });
        router.add(O, "article_list_service", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : articles) {
                if ((r.s("priKey").isEmpty() || s(a, "id").equals(r.s("priKey")))
                        && (r.s("channelid").isEmpty() || s(a, "channelid").equals(r.s("channelid")))
                        && (r.s("atype").isEmpty() || has(a, r.s("atype"))) && (r.s("natype").isEmpty() || !has(a, r.s("natype")))) {
                    l.add(a);
                }
            }
            return ok(withAds(d, r, page(l, r)));
        });
        router.add(O, "special_list_service", r -> {
            JsonObject special = find(articles, "id", r.s("aid"));
            List<JsonObject> l = new ArrayList<>();
            if (special != null && special.has("special")) {
                for (JsonElement id : special.getAsJsonArray("special")) {
                    l.add(find(articles, "id", id.getAsString()));
                }
            }
            return ok(page(l, r));
        });
        router.add(O, "article_detail_service", r -> {
            JsonObject a = find(articles, "id", r.s("aid"));
            if (a == null) {
                return status("0", null);
            }
            JsonObject o = Store.copy(a);
            o.addProperty("addtime", s(a, "pubtime"));
            o.addProperty("tinyurl", "http://m.news.example/a/" + s(a, "id"));
            o.addProperty("murl", "");
            o.addProperty("commentCount", String.valueOf(comments(comments, r.s("aid"), "a").size()));
            o.addProperty("favor", favor(router, r));
            JsonArray advs = new JsonArray();
            for (JsonObject ad : list(d, "ads")) {
                if (s(ad, "cid").equals(r.s("advCid")) && advs.size() < r.i("advLimit", 1)) {
                    JsonObject adv = new JsonObject();
                    adv.addProperty("mpic", s(ad, "mpic").replace("http://old.portal.example/img/", ""));
                    adv.addProperty("murl", s(ad, "murl"));
                    advs.add(adv);
                }
            }
            if (advs.size() > 0) {
                o.add("advs", advs);
            }
            return ok(o);
        });
        router.add(O, "channels_service", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list(d, "channels")) {
                if (s(c, "pid").equals(r.s("pid"))) {
                    l.add(c);
                }
            }
            return ok(arr(r.s("pid").isEmpty() ? l.subList(0, 9) : l));
        });
        router.add(O, "getmychannel_service", r -> {
            List<JsonObject> mine = myChannels.get(r.s("uid"));
            return ok(arr(mine != null ? mine : list(d, "channels").subList(0, 9)));
        });
        router.add(O, "mychannelAdd", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (String cid : r.s("cid").replaceAll("[\\[\\] ]", "").split(",")) {
                JsonObject c = find(list(d, "channels"), "cid", cid);
                if (c != null) {
                    mine.add(c);
                }
            }
            myChannels.put(r.s("uid"), mine);
            return status("1", null);
        });
        router.add(O, "view_comment_service", r -> {
            if (!"1".equals(r.s("titleRe"))) {
                return ok(page(comments(comments, r.s("aid"), r.s("pt")), r));
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : comments) {
                JsonObject a = find(articles, "id", s(c, "aid"));
                if (s(c, "uid").equals(r.s("uid")) && a != null) {
                    JsonObject o = Store.copy(c);
                    o.addProperty("parenttitle", s(a, "title"));
                    mine.add(0, o);
                }
            }
            return ok(page(mine, r));
        });
        router.add(O, "commit_comment_service", r -> {
            String pt = r.s("pt").isEmpty() ? "a" : r.s("pt");
            if (r.s("aid").isEmpty() || r.s("content").trim().isEmpty()) {
                return status("0", null);
            }
            for (JsonObject c : comments(comments, r.s("aid"), pt)) {
                if (s(c, "content").equals(r.s("content")) && s(c, "uid").equals(r.s("uid"))) {
                    return status("2", null);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("aid", r.s("aid"));
            c.addProperty("pt", pt);
            c.addProperty("uid", r.s("uid"));
            c.addProperty("nickName", r.s("nickName"));
            c.addProperty("content", r.s("content"));
            c.addProperty("pubtime", Store.now());
            c.addProperty("audit", "N");
            comments.add(c);
            return status("1", null);
        });
        router.add(O, "topic_list_service", r -> ok(page(topics, r)));
        Map<String, Long> voted = new HashMap<>();
        router.add(O, "topic_detail_service", r -> {
            JsonObject t = find(topics, "id", r.s("aid"));
            return t == null ? status("0", null) : ok(topicDetail(t, voted.get(r.s("aid") + "/" + r.s("uid")), favor(router, r)));
        });
        router.add(O, "vote_service", r -> {
            JsonObject t = find(topics, "id", r.s("aid"));
            JsonObject p = t == null ? null : find(list(t, "points"), "pointId", r.s("pointId"));
            if (p == null) {
                return status("0", null);
            }
            if (!r.s("uid").isEmpty() && voted.containsKey(r.s("aid") + "/" + r.s("uid"))) {
                return status("2", null);
            }
            p.addProperty("votes", l(p, "votes") + 1);
            if (!r.s("uid").isEmpty()) {
                voted.put(r.s("aid") + "/" + r.s("uid"), l(p, "pointId"));
            }
            return ok(topicDetail(t, l(p, "pointId"), favor(router, r)));
        });
        router.add(O, "image_list_service", r -> ok(page(images, r)));
        router.add(O, "image_set_service", r -> {
            JsonObject set = find(images, "id", r.s("aid"));
            if (set == null) {
                return status("0", null);
            }
            JsonArray imgs = new JsonArray();
            for (JsonElement e : set.getAsJsonArray("imgs")) {
                JsonObject img = Store.copy(e.getAsJsonObject());
                img.addProperty("tinyurl", s(set, "tinyurl"));
                imgs.add(img);
            }
            if (r.s("uid").isEmpty()) {
                return ok(imgs);
            }
            JsonObject o = new JsonObject();
            o.add("imgs", imgs);
            o.addProperty("favor", favor(router, r));
            return ok(o);
        });
        router.add(WEATHER, "getWeather", r -> Res.text(200, "text/xml", weather(d, r.s("theCityCode"))));
    }

    /** 1 when the reader (uid) has the item (aid) among the old version's favourites, else 0. */
    private static int favor(Router router, StubServer.Req r) {
        for (JsonElement f : router.store.oldFavors) {
            JsonObject o = f.getAsJsonObject();
            if (!r.s("uid").isEmpty() && r.s("uid").equals(s(o, "uid")) && r.s("aid").equals(s(o, "aid"))) {
                return 1;
            }
        }
        return 0;
    }

    /** A topic with each point's share of the votes, the point the reader voted for (0: none) and its favor flag. */
    private static JsonObject topicDetail(JsonObject t, Long votePointId, int favor) {
        JsonObject o = Store.copy(t);
        o.addProperty("votePointId", votePointId == null ? 0 : votePointId);
        long total = 0;
        for (JsonElement p : t.getAsJsonArray("points")) {
            total += l(p.getAsJsonObject(), "votes");
        }
        JsonArray points = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("points")) {
            JsonObject p = Store.copy(e.getAsJsonObject());
            p.addProperty("pointPer", total == 0 ? "0%" : Math.round(l(p, "votes") * 100.0 / total) + "%");
            points.add(p);
        }
        o.add("points", points);
        o.addProperty("voteCounts", total);
        o.addProperty("showmore", 0);
        o.addProperty("favor", favor);
        return o;
    }

    static List<JsonObject> comments(List<JsonObject> all, String aid, String pt) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : all) {
            if (s(c, "aid").equals(aid) && s(c, "pt").equals(pt.isEmpty() ? "a" : pt)) {
                l.add(0, c);
            }
        }
        return l;
    }

    /** One page of items, by p (1-based) and pageSize. */
    static JsonArray page(List<JsonObject> l, StubServer.Req r) {
        return arr(Router.page(l, r.i("p", 1), r.i("pageSize", 20)));
    }

    /** The ads of advCid/adv_atype (at most advLimit) as one nested array at advPosition, on page advPage. */
    private static JsonArray withAds(JsonObject d, StubServer.Req r, JsonArray items) {
        if (r.s("advCid").isEmpty() || r.i("advPage", 1) != r.i("p", 1)) {
            return items;
        }
        JsonArray ads = new JsonArray();
        for (JsonObject ad : list(d, "ads")) {
            if (s(ad, "cid").equals(r.s("advCid")) && s(ad, "atype").equals(r.s("adv_atype")) && ads.size() < r.i("advLimit", 1)) {
                ads.add(ad);
            }
        }
        if (ads.size() == 0) {
            return items;
        }
        JsonArray out = new JsonArray();
        int at = Math.min(Math.max(0, r.i("advPosition", 1) - 1), items.size());
        for (int i = 0; i <= items.size(); i++) {
            if (i == at) {
                out.add(ads);
            }
            if (i < items.size()) {
                out.add(items.get(i));
            }
        }
        return out;
    }

    private static boolean has(JsonObject a, String code) {
        for (String c : s(a, "atype").split(",")) {
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The web service's ArrayOfString: place, code, time, today's conditions, then date+weather, temperature, wind per day. */
    private static String weather(JsonObject d, String code) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString xmlns=\"http://WebXml.com.cn/\">");
        JsonObject w = d.getAsJsonObject("weather").getAsJsonObject(code);
        if (w == null) {
            return x.append("<string>查询结果为空</string></ArrayOfString>").toString();
        }
        long now = System.currentTimeMillis();
        String[] head = {s(w, "province") + " " + s(w, "city"), s(w, "district"), code, Store.format("yyyy/MM/dd HH:mm:ss", now),
            "今日天气实况：气温：" + s(w, "temperature") + "；风向/风力：" + s(w, "wind") + "；湿度：" + s(w, "humidity"),
            "空气质量：" + s(w, "air") + "；紫外线强度：" + s(w, "uv"), s(w, "tips")};
        for (String h : head) {
            x.append("<string>").append(h).append("</string>");
        }
        JsonArray days = w.getAsJsonArray("days");
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            String date = Store.format("M月d日", now + i * 86400000L);
            x.append("<string>").append(date).append(" ").append(s(day, "weather")).append("</string><string>")
                .append(l(day, "low")).append("℃/").append(l(day, "high")).append("℃</string><string>")
                .append(s(day, "wind")).append("</string><string>0.gif</string><string>1.gif</string>");
        }
        return x.append("</ArrayOfString>").toString();
    }

    static Res status(String status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", data);
        return Res.json(200, o.toString());
    }
}
