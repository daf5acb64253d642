// Stands in for the old version's user, party-building, violation and settings services.
package backend;

import backend.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static backend.Store.s;

final class OldUserRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";

    private OldUserRoutes() {
    }

    /** Each service answers with its own status word, as its caller parses it. */
    static Res status(String status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (data != null) {
            o.add("data", data);
        }
        return Res.json(200, o.toString());
    }

    static JsonArray where(JsonArray all, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (p.test(e.getAsJsonObject())) {
                out.add(Store.copy(e.getAsJsonObject()));
            }
        }
        return out;
    }

    static boolean removeWhere(JsonArray all, Predicate<JsonObject> p) {
        boolean removed = false;
        for (java.util.Iterator<JsonElement> it = all.iterator(); it.hasNext();) {
            if (p.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    static JsonObject first(JsonArray all, String field, String value) {
        for (JsonElement e : all) {
            if (value.equals(s(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void add(Router router) {
        JsonObject db = router.store.read("olduser.json");
        JsonArray users = db.getAsJsonArray("users");
        JsonArray cars = db.getAsJsonArray("cars");
        JsonArray violations = db.getAsJsonArray("violations");

        // Accounts (LoginActivity, RegisterActivity, TelBindingActivity, UserInfoActivity)
        router.add(O, "login", r -> {
            JsonObject u = first(users, "username", r.s("username"));
            if (u == null) {
                u = first(users, "mobile", r.s("username"));
            }
            if (u == null) {
                return status("usernotexist", null);
            } else if (!s(u, "password").equals(r.s("password"))) {
                return status("wrongpass", null);
            }
            return status(s(u, "mobile").isEmpty() ? "loginokwithnophone" : "loginok", Store.copy(u));
        });
        router.add(O, "checkUserName", r -> status(first(users, "username", r.s("username")) == null ? "checkok" : "exist", null));
        router.add(O, "sendMsgCode", r -> {
            if (!r.s("mobile").matches("1\\d{10}")) {
                return status("wrongparam", null);
            }
            router.store.codes.put(r.s("mobile"), String.format(Locale.ROOT, "%06d", router.store.random.nextInt(1000000)));
            return status("success", null);
        });
        router.add(O, "checkMsgcode", r -> {
            String code = router.store.codes.get(r.s("mobile"));
            return status(code == null ? "codeover" : code.equals(r.s("code")) ? "success" : "codeerror", null);
        });
        router.add(O, "userAdd", r -> {
            if (!r.s("username").matches("[\\w\\u4e00-\\u9fa5]+")) {
                return status("usernameerror", null);
            } else if (first(users, "mobile", r.s("mobile")) != null) {
                return status("mobileexist", null);
            }
            JsonObject u = new JsonObject();
            u.addProperty("uid", String.valueOf(100 + users.size()));
            u.addProperty("username", r.s("username"));
            u.addProperty("password", r.s("password"));
            u.addProperty("mobile", r.s("mobile"));
            u.addProperty("avataurl", "");
            users.add(u);
            return status("success", null);
        });
        router.add(O, "getMobileByUsername", r -> {
            JsonObject u = first(users, "username", r.s("username"));
            return u == null || s(u, "mobile").isEmpty() ? status("nouser", null) : status("success", new JsonPrimitive(s(u, "mobile")));
        });
        router.add(O, "resetPwd", r -> {
            JsonObject u = first(users, "mobile", r.s("mobile"));
            if (u == null) {
                return status("fail", null);
            }
            u.addProperty("password", String.format(Locale.ROOT, "%06d", router.store.random.nextInt(1000000)));
            return status("success", null);
        });
        router.add(O, "getTasks", r -> status("success", db.getAsJsonArray("tasks")));
        router.add(O, "changePwd", r -> {
            JsonObject u = first(users, "username", r.s("username"));
            if (u == null || !s(u, "password").equals(r.s("oldpassword"))) {
                return status("wrongoldpass", null);
            }
            u.addProperty("password", r.s("newpassword"));
            return status("success", null);
        });
        router.add(O, "setMobile", r -> {
            JsonObject u = first(users, "uid", r.s("uid"));
            if (u == null) {
                return status("fail", null);
            }
            u.addProperty("mobile", r.s("mobile"));
            return status("success", null);
        });
        router.add(O, "uploadUpic", r -> {
            JsonObject u = first(users, "uid", r.s("uid"));
            if (u == null || r.files.isEmpty()) {
                return status("fail", null);
            }
            String path = "img.portal.example/avatar/" + s(u, "uid") + "_" + System.nanoTime() + ".jpg";
            router.store.uploads.put(path, r.files.values().iterator().next());
            u.addProperty("avataurl", "http://" + path);
            return status("success", new JsonPrimitive("http://" + path));
        });

        // Violations and cars (ViolationActivity, CarDataManager)
        router.add(O, "getViolationinfobyuid", r -> status("success", where(cars, c -> r.s("uid").equals(s(c, "uid")))));
        router.add(O, "violation_service", r -> {
            JsonObject inner = new JsonObject();
            if (!r.s("cartype").matches("\\d{2}") || r.s("vin").length() != 4 || r.s("hphm").length() < 3) {
                inner.addProperty("status", "wrongparam");
            } else {
                inner.addProperty("status", "success");
                inner.add("data", where(violations, v -> s(v, "hphm").equalsIgnoreCase(r.s("hphm")) && s(v, "vin").equals(r.s("vin"))));
            }
            return status("success", inner);
        });
        router.add(O, "bindViolationInfo_service", r -> {
            if (r.s("hphm").length() < 3 || r.s("userid").isEmpty()) {
                return status("wrongparam", null);
            }
            JsonObject c = first(cars, "hphm", r.s("hphm"));
            if (c == null) {
                c = new JsonObject();
                cars.add(c);
            }
            c.addProperty("hphm", r.s("hphm"));
            c.addProperty("vin", r.s("vin"));
            c.addProperty("cartype", Integer.parseInt(r.s("cartype")) - 1);
            c.addProperty("ispush", r.i("ispush", 0));
            c.addProperty("userid", r.s("userid"));
            c.addProperty("uid", r.s("uid"));
            return status("success", null);
        });
        router.add(O, "delViolationInfo_service", r -> {
            boolean removed = removeWhere(cars, c -> r.s("hphm").equals(s(c, "hphm")));
            return status(removed ? "success" : "notexist", null);
        });
        router.add(O, "setVioPushPermission_service", r -> {
            JsonObject c = first(cars, "hphm", r.s("hphm"));
            if (c != null) {
                c.addProperty("ispush", r.i("ispush", 0));
            }
            return status(c != null ? "success" : "notexist", null);
        });

        // My comments, shares, collected news (MyCommentDataManager, ShareDataManager, CollectionNewsDataManager)
        router.add(O, "getSharerecordByUid", r -> status("success", where(db.getAsJsonArray("shares"), o -> r.s("uid").equals(s(o, "uid")))));
        router.add(O, "shareRecord", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", r.s("uid"));
            o.addProperty("sharetarget", r.s("sharetarget"));
            o.addProperty("title", r.s("title"));
            db.getAsJsonArray("shares").add(o);
            return status("success", null);
        });

        // Settings: feedback, referral code, news push (FeedbackActivity, SettingsActivity)
        router.add(O, "feedback_service", r -> {
            if (r.s("content").trim().isEmpty()) {
                return status("0", null);
            }
            JsonObject o = new JsonObject();
            for (String k : new String[] {"username", "email", "phone", "content", "device", "sysVer", "appVer"}) {
                o.addProperty(k, r.s(k));
            }
            db.getAsJsonArray("feedback").add(o);
            return status("1", null);
        });
        router.add(O, "popularize_service", r -> {
            if (r.s("code").trim().isEmpty() || r.s("deviceid").isEmpty()) {
                return status("wrongparam", null);
            }
            JsonArray refs = db.getAsJsonArray("referrals");
            if (first(refs, "deviceid", r.s("deviceid")) != null) {
                return status("exist", null);
            }
            if (first(users, "username", r.s("code")) == null && first(users, "mobile", r.s("code")) == null) {
                return status("0", null);
            }
            JsonObject o = new JsonObject();
            o.addProperty("deviceid", r.s("deviceid"));
            o.addProperty("code", r.s("code"));
            refs.add(o);
            return status("1", null);
        });
        // The news-push flag of each user id (SettingsActivity ignores the answer).
        JsonArray newsPush = new JsonArray();
        router.add(O, "setNewsPush", r -> {
            if (r.s("userid").isEmpty()) {
                return status("wrongparam", null);
            }
            removeWhere(newsPush, o -> r.s("userid").equals(s(o, "userid")));
            JsonObject o = new JsonObject();
            o.addProperty("userid", r.s("userid"));
            o.addProperty("ispush", r.i("ispush", 0));
            newsPush.add(o);
            return status("success", null);
        });

        // Favourites of the old news articles (OldNewsRoutes answers the comment, channel and article lists).
        JsonArray favors = router.store.oldFavors;
        favors.addAll(db.getAsJsonArray("favors"));
        JsonArray articles = router.store.read("oldnews.json").getAsJsonArray("articles");
        router.add(O, "addFavor", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", r.s("uid"));
            o.addProperty("aid", r.s("aid"));
            favors.add(o);
            return status("success", null);
        });
        router.add(O, "favorDel", r -> {
            boolean removed = removeWhere(favors, o -> r.s("uid").equals(s(o, "uid")) && r.s("aid").equals(s(o, "aid")));
            return status(removed ? "success" : "notexist", null);
        });
        router.add(O, "getFavorsByUid", r -> {
            List<String> mine = new ArrayList<>();
            for (JsonElement f : where(favors, o -> r.s("uid").equals(s(o, "uid")))) {
                mine.add(s(f.getAsJsonObject(), "aid"));
            }
            return status("success", where(articles, a -> mine.contains(s(a, "id"))));
        });
    }
}
