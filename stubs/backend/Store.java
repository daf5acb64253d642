// Stands in for the backends' databases: in-memory records seeded from the JSON files in stubs/backend/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final String IMG = "http://img.portal.example/";

    final JsonObject config;
    final List<JsonObject> channels, news, users, newsComments, favors;
    final List<JsonObject> tags, posts, postComments, ups;
    final List<JsonObject> areas, atypes, departGroups, questions;
    final List<JsonObject> depts, jdmsQuestions, jdmsComments;
    final List<JsonObject> liveChannels, vodColumns, vodPrograms;
    final List<JsonObject> votes = new ArrayList<>();
    /** The old version's favourites, uid and aid each: OldUserRoutes keeps them, OldNewsRoutes' details answer favor. */
    final JsonArray oldFavors = new JsonArray();
    /** The old portal's comments (commit_comment_service): OldNewsRoutes keeps them, BusRoutes counts those on its news too. */
    final List<JsonObject> oldComments = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> pushClients = new HashMap<>();
    final Map<String, Integer> promoViews = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final File dir;

    Store(File dir) throws IOException {
        this.dir = dir;
        config = read(dir, "config.json");
        JsonObject n = read(dir, "news.json");
        channels = list(n, "channels");
        news = list(n, "news");
        news.addAll(list(read(dir, "politics.json"), "news"));
        JsonObject u = read(dir, "users.json");
        users = list(u, "users");
        newsComments = list(u, "newsComments");
        favors = list(u, "favors");
        JsonObject a = read(dir, "around.json");
        tags = list(a, "tags");
        posts = list(a, "posts");
        postComments = list(a, "comments");
        ups = list(a, "ups");
        JsonObject m = read(dir, "ms.json");
        areas = list(m, "areas");
        atypes = list(m, "atypes");
        departGroups = list(m, "departs");
        questions = list(m, "questions");
        JsonObject j = read(dir, "jdms.json");
        depts = list(j, "depts");
        jdmsQuestions = list(j, "questions");
        jdmsComments = list(j, "comments");
        JsonObject v = read(dir, "video.json");
        liveChannels = list(v, "live");
        vodColumns = list(v, "columns");
        vodPrograms = list(v, "vod");
        news.sort((x, y) -> s(y, "pubDate").compareTo(s(x, "pubDate")));
        questions.sort((x, y) -> Long.compare(l(y, "add_time"), l(x, "add_time")));
        jdmsQuestions.sort((x, y) -> s(y, "entry_date").compareTo(s(x, "entry_date")));
    }

    private static JsonObject read(File dir, String name) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, name)), StubServer.UTF8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    /** A data file of an area's routes (OldNewsRoutes, BusRoutes...). */
    JsonObject read(String name) {
        try {
            return read(dir, name);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** Next numeric id for a kind of record: one more than the largest seen. */
    long nextId(List<JsonObject> list, String field) {
        String key = System.identityHashCode(list) + field;
        Long last = lastIds.get(key);
        if (last == null) {
            last = 0L;
            for (JsonObject o : list) {
                last = Math.max(last, l(o, field));
            }
        }
        lastIds.put(key, last + 1);
        return last + 1;
    }

    /** Keeps an uploaded file and gives it a URL on this server. */
    String upload(String folder, byte[] bytes) {
        String path = "upload/" + folder + "/" + (uploads.size() + 1) + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + ".jpg";
        uploads.put("img.portal.example/" + path, bytes);
        return IMG + path;
    }

    List<String> uploadAll(String folder, Collection<byte[]> files) {
        List<String> urls = new ArrayList<>();
        for (byte[] f : files) {
            urls.add(upload(folder, f));
        }
        return urls;
    }

    JsonObject user(String field, String value) {
        return value.isEmpty() ? null : find(users, field, value);
    }

    JsonObject userByPlatform(String platform, String platformid) {
        if (platformid.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            for (JsonElement p : u.getAsJsonArray("platform")) {
                if (s(p.getAsJsonObject(), "platform").equals(platform) && s(p.getAsJsonObject(), "platformid").equals(platformid)) {
                    return u;
                }
            }
        }
        return null;
    }

    String nickname(String uid) {
        JsonObject u = user("uid", uid);
        return u == null ? "" : s(u, "nickname");
    }

    boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile));
    }

    // ---- small JSON helpers ----

    static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (s(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(o instanceof JsonElement ? (JsonElement) o : new com.google.gson.JsonPrimitive(String.valueOf(o)));
        }
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
