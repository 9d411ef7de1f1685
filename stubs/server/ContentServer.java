// A stand-in for the content server: serves the sample data of DATA_DIR to the app (db.Conn) and its tests.
// Run: java stubs/server/ContentServer.java PORT DATA_DIR   (prints "listening on PORT" when ready)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    static Path data;
    static final List<Map<String, Object>> subscriptions = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        data = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.matches("api/\\w+")) {
                sendJson(ex, records(path.substring(4), q.get("lang"), q.get("since")));
            } else if (path.matches("deleted/\\w+")) {
                sendJson(ex, deleted(path.substring(8), q.get("since")));
            } else if (path.matches("packs/[\\w-]+\\.zip")) {
                Path dir = data.resolve(path.substring(0, path.length() - 4));
                if (!Files.isDirectory(dir)) send(ex, 404, "text/plain", "no such pack".getBytes());
                else send(ex, 200, "application/zip", zip(dir));
            } else if (path.startsWith("files/")) {
                Path file = data.resolve(path).normalize();
                if (!file.startsWith(data.resolve("files")) || !Files.isRegularFile(file)) send(ex, 404, "text/plain", "no such file".getBytes());
                else send(ex, 200, contentType(file), Files.readAllBytes(file));
            } else if (path.equals("push/register") || path.equals("push/unregister")) {
                push(ex, path.endsWith("/register"), q);
            } else if (path.equals("push/subscriptions")) {
                synchronized (subscriptions) {
                    sendJson(ex, new ArrayList<>(subscriptions));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The records of NAME.json with the given lang (when they have one) updated after since. */
    static List<Object> records(String name, String lang, String since) throws IOException {
        List<Object> result = new ArrayList<>();
        Object all = readJson(data.resolve(name + ".json"), "[]");
        for (Object o : (List<?>) all) {
            Map<?, ?> r = (Map<?, ?>) o;
            if (lang != null && r.containsKey("lang") && !lang.equals(r.get("lang"))) continue;
            if (since != null && r.containsKey("updated_at") && String.valueOf(r.get("updated_at")).compareTo(since) <= 0) continue;
            result.add(r);
        }
        return result;
    }

    /** The ids listed under name in deleted.json, deleted after since. */
    static List<Object> deleted(String name, String since) throws IOException {
        List<Object> ids = new ArrayList<>();
        Map<?, ?> all = (Map<?, ?>) readJson(data.resolve("deleted.json"), "{}");
        List<?> list = all.containsKey(name) ? (List<?>) all.get(name) : List.of();
        for (Object o : list) {
            Map<?, ?> d = (Map<?, ?>) o;
            if (since == null || String.valueOf(d.get("deleted_at")).compareTo(since) > 0) ids.add(d.get("id"));
        }
        return ids;
    }

    static void push(HttpExchange ex, boolean register, Map<String, String> q) throws IOException {
        String channel = q.get("channel");
        boolean known = false;
        for (Object o : records("push_channels", null, null)) {
            known |= String.valueOf(((Map<?, ?>) o).get("id")).equals(channel);
        }
        if (!ex.getRequestMethod().equals("POST") || !known || q.get("lang") == null || q.get("device") == null) {
            sendJson(ex, Map.of("success", false));
            return;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("channel", channel);
        s.put("lang", q.get("lang"));
        s.put("device", q.get("device"));
        synchronized (subscriptions) {
            subscriptions.remove(s);
            if (register) subscriptions.add(s);
        }
        sendJson(ex, Map.of("success", true));
    }

    static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
                Files.copy(f, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".xml")) return "application/rss+xml; charset=utf-8";
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void sendJson(HttpExchange ex, Object value) throws IOException {
        StringBuilder b = new StringBuilder();
        write(value, b);
        send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> BigDecimal (written back as read)

    static Object readJson(Path file, String missing) throws IOException {
        String text = Files.exists(file) ? Files.readString(file) : missing;
        try {
            Parser p = new Parser(text);
            Object value = p.value();
            p.ws();
            if (p.i != text.length()) throw p.error();
            return value;
        } catch (RuntimeException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    static void write(Object v, StringBuilder b) {
        if (v instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                write(l.get(i), b);
            }
            b.append(']');
        } else if (v instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(v); // null, Boolean, BigDecimal
        }
    }

    static final class Parser {
        final String s;
        int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (!skip('}')) {
                    do {
                        ws();
                        String key = string();
                        if (!skip(':')) throw error();
                        m.put(key, value());
                    } while (skip(','));
                    if (!skip('}')) throw error();
                }
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (!skip(']')) {
                    do l.add(value()); while (skip(','));
                    if (!skip(']')) throw error();
                }
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw error();
            return new BigDecimal(s.substring(start, i));
        }

        String string() {
            if (i >= s.length() || s.charAt(i++) != '"') throw error();
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                b.append(switch (c) {
                    case 'n' -> '\n';
                    case 't' -> '\t';
                    case 'r' -> '\r';
                    case 'b' -> '\b';
                    case 'f' -> '\f';
                    case 'u' -> {
                        i += 4;
                        yield (char) Integer.parseInt(s.substring(i - 4, i), 16);
                    }
                    default -> c;
                });
            }
        }

        boolean skip(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }
    }
}
