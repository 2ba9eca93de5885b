/*
 * Stand-in for the app's data server (NOT the real one): a small JDK-only
 * replacement that answers the app's /SEM/rest/... protocol from the seed
 * files in stubs/server/data. Reports and uploads are kept in memory only.
 *
 * Start from the project root:  java stubs/server/SemServer.java PORT [DATADIR]
 * (DATADIR defaults to stubs/server/data; binds 127.0.0.1:PORT only)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class SemServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int MAX_UPLOAD = 20 * 1024 * 1024;

    // seed tables (read-only after start)
    static List<Map<String, String>> scenery, hotels, agencies, guides, leaders, buses,
            tracks, tours, cities, weather, homePhoto;
    // mutable state, newest report first
    static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    static final AtomicInteger uploadCounter = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/SemServer.java PORT [DATADIR]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        scenery = load(dir, "scenery.tsv");
        hotels = load(dir, "hotels.tsv");
        agencies = load(dir, "agencies.tsv");
        guides = load(dir, "guides.tsv");
        leaders = load(dir, "leaders.tsv");
        buses = load(dir, "buses.tsv");
        tracks = load(dir, "tracks.tsv");
        tours = load(dir, "tours.tsv");
        cities = load(dir, "cities.tsv");
        weather = load(dir, "weather.tsv");
        homePhoto = load(dir, "homephoto.tsv");
        List<Map<String, String>> seed = new ArrayList<>(load(dir, "reports.tsv"));
        seed.sort((a, b) -> b.get("time").compareTo(a.get("time")));
        reports.addAll(seed);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SemServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("SemServer (stand-in data server) listening on http://127.0.0.1:" + port + "/SEM/");
    }

    /** Reads a tab-separated file: '#' lines and blank lines skipped, first line is the header. */
    static List<Map<String, String>> load(Path dir, String file) throws IOException {
        List<Map<String, String>> out = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] v = line.split("\t", -1);
            if (head == null) { head = v; continue; }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i].trim(), i < v.length ? v[i].trim() : "");
            out.add(Collections.unmodifiableMap(row));
        }
        return Collections.unmodifiableList(out);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (path.equals("/SEM/rest/appthree")) {
                appThree(ex, q);
            } else if (path.equals("/SEM/rest/uploadthr") && "POST".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readNBytes(MAX_UPLOAD + 1);
                if (body.length > MAX_UPLOAD) { json(ex, 413, msg("file too large")); return; }
                String name = q.getOrDefault("filename", "").replaceAll("[^A-Za-z0-9._-]", "_");
                if (name.isEmpty()) name = "file";
                String key = "upload/" + uploadCounter.incrementAndGet() + "_" + name;
                uploads.put(key, body);
                json(ex, 200, msg(key));
            } else if (path.startsWith("/SEM/upload/") && "GET".equals(ex.getRequestMethod())) {
                String key = path.substring("/SEM/".length());
                byte[] data = uploads.get(key);
                if (data == null) { json(ex, 404, msg("not found")); return; }
                String k = key.toLowerCase(Locale.ROOT);
                String type = k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                        : k.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, data);
            } else {
                json(ex, 404, msg("not found"));
            }
        } catch (Exception e) {
            json(ex, 500, msg("server error: " + e));
        } finally {
            ex.close();
        }
    }

    static void appThree(HttpExchange ex, Map<String, String> q) throws IOException {
        String m = q.getOrDefault("method", "");
        List<Map<String, String>> rows;
        switch (m) {
            case "sceneryAll": rows = project(scenery, "name", "resourcecode", "slevel", "region"); break;
            case "hotelAll": rows = hotels; break;
            case "travelAll": rows = agencies; break;
            case "guideAll": rows = guides; break;
            case "leaderAll": rows = leaders; break;
            case "busAll": rows = buses; break;
            case "toursAll": rows = tours; break;
            case "queryCity": rows = cities; break;
            case "sceneryHomePhoto": rows = homePhoto; break;
            case "totalRunBus": rows = List.of(Map.of("runbuscount", String.valueOf(buses.size()))); break;
            case "hotelType": rows = distinct(hotels, "type"); break;
            case "travelType": rows = distinct(agencies, "type"); break;
            case "guideType": rows = distinct(guides, "type"); break;
            case "leaderType": rows = distinct(leaders, "type"); break;
            case "sceneryType": rows = distinct(scenery, "slevel"); break;
            case "hotSenery":
                rows = project(scenery.stream().filter(r -> "1".equals(r.get("hot"))).collect(Collectors.toList()),
                        "name", "resourcecode");
                break;
            case "busLocus": {
                String bus = q.getOrDefault("busnum", "");
                rows = tracks.stream().filter(r -> r.get("busnum").equals(bus))
                        .sorted(Comparator.comparing(r -> r.get("time"))).collect(Collectors.toList());
                break;
            }
            case "countByCity":
                rows = new ArrayList<>();
                for (Map<String, String> c : cities) {
                    long n = scenery.stream().filter(s -> s.get("region").equals(c.get("region"))).count();
                    rows.add(row("name", c.get("cityname"), "total", String.valueOf(n), "region", c.get("region")));
                }
                break;
            case "cityWeather": rows = weatherFor(q.getOrDefault("city", "")); break;
            case "sceneryWeather": rows = weatherFor(q.getOrDefault("resourcecode", "")); break;
            case "emerAll":
                synchronized (reports) { rows = new ArrayList<>(reports); }
                rows = project(rows, "title", "sname", "content", "contact", "phone", "time", "photo");
                break;
            case "appEmergency":
                if (!"POST".equals(ex.getRequestMethod())) { json(ex, 405, msg("POST required")); return; }
                Map<String, String> f = new HashMap<>(q);
                f.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                json(ex, 200, msg(addReport(f)));
                return;
            default:
                json(ex, 400, msg("unknown method"));
                return;
        }
        json(ex, 200, list(rows, q));
    }

    /** Validates and stores a report; returns "success" or a Chinese error message. */
    static String addReport(Map<String, String> f) {
        String title = f.getOrDefault("title", "").trim(), content = f.getOrDefault("content", "").trim();
        String code = f.getOrDefault("resourcecode", "").trim();
        if (title.isEmpty()) return "标题不能为空";
        if (content.isEmpty()) return "内容不能为空";
        if (code.isEmpty()) return "景区编码不能为空";
        String sname = scenery.stream().filter(s -> s.get("resourcecode").equals(code))
                .map(s -> s.get("name")).findFirst().orElse(code);
        String photo = f.getOrDefault("photo", "").trim();
        Map<String, String> r = row("title", title, "sname", sname, "content", content,
                "contact", f.getOrDefault("contact", ""), "phone", f.getOrDefault("phone", ""),
                "time", LocalDateTime.now().format(TIME), "photo", photo.isEmpty() ? "无" : photo);
        r.put("resourcecode", code);
        r.put("lat", f.getOrDefault("lat", ""));
        r.put("lng", f.getOrDefault("lng", ""));
        reports.add(0, Collections.unmodifiableMap(r));
        return "success";
    }

    /** Weather rows of one place; date = today + offset, computed now. */
    static List<Map<String, String>> weatherFor(String place) {
        LocalDate today = LocalDate.now();
        return weather.stream().filter(w -> w.get("place").equals(place))
                .sorted(Comparator.comparingInt(w -> Integer.parseInt(w.get("offset"))))
                .map(w -> row("date", today.plusDays(Integer.parseInt(w.get("offset"))).toString(),
                        "pic1", w.get("pic1"), "pic2", w.get("pic2"), "t1", w.get("t1"), "t2", w.get("t2"),
                        "wt", w.get("wt"), "wind", w.get("wind")))
                .collect(Collectors.toList());
    }

    /** Key filter, then paging; writes {"total":N,"rows":[...]}. */
    static String list(List<Map<String, String>> rows, Map<String, String> q) {
        String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
        if (!key.isEmpty())
            rows = rows.stream().filter(r -> r.values().stream()
                    .anyMatch(v -> v.toLowerCase(Locale.ROOT).contains(key))).collect(Collectors.toList());
        int total = rows.size();
        int page = Math.max(1, intParam(q, "page", 1));
        int size = intParam(q, "rows", 0);
        if (size > 0) {
            long from = (long) (page - 1) * size;
            rows = from >= total ? List.of() : rows.subList((int) from, (int) Math.min(total, from + size));
        }
        StringBuilder sb = new StringBuilder("{\"total\":").append(total).append(",\"rows\":[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append('{');
            int j = 0;
            for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                if (j++ > 0) sb.append(',');
                sb.append(str(e.getKey())).append(':').append(str(e.getValue()));
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    static int intParam(Map<String, String> q, String name, int def) {
        try { return Integer.parseInt(q.getOrDefault(name, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    static List<Map<String, String>> project(List<Map<String, String>> rows, String... fields) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> p = new LinkedHashMap<>();
            for (String f : fields) p.put(f, r.getOrDefault(f, ""));
            out.add(p);
        }
        return out;
    }

    /** Distinct values of one field in first-seen order, as rows {field: value}. */
    static List<Map<String, String>> distinct(List<Map<String, String>> rows, String field) {
        return rows.stream().map(r -> r.get(field)).distinct()
                .map(v -> row(field, v)).collect(Collectors.toList());
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { /* skip malformed pair */ }
        }
        return m;
    }

    static String msg(String text) { return "{\"msg\":" + str(text) + "}"; }

    /** JSON string literal with escaping of quotes, backslash and control chars. */
    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
