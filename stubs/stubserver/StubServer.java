package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Server replacement: stands in for the app's own HTTP API (the *.php scripts under any endpoint
 * or hash-key prefix), its Firebase Realtime Database (REST form, GET /db/&lt;path&gt;.json), the VPN
 * server list (/vpn/servers.json), the subtitle service (/subtitles/login, search, files/&lt;id&gt;),
 * the source pages (the data file's "pages", else a page holding the title's media file), trailer
 * watch pages (/watch?v=&lt;youtubeId&gt;), media files and poster images the app fetches. It serves the data file
 * (default stubs/data/catalog.json) and computes each answer from the request; submitted titles
 * and played reports are kept in memory. "{{base}}" in the data becomes http://&lt;Host&gt;.
 * Run: java -cp &lt;classes&gt;:gson.jar stubserver.StubServer [port] [data file].
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/data/catalog.json";
    private static final int MEDIA_SIZE = 1200000;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static ExecutorService executor;
    private static File dataDir;
    private static JsonObject data;
    private static JsonArray played;
    private static final Set<String> tokens = new HashSet<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String file = args.length > 1 ? args[1] : System.getProperty("stubserver.data", DEFAULT_DATA);
        start(port, file);
        System.out.println("Server replacement on http://127.0.0.1:" + port + "/ serving " + file);
    }

    public static void start(int port) throws IOException {
        start(port, System.getProperty("stubserver.data", DEFAULT_DATA));
    }

    /** Loads the data file afresh and listens on 127.0.0.1; does nothing when already running. */
    public static synchronized void start(int port, String dataFile) throws IOException {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        File f = new File(dataFile);
        dataDir = f.getAbsoluteFile().getParentFile();
        data = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        played = new JsonArray();
        tokens.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StubServer.handle(ex);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The played reports received so far. */
    public static synchronized JsonArray played() {
        return played.deepCopy();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                media(ex);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.equals("/watch")) {
                byte[] page = watchPage(p.get("v"), base);
                if (page == null) send(ex, 404, "text/plain", "no such video".getBytes());
                else send(ex, 200, "text/html; charset=utf-8", page);
            } else if (path.startsWith("/source/") || path.startsWith("/embed/")) {
                // a page of the data file's "pages", else a page holding the title's media file
                String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
                JsonObject pages = data.getAsJsonObject("pages");
                String page = pages != null && pages.has(path) ? str(pages, path).replace("{{base}}", base)
                        : "<html><head><title>" + name + "</title></head><body><video controls src=\"" + base + "/media/" + name + ".mp4\"></video></body></html>";
                ex.getResponseHeaders().add("Set-Cookie", "visit=" + name + "; Path=/");
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/subtitles/files/")) {
                JsonObject s = find(array("subtitles"), "id", path.substring("/subtitles/files/".length()));
                if (s == null) send(ex, 404, "text/plain", "no such subtitle".getBytes());
                else send(ex, 200, "application/x-subrip; charset=utf-8", Files.readAllBytes(new File(dataDir, "subtitles/" + str(s, "file")).toPath()));
            } else {
                JsonElement answer;
                synchronized (StubServer.class) {
                    answer = api(path, p);
                }
                // an answer holding "error" is a refused request
                int code = answer == null ? 404 : answer.isJsonObject() && answer.getAsJsonObject().has("error")
                        ? (path.equals("/subtitles/login") ? 401 : 400) : 200;
                if (answer == null) send(ex, code, "application/json", "{\"error\":\"not found\"}".getBytes());
                else send(ex, code, "application/json; charset=utf-8", gson.toJson(answer).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes());
        }
    }

    /** The JSON answer for a data path, or null for 404. */
    private static JsonElement api(String path, Map<String, String> p) {
        // Every request method is answered with the node and nothing is ever written, and query
        // parameters such as shallow or orderBy are ignored. The Firebase REST API writes on PUT,
        // PATCH, POST and DELETE and applies those parameters to a GET.
        if (path.startsWith("/db/")) {
            JsonElement node = data.get("database");
            for (String part : path.substring(4).replaceAll("\\.json$", "").split("/")) {
                if (part.isEmpty()) continue;
                // A step into a JSON array gives null here. Firebase stores arrays under index
                // keys, so it answers a path such as /list/0.json with the element.
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
            }
            return node == null ? JsonNull.INSTANCE : node;
        }
        if (path.equals("/vpn/servers.json")) return array("vpnServers");
        if (path.equals("/subtitles/login")) return login(p);
        if (path.equals("/subtitles/search")) return subtitles(p);
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "vars2.php":
                return serverInfo(p);
            case "movies2.php":
                return listItems(page(search(p.get("name"), num(p, "genre", 0), num(p, "country", 0), p.get("year"),
                        num(p, "type", -1), num(p, "orderby", 0)), num(p, "offset", 0), num(p, "limit", 60)));
            case "related_movies2.php":
                return p.containsKey("tmdb_id") ? credits(p.get("tmdb_id")) : listItems(related(num(p, "id", 0), num(p, "count", 12)));
            case "peoples.php":
                return people(p);
            case "person.php":
                return person(p.get("person_id"));
            case "played_movies.php":
                return report(p);
            case "new_movie.php":
                return submit(p);
            default:
                return null;
        }
    }

    // ---- API answers ----

    private static JsonObject serverInfo(Map<String, String> p) {
        JsonObject info = data.getAsJsonObject("info").deepCopy();
        String updated = data.get("lastUpdated").getAsString();
        info.addProperty("lastUpdated", updated);
        // home and statics only go to clients whose copy is older than the data
        if (!updated.equals(p.get("last_updated"))) {
            info.add("statics", data.get("statics").deepCopy());
            JsonObject home = data.getAsJsonObject("home");
            JsonArray slide = new JsonArray();
            for (JsonElement id : home.getAsJsonArray("slide")) {
                JsonObject m = movie(id.getAsInt());
                if (m != null) slide.add(listItem(m));
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                int count = num(row, "count", 12);
                row.remove("count");
                List<JsonObject> movies = bool(row, "related") ? related(num(p, "last_movie_id", 0), count)
                        : page(search("", num(row, "genre", 0), 0, "", num(row, "type", -1), num(row, "orderby", 0)), 0, count);
                row.add("movies", listItems(movies));
                rows.add(row);
            }
            JsonObject h = new JsonObject();
            h.add("slide", slide);
            h.add("data", rows);
            info.add("home", h);
        }
        return info;
    }

    private static List<JsonObject> search(String name, int genre, int country, String year, int type, int orderby) {
        String n = name == null ? "" : name.trim().toLowerCase();
        String y = year == null || year.equals("All") ? "" : year.trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : objects(array("movies"))) {
            if (!n.isEmpty() && !str(m, "name").toLowerCase().contains(n)) continue;
            if (genre > 0 && !ids(str(m, "genre")).contains(genre)) continue;
            if (country > 0 && !ids(str(m, "country")).contains(country)) continue;
            if (type >= 0 && num(m, "type", 0) != type) continue;
            // "1990s" matches the decade, any other year exactly
            if (!y.isEmpty() && !(y.endsWith("s") ? str(m, "year").startsWith(y.substring(0, Math.min(3, y.length() - 1))) : str(m, "year").equals(y))) continue;
            out.add(m);
        }
        final int order = orderby;
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (order) {
                    case 1: return str(a, "name").compareToIgnoreCase(str(b, "name"));
                    case 2: return Double.compare(b.get("rating").getAsDouble(), a.get("rating").getAsDouble());
                    case 3: int c = str(b, "year").compareTo(str(a, "year"));
                        if (c != 0) return c;
                    default: return num(b, "id", 0) - num(a, "id", 0);
                }
            }
        });
        return out;
    }

    /** Titles sharing genres (2 each) and countries (1 each) with the title, plus 3 per time they were played after it. */
    private static List<JsonObject> related(int id, int count) {
        JsonObject base = movie(id);
        List<JsonObject> out = new ArrayList<>();
        if (base == null) return out;
        final Map<JsonObject, Integer> score = new HashMap<>();
        for (JsonObject m : objects(array("movies"))) {
            if (num(m, "id", 0) == id) continue;
            int s = 2 * common(str(base, "genre"), str(m, "genre")) + common(str(base, "country"), str(m, "country"));
            for (JsonObject r : objects(played)) {
                if (num(r, "last_movie_id", 0) == id && num(r, "movie_id", 0) == num(m, "id", 0)) s += 3;
            }
            if (s > 0) {
                score.put(m, s);
                out.add(m);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = score.get(b) - score.get(a);
                return c != 0 ? c : Double.compare(b.get("rating").getAsDouble(), a.get("rating").getAsDouble());
            }
        });
        return page(out, 0, count);
    }

    private static JsonArray credits(String tmdbId) {
        JsonArray out = new JsonArray();
        JsonObject m = find(array("movies"), "tmdbId", tmdbId);
        if (m == null || !m.has("credits")) return out;
        for (JsonObject c : objects(m.getAsJsonArray("credits"))) {
            JsonObject person = find(array("people"), "tmdbPersonId", str(c, "person"));
            if (person == null) continue;
            JsonObject credit = new JsonObject();
            credit.addProperty("tmdbPersonId", str(person, "tmdbPersonId"));
            credit.addProperty("name", str(person, "name"));
            credit.addProperty("profilePath", str(person, "profilePath"));
            credit.addProperty("character", str(c, "character"));
            credit.addProperty("job", str(c, "job"));
            out.add(credit);
        }
        return out;
    }

    private static JsonArray people(Map<String, String> p) {
        String q = p.containsKey("query") ? p.get("query").trim().toLowerCase() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject person : objects(array("people"))) {
            if (q.isEmpty() || str(person, "name").toLowerCase().contains(q)) found.add(person);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(b.get("popularity").getAsDouble(), a.get("popularity").getAsDouble());
                return c != 0 ? c : str(a, "name").compareToIgnoreCase(str(b, "name"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject person : page(found, num(p, "offset", 0), num(p, "limit", 60))) {
            JsonObject item = new JsonObject();
            for (String k : new String[]{"tmdbPersonId", "name", "profilePath", "department"}) item.add(k, person.get(k));
            out.add(item);
        }
        return out;
    }

    /** The person with the titles they have credits in. */
    private static JsonObject person(String id) {
        JsonObject person = find(array("people"), "tmdbPersonId", id);
        if (person == null) return null;
        JsonObject out = person.deepCopy();
        JsonArray movies = new JsonArray();
        for (JsonObject m : objects(array("movies"))) {
            if (m.has("credits") && find(m.getAsJsonArray("credits"), "person", id) != null) movies.add(listItem(m));
        }
        out.add("movies", movies);
        return out;
    }

    private static JsonObject report(Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("last_movie_id", num(p, "last_movie_id", 0));
        r.addProperty("movie_id", num(p, "movie_id", 0));
        r.addProperty("device_id", p.get("device_id"));
        played.add(r);
        return status("ok", "reports", played.size());
    }

    /** Adds the submitted title as a new movie; home and statics are sent again after it. */
    private static JsonObject submit(Map<String, String> p) {
        if (p.get("name") == null || p.get("name").trim().isEmpty()) return error("a title needs a name");
        int id = 0;
        for (JsonObject m : objects(array("movies"))) id = Math.max(id, num(m, "id", 0));
        JsonObject m = new JsonObject();
        m.addProperty("id", ++id);
        m.addProperty("type", 0);
        m.addProperty("name", p.get("name").trim());
        m.addProperty("year", p.containsKey("year") ? p.get("year") : "");
        m.addProperty("genre", num(p, "genre", 0) > 0 ? p.get("genre") : "");
        m.addProperty("country", num(p, "country", 0) > 0 ? p.get("country") : "");
        m.addProperty("story", p.containsKey("story") ? p.get("story") : "");
        m.addProperty("url", p.containsKey("url") ? p.get("url") : "");
        m.addProperty("poster", p.containsKey("cover") ? p.get("cover") : "");
        m.addProperty("rating", 0);
        m.addProperty("submittedBy", p.get("device_id"));
        array("movies").add(m);
        data.addProperty("lastUpdated", String.valueOf(Long.parseLong(data.get("lastUpdated").getAsString()) + 1));
        return status("ok", "id", id);
    }

    private static JsonElement login(Map<String, String> p) {
        for (JsonObject u : objects(array("subtitleUsers"))) {
            if (str(u, "user").equals(p.get("user")) && str(u, "password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                JsonObject r = new JsonObject();
                r.addProperty("token", token);
                return r;
            }
        }
        return error("wrong user or password");
    }

    /** Matches query against the subtitle name, else the file name against it; then the language. */
    private static JsonArray subtitles(Map<String, String> p) {
        String q = norm(p.get("query")), file = norm(p.get("file") == null ? null : p.get("file").replaceAll("\\.[A-Za-z0-9]+$", ""));
        String lang = p.get("lang");
        JsonArray out = new JsonArray();
        for (JsonObject s : objects(array("subtitles"))) {
            String name = norm(str(s, "name"));
            boolean match = !q.isEmpty() ? name.contains(q) : file.isEmpty() || file.contains(name) || name.contains(file);
            if (match && (lang == null || lang.isEmpty() || lang.equalsIgnoreCase(str(s, "language")))) out.add(s);
        }
        return out;
    }

    /**
     * A YouTube-style watch page for a catalog trailer: its ytInitialPlayerResponse lists muxed
     * and adaptive streams (itags 18, 22, 136, 299, 140 and a ciphered 248) of generated media.
     */
    private static byte[] watchPage(String id, String base) {
        for (JsonObject m : objects(array("movies"))) {
            for (JsonObject t : objects(m.getAsJsonArray("trailers"))) {
                if (!str(t, "youtubeId").equals(id)) continue;
                String r = ("{`streamingData`:{`formats`:[{`itag`:18,`url`:`M-360.mp4`},{`itag`:22,`url`:`M-720.mp4`}],"
                        + "`adaptiveFormats`:[{`itag`:136,`url`:`M-720v.mp4`},{`itag`:299,`url`:`M-1080p60.mp4`},"
                        + "{`itag`:140,`url`:`M-audio.m4a`},{`itag`:248,`signatureCipher`:`s=1&url=M-1080w.webm`}]},"
                        + "`videoDetails`:{`videoId`:`" + id + "`,`title`:T}}").replace('`', '"')
                        .replace("M-", base + "/media/" + id + "-").replace("T}}", gson.toJson(str(t, "name")) + "}}");
                // The page embeds only ytInitialPlayerResponse. A real YouTube watch page also
                // links the player script that is needed to decipher a signatureCipher entry such
                // as itag 248.
                return ("<html><body><script>var ytInitialPlayerResponse = " + r + ";</script></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- files ----

    /** A generated MP4-boxed file (ftyp + free) of MEDIA_SIZE bytes, or ?size=; honours Range. */
    private static void media(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        int size = q != null && q.matches("size=\\d+") ? Integer.parseInt(q.substring(5)) : MEDIA_SIZE;
        byte[] body = new byte[size];
        // The body holds only an ftyp and a free box and no moov box, so a player that parses it
        // finds no tracks, unlike a real media file.
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        for (int i = 0; i < size; i++) body[i] = (byte) (i * 31 + 7);
        System.arraycopy(head, 0, body, 0, Math.min(head.length, size));
        if (size >= 32) {
            int rest = size - 24;
            byte[] free = {(byte) (rest >>> 24), (byte) (rest >>> 16), (byte) (rest >>> 8), (byte) rest, 'f', 'r', 'e', 'e'};
            System.arraycopy(free, 0, body, 24, 8);
        }
        int from = 0, to = size - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            if (!r[0].isEmpty()) from = Integer.parseInt(r[0]);
            if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        send(ex, code, "video/mp4", part);
    }

    /** A poster-sized PNG in a colour taken from the file name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.8f);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 180; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    /** Query string and form body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        parse(body.toString("UTF-8"), p);
        return p;
    }

    private static void parse(String text, Map<String, String> p) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : objects(a)) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static JsonObject movie(int id) {
        return find(array("movies"), "id", String.valueOf(id));
    }

    /** A title as lists carry it: without its credits, which the credits call expands. */
    private static JsonObject listItem(JsonObject m) {
        JsonObject item = m.deepCopy();
        item.remove("credits");
        return item;
    }

    private static JsonArray listItems(List<JsonObject> movies) {
        JsonArray a = new JsonArray();
        for (JsonObject m : movies) a.add(listItem(m));
        return a;
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        return list.subList(Math.min(Math.max(offset, 0), list.size()), Math.min(Math.max(offset, 0) + Math.max(limit, 0), list.size()));
    }

    private static Set<Integer> ids(String csv) {
        Set<Integer> s = new HashSet<>();
        for (String part : csv.split(",")) if (part.trim().matches("\\d+")) s.add(Integer.parseInt(part.trim()));
        return s;
    }

    private static int common(String a, String b) {
        Set<Integer> s = ids(a);
        s.retainAll(ids(b));
        return s.size();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        return s.matches("-?\\d+") ? Integer.parseInt(s) : def;
    }

    private static int num(Map<String, String> p, String key, int def) {
        String s = p.get(key);
        return s != null && s.trim().matches("-?\\d+") ? Integer.parseInt(s.trim()) : def;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    private static JsonObject error(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", message);
        return r;
    }

    private static JsonObject status(String status, String key, int value) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty(key, value);
        return r;
    }
}
