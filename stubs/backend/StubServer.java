// Stands in for the app's backend servers: one loopback HTTP server the app reaches as its JVM HTTP proxy.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer server;
    private final Router router;

    private StubServer(HttpServer server, Router router) {
        this.server = server;
        this.router = router;
    }

    /** Starts on a free loopback port with the data folder of system property backend.data (default stubs/backend/data). */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        Store store = new Store(new File(System.getProperty("backend.data", "stubs/backend/data")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StubServer stub = new StubServer(http, new Router(store));
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's plain-HTTP proxy at this server, so every http:// request of the app arrives here. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** The last SMS code issued for this phone (what the user would read on the phone), or null. */
    public String sentCode(String mobile) {
        return router.store.codes.get(mobile);
    }

    /** The seeded app configuration (ads, system config, update record), for a test to change. */
    public com.google.gson.JsonObject config() {
        return router.store.config;
    }

    public void stop() {
        server.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stub listening on 127.0.0.1:" + s.port() + " (use as http proxy)");
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = router.route(Req.read(ex));
        } catch (RuntimeException e) {
            res = Res.json(500, "{\"status\":0,\"info\":\"" + e.toString().replace("\"", "'") + "\",\"data\":null}");
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.code, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head) {
            ex.getResponseBody().write(res.body);
        }
        ex.close();
    }

    /** One request: host, path without the leading slash, and the query, form and multipart fields together. */
    static final class Req {
        String method;
        String host;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The request body as text (SOAP calls send XML). */
        String body = "";

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            r.method = ex.getRequestMethod();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            r.path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
            parseForm(uri.getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            r.body = new String(body, UTF8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, LATIN1), r.params);
            } else if (type != null && type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1), r);
                }
            }
            return r;
        }

        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name) {
            try {
                return Long.parseLong(s(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        // Part names may carry an injected filename (name="files[0]"; filename="a.jpg"), as the app's part maps do.
        private static void parseMultipart(byte[] body, String boundary, Req r) {
            byte[] delim = ("--" + boundary).getBytes(LATIN1);
            byte[] blank = "\r\n\r\n".getBytes(LATIN1);
            Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
            Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String headers = new String(body, start, headEnd - start, UTF8).replace("%22", "\"");
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher n = name.matcher(headers);
                if (n.find()) {
                    if (file.matcher(headers).find()) {
                        r.files.put(n.group(1), content);
                    } else {
                        r.params.put(n.group(1), new String(content, UTF8));
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One response: HTTP code, content type and body. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(int code, String json) {
            return new Res(code, "application/json; charset=utf-8", json.getBytes(UTF8));
        }

        static Res text(int code, String type, String text) {
            return new Res(code, type + "; charset=utf-8", text.getBytes(UTF8));
        }

        /** A 24x24 PNG of one colour chosen from the key, so distinct images look distinct. */
        static Res png(String key) {
            int rgb = 0x606060 | (key.hashCode() * 0x9e3779b1 & 0x9f9f9f);
            int size = 24;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int o = y * (1 + size * 3) + 1 + x * 3;
                    raw[o] = (byte) (rgb >> 16);
                    raw[o + 1] = (byte) (rgb >> 8);
                    raw[o + 2] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[raw.length + 64];
            byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return new Res(200, "image/png", out.toByteArray());
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(LATIN1);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
            out.write(t, 0, 4);
            out.write(data, 0, data.length);
            out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
        }
    }
}
