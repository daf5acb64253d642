// Stands in for the endpoints of the app's backends: routes host + path to handlers that work on the Store.
package backend;

import backend.StubServer.Req;
import backend.StubServer.Res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.arr;
import static backend.Store.copy;
import static backend.Store.find;
import static backend.Store.l;
import static backend.Store.s;

final class Router {
    interface Handler {
        Res handle(Req r);
    }

    static final String NEWS = "api.portal.example/headlines/V10/";
    static final String QUESTIONS = "ms.portal.example/V10/";
    static final String OLD_QUESTIONS = "p.portal.example/mobileQuery/V13/";
    static final String VOTING = "v2.portal.example/";
    /** Services whose base URL the app does not fix (comment/token/bank, video CMS, insurance): matched by path on any host. */
    static final String ANY = "*";
    static final String DEFAULT_PIC = "http://api.example/top/file/Uploads/";
    /** Live streams of the video CMS: one playlist a channel, day and programme start. */
    static final String LIVE = "http://live.portal.example/";

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> anyHost = new LinkedHashMap<>();

    Router(Store store) {
        this.store = store;
        news();
        users();
        around();
        ms();
        jdms();
        others();
        OldNewsRoutes.add(this);
        OldServiceRoutes.add(this);
        OldUserRoutes.add(this);
        BusRoutes.add(this);
    }

    void add(String base, String path, Handler h) {
        if (ANY.equals(base)) {
            anyHost.put(trim(path), h);
        } else {
            routes.put(trim(base + path), h);
        }
    }

    /** The handler of a route, so a later area may answer its own items and hand the rest on. */
    Handler handler(String base, String path) {
        return routes.get(trim(base + path));
    }

    Res route(Req r) {
        String key = trim(r.host + "/" + r.path);
        Handler h = routes.get(key);
        for (Map.Entry<String, Handler> e : anyHost.entrySet()) {
            if (h == null && key.endsWith("/" + e.getKey())) {
                h = e.getValue();
            }
        }
        return h != null ? h.handle(r) : file(key);
    }

    /** Uploaded files, placeholder images, the update APK; anything else is unknown. */
    private Res file(String key) {
        byte[] up = store.uploads.get(key);
        String lower = key.toLowerCase();
        if (up != null) {
            return new Res(200, "image/jpeg", up);
        } else if (lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$") || key.equals(trim(DEFAULT_PIC.substring(7)))) {
            return Res.png(key);
        } else if (lower.endsWith(".apk")) {
            return new Res(200, "application/vnd.android.package-archive", new byte[(int) l(store.config.getAsJsonObject("update"), "filesize")]);
        }
        return Res.json(404, "{\"status\":0,\"info\":\"no such service: " + key + "\",\"data\":null}");
    }

    private static String trim(String p) {
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    static Res ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("info", "");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return Res.json(200, o.toString());
    }

    static Res fail(int status, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        o.add("data", JsonNull.INSTANCE);
        return Res.json(200, o.toString());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The items after the one whose field equals last (all from the start when last is empty), at most size. */
    private static List<JsonObject> after(List<JsonObject> list, String field, String last, int size) {
        int from = 0;
        if (!last.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (s(list.get(i), field).equals(last)) {
                    from = i + 1;
                }
            }
        }
        return slice(list, from, size);
    }

    static List<JsonObject> page(List<JsonObject> list, int p, int size) {
        size = size <= 0 ? 20 : size;
        return slice(list, (Math.max(p, 1) - 1) * size, size);
    }

    private static List<JsonObject> slice(List<JsonObject> list, int from, int size) {
        from = Math.max(0, Math.min(from, list.size()));
        return list.subList(from, Math.min(list.size(), from + (size <= 0 ? 20 : size)));
    }

    private static boolean contains(JsonObject o, String keywords, String... fields) {
        for (String f : fields) {
            if (s(o, f).contains(keywords)) {
                return true;
            }
        }
        return keywords.isEmpty();
    }

    // ---- news, config, update, push ----

