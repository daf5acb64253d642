// Stands in for the bus guide's services: lines, stations, real-time buses, adverts, error reports.
package backend;

import backend.StubServer.Req;
import backend.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.list;
import static backend.Store.s;

final class BusRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";
    /** The bus app's own backend (adverts, wrong-position reports). */
    static final String BUS = "p.busapp.example/ytbus/V10/Index/";

    private static JsonObject db;
    /** Wrong-position reports as sent (busError). */
    static final List<JsonObject> busErrors = new ArrayList<>();
    /** Comments on the bus news, oldest first (Data/commitComment/). */
    static final List<JsonObject> comments = new ArrayList<>();

    private BusRoutes() {
    }

    static void add(Router router) {
        db = router.store.read("bus.json");
        // Real-time positions (SOAP 1.1): the buses of the line running in the asked direction.
        router.add("realtime.busapp.example/", "BusPosition.asmx", BusRoutes::positions);
        router.add("bus.example/", "BusPosition.asmx", BusRoutes::positions);
        // Cover adverts: the texts placed within 2 km of the point x (longitude), y (latitude).
        router.add(BUS, "getCoverAdv", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("coverAdverts")) {
                JsonObject o = e.getAsJsonObject();
                if (metres(o.get("lat").getAsDouble(), o.get("lng").getAsDouble(), num(r.s("y")), num(r.s("x"))) <= 2000) {
                    a.add(new JsonPrimitive(s(o, "text")));
                }
            }
            return data(a);
        });
        // The line's advert at the slot index, if any.
        router.add(BUS, "getXlAdv", r -> {
            for (JsonElement e : db.getAsJsonArray("lineAdverts")) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "busid").equals(r.s("busid")) && s(o, "index").equals(r.s("index"))) {
                    JsonObject res = new JsonObject();
                    res.addProperty("status", "success");
                    res.add("data", o);
                    return Res.json(200, res.toString());
                }
            }
            return Res.json(200, "{\"status\":\"nodata\"}");
        });
        // The bus news list (NewsListActivity, service name "Data/getArticles/"): newest first, by channel and type when
        // asked (the gallery asks channel 47, type "a"; the list channel 47 without type natype "a"), one page of p / pageSize.
        router.add(O, "Data/getArticles/", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("news")) {
                JsonObject o = e.getAsJsonObject();
                if ((r.s("channelid").isEmpty() || r.s("channelid").equals(s(o, "channelid")))
                        && (r.s("atype").isEmpty() || r.s("atype").equals(s(o, "atype")))
                        && (r.s("natype").isEmpty() || !r.s("natype").equals(s(o, "atype")))) {
                    found.add(o);
                }
            }
            found.sort((a, b) -> s(b, "pubtime").compareTo(s(a, "pubtime")));
            return data(Store.arr(Router.page(found, r.i("p", 1), r.i("pageSize", 10))));
        });
        // A bus news article (NewsDetailActivity asks the portal's article_detail_service by aid) with its comment
        // count: those sent to Data/commitComment/ and those its comment drawer sent to the portal's
        // commit_comment_service; any other aid goes on to the portal's own answer.
        Router.Handler portal = router.handler(O, "article_detail_service");
        router.add(O, "article_detail_service", r -> {
            JsonObject n = Store.find(list(db, "news"), "id", r.s("aid"));
            if (n == null) {
                return portal.handle(r);
            }
            JsonObject o = Store.copy(n);
            o.addProperty("addtime", s(n, "pubtime"));
            o.addProperty("commentCount", String.valueOf(comments(r.s("aid")).size()
                    + OldNewsRoutes.comments(router.store.oldComments, r.s("aid"), "a").size()));
            return status(1, o);
        });
        // The comments of a bus news item (aid), newest first, one page of p / pageSize.
        router.add(O, "Data/viewComment/", r -> {
            List<JsonObject> l = comments(r.s("aid"));
            java.util.Collections.reverse(l);
            return data(Store.arr(Router.page(l, r.i("p", 1), r.i("pageSize", 10))));
        });
        // A new comment on a bus news item: "1" kept, "2" the same text already there, "0" no item or no text.
        router.add(O, "Data/commitComment/", r -> {
            if (Store.find(list(db, "news"), "id", r.s("aid")) == null || r.s("content").trim().isEmpty()) {
                return status(0, null);
            }
            for (JsonObject c : comments(r.s("aid"))) {
                if (s(c, "content").equals(r.s("content"))) {
                    return status(2, null);
                }
            }
            JsonObject c = new JsonObject();
            synchronized (comments) {
                c.addProperty("id", comments.size() + 1);
                c.addProperty("aid", r.s("aid"));
                c.addProperty("nickName", r.s("nickName"));
                c.addProperty("content", r.s("content"));
                c.addProperty("pubtime", Store.now());
                c.addProperty("audit", "N");
                comments.add(c);
            }
            return status(1, null);
        });
        router.add(BUS, "busError", r -> {
            JsonObject o = new JsonObject();
            r.params.forEach(o::addProperty);
            synchronized (busErrors) {
                busErrors.add(o);
            }
            return Res.json(200, "{\"status\":\"success\"}");
        });
    }

    /** {data: a}, the shape of the bus app's lists. */
    private static Res data(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("data", a);
        return Res.json(200, o.toString());
    }

    private static List<JsonObject> comments(String aid) {
        List<JsonObject> l = new ArrayList<>();
        synchronized (comments) {
            for (JsonObject c : comments) {
                if (s(c, "aid").equals(aid)) {
                    l.add(c);
                }
            }
        }
        return l;
    }

    private static Res status(int status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", data == null ? com.google.gson.JsonNull.INSTANCE : data);
        return Res.json(200, o.toString());
    }

    private static Res positions(Req r) {
        String op = r.body.contains("GetBusLineStatusEx") ? "GetBusLineStatusEx" : "GetBusLineStatus";
        String line = tag(r.body, "lineID");
        String status = tag(r.body, "lineStatus");
        JsonArray a = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("buses")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "line").equals(line) && s(b, "status").equals(status)) {
                JsonObject p = new JsonObject();
                p.addProperty("ID", s(b, "ID"));
                p.addProperty("车牌", s(b, "plate"));
                p.addProperty("站", s(b, "station"));
                p.addProperty("站内外", s(b, "inout"));
                p.add("GPSX", b.get("gpsx"));
                p.add("GPSY", b.get("gpsy"));
                a.add(p);
            }
        }
        String text = a.size() == 0 ? "" : a.toString().replace("&", "&amp;").replace("<", "&lt;");
        return Res.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + op
                + "Response xmlns=\"http://www.busvendor.example/\"><" + op + "Result>" + text + "</" + op + "Result></"
                + op + "Response></soap:Body></soap:Envelope>");
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "[^>]*>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
