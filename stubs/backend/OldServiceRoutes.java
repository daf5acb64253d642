// Stands in for the old version's events, reports, convenience, training, questions, radio/TV and VOD services.
package backend;

import backend.StubServer.Req;
import backend.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.find;
import static backend.Store.list;
import static backend.Store.s;

final class OldServiceRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";
    /** The traffic police's camera service. */
    static final String CAMERAS = "p.portal.example/jj_mobileQuery/V12/";
    /** The old version's live-stream host: playlists and programme guides (liveUrl, epgApi of tv_list_service). */
    static final String LIVE = "live.old.portal.example/";

    private static JsonObject db;
    /** Event sign-ups: one record of the submitted fields a registration. */
    private static final List<JsonObject> registrations = new ArrayList<>();

    private OldServiceRoutes() {
    }

    static void add(Router router) {
        db = router.store.read("oldservice.json");
        List<JsonObject> parties = list(db, "parties");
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
        // "1" ok, "nodata" no such event, "regban" sign-up not allowed, "willstart" / "ended" / "regended" before the event's
        // start / past its end / past its sign-up deadline, "wrongparam" a required field missing.
        router.add(O, "party_reg_service", r -> {
            JsonObject p = find(parties, "id", r.s("aid"));
            if (p == null) {
                return status("nodata");
            }
            if (Store.l(p, "active_allowreg") != 1) {
                return status("regban");
            }
            if (!past(p, "active_starttime")) {
                return status("willstart");
            }
            if (past(p, "active_endtime")) {
                return status("ended");
            }
            if (past(p, "active_regendtime")) {
                return status("regended");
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
        questions(router);
        live(router);
        vod(router);
        baoliao(router);
    }

    /** Reader reports: the wall (by channel, activity or author), the activities (活动圈), a report, tags, publishing with photos, likes, deleting. */
    private static void baoliao(Router router) {
        JsonObject b = db.getAsJsonObject("baoliao");
        List<JsonObject> reports = list(b, "reports");
        List<JsonObject> tags = list(b, "tags");
        reports.sort((x, y) -> s(y, "addtime").compareTo(s(x, "addtime")));
        router.add(O, "baoliao_service", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : reports) {
                if ((r.s("bidchannel").isEmpty() || s(p, "bidchannel").equals(r.s("bidchannel")))
                        && (r.s("aid").isEmpty() || s(p, "aid").equals(r.s("aid")))
                        && (r.s("uid").isEmpty() || s(p, "uid").equals(r.s("uid")))) {
                    JsonObject o = new JsonObject();
                    JsonArray imgs = p.getAsJsonArray("imgs");
                    JsonObject first = imgs.size() > 0 ? imgs.get(0).getAsJsonObject() : null;
                    o.addProperty("id", s(p, "id"));
                    o.addProperty("title", s(p, "title"));
                    o.addProperty("content", s(p, "content"));
                    o.add("imgurl", first == null ? com.google.gson.JsonNull.INSTANCE : first.get("imgurl"));
                    o.addProperty("imgwidth", first == null ? "0" : s(first, "w"));
                    o.addProperty("imgheight", first == null ? "0" : s(first, "h"));
                    o.addProperty("commentCount", s(p, "commentCount"));
                    o.addProperty("z", String.valueOf(p.getAsJsonArray("z").size()));
                    found.add(o);
                }
            }
            List<JsonObject> page = page(found, r);
            return data(page.isEmpty() ? com.google.gson.JsonNull.INSTANCE : Store.arr(page));
        });
        List<JsonObject> activities = list(b, "activities");
        router.add(O, "huodong_list_service", r -> data(Store.arr(page(activities, r))));
        router.add(O, "baoliaodetail_service", r -> {
            JsonObject p = find(reports, "id", r.s("bidid"));
            if (p == null) {
                return data(null);
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "content", "commentCount", "author", "addtime"}) {
                o.addProperty(k, s(p, k));
            }
            o.add("imgs", p.get("imgs"));
            return data(o);
        });
        router.add(O, "baoliao_gettags", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : tags) {
                if (s(t, "tagchannel").equals(r.s("tagchannel"))) {
                    a.add(t);
                }
            }
            return data(a);
        });
        // Photos arrive as multipart parts; each is kept under the image address the wall and the report page use.
        router.add(O, "baoliaopub_service", r -> {
            if (r.s("uid").isEmpty() || r.s("title").trim().length() < 5) {
                return status("wrongparam");
            }
            long id = 0;
            for (JsonObject p : reports) {
                id = Math.max(id, Store.l(p, "id"));
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", id + 1);
            for (String k : new String[]{"bidchannel", "uid", "author", "title", "content", "aid"}) {
                p.addProperty(k, r.s(k));
            }
            p.addProperty("tags", r.s("tags[]"));
            JsonArray imgs = new JsonArray();
            for (byte[] photo : r.files.values()) {
                String path = "baoliao/" + (id + 1) + "_" + (imgs.size() + 1) + ".jpg";
                router.store.uploads.put("old.portal.example/img/" + path, photo);
                JsonObject img = new JsonObject();
                img.addProperty("imgurl", "/" + path);
                img.addProperty("w", "640");
                img.addProperty("h", "480");
                imgs.add(img);
            }
            p.add("imgs", imgs);
            p.addProperty("commentCount", "0");
            p.add("z", new JsonArray());
            p.addProperty("addtime", Store.now());
            reports.add(0, p);
            return status("success");
        });
        router.add(O, "baoliao_doz", r -> {
            JsonObject p = find(reports, "id", r.s("id"));
            if (p == null || r.s("uid").isEmpty()) {
                return status(p == null ? "fail" : "wrongparam");
            }
            for (JsonElement u : p.getAsJsonArray("z")) {
                if (u.getAsString().equals(r.s("uid"))) {
                    return status("exist");
                }
            }
            p.getAsJsonArray("z").add(new com.google.gson.JsonPrimitive(r.s("uid")));
            return status("success");
        });
        router.add(O, "baoliao_z", r -> {
            JsonObject p = find(reports, "id", r.s("bidid"));
            if (r.s("uid").isEmpty()) {
                return status("nologin");
            }
            if (p == null) {
                return status("wrongparam");
            }
            return status(p.getAsJsonArray("z").toString().contains("\"" + r.s("uid") + "\"") ? "exist" : "notexist");
        });
        router.add(O, "del_baoliao_service", r -> status(reports.remove(find(reports, "id", r.s("id"))) ? "success" : "fail"));
    }

    /** Live radio and TV: the channel list, each channel's programme guide for a day, and its HLS playlist. */
    private static void live(Router router) {
        JsonObject live = db.getAsJsonObject("live");
        List<JsonObject> channels = list(live, "channels");
        router.add(O, "tv_list_service", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : channels) {
                JsonObject o = Store.copy(c);
                o.remove("schedule");
                o.addProperty("liveUrl", "http://" + LIVE + "live/" + s(c, "id") + ".m3u8");
                o.addProperty("epgApi", "http://" + LIVE + "epg?cid=" + s(c, "id") + "&t={timestamp}");
                a.add(o);
            }
            return data(listed(a));
        });
        // {result:[[{name, start_time, end_time, encrypted_id}]]}: the day of timestamp t, in unix seconds.
        router.add(LIVE, "epg", r -> {
            JsonObject c = find(channels, "id", r.s("cid"));
            JsonArray day = new JsonArray();
            if (c != null) {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTimeInMillis(r.l("t") * 1000);
                cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
                cal.set(java.util.Calendar.MINUTE, 0);
                cal.set(java.util.Calendar.SECOND, 0);
                cal.set(java.util.Calendar.MILLISECOND, 0);
                long midnight = cal.getTimeInMillis() / 1000;
                JsonArray slots = live.getAsJsonObject("schedules").getAsJsonArray(s(c, "schedule"));
                for (int i = 0; i < slots.size(); i++) {
                    JsonObject e = new JsonObject();
                    e.addProperty("name", slots.get(i).getAsJsonArray().get(1).getAsString());
                    e.addProperty("start_time", midnight + minutes(slots.get(i)) * 60);
                    e.addProperty("end_time", midnight + (i + 1 < slots.size() ? minutes(slots.get(i + 1)) * 60 : 86400));
                    e.addProperty("encrypted_id", s(c, "id") + "-" + (midnight + minutes(slots.get(i)) * 60));
                    day.add(e);
                }
            }
            JsonArray result = new JsonArray();
            result.add(day);
            JsonObject o = new JsonObject();
            o.add("result", result);
            return Res.json(200, o.toString());
        });
        // A sliding live playlist of ten-second segments numbered by the clock; replays (start/end) end with ENDLIST.
        for (JsonObject c : channels) {
            router.add(LIVE, "live/" + s(c, "id") + ".m3u8", r -> {
                long start = r.l("start") > 0 ? r.l("start") : System.currentTimeMillis() / 1000 - 30;
                long end = r.l("end") > 0 ? r.l("end") : start + 30;
                StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + start / 10 + "\n");
                for (long t = start / 10; t < end / 10; t++) {
                    m3u8.append("#EXTINF:10.0,\nhttp://").append(LIVE).append("seg/").append(s(c, "id")).append('/').append(t).append(".ts\n");
                }
                if (r.l("end") > 0) {
                    m3u8.append("#EXT-X-ENDLIST\n");
                }
                return Res.text(200, "application/vnd.apple.mpegurl", m3u8.toString());
            });
        }
    }

    /** On demand: the columns (each with its list address) and a column's programmes, ten from offset. */
    private static void vod(Router router) {
        List<JsonObject> columns = list(db, "vod");
        router.add(O, "vod_column_service", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : columns) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s(c, "name"));
                o.addProperty("api", "http://" + LIVE + "vod?column=" + s(c, "column"));
                a.add(o);
            }
            return data(listed(a));
        });
        router.add(LIVE, "vod", r -> {
            JsonObject c = find(columns, "column", r.s("column"));
            JsonArray a = new JsonArray();
            List<JsonObject> programs = c == null ? new ArrayList<>() : list(c, "programs");
            for (JsonObject v : programs.subList(Math.min(r.i("offset", 0), programs.size()), Math.min(r.i("offset", 0) + 10, programs.size()))) {
                JsonObject o = Store.copy(v);
                o.addProperty("pic", "http://" + LIVE + "vod/" + s(v, "sid") + ".jpg");
                o.addProperty("mp4", "http://" + LIVE + "vod/" + s(v, "sid") + ".mp4");
                a.add(o);
            }
            return Res.json(200, listed(a).toString());
        });
    }

    private static long minutes(JsonElement slot) {
        String[] hm = slot.getAsJsonArray().get(0).getAsString().split(":");
        return Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1]);
    }

    /** The old question board: statuses are strings, "1" ok; a new question's status is its id. */
    private static void questions(Router router) {
        JsonObject board = db.getAsJsonObject("questionBoard");
        List<JsonObject> depts = list(board, "depts");
        List<JsonObject> questions = list(board, "questions");
        List<JsonObject> comments = list(board, "comments");
        router.add(O, "branchs_update_service", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("update", r.s("hash").equals(s(board, "hash")) ? "0" : "1");
            o.addProperty("hash", s(board, "hash"));
            return data(o);
        });
        router.add(O, "branchs_list_service", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : depts) {
                if (("," + r.s("letter") + ",").contains("," + s(d, "letter") + ",")) {
                    a.add(d);
                }
            }
            return data(a);
        });
        // By department (and keywords), or the asker's own ids (info_id list, unreviewed ones too with checked=0).
        router.add(O, "question_list_service", r -> {
            List<JsonObject> found = new ArrayList<>();
            String ids = "," + r.s("info_id") + ",";
            for (JsonObject q : questions) {
                boolean mine = !r.s("info_id").isEmpty() && ids.contains("," + s(q, "id") + ",");
                boolean listed = r.s("info_id").isEmpty() && Store.l(q, "checked") == 1
                        && (r.s("dept_code").isEmpty() || s(q, "dept_code").equals(r.s("dept_code")))
                        && (s(q, "title") + s(q, "question")).contains(r.s("keywords"));
                if (mine || listed) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"id", "title", "entry_date", "dept_code", "info_type", "secret", "pwd"}) {
                        o.add(k, q.get(k));
                    }
                    o.addProperty("reply", s(q, "reply").isEmpty() ? "0" : "1");
                    o.addProperty("department", deptName(depts, s(q, "dept_code")));
                    found.add(o);
                }
            }
            return data(Store.arr(page(found, r)));
        });
        router.add(O, "question_detail_service", r -> {
            JsonObject q = find(questions, "id", r.s("info_id"));
            if (q == null || (Store.l(q, "checked") != 1 && !"0".equals(r.s("checked")))) {
                return data(null);
            }
            JsonObject o = detail(q, depts);
            int n = 0;
            for (JsonObject c : comments) {
                n += s(c, "info_id").equals(s(q, "id")) ? 1 : 0;
            }
            o.addProperty("commentCount", String.valueOf(n));
            if (q.has("second")) {
                o.add("secondInfo", detail(q.getAsJsonObject("second"), depts));
            }
            return data(o);
        });
        router.add(O, "question_comment_list_service", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : comments) {
                if (s(c, "info_id").equals(r.s("qid"))) {
                    found.add(c);
                }
            }
            return data(Store.arr(page(found, r)));
        });
        router.add(O, "question_add_comment_service", r -> {
            if (find(questions, "id", r.s("qid")) == null || r.s("content").trim().isEmpty()) {
                return status("0");
            }
            JsonObject c = new JsonObject();
            c.addProperty("info_id", Integer.parseInt(r.s("qid")));
            c.addProperty("username", r.s("username"));
            c.addProperty("liuyan", r.s("content"));
            c.addProperty("contact", r.s("contact"));
            c.addProperty("entry_date", Store.now());
            comments.add(c);
            return status("1");
        });
        router.add(O, "check_pwd_service", r -> {
            JsonObject q = find(questions, "id", r.s("info_id"));
            return status(q != null && s(q, "pwd").equals(r.s("pwd")) ? "1" : "0");
        });
        router.add(O, "second_question_service", r -> {
            JsonObject q = find(questions, "id", r.s("info_id"));
            String st = r.s("question").trim().isEmpty() ? "wrongparam" : q == null ? "nodata"
                    : q.has("second") ? "exist" : s(q, "reply").isEmpty() ? "noreply" : "1";
            if (st.equals("1")) {
                JsonObject second = new JsonObject();
                second.addProperty("title", "追问：" + s(q, "title"));
                second.addProperty("question", r.s("question"));
                second.addProperty("entry_date", Store.now());
                second.addProperty("petname", s(q, "petname"));
                second.addProperty("dept_code", s(q, "dept_code"));
                second.addProperty("reply", "");
                second.addProperty("reply_date", "");
                q.add("second", second);
            }
            return status(st);
        });
        router.add(O, "report_question_service", r -> {
            for (String k : new String[]{"title", "question", "dept_code", "petname", "pwd"}) {
                if (r.s(k).trim().isEmpty() || find(depts, "dept_code", r.s("dept_code")) == null) {
                    return status("0");
                }
            }
            JsonObject q = new JsonObject();
            long id = 0;
            for (JsonObject o : questions) {
                id = Math.max(id, Store.l(o, "id"));
            }
            q.addProperty("id", id + 1);
            for (String k : new String[]{"title", "question", "dept_code", "petname", "pwd", "contact", "email", "info_type", "username"}) {
                q.addProperty(k, r.s(k));
            }
            q.addProperty("secret", r.i("secret", 0));
            q.addProperty("entry_date", Store.now());
            q.addProperty("checked", 0);
            q.addProperty("reply", "");
            q.addProperty("reply_date", "");
            questions.add(0, q);
            return status(String.valueOf(id + 1));
        });
    }

    private static JsonObject detail(JsonObject q, List<JsonObject> depts) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"dept_code", "title", "question", "entry_date", "petname", "reply", "reply_date"}) {
            o.addProperty(k, s(q, k));
        }
        o.addProperty("department", deptName(depts, s(q, "dept_code")));
        return o;
    }

    private static String deptName(List<JsonObject> depts, String code) {
        JsonObject d = find(depts, "dept_code", code);
        return d == null ? "" : s(d, "dept_name");
    }

    /** The accountant-training sign-up services: {success} codes 1 ok, 0 fail, 3 full, -2 signed up already. */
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
        return Router.page(all, r.i("p", 1), r.i("pageSize", 20));
    }

    /** {list: a}, the shape of the channel and column lists. */
    private static JsonObject listed(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    private static Res data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", data == null ? "nodata" : "1");
        o.add("data", data);
        return Res.json(200, o.toString());
    }

    /** Whether the event's date in the field ("yyyy-MM-dd HH:mm:ss") has passed. */
    private static boolean past(JsonObject event, String field) {
        return s(event, field).compareTo(Store.now()) < 0;
    }

    private static Res status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return Res.json(200, o.toString());
    }
}