    private void news() {
        add(NEWS, "News/getNews", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : store.news) {
                if (l(n, "channelid") == r.l("channelid") && (r.i("news_type", 0) == 0 || l(n, "newsType") == r.i("news_type", 0))) {
                    l.add(n);
                }
            }
            return ok(newsOut(after(l, "newsId", r.s("last_newsid"), r.i("page_count", 20)), r.s("uid")));
        });
        add(NEWS, "News/getBlockNews", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : store.news) {
                if (!r.s("guideid").isEmpty() && s(n, "guideid").equals(r.s("guideid"))) {
                    l.add(n);
                }
            }
            if (r.s("orderby").endsWith("asc")) {
                Collections.reverse(l);
            }
            return ok(newsOut(l, r.s("uid")));
        });
        add(NEWS, "News/getNewsInfo", r -> {
            JsonObject n = find(store.news, "newsId", r.s("newsid"));
            return n == null ? fail(0, "新闻不存在") : ok(newsOut(Collections.singletonList(n), r.s("uid")).get(0));
        });
        add(NEWS, "News/getChannels", r -> ok(arr(store.channels)));
        add(NEWS, "News/show", r -> {
            JsonObject n = find(store.news, "newsId", r.s("newsid"));
            return n == null ? Res.text(404, "text/html", "<html><body>新闻不存在</body></html>")
                    : Res.text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + s(n, "title") + "</title></head><body><h1>"
                    + s(n, "title") + "</h1><p>" + s(n, "author") + " " + s(n, "pubDate") + "</p>" + s(n, "body") + "</body></html>");
        });
        add(NEWS, "Adv/getAdv", r -> {
            double want = r.i("width", 0) / (double) Math.max(1, r.i("height", 1));
            JsonObject best = null;
            for (JsonElement e : store.config.getAsJsonArray("advs")) {
                JsonObject a = e.getAsJsonObject();
                if (best == null || Math.abs(ratio(a) - want) < Math.abs(ratio(best) - want)) {
                    best = a;
                }
            }
            return ok(obj("path", best == null ? "" : s(best, "path"), "targetid", best == null ? "" : s(best, "targetid")));
        });
        add(NEWS, "Config/getSystemConfig", r -> ok(store.config.get("systemConfig")));
        add(NEWS, "Update/checkVersion", r -> {
            int installed = r.i("version", -1);
            JsonObject u = store.config.getAsJsonObject("update");
            return installed < 0 ? fail(0, "版本号错误") : ok(u);
        });
        add(NEWS, "Push/bindClientid", r -> {
            if (store.user("uid", r.s("uid")) == null || r.s("clientid").isEmpty()) {
                return fail(0, "参数错误");
            }
            store.pushClients.put(r.s("uid"), r.s("clientid"));
            return ok(new JsonObject());
        });
    }

    private static double ratio(JsonObject adv) {
        return l(adv, "width") / (double) Math.max(1, l(adv, "height"));
    }

    private JsonArray newsOut(List<JsonObject> list, String uid) {
        JsonArray a = new JsonArray();
        for (JsonObject n : list) {
            JsonObject o = copy(n);
            o.remove("body");
            if (!o.has("linkUrl")) {
                o.addProperty("linkUrl", "http://" + NEWS + "News/show?newsid=" + s(n, "newsId"));
            }
            JsonObject f = favor(uid, "news", s(n, "newsId"));
            o.addProperty("favor", f == null ? "" : s(f, "id"));
            a.add(o);
        }
        return a;
    }

    private JsonObject favor(String uid, String type, String favorid) {
        for (JsonObject f : store.favors) {
            if (!uid.isEmpty() && s(f, "uid").equals(uid) && s(f, "type").equals(type) && s(f, "favorid").equals(favorid)) {
                return f;
            }
        }
        return null;
    }

    // ---- user centre and favourites ----

    private void users() {
        add(NEWS, "Ucenter/sendCode", r -> {
            String m = r.s("mobile");
            if (!m.matches("1\\d{10}")) {
                return fail(0, "手机号码格式不正确");
            }
            String code = String.format("%06d", store.random.nextInt(1000000));
            store.codes.put(m, code);
            System.out.println("[backend] SMS code for " + m + ": " + code);
            return ok(new JsonObject());
        });
        add(NEWS, "Ucenter/doLogin", r -> {
            JsonObject u;
            String acc = r.s("account");
            if (!acc.isEmpty()) {
                if (!store.codeOk(acc, r.s("yzcode"))) {
                    return fail(0, "验证码错误");
                }
                u = store.user("account", acc);
                if (u != null) {
                    store.codes.remove(acc);
                }
            } else {
                u = store.userByPlatform(r.s("platform"), r.s("loginUserId"));
            }
            return u == null ? fail(-1, "用户未注册") : ok(u);
        });
        add(NEWS, "Ucenter/doRegist", r -> {
            String acc = r.s("account");
            JsonObject info = json(r.s("loginUserInfo"));
            if (!acc.matches("1\\d{10}")) {
                return fail(0, "手机号码格式不正确");
            } else if (!store.codeOk(acc, r.s("yzcode"))) {
                return fail(0, "验证码错误");
            } else if (info != null && store.userByPlatform(s(info, "platform"), s(info, "loginUserId")) != null) {
                return fail(0, "该账号已绑定其他用户");
            }
            JsonObject u = store.user("account", acc);
            boolean fresh = u == null;
            if (fresh) {
                u = obj("id", String.valueOf(store.nextId(store.users, "id")), "uid", String.valueOf(store.nextId(store.users, "uid")),
                        "account", acc, "nickname", "海滨快讯网友" + acc.substring(7), "pic", DEFAULT_PIC, "sex", 0,
                        "province", "", "city", "", "source", r.s("source"), "platform", new JsonArray());
                store.users.add(u);
            }
            if (info != null) {
                bind(u, info, fresh);
            }
            store.codes.remove(acc);
            return ok(u);
        });
        add(NEWS, "Ucenter/getUinfo", r -> {
            JsonObject u = store.user("uid", r.s("uid"));
            return u == null ? fail(0, "用户不存在") : ok(u);
        });
        add(NEWS, "Ucenter/resetMobile", r -> {
            JsonObject u = store.user("uid", r.s("uid"));
            String m = r.s("mobile");
            JsonObject owner = store.user("account", m);
            if (u == null) {
                return fail(0, "用户不存在");
            } else if (!m.matches("1\\d{10}")) {
                return fail(0, "手机号码格式不正确");
            } else if (!store.codeOk(m, r.s("yzcode"))) {
                return fail(0, "验证码错误");
            } else if (owner != null && owner != u) {
                return fail(0, "该手机号已被其他账号使用");
            }
            store.codes.remove(m);
            u.addProperty("account", m);
            return ok(new JsonObject());
        });
        add(NEWS, "Ucenter/modifyUinfo", r -> {
            JsonObject u = store.user("uid", r.s("uid"));
            String nick = r.s("nickname").trim();
            if (u == null) {
                return fail(0, "用户不存在");
            } else if (r.params.containsKey("nickname") && (nick.isEmpty() || nick.length() > 10)) {
                return fail(0, "昵称须为1-10个字");
            } else if (r.params.containsKey("sex") && !r.s("sex").matches("[01]")) {
                return fail(0, "性别参数错误");
            }
            if (!nick.isEmpty()) {
                u.addProperty("nickname", nick);
            }
            if (!r.s("sex").isEmpty()) {
                u.addProperty("sex", Integer.parseInt(r.s("sex")));
            }
            if (r.files.containsKey("pic")) {
                u.addProperty("pic", store.upload("avatar", r.files.get("pic")));
            }
            return ok(obj("sex", u.get("sex"), "pic", u.get("pic"), "nickname", u.get("nickname")));
        });
        add(NEWS, "Ucenter/bindPlatform", r -> {
            JsonObject u = store.user("uid", r.s("uid"));
            JsonObject info = json(r.s("loginUserInfo"));
            if (u == null || info == null || s(info, "loginUserId").isEmpty()) {
                return fail(0, "参数错误");
            }
            JsonObject other = store.userByPlatform(s(info, "platform"), s(info, "loginUserId"));
            if (other != null && other != u) {
                return fail(0, "该账号已绑定其他用户");
            }
            bind(u, info, r.i("saveUinfo", 0) == 1);
            return ok(new JsonObject());
        });
        add(NEWS, "Ucenter/unbindPlatform", r -> {
            JsonObject u = store.user("uid", r.s("uid"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            List<JsonElement> keep = new ArrayList<>();
            for (JsonElement p : u.getAsJsonArray("platform")) {
                if (!(s(p.getAsJsonObject(), "platform").equals(r.s("platform")) && s(p.getAsJsonObject(), "platformid").equals(r.s("platformid")))) {
                    keep.add(p);
                }
            }
            if (keep.size() == u.getAsJsonArray("platform").size()) {
                return fail(0, "未绑定该账号");
            }
            u.add("platform", arr(keep));
            return ok(new JsonObject());
        });
        add(NEWS, "Ucenter/doFavor", r -> {
            if (r.s("uid").isEmpty() || r.s("favorid").isEmpty() || r.s("type").isEmpty()) {
                return fail(0, r.s("uid").isEmpty() ? "请先登录" : "参数错误");
            }
            JsonObject f = favor(r.s("uid"), r.s("type"), r.s("favorid"));
            if (f == null) {
                f = obj("id", String.valueOf(store.nextId(store.favors, "id")), "uid", r.s("uid"), "type", r.s("type"),
                        "favorid", r.s("favorid"), "favortitle", r.s("favortitle"), "ext", r.s("ext"), "addtime", Store.now());
                store.favors.add(f);
            }
            return ok(obj("scalar", s(f, "id")));
        });
        add(NEWS, "Ucenter/favorCancel", r -> {
            JsonObject f = find(store.favors, "id", r.s("id"));
            if (f == null) {
                return fail(0, "收藏记录不存在");
            }
            store.favors.remove(f);
            return ok(new JsonObject());
        });
        add(NEWS, "Ucenter/getFavor", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : store.favors) {
                if (!r.s("uid").isEmpty() && s(f, "uid").equals(r.s("uid")) && (r.s("type").isEmpty() || s(f, "type").equals(r.s("type")))) {
                    l.add(f);
                }
            }
            return ok(arr(l));
        });
    }

    /** Adds or replaces the user's binding for that platform; copies the platform's profile when asked. */
    private void bind(JsonObject u, JsonObject info, boolean copyProfile) {
        List<JsonElement> keep = new ArrayList<>();
        for (JsonElement p : u.getAsJsonArray("platform")) {
            if (!s(p.getAsJsonObject(), "platform").equals(s(info, "platform"))) {
                keep.add(p);
            }
        }
        keep.add(obj("uid", s(u, "uid"), "platformid", s(info, "loginUserId"), "platform", s(info, "platform")));
        u.add("platform", arr(keep));
        if (copyProfile) {
            if (!s(info, "nickname").isEmpty()) {
                u.addProperty("nickname", s(info, "nickname"));
            }
            if (!s(info, "pic").isEmpty()) {
                u.addProperty("pic", s(info, "pic"));
            }
            u.addProperty("sex", "1".equals(s(info, "sex")) ? 1 : 0);
        }
    }

    // ---- "around" posts, comments, likes, tags ----

    private void around() {
        add(NEWS, "Round/getBids", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : store.posts) {
                if ((r.s("authorUid").isEmpty() || s(p, "uid").equals(r.s("authorUid"))) && (r.s("tags").isEmpty() || hasTag(p, r.s("tags")))
                        && (r.l("lastbid") == 0 || l(p, "id") < r.l("lastbid"))) {
                    l.add(p);
                }
            }
            l.sort((x, y) -> Long.compare(l(y, "id"), l(x, "id")));
            JsonArray a = new JsonArray();
            for (JsonObject p : slice(l, 0, r.i("pageSize", 20))) {
                a.add(postOut(p, r.s("uid")));
            }
            return ok(a);
        });
        add(NEWS, "Comment/commentPub", r -> {
            JsonObject p = find(store.posts, "id", r.s("pid"));
            if (store.user("uid", r.s("uid")) == null) {
                return fail(0, "请先登录");
            } else if (p == null) {
                return fail(0, "内容不存在");
            } else if (r.s("content").trim().isEmpty()) {
                return fail(0, "评论内容不能为空");
            }
            JsonObject c = obj("id", store.nextId(store.postComments, "id"), "pid", l(p, "id"), "uid", r.s("uid"),
                    "replyuid", r.s("replyuid"), "content", r.s("content"), "pubtime", Store.now());
            store.postComments.add(c);
            return ok(obj("id", c.get("id")));
        });
        add(NEWS, "Comment/getComments", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : comments(r.l("pid"))) {
                if (r.l("lastCommentId") == 0 || l(c, "id") > r.l("lastCommentId")) {
                    l.add(c);
                }
            }
            return ok(arr(r.i("limit", 0) > 0 ? slice(l, 0, r.i("limit", 0)) : l));
        });
        add(NEWS, "Round/doBidup", r -> {
            if (store.user("uid", r.s("uid")) == null || find(store.posts, "id", r.s("bidid")) == null) {
                return fail(0, "参数错误");
            } else if (like(r.s("uid"), r.s("bidid")) != null) {
                return fail(0, "已经赞过了");
            }
            store.ups.add(obj("uid", r.s("uid"), "bidid", r.s("bidid")));
            return ok(new JsonPrimitive(likes(r.s("bidid"))));
        });
        add(NEWS, "Round/bidupCancel", r -> {
            JsonObject up = like(r.s("uid"), r.s("bidid"));
            if (up == null) {
                return fail(0, "尚未点赞");
            }
            store.ups.remove(up);
            return ok(new JsonPrimitive(likes(r.s("bidid"))));
        });
        add(NEWS, "Round/getZcountByBidid", r -> find(store.posts, "id", r.s("bidid")) == null ? fail(0, "内容不存在") : ok(new JsonPrimitive(likes(r.s("bidid")))));
        add(NEWS, "Round/getTagsByChannel", r -> ok(arr(store.tags)));
        add(NEWS, "Round/bidDelete", r -> {
            JsonObject p = find(store.posts, "id", r.s("bidid"));
            if (p == null) {
                return fail(0, "内容不存在");
            } else if (r.s("uid").isEmpty() || !s(p, "uid").equals(r.s("uid"))) {
                return fail(0, "只能删除自己发布的内容");
            }
            store.posts.remove(p);
            store.postComments.removeAll(comments(l(p, "id")));
            store.ups.removeIf(u -> s(u, "bidid").equals(s(p, "id")));
            return ok(new JsonObject());
        });
        add(NEWS, "Round/bidAdd", r -> {
            JsonObject u = store.user("uid", r.s("uid"));
            if (u == null) {
                return fail(0, "请先登录");
            } else if (r.s("title").trim().isEmpty() && r.s("content").trim().isEmpty()) {
                return fail(0, "内容不能为空");
            }
            JsonArray tagIds = new JsonArray();
            for (String t : r.s("tags").split(",")) {
                if (find(store.tags, "id", t.trim()) != null) {
                    tagIds.add(new JsonPrimitive(t.trim()));
                }
            }
            JsonObject p = obj("id", store.nextId(store.posts, "id"), "uid", r.s("uid"), "author", r.s("author").isEmpty() ? s(u, "nickname") : r.s("author"),
                    "title", r.s("title"), "content", r.s("content"), "pubtime", Store.now(), "images", arr(store.uploadAll("around", r.files.values())), "tags", tagIds);
            store.posts.add(p);
            return ok(obj("id", p.get("id")));
        });
    }

    private boolean hasTag(JsonObject post, String tag) {
        for (JsonElement t : post.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject postOut(JsonObject p, String uid) {
        JsonObject o = copy(p);
        JsonArray t = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("tags")) {
            JsonObject tag = find(store.tags, "id", id.getAsString());
            if (tag != null) {
                t.add(tag);
            }
        }
        List<JsonObject> cs = comments(l(p, "id"));
        o.add("tags", t);
        o.add("comments", arr(cs));
        o.addProperty("commentcount", cs.size());
        o.addProperty("zcount", likes(s(p, "id")));
        o.addProperty("isup", like(uid, s(p, "id")) == null ? 0 : 1);
        return o;
    }

    /** A post's comments, oldest first, with the names of writer and addressee. */
    private List<JsonObject> comments(long pid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : store.postComments) {
            if (l(c, "pid") == pid) {
                JsonObject o = copy(c);
                o.addProperty("uname", store.nickname(s(c, "uid")));
                o.addProperty("replyuname", store.nickname(s(c, "replyuid")));
                l.add(o);
            }
        }
        l.sort((x, y) -> Long.compare(l(x, "id"), l(y, "id")));
        return l;
    }

    private JsonObject like(String uid, String bidid) {
        for (JsonObject u : store.ups) {
            if (!uid.isEmpty() && s(u, "uid").equals(uid) && s(u, "bidid").equals(bidid)) {
                return u;
            }
        }
        return null;
    }

    private int likes(String bidid) {
        int n = 0;
        for (JsonObject u : store.ups) {
            n += s(u, "bidid").equals(bidid) ? 1 : 0;
        }
        return n;
    }

    // ---- public questions (jdtt) ----

    private void ms() {
        add(QUESTIONS, "jdtt/getMsConfig", r -> ok(store.config.get("msConfig")));
        add(QUESTIONS, "jdtt/getArea", r -> ok(arr(store.areas)));
        add(QUESTIONS, "jdtt/getAtype", r -> ok(arr(store.atypes)));
        add(QUESTIONS, "jdtt/departs", r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : store.departGroups) {
                List<JsonObject> ds = new ArrayList<>();
                for (JsonElement d : g.getAsJsonArray("departs")) {
                    ds.add(d.getAsJsonObject());
                }
                ds.sort((x, y) -> s(x, "letter").compareTo(s(y, "letter")));
                JsonObject o = copy(g);
                o.add("departs", arr(ds));
                groups.add(o);
            }
            return ok(groups);
        });
        add(QUESTIONS, "jdtt/getDepts", r -> ok(arr(departs())));
        add(QUESTIONS, "jdtt/getQuestionList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : store.questions) {
                if ((r.s("did").isEmpty() || s(q, "did").equals(r.s("did"))) && contains(q, r.s("keywords"), "title", "content")) {
                    l.add(q);
                }
            }
            return ok(questionRows(page(l, r.i("p", 1), r.i("pageSize", 20))));
        });
        add(QUESTIONS, "jdtt/myQuestionList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : store.questions) {
                if (!r.s("mid").isEmpty() && s(q, "mid").equals(r.s("mid"))) {
                    l.add(q);
                }
            }
            return r.s("mid").isEmpty() ? fail(0, "请先登录") : ok(questionRows(page(l, r.i("p", 1), r.i("pageSize", 20))));
        });
        add(QUESTIONS, "jdtt/checkPwd", r -> {
            JsonObject q = find(store.questions, "id", r.s("aid"));
            if (q == null) {
                return fail(0, "问题不存在");
            }
            return l(q, "isopen") == 1 || s(q, "password").equals(r.s("password")) ? ok(new JsonArray()) : fail(0, "密码错误");
        });
        add(QUESTIONS, "jdtt/getQuestionDetail", r -> {
            JsonObject q = find(store.questions, "id", r.s("aid"));
            if (q == null) {
                return fail(0, "问题不存在");
            }
            JsonObject d = questionOut(q, q);
            JsonArray more = new JsonArray();
            for (JsonElement m : q.getAsJsonArray("more")) {
                more.add(questionOut(m.getAsJsonObject(), q));
            }
            d.add("more", more);
            d.addProperty("needreply", needreply(q));
            return ok(d);
        });
        add(QUESTIONS, "jdtt/doQuestion", r -> {
            JsonObject cfg = store.config.getAsJsonObject("msConfig");
            if (l(cfg, "IS_ASK") != 1) {
                return fail(0, "暂停受理提问");
            } else if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) {
                return fail(0, "标题和内容不能为空");
            } else if (departName(r.s("did")).isEmpty()) {
                return fail(0, "请选择部门");
            } else if ("0".equals(r.s("isopen")) && r.s("password").length() < 6) {
                return fail(0, "请设置至少6位的查询密码");
            } else if (r.files.size() > l(cfg, "ASK_PIC_NUM")) {
                return fail(0, "图片数量超过限制");
            }
            long id = store.nextId(store.questions, "id");
            String acode = "WZ" + Store.format("yyyyMMdd", System.currentTimeMillis()) + String.format("%04d", id);
            JsonObject q = obj("id", String.valueOf(id), "acode", acode, "mid", r.s("mid"), "did", r.s("did"), "atype", r.s("atype"), "area", r.s("area"),
                    "title", r.s("title").trim(), "content", r.s("content"), "add_time", System.currentTimeMillis() / 1000, "realname", r.s("realname"),
                    "mobile", r.s("mobile"), "mobile_opentodepart", r.s("mobile_opentodepart"), "isopen", "0".equals(r.s("isopen")) ? 0 : 1,
                    "password", r.s("password"), "eval", 0, "evalremark", "", "files", files(r), "answer", new JsonArray(), "more", new JsonArray());
            store.questions.add(0, q);
            return ok(obj("acode", acode));
        });
        add(QUESTIONS, "jdtt/doSecondQuestion", r -> {
            JsonObject q = find(store.questions, "id", r.s("aid"));
            if (q == null) {
                return fail(0, "问题不存在");
            } else if (!(!r.s("mid").isEmpty() && r.s("mid").equals(s(q, "mid"))) && !(!s(q, "password").isEmpty() && s(q, "password").equals(r.s("password")))) {
                return fail(0, "只有提问人可以追问");
            } else if (q.getAsJsonArray("more").size() >= l(store.config.getAsJsonObject("msConfig"), "ASK_AGAIN_NUM")) {
                return fail(0, "追问次数已用完");
            } else if (r.s("content").trim().isEmpty()) {
                return fail(0, "追问内容不能为空");
            }
            q.getAsJsonArray("more").add(obj("id", String.valueOf(store.nextId(store.questions, "id")), "title", "追问：" + s(q, "title"),
                    "content", r.s("content"), "add_time", System.currentTimeMillis() / 1000, "files", files(r), "answer", new JsonArray()));
            return ok(new JsonArray());
        });
        add(QUESTIONS, "jdtt/doEval", r -> {
            JsonObject q = find(store.questions, "id", r.s("aid"));
            int eval = r.i("eval", 0);
            if (q == null) {
                return fail(0, "问题不存在");
            } else if (eval != 1 && eval != 2) {
                return fail(0, "评价参数错误");
            } else if (!r.s("mid").isEmpty() && !r.s("mid").equals(s(q, "mid"))) {
                return fail(0, "只有提问人可以评价");
            } else if (q.getAsJsonArray("answer").size() == 0) {
                return fail(0, "问题尚未答复");
            } else if (l(q, "eval") != 0) {
                return fail(0, "已经评价过了");
            }
            q.addProperty("eval", eval);
            q.addProperty("evalremark", r.s("evalremark"));
            return ok(new JsonObject());
        });
        add(QUESTIONS, "jdtt/huifupaihang", r -> ranking(false));
        add(QUESTIONS, "jdtt/haopingpaihang", r -> ranking(true));
    }

    private JsonArray files(Req r) {
        JsonArray a = new JsonArray();
        for (String url : store.uploadAll("question", r.files.values())) {
            a.add(obj("file", url));
        }
        return a;
    }

    private List<JsonObject> departs() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : store.departGroups) {
            for (JsonElement d : g.getAsJsonArray("departs")) {
                l.add(d.getAsJsonObject());
            }
        }
        return l;
    }

    private String departName(String did) {
        JsonObject d = find(departs(), "id", did);
        return d == null ? "" : s(d, "departname");
    }

    /** 0 once the question and every follow-up have an answer. */
    private static int needreply(JsonObject q) {
        if (q.getAsJsonArray("answer").size() == 0) {
            return 1;
        }
        for (JsonElement m : q.getAsJsonArray("more")) {
            if (m.getAsJsonObject().getAsJsonArray("answer").size() == 0) {
                return 1;
            }
        }
        return 0;
    }

    private JsonArray questionRows(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject q : list) {
            a.add(obj("id", s(q, "id"), "title", s(q, "title"), "needreply", needreply(q), "departname", departName(s(q, "did")),
                    "add_time", Store.format("yyyy-MM-dd HH:mm", l(q, "add_time") * 1000), "isopen", l(q, "isopen")));
        }
        return a;
    }

    /** A question or follow-up as the detail screen reads it; follow-ups take owner, department and code from their question. */
    private JsonObject questionOut(JsonObject item, JsonObject q) {
        JsonObject o = copy(item);
        o.remove("password");
        o.remove("mobile");
        JsonObject member = store.user("id", s(q, "mid"));
        for (String k : new String[]{"mid", "did", "acode", "realname"}) {
            o.add(k, q.get(k));
        }
        o.addProperty("departname", departName(s(q, "did")));
        o.addProperty("membername", member == null ? "" : s(member, "nickname"));
        for (JsonElement a : o.getAsJsonArray("answer")) {
            if (!a.getAsJsonObject().has("departname")) {
                a.getAsJsonObject().addProperty("departname", departName(s(q, "did")));
            }
        }
        return o;
    }

    private Res ranking(boolean good) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : departs()) {
            int total = 0, answered = 0, liked = 0;
            for (JsonObject q : store.questions) {
                if (s(q, "did").equals(s(d, "id"))) {
                    total++;
                    answered += q.getAsJsonArray("answer").size() > 0 ? 1 : 0;
                    liked += l(q, "eval") == 1 ? 1 : 0;
                }
            }
            if (total > 0) {
                rows.add(obj("departname", s(d, "departname"), "totalCount", total, "answerCount", answered, "goodCount", liked,
                        "answerPercent", percent(answered, total), "goodPercent", percent(liked, total)));
            }
        }
        String key = good ? "goodCount" : "answerCount";
        rows.sort((x, y) -> rate(y, key) != rate(x, key) ? Double.compare(rate(y, key), rate(x, key)) : Long.compare(l(y, "totalCount"), l(x, "totalCount")));
        return ok(arr(rows));
    }

    private static String percent(int part, int total) {
        return String.format(Locale.ROOT, "%.1f%%", part * 100.0 / total);
    }

    private static double rate(JsonObject row, String key) {
        return l(row, key) / (double) l(row, "totalCount");
    }

    // ---- older public questions (Jdms) ----

    private void jdms() {
        add(OLD_QUESTIONS, "Jdms/doQuestion", r -> {
            if (r.s("title").trim().isEmpty() || r.s("question").trim().isEmpty()) {
                return fail(0, "标题和内容不能为空");
            } else if (r.s("contact").trim().isEmpty()) {
                return fail(0, "请填写联系方式");
            } else if (r.i("secret", 0) == 2 && r.s("pwd").isEmpty()) {
                return fail(0, "请设置查询密码");
            }
            long id = store.nextId(store.jdmsQuestions, "id");
            // secret comes as the ask screen's choice (1 公开, 2 不公开) and is kept as the lists read it (0 public, 1 private).
            store.jdmsQuestions.add(0, obj("id", id, "title", r.s("title").trim(), "question", r.s("question"), "info_type", r.i("info_type", 0),
                    "secret", r.i("secret", 1) - 1, "pwd", r.s("pwd"), "dept_code", r.s("dept_code"), "country_id", r.i("country_id", 0),
                    "petname", r.s("petname"), "contact", r.s("contact"), "contact_open", r.i("contact_open", 0), "email", r.s("email"),
                    "entry_date", Store.now(), "reply", "", "reply_date", "", "secondInfo", JsonNull.INSTANCE));
            return ok(new JsonPrimitive(String.valueOf(id)));
        });
        add(OLD_QUESTIONS, "Jdms/questionDetail", r -> {
            JsonObject q = find(store.jdmsQuestions, "id", r.s("info_id"));
            if (q == null) {
                return fail(0, "问题不存在");
            }
            JsonObject o = obj("id", q.get("id"), "department", deptName(s(q, "dept_code")), "title", s(q, "title"), "entry_date", s(q, "entry_date"),
                    "petname", s(q, "petname"), "question", s(q, "question"), "pwd", s(q, "pwd"), "secret", q.get("secret"), "reply", s(q, "reply"),
                    "reply_date", s(q, "reply_date"), "commentCount", jdmsComments(l(q, "id")).size());
            o.add("secondInfo", q.get("secondInfo"));
            return ok(o);
        });
        add(OLD_QUESTIONS, "Jdms/doSecondQuestion/", r -> {
            JsonObject q = find(store.jdmsQuestions, "id", r.s("info_id"));
            if (q == null || r.s("question").trim().isEmpty()) {
                return fail(0, "参数错误");
            }
            int computed = 0;
            if (!s(q, "reply").isEmpty() && !q.get("secondInfo").isJsonObject()) {
                q.add("secondInfo", obj("username", "", "department", deptName(s(q, "dept_code")), "petname", s(q, "petname"), "secret", q.get("secret"),
                        "title", s(q, "title"), "question", r.s("question"), "reply", "", "entry_date", Store.now(), "reply_date", "",
                        "commentCount", 0, "pwd", s(q, "pwd")));
                computed = 1;
            }
            JsonArray a = new JsonArray();
            a.add(obj("computed", computed));
            return ok(a);
        });
        add(OLD_QUESTIONS, "Jdms/getComment", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : jdmsComments(r.l("qid"))) {
                if (since(c, "pubtime", r.s("updateTime"), r.s("logic"))) {
                    l.add(c);
                }
            }
            return ok(arr(page(l, r.i("p", 1), r.i("pageSize", 20))));
        });
        add(OLD_QUESTIONS, "Jdms/getDepts", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : store.depts) {
                if (r.s("letter").isEmpty() || s(d, "letter").equalsIgnoreCase(r.s("letter"))) {
                    l.add(d);
                }
            }
            return ok(arr(l));
        });
        add(OLD_QUESTIONS, "Jdms/getQuestionList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : store.jdmsQuestions) {
                if ((r.i("info_id", 0) == 0 || l(q, "id") == r.i("info_id", 0)) && (r.i("info_type", 0) == 0 || l(q, "info_type") == r.i("info_type", 0))
                        && contains(q, r.s("keywords"), "title", "question") && contains(q, r.s("title"), "title")
                        && (r.s("dept_code").isEmpty() || s(q, "dept_code").equals(r.s("dept_code")))
                        && (r.s("petname").isEmpty() || s(q, "petname").equals(r.s("petname"))) && since(q, "entry_date", r.s("updateTime"), r.s("logic"))) {
                    l.add(obj("id", q.get("id"), "title", s(q, "title"), "department", deptName(s(q, "dept_code")), "pubtime", s(q, "entry_date"),
                            "pwd", s(q, "pwd"), "reply", s(q, "reply").isEmpty() ? 0 : 1, "secret", q.get("secret")));
                }
            }
            return ok(arr(page(l, r.i("p", 1), r.i("pageSize", 20))));
        });
    }

    private String deptName(String code) {
        JsonObject d = find(store.depts, "dept_code", code);
        return d == null ? "" : s(d, "dept_name");
    }

    private List<JsonObject> jdmsComments(long qid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : store.jdmsComments) {
            if (l(c, "qid") == qid) {
                l.add(c);
            }
        }
        return l;
    }

    /** The app's time filter: logic lt/gt/elt/egt against updateTime; no filter without both. */
    private static boolean since(JsonObject o, String field, String time, String logic) {
        if (time.isEmpty() || logic.isEmpty()) {
            return true;
        }
        int c = s(o, field).compareTo(time);
        return "lt".equals(logic) ? c < 0 : "gt".equals(logic) ? c > 0 : "elt".equals(logic) ? c <= 0 : !"egt".equals(logic) || c >= 0;
    }

    // ---- voting, comment/token/bank, video CMS, insurance ----

    private void others() {
        // The violation screen's code service (R.string.vio_codeurl): each request is given a fresh query code.
        add("vio.service.example/", "code", r -> ok(obj("code", String.format(Locale.ROOT, "%04d", store.random.nextInt(10000)))));
        add(VOTING, "form/index.php/Lyf/tou", r -> {
            if (r.s("tel").isEmpty()) {
                return fail(0, "请先登录");
            } else if (r.s("info_id").isEmpty()) {
                return fail(0, "投票参数错误");
            }
            int count = 0;
            for (JsonObject v : store.votes) {
                if (s(v, "info_id").equals(r.s("info_id"))) {
                    if (s(v, "tel").equals(r.s("tel")) || (!r.s("shebei").isEmpty() && s(v, "shebei").equals(r.s("shebei")))) {
                        return fail(0, "您已经投过票了");
                    }
                    count++;
                }
            }
            store.votes.add(obj("tel", r.s("tel"), "info_id", r.s("info_id"), "name", r.s("name"), "content", r.s("content"), "shebei", r.s("shebei")));
            return ok(new JsonPrimitive(String.valueOf(count + 1)));
        });
        add(ANY, "ytnews/V11/Config/getToken", r -> {
            if (!"client_credentials".equals(r.s("grant_type")) || r.s("client_id").isEmpty() || r.s("client_secret").isEmpty()) {
                return Res.json(400, "{\"error\":\"invalid_client\"}");
            }
            String token = Long.toHexString(store.random.nextLong()) + Long.toHexString(store.random.nextLong());
            long expires = l(store.config, "tokenExpiresIn");
            store.tokens.put(token, System.currentTimeMillis() + expires * 1000);
            return Res.json(200, obj("access_token", token, "expires_in", expires, "token_type", "Bearer").toString());
        });
        add(ANY, "ytnews/V11/Comment/getComment", r -> {
            if (!tokenOk(r)) {
                return Res.json(200, "{\"status\":0,\"info\":\"access_token无效\",\"data\":[]}");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : store.newsComments) {
                if (s(c, "parentid").isEmpty() && s(c, "itemid").equals(r.s("itemid")) && s(c, "itemtype").equals(r.s("itemtype"))) {
                    l.add(c);
                }
            }
            l.sort((x, y) -> Long.compare(l(y, "id"), l(x, "id")));
            JsonArray a = new JsonArray();
            for (JsonObject c : page(l, r.i("page", 1), r.i("pageSize", 10))) {
                JsonObject o = newsComment(c);
                JsonArray replies = new JsonArray();
                for (JsonObject rc : store.newsComments) {
                    if (s(rc, "parentid").equals(s(c, "id"))) {
                        replies.add(newsComment(rc));
                    }
                }
                o.add("reply", replies);
                a.add(o);
            }
            return ok(a);
        });
        add(ANY, "ytnews/V11/Comment/doComment", r -> {
            JsonObject parent = find(store.newsComments, "id", r.s("parentid"));
            if (!tokenOk(r)) {
                return Res.json(200, "{\"status\":0,\"info\":\"access_token无效\"}");
            } else if (store.user("uid", r.s("uid")) == null) {
                return fail(0, "请先登录");
            } else if (r.s("content").trim().isEmpty() || r.s("itemid").isEmpty()) {
                return fail(0, "评论内容不能为空");
            } else if (!r.s("parentid").isEmpty() && parent == null) {
                return fail(0, "评论不存在");
            }
            JsonObject c = obj("id", store.nextId(store.newsComments, "id"), "itemid", r.s("itemid"), "itemtype", r.s("itemtype"), "newstype", r.i("newstype", 0),
                    "uid", r.s("uid"), "content", r.s("content"), "parentid", parent == null ? "" : s(parent, "id"), "to_uid", r.s("to_uid"),
                    "create_time", Store.now(), "checked", "Y");
            store.newsComments.add(c);
            return Res.json(200, obj("status", 1, "info", "评论成功", "data", obj("id", c.get("id"))).toString());
        });
        add(ANY, "ytnews/V11/Comment/getCommentByUid", r -> {
            if (!tokenOk(r)) {
                return Res.json(200, "{\"status\":0,\"info\":\"access_token无效\",\"data\":[]}");
            }
            JsonArray a = new JsonArray();
            for (JsonObject c : store.newsComments) {
                if (!r.s("uid").isEmpty() && s(c, "uid").equals(r.s("uid"))) {
                    a.add(newsComment(c));
                }
            }
            return ok(a);
        });
        add(ANY, "ccb/getUrl", r -> store.user("uid", r.s("uid")) == null ? Res.text(400, "text/plain", "")
                : Res.text(200, "text/plain", s(store.config, "ccbUrl") + "?uid=" + r.s("uid")));
        add(ANY, "channel.php", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject ch : store.liveChannels) {
                JsonObject o = copy(ch);
                o.remove("programs");
                o.add("cur_program", current(ch));
                a.add(o);
            }
            return Res.json(200, a.toString());
        });
        add(ANY, "program.php", r -> {
            JsonObject ch = find(store.liveChannels, "id", r.s("channel_id"));
            JsonArray a = new JsonArray();
            String date = Store.format("yyyy-MM-dd", System.currentTimeMillis() + r.i("zone", 0) * 86400000L);
            for (JsonElement p : ch == null ? new JsonArray() : ch.getAsJsonArray("programs")) {
                String start = s(p.getAsJsonObject(), "start");
                a.add(obj("theme", s(p.getAsJsonObject(), "theme"), "start", start, "date", date,
                        "m3u8", LIVE + s(ch, "id") + "/" + date + "/" + start.replace(":", "") + ".m3u8"));
            }
            return Res.json(200, a.toString());
        });
        add(ANY, "ccolumn.php", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject col : store.vodColumns) {
                String latest = "";
                for (JsonObject p : vod(s(col, "id"))) {
                    latest = latest.compareTo(s(p, "publish_time")) < 0 ? s(p, "publish_time") : latest;
                }
                JsonObject o = copy(col);
                o.addProperty("content_update_timeString", latest);
                o.addProperty("indexPicUrl", picUrl(col.getAsJsonObject("indexpic")));
                a.add(o);
            }
            return Res.json(200, a.toString());
        });
        add(ANY, "vod.php", r -> Res.json(200, arr(slice(vod(r.s("column_id")), r.i("offset", 0), r.i("count", 20))).toString()));
        add(ANY, "count/imgcount", r -> {
            if (store.user("uid", r.s("uid")) == null) {
                return fail(0, "请先登录");
            }
            Integer n = store.promoViews.get(r.s("uid"));
            store.promoViews.put(r.s("uid"), n == null ? 1 : n + 1);
            return ok(obj("url", s(store.config, "baoxianImg") + r.s("uid") + ".png", "mobile", r.s("mobile"), "count", n == null ? 1 : n + 1));
        });
    }

    private boolean tokenOk(Req r) {
        Long until = store.tokens.get(r.s("access_token"));
        return until != null && until > System.currentTimeMillis();
    }

    private JsonObject newsComment(JsonObject c) {
        JsonObject u = store.user("uid", s(c, "uid"));
        JsonObject o = copy(c);
        o.addProperty("nickname", u == null ? "" : s(u, "nickname"));
        o.addProperty("pic", u == null ? DEFAULT_PIC : s(u, "pic"));
        o.addProperty("to_nickname", store.nickname(s(c, "to_uid")));
        return o;
    }

    /** The programme on air now: the last one starting at or before the current time, else the previous day's last. */
    private static JsonObject current(JsonObject ch) {
        String now = Store.format("HH:mm", System.currentTimeMillis());
        JsonObject cur = null;
        JsonArray ps = ch.getAsJsonArray("programs");
        for (JsonElement p : ps) {
            if (s(p.getAsJsonObject(), "start").compareTo(now) <= 0) {
                cur = p.getAsJsonObject();
            }
        }
        cur = cur != null ? cur : ps.size() > 0 ? ps.get(ps.size() - 1).getAsJsonObject() : obj("theme", "", "start", "");
        return obj("program", s(cur, "theme"), "start_time", s(cur, "start"));
    }

    private List<JsonObject> vod(String column) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : store.vodPrograms) {
            if (s(p, "column_id").equals(column)) {
                l.add(p);
            }
        }
        l.sort((x, y) -> s(y, "publish_time").compareTo(s(x, "publish_time")));
        return l;
    }

    private static String picUrl(JsonObject p) {
        return p == null ? "" : s(p, "host") + s(p, "dir") + s(p, "filepath") + s(p, "filename");
    }
}
