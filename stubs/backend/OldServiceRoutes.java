// Stands in for the old version's events, reports, convenience, training, questions, radio/TV and VOD services (notes/endpoints.md 10-11).
package backend;

import backend.StubServer.Req;
import backend.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import static backend.Store.find;
import static backend.Store.s;

final class OldServiceRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";
    /** The traffic police's camera service (notes/endpoints.md 11, T1). */
    static final String CAMERAS = "p.portal.example/jj_mobileQuery/V12/";

    private static JsonObject db;
    /** Event sign-ups: one record of the submitted fields a registration. */
    private static final List<JsonObject> registrations = new ArrayList<>();

    private OldServiceRoutes() {
    }

    static void add(Router router) {
        db = read();
        List<JsonObject> parties = list("parties");
        router.add(O, "party_list_service", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : page(parties, r)) {
                JsonObject o = Store.copy(p);
                o.remove("content");
                o.remove("reg_fields");
                a.add(o);
            }
            return data(a);
        });
        router.add(O, "party_detail_service", r -> {
            JsonObject p = find(parties, "id", r.s("aid"));
            if (p == null) {
                return data(null);
            }
            JsonObject o = Store.copy(p);
            o.remove("reg_fields");
            return data(o);
        });
        router.add(O, "party_joinin_service", r -> {
            JsonObject p = find(parties, "id", r.s("aid"));
            JsonObject o = new JsonObject();
            if (p != null) {
                o.add("reg_fields", p.get("reg_fields"));
            }
            return data(p == null ? null : o);
        });
        // "1" ok, "nodata" no such event, "regban" sign-up not allowed, "wrongparam" a required field missing.
        router.add(O, "party_reg_service", r -> {
            JsonObject p = find(parties, "id", r.s("aid"));
            if (p == null) {
                return status("nodata");
            }
            if (Store.l(p, "active_allowreg") != 1) {
                return status("regban");
            }
            JsonObject reg = new JsonObject();
            reg.addProperty("aid", r.s("aid"));
            for (JsonElement e : p.getAsJsonArray("reg_fields")) {
                String name = s(e.getAsJsonObject(), "active_field_name");
                if ("1".equals(s(e.getAsJsonObject(), "active_required")) && r.s(name).trim().isEmpty()) {
                    return status("wrongparam");
                }
                reg.addProperty(name, r.s(name));
            }
            registrations.add(reg);
            return status("1");
        });

        JsonObject convenience = db.getAsJsonObject("convenience");
        router.add(O, "convenience_service", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("content", s(convenience, r.s("channelid")));
            return data(convenience.has(r.s("channelid")) ? o : null);
        });
        router.add(CAMERAS, "Data/getCameraData", r -> Res.json(200, db.getAsJsonArray("cameras").toString()));
        training(router);
    }

    /** The accountant-training sign-up services (notes/endpoints.md 11, T2-T4): {success} codes 1 ok, 0 fail, 3 full, -2 signed up already. */
    private static void training(Router router) {
        JsonObject t = db.getAsJsonObject("training");
        List<JsonObject> trainees = list(t, "trainees");
        List<JsonObject> courses = list(t, "courses");
        router.add("signup.service.example/", "Handjson.ashx", r -> {
            JsonObject me = find(trainees, "kjid", r.s("kjid"));
            JsonObject o = new JsonObject();
            switch (r.s("askfor")) {
                case "sendmsg":
                    String code = String.format("%04d", router.store.random.nextInt(10000));
                    router.store.codes.put(r.s("mobile"), code);
                    o.addProperty("code", code);
                    break;
                case "userlogin":
                    me = find(trainees, "idcode", r.s("idcode").trim().toUpperCase());
                    boolean ok = me != null && s(me, "name").equals(r.s("name").trim());
                    o.addProperty("success", ok ? "1" : "0");
                    if (ok) {
                        for (String k : new String[]{"area", "edutype", "kjid"}) {
                            o.addProperty(k, s(me, k));
                        }
                    }
                    break;
                case "getuserinfo":
                    if (me != null) {
                        o = Store.copy(me);
                    }
                    break;
                case "submitnetsign":
                    o.addProperty("success", me == null ? "0" : !s(me, "edutype").isEmpty() ? "-2" : "1");
                    if (me != null && s(me, "edutype").isEmpty()) {
                        me.addProperty("edutype", "网上学习");
                        me.addProperty("netschool", s(t, "netschool"));
                        me.addProperty("cardid", "NS" + s(me, "kjid").replaceAll("\\D", ""));
                        me.addProperty("password", Long.toString(router.store.random.nextInt(900000) + 100000L));
                    }
                    break;
                default:
                    return Res.json(400, "{}");
            }
            return Res.json(200, o.toString());
        });
        router.add("baoming.kj.portal.example/", "Handjson.ashx", r -> Res.json(200, t.getAsJsonArray("areas").toString()));
        router.add("enroll.portal.example/", "Handjson.ashx", r -> {
            if ("getcourse".equals(r.s("askfor"))) {
                JsonArray a = new JsonArray();
                for (JsonObject c : courses) {
                    if (s(c, "area").equals(r.s("area"))) {
                        a.add(c);
                    }
                }
                return Res.json(200, a.toString());
            }
            JsonObject me = find(trainees, "kjid", r.s("kjid"));
            JsonObject course = find(courses, "courseid", r.s("courseid"));
            String success = me == null || course == null ? "0" : !s(me, "edutype").isEmpty() ? "-2"
                    : Store.l(course, "seats") <= 0 ? "3" : "1";
            if (success.equals("1")) {
                course.addProperty("seats", Store.l(course, "seats") - 1);
                me.addProperty("edutype", "集中培训");
                me.addProperty("school", s(course, "school"));
                me.addProperty("train", s(course, "detail") + " " + s(course, "train"));
            }
            return Res.json(200, "{\"success\":\"" + success + "\"}");
        });
    }

    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 20));
        int from = (Math.max(1, r.i("p", 1)) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static Res data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", data == null ? "nodata" : "1");
        o.add("data", data);
        return Res.json(200, o.toString());
    }

    private static Res status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return Res.json(200, o.toString());
    }

    private static List<JsonObject> list(String key) {
        return list(db, key);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static JsonObject read() {
        File f = new File(System.getProperty("backend.data", "stubs/backend/data"), "oldservice.json");
        try (Reader r = new InputStreamReader(new FileInputStream(f), StubServer.UTF8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
