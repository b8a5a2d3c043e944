// Stand-in server: the Graph API (graph.facebook.com/v2.x) and the FQL method (api.facebook.com/.../method/fql.query), on 127.0.0.1, reached as the HTTP proxy the Facebook activities are pointed at.
package stubs.server.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * An HTTP proxy on 127.0.0.1 that is itself the Graph API: it answers CONNECT with "200" and then
 * speaks TLS (a certificate from a test keystore, for graph.facebook.com and api.facebook.com) to
 * the client, reading the tunnelled requests itself; plain requests (proxied or direct) are
 * answered the same way.
 * <p>
 * It keeps users, pages, events, groups, places, posts, comments, links, albums, photos, tabs and
 * notifications in memory: search (q, type; limit/offset paging), objects by id ("me": the token's
 * user), connections with paging (friends with summary.total_count), publish (form parameters or a
 * multipart upload: the new object's id, or success), delete of an object or a like, FQL (SELECT
 * columns FROM user, friend, page or stream WHERE col = value / col IN (...) / me(), AND) answered
 * in XML, and the app's real-time subscriptions: a subscription is confirmed by the verification
 * GET (hub.challenge) to the callback URL, and each later publish or delete on a subscribed user's
 * or page's feed is POSTed to it as an update. A token it does not know gets an OAuthException
 * (code 190); an object marked private answers false.
 * <p>
 * Tokens: "test-token" (user 100001, "me"), "friend-token" (user 100002), "app-token" (app 700001).
 */
public class FacebookServer {

    private static final Pattern VERSION = Pattern.compile("^/v\\d+\\.\\d+");

    private final SSLContext tls;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, ObjectNode> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, List<String>> edges = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(990000);
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "facebook-stand-in");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket server;

    private static final class Subscription {
        final String app;
        final String object;
        final String fields;
        final String callback;

        Subscription(String app, String object, String fields, String callback) {
            this.app = app;
            this.object = object;
            this.fields = fields;
            this.callback = callback;
        }
    }

    /** @param tls the TLS context tunnelled requests are answered with (null: plain requests only) */
    public FacebookServer(SSLContext tls) {
        this.tls = tls;
        seed();
    }

    /** A server-side TLS context from a keystore (PKCS12 or JKS) holding the test certificate and its key. */
    public static SSLContext tls(File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance(keyStore.getName().endsWith(".jks") ? "JKS" : "PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Port 0 picks a free port. */
    public FacebookServer start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** Arguments: port. The TLS keystore comes from javax.net.ssl.keyStore / javax.net.ssl.keyStorePassword. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String ks = System.getProperty("javax.net.ssl.keyStore");
        SSLContext tls = ks == null ? null : tls(new File(ks), System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray());
        FacebookServer s = new FacebookServer(tls).start(port);
        System.out.println("Facebook stand-in (Graph API proxy) on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ data

    private void seed() {
        tokens.put("test-token", "100001");
        tokens.put("friend-token", "100002");
        tokens.put("app-token", "700001");
        user("100001", "Test User", "Test", "User", "female");
        user("100002", "Ann Lee", "Ann", "Lee", "female");
        user("100003", "Bob Stone", "Bob", "Stone", "male");
        user("100004", "Cai Wen", "Cai", "Wen", "male");
        edge("100001/friends", "100002", "100003", "100004");
        edge("100002/friends", "100001");
        page("200001", "Coffee House", "Restaurant/cafe");
        page("200002", "Coffee Lovers", "Community");
        page("200003", "Tea Garden", "Restaurant/cafe");
        edge("100001/likes", "200001", "200003");
        ObjectNode e = add("300001", "event");
        e.put("name", "Coffee Tasting").put("description", "Twelve roasts, one morning").put("location", "Coffee House")
                .put("start_time", "2015-03-01T10:00:00+0000").put("privacy", "OPEN");
        e.set("owner", named("200001"));
        edge("100001/events", "300001");
        edge("300001/attending", "100001", "100002");
        edge("300001/invited", "100003");
        edge("300001/declined", "100004");
        ObjectNode g = add("400001", "group");
        g.put("name", "Coffee Club").put("description", "Those who brew").put("privacy", "OPEN");
        g.set("owner", named("100002"));
        edge("100001/groups", "400001");
        ObjectNode p = add("500001", "place");
        p.put("name", "Coffee Corner").put("category", "Cafe");
        p.putObject("location").put("street", "1 Main St").put("city", "Springfield").put("latitude", 37.4).put("longitude", -122.1);
        post("600001", "100001", "100001", "Hello from the stand-in");
        post("600002", "100001", "100001", "Second post");
        post("600003", "100002", "100001", "Happy birthday!");
        post("600004", "200001", "200001", "Fresh roast today");
        ObjectNode hidden = post("600009", "100003", "100003", "Friends only");
        hidden.put("_private", true);
        edge("600001/likes", "100002", "100003");
        edge("600004/likes", "100001");
        ObjectNode c = add("610001", "comment");
        c.set("from", named("100002"));
        c.put("message", "Nice one").put("created_time", "2015-02-01T09:00:00+0000").put("like_count", 1);
        edge("600001/comments", "610001");
        ObjectNode l = add("620001", "link");
        l.set("from", named("100001"));
        l.put("link", "http://example.org/coffee").put("name", "Coffee facts").put("message", "Worth a read")
                .put("created_time", "2015-02-02T09:00:00+0000");
        edge("100001/links", "620001");
        ObjectNode a = add("630001", "album");
        a.set("from", named("100001"));
        a.put("name", "Roasts").put("count", 1).put("created_time", "2015-01-05T09:00:00+0000");
        edge("100001/albums", "630001");
        ObjectNode ph = add("640001", "photo");
        ph.set("from", named("100001"));
        ph.put("name", "Dark roast").put("height", 480).put("width", 640).put("created_time", "2015-01-05T09:00:00+0000");
        edge("630001/photos", "640001");
        edge("100001/photos", "640001");
        edge("100001/accounts", "200001");
        ObjectNode t = add("200001/tabs/timeline", "tab");
        t.put("name", "Timeline").put("link", "/coffeehouse?sk=timeline");
        ObjectNode t2 = add("200001/tabs/photos", "tab");
        t2.put("name", "Photos").put("link", "/coffeehouse?sk=photos");
        edge("200001/tabs", "200001/tabs/timeline", "200001/tabs/photos");
        ObjectNode n = add("650001", "notification");
        n.set("from", named("100002"));
        n.set("to", named("100001"));
        n.put("title", "Ann Lee commented on your post.").put("link", "http://www.facebook.com/600001").put("unread", 1)
                .put("created_time", "2015-02-01T09:00:00+0000").put("updated_time", "2015-02-01T09:00:00+0000");
        edge("100001/notifications", "650001");
    }

    private ObjectNode add(String id, String type) {
        ObjectNode o = mapper.createObjectNode();
        o.put("id", id);
        objects.put(id, o);
        types.put(id, type);
        return o;
    }

    private void user(String id, String name, String first, String last, String gender) {
        add(id, "user").put("name", name).put("first_name", first).put("last_name", last).put("gender", gender)
                .put("locale", "en_US").put("link", "http://www.facebook.com/" + id).put("updated_time", "2015-01-01T00:00:00+0000");
    }

    private void page(String id, String name, String category) {
        add(id, "page").put("name", name).put("category", category).put("likes", 120).put("talking_about_count", 7)
                .put("link", "http://www.facebook.com/" + id);
    }

    private ObjectNode post(String id, String from, String on, String message) {
        ObjectNode o = add(id, "post");
        o.set("from", named(from));
        o.put("message", message).put("type", "status").put("created_time", "2015-02-01T08:00:00+0000")
                .put("updated_time", "2015-02-01T08:00:00+0000");
        edges.computeIfAbsent(on + "/feed", k -> new CopyOnWriteArrayList<>()).add(0, id);
        if (from.equals(on)) {
            edges.computeIfAbsent(on + "/posts", k -> new CopyOnWriteArrayList<>()).add(0, id);
        }
        return o;
    }

    private ObjectNode named(String id) {
        ObjectNode o = mapper.createObjectNode();
        o.put("id", id);
        ObjectNode target = objects.get(id);
        o.put("name", target == null ? id : target.path("name").asText(id));
        return o;
    }

    private void edge(String key, String... targets) {
        edges.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).addAll(List.of(targets));
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Request {
        String method;
        String host;
        String path;
        String query;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        final Map<String, String> params = new LinkedHashMap<>();
    }

    private static final class Response {
        final int status;
        final String contentType;
        final String body;

        Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request r = read(in, null);
            if (r == null) {
                return;
            }
            if ("CONNECT".equals(r.method)) {
                String authority = r.path;
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // With no TLS context the tunnel is acknowledged with 200 and then closed at once,
                // so an HTTPS client gets no response at all, unlike the real graph.facebook.com,
                // which answers over TLS.
                if (tls == null) {
                    return;
                }
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), false);
                ssl.setUseClientMode(false);
                // Only one request is read per tunnel, and the socket closes after its response,
                // which says Connection: close; the real Graph API keeps HTTPS connections open
                // for further requests.
                try (SSLSocket t = ssl) {
                    Request inner = read(t.getInputStream(), authority.split(":")[0]);
                    if (inner != null) {
                        write(t.getOutputStream(), answer(inner));
                    }
                }
                return;
            }
            write(out, answer(r));
        } catch (Exception e) {
            // the client went away
        }
    }

    /** Reads one request; host is the tunnel's when it came through CONNECT. */
    private static Request read(InputStream in, String host) throws IOException {
        String line = line(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        Request r = new Request();
        String[] parts = line.split(" ");
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        if ("CONNECT".equals(r.method)) {
            r.path = target;
            return r;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URL u = new URL(target);
            host = u.getHost();
            target = u.getFile();
        }
        r.host = host != null ? host : r.headers.getOrDefault("host", "graph.facebook.com").split(":")[0];
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        r.query = q < 0 ? null : target.substring(q + 1);
        if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                line(in);
            }
            line(in);
            r.body = body.toByteArray();
        } else if (r.headers.containsKey("content-length")) {
            r.body = in.readNBytes(Integer.parseInt(r.headers.get("content-length")));
        }
        form(r.params, r.query);
        String type = r.headers.getOrDefault("content-type", "");
        if (!type.startsWith("multipart/") && r.body.length > 0) {
            form(r.params, new String(r.body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int n = sb.length();
                return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void form(Map<String, String> params, String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Response r) throws IOException {
        byte[] body = r.body.getBytes(StandardCharsets.UTF_8);
        // Only 200 and 404 get their own reason phrase, and every other status, 500 included, goes
        // out as "Bad Request".
        String head = "HTTP/1.1 " + r.status + " " + (r.status == 200 ? "OK" : r.status == 404 ? "Not Found" : "Bad Request") + "\r\n"
                + "Content-Type: " + r.contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private Response answer(Request r) {
        try {
            if (r.path.endsWith("/method/fql.query")) {
                return fql(r);
            }
            return graph(r);
        } catch (Exception e) {
            return error(500, "GraphMethodException", 1, String.valueOf(e));
        }
    }

    // ------------------------------------------------------------------ Graph API

    private Response json(Object value) throws IOException {
        return new Response(200, "application/json; charset=UTF-8", value instanceof String ? (String) value : mapper.writeValueAsString(value));
    }

    private Response error(int status, String type, int code, String message) {
        ObjectNode e = mapper.createObjectNode();
        e.putObject("error").put("message", message).put("type", type).put("code", code);
        return new Response(status, "application/json; charset=UTF-8", e.toString());
    }

    private Response graph(Request r) throws Exception {
        String token = r.params.get("access_token");
        if (token == null || token.isEmpty()) {
            return error(400, "OAuthException", 2500, "An active access token must be used to query information about the current user.");
        }
        String me = tokens.get(token);
        if (me == null) {
            return error(400, "OAuthException", 190, "Invalid OAuth access token.");
        }
        // The version prefix is dropped, so every version is answered the same way, whereas the
        // real Graph API's fields and behaviour differ from version to version.
        String path = VERSION.matcher(r.path).replaceFirst("");
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(decode(s));
            }
        }
        if (segments.isEmpty()) {
            return error(400, "GraphMethodException", 100, "Unsupported request.");
        }
        String id = "me".equals(segments.get(0)) ? me : segments.get(0);
        String method = r.method;
        if ("POST".equals(method) && "delete".equalsIgnoreCase(r.params.get("method"))) {
            method = "DELETE";
        }
        if (segments.size() == 1 && "search".equals(id)) {
            return search(r);
        }
        if (segments.size() >= 2 && "subscriptions".equals(segments.get(1))) {
            return subscriptions(r, method, id);
        }
        if (segments.size() == 1) {
            ObjectNode o = objects.get(id);
            if (o == null) {
                return error(400, "GraphMethodException", 100, "Unsupported " + method.toLowerCase(Locale.ROOT)
                        + " request. Object with ID '" + id + "' does not exist.");
            }
            if ("DELETE".equals(method)) {
                objects.remove(id);
                String type = types.remove(id);
                for (Map.Entry<String, List<String>> e : edges.entrySet()) {
                    if (e.getValue().remove(id) && e.getKey().endsWith("/feed")) {
                        changed(e.getKey().substring(0, e.getKey().indexOf('/')), "feed");
                    }
                }
                return json("{\"success\":true}");
            }
            if ("POST".equals(method)) {
                // Any parameter except access_token and format is written onto the object as a
                // string field, with no check of field names or permissions, unlike the real API,
                // which validates what may be updated.
                for (Map.Entry<String, String> p : r.params.entrySet()) {
                    if (!p.getKey().equals("access_token") && !p.getKey().equals("format")) {
                        o.put(p.getKey(), p.getValue());
                    }
                }
                return json("{\"success\":true}");
            }
            return o.path("_private").asBoolean() ? json("false") : json(visible(o));
        }
        String connection = segments.get(1).toLowerCase(Locale.ROOT);
        if (segments.size() > 2) {
            // e.g. 200001/tabs/timeline: an object whose id is the path
            ObjectNode o = objects.get(id + "/" + String.join("/", segments.subList(1, segments.size())));
            return o == null ? error(400, "GraphMethodException", 100, "Unsupported request.") : json(visible(o));
        }
        if (!objects.containsKey(id)) {
            return error(400, "GraphMethodException", 100, "Unsupported " + method.toLowerCase(Locale.ROOT)
                    + " request. Object with ID '" + id + "' does not exist.");
        }
        String key = id + "/" + connection;
        if ("POST".equals(method)) {
            return publish(r, me, id, connection);
        }
        if ("DELETE".equals(method)) {
            List<String> list = edges.get(key);
            boolean removed = list != null && list.remove(me);
            return removed ? json("{\"success\":true}") : error(400, "OAuthException", 1705, "There was an error with this request: nothing to delete.");
        }
        List<String> list = edges.getOrDefault(key, Collections.emptyList());
        // The paging link here always names v2.2, whatever version the request used.
        ObjectNode page = page(r, "/v2.2/" + id + "/" + connection, list);
        if ("friends".equals(connection)) {
            // Only the friends connection carries a summary, and its total_count is the whole
            // list's size, not the page's.
            page.putObject("summary").put("total_count", list.size());
        }
        return json(page);
    }

    private ObjectNode visible(ObjectNode o) {
        ObjectNode copy = o.deepCopy();
        copy.remove("_private");
        return copy;
    }

    /** One page of ids as {"data":[...],"paging":{"next":...}}; limit (default 25) and offset from the request. */
    private ObjectNode page(Request r, String path, List<String> ids) {
        int limit = number(r.params.get("limit"), 25);
        int offset = number(r.params.get("offset"), 0);
        ObjectNode page = mapper.createObjectNode();
        ArrayNode data = page.putArray("data");
        List<String> snapshot = new ArrayList<>(ids);
        for (int i = offset; i < snapshot.size() && i < offset + limit; i++) {
            ObjectNode o = objects.get(snapshot.get(i));
            if (o != null) {
                data.add(visible(o));
            }
        }
        if (offset + limit < snapshot.size()) {
            StringBuilder next = new StringBuilder("https://graph.facebook.com").append(path).append('?');
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if (!p.getKey().equals("offset") && !p.getKey().equals("limit")) {
                    next.append(encode(p.getKey())).append('=').append(encode(p.getValue())).append('&');
                }
            }
            next.append("limit=").append(limit).append("&offset=").append(offset + limit);
            page.putObject("paging").put("next", next.toString());
        }
        return page;
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Response search(Request r) throws IOException {
        String q = r.params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String type = r.params.get("type");
        if (type == null) {
            return error(400, "OAuthException", 100, "(#100) Missing parameter: type");
        }
        List<String> found = new ArrayList<>();
        // Search here is a case-insensitive substring test on the name alone, over objects in id
        // order and with no ranking, so an empty q matches every non-private object of the type.
        for (Map.Entry<String, ObjectNode> e : new java.util.TreeMap<>(objects).entrySet()) {
            if (type.equalsIgnoreCase(types.get(e.getKey())) && !e.getValue().path("_private").asBoolean()
                    && e.getValue().path("name").asText("").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(e.getKey());
            }
        }
        return json(page(r, "/v2.2/search", found));
    }

    /** POST to a connection: a like, a post, a comment, a photo (multipart upload)... */
    private Response publish(Request r, String me, String id, String connection) throws IOException {
        String key = id + "/" + connection;
        if ("likes".equals(connection)) {
            List<String> likes = edges.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
            if (!likes.contains(me)) {
                likes.add(me);
            }
            return json("{\"success\":true}");
        }
        String newId = String.valueOf(ids.incrementAndGet());
        String type = connection.equals("feed") || connection.equals("posts") ? "post"
                : connection.equals("comments") ? "comment" : connection.equals("photos") ? "photo"
                : connection.equals("albums") ? "album" : connection.equals("links") ? "link"
                : connection.equals("events") ? "event" : connection.substring(0, connection.length() - 1);
        ObjectNode o = add(newId, type);
        o.set("from", named(me));
        // Every published object gets this fixed created_time rather than the time of the request.
        o.put("created_time", "2015-03-01T12:00:00+0000");
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (!p.getKey().equals("access_token") && !p.getKey().equals("format")) {
                o.put(p.getKey(), p.getValue());
            }
        }
        String upload = r.headers.getOrDefault("content-type", "");
        if (upload.startsWith("multipart/")) {
            // Only the first filename in the multipart body is taken, and size is the whole body's
            // length, with boundaries and other parts included. The file's bytes are not kept, and
            // source is built from the new id and that filename.
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(r.body, StandardCharsets.ISO_8859_1));
            if (m.find()) {
                o.put("name", o.path("message").asText(m.group(1)));
                o.put("source", "https://scontent.example/" + newId + "/" + m.group(1));
            }
            o.put("size", r.body.length);
        }
        edges.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(0, newId);
        ObjectNode answer = mapper.createObjectNode().put("id", newId);
        if ("photos".equals(connection)) {
            answer.put("post_id", id + "_" + newId);
        }
        if ("feed".equals(connection) || "photos".equals(connection)) {
            changed(id, connection);
        }
        return json(answer);
    }

    // ------------------------------------------------------------------ real-time updates

    private Response subscriptions(Request r, String method, String app) throws Exception {
        if ("GET".equals(method)) {
            ArrayNode data = mapper.createArrayNode();
            for (Subscription s : subscriptions) {
                if (s.app.equals(app)) {
                    ObjectNode o = data.addObject().put("object", s.object).put("callback_url", s.callback).put("active", true);
                    ArrayNode fields = o.putArray("fields");
                    for (String f : s.fields.split(",")) {
                        fields.add(f.trim());
                    }
                }
            }
            ObjectNode page = mapper.createObjectNode();
            page.set("data", data);
            return json(page);
        }
        if ("DELETE".equals(method)) {
            String object = r.params.get("object");
            subscriptions.removeIf(s -> s.app.equals(app) && (object == null || s.object.equals(object)));
            return json("{\"success\":true}");
        }
        String object = r.params.get("object");
        String callback = r.params.get("callback_url");
        String fields = r.params.getOrDefault("fields", "");
        String verify = r.params.getOrDefault("verify_token", "");
        if (object == null || callback == null) {
            return error(400, "OAuthException", 100, "(#100) object and callback_url are required");
        }
        // the verification request: the callback must answer with the challenge
        String challenge = String.valueOf(ids.incrementAndGet());
        String answer;
        try {
            answer = call("GET", callback + (callback.contains("?") ? "&" : "?") + "hub.mode=subscribe&hub.challenge="
                    + challenge + "&hub.verify_token=" + encode(verify), null);
        } catch (IOException e) {
            return error(400, "OAuthException", 2201, "(#2201) response does not match challenge, expected value=\""
                    + challenge + "\", received=\"\": " + e.getMessage());
        }
        if (!challenge.equals(answer.trim())) {
            return error(400, "OAuthException", 2201, "(#2201) response does not match challenge, expected value=\""
                    + challenge + "\", received=\"" + answer + "\"");
        }
        subscriptions.removeIf(s -> s.app.equals(app) && s.object.equals(object));
        subscriptions.add(new Subscription(app, object, fields, callback));
        return json("{\"success\":true}");
    }

    /** A subscribed user's or page's connection changed: POSTs the update to each callback, in the background. */
    private void changed(String id, String field) {
        String type = types.get(id);
        for (Subscription s : subscriptions) {
            // An update goes to every subscription whose object type matches the changed object's
            // type, whatever app made it and whatever fields it listed; Facebook sends only the
            // fields an app subscribed to.
            if (s.object.equalsIgnoreCase(type)) {
                ObjectNode update = mapper.createObjectNode().put("object", s.object);
                ObjectNode entry = update.putArray("entry").addObject();
                entry.put("uid", id).put("id", id).put("time", System.currentTimeMillis() / 1000);
                if ("user".equals(type)) {
                    entry.putArray("changed_fields").add(field);
                } else {
                    entry.putArray("changes").add(field);
                }
                String body = update.toString();
                pool.execute(() -> {
                    try {
                        // The update is POSTed with no X-Hub-Signature header, unlike Facebook,
                        // which signs each real-time update with the app secret.
                        call("POST", s.callback, body);
                    } catch (IOException e) {
                        // the listener is gone
                    }
                });
            }
        }
    }

    /** A direct request to the callback URL (not through any proxy). */
    private static String call(String method, String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
        c.setRequestMethod(method);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        return text;
    }

    // ------------------------------------------------------------------ FQL

    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.*?))?\\s*$");
    private static final Pattern TERM = Pattern.compile("(?is)^\\s*(\\w+)\\s*(=|IN)\\s*(.+?)\\s*$");

    private Response fql(Request r) {
        String token = r.params.get("access_token");
        String me = token == null ? null : tokens.get(token);
        if (me == null) {
            return new Response(400, "text/xml; charset=UTF-8", errorXml(190, "Invalid OAuth 2.0 Access Token"));
        }
        String query = r.params.getOrDefault("query", "");
        try {
            Matcher m = SELECT.matcher(query);
            if (!m.matches()) {
                throw new IllegalArgumentException("Parser error: unexpected '" + query + "'.");
            }
            String table = m.group(2).toLowerCase(Locale.ROOT);
            List<String> columns = new ArrayList<>();
            for (String c : m.group(1).split(",")) {
                columns.add(c.trim());
            }
            String row = table.equals("stream") ? "stream_post" : table.equals("friend") ? "friend_info" : table;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<fql_query_response xmlns=\"http://api.facebook.com/1.0/\" list=\"true\">");
            for (Map<String, Object> values : rows(table, m.group(3), me)) {
                xml.append('<').append(row).append('>');
                for (String c : columns) {
                    if (!values.containsKey(c)) {
                        throw new IllegalArgumentException("(#602) " + c + " is not a member of the " + table + " table.");
                    }
                    Object v = values.get(c);
                    xml.append('<').append(c).append('>');
                    if (v instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                            xml.append('<').append(e.getKey()).append('>').append(escape(String.valueOf(e.getValue())))
                                    .append("</").append(e.getKey()).append('>');
                        }
                    } else if (v != null) {
                        xml.append(escape(String.valueOf(v)));
                    }
                    xml.append("</").append(c).append('>');
                }
                xml.append("</").append(row).append('>');
            }
            xml.append("</fql_query_response>");
            return new Response(200, "text/xml; charset=UTF-8", xml.toString());
        } catch (IllegalArgumentException e) {
            return new Response(200, "text/xml; charset=UTF-8", errorXml(601, e.getMessage()));
        }
    }

    private static String errorXml(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error_response xmlns=\"http://api.facebook.com/1.0/\"><error_code>"
                + code + "</error_code><error_msg>" + escape(message) + "</error_msg></error_response>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The table's rows, each as column values, that meet every term of the WHERE clause. */
    private List<Map<String, Object>> rows(String table, String where, String me) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String id : new java.util.TreeSet<>(objects.keySet())) {
            ObjectNode o = objects.get(id);
            String type = types.get(id);
            if (table.equals("user") && "user".equals(type)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("uid", id);
                v.put("name", o.path("name").asText());
                v.put("first_name", o.path("first_name").asText());
                v.put("last_name", o.path("last_name").asText());
                v.put("sex", o.path("gender").asText());
                // birthday is always empty here, whatever the token's permissions.
                v.put("birthday", "");
                v.put("locale", o.path("locale").asText());
                v.put("pic_square", "https://graph.facebook.com/" + id + "/picture?type=square");
                v.put("profile_url", o.path("link").asText());
                all.add(v);
            } else if (table.equals("page") && "page".equals(type)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("page_id", id);
                v.put("name", o.path("name").asText());
                v.put("type", o.path("category").asText());
                // fan_count is the page's fixed likes value as text, and it is not updated when
                // likes are published.
                v.put("fan_count", o.path("likes").asText());
                v.put("page_url", o.path("link").asText());
                all.add(v);
            } else if (table.equals("stream") && "post".equals(type) && !o.path("_private").asBoolean()) {
                String source = null;
                for (Map.Entry<String, List<String>> e : edges.entrySet()) {
                    if (e.getKey().endsWith("/feed") && e.getValue().contains(id)) {
                        source = e.getKey().substring(0, e.getKey().indexOf('/'));
                    }
                }
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("post_id", source + "_" + id);
                v.put("actor_id", o.path("from").path("id").asText());
                v.put("target_id", source);
                v.put("source_id", source);
                v.put("message", o.path("message").asText());
                v.put("created_time", o.path("created_time").asText());
                v.put("permalink", "http://www.facebook.com/" + id);
                // likes carries only a count, taken from the post's likes connection.
                v.put("likes", Map.of("count", edges.getOrDefault(id + "/likes", Collections.emptyList()).size()));
                all.add(v);
            }
        }
        if (table.equals("friend")) {
            for (Map.Entry<String, List<String>> e : edges.entrySet()) {
                if (e.getKey().endsWith("/friends")) {
                    for (String friend : e.getValue()) {
                        Map<String, Object> v = new LinkedHashMap<>();
                        v.put("uid1", e.getKey().substring(0, e.getKey().indexOf('/')));
                        v.put("uid2", friend);
                        all.add(v);
                    }
                }
            }
        } else if (!table.equals("user") && !table.equals("page") && !table.equals("stream")) {
            // Only the user, friend, page and stream tables exist here, so any other FQL table is
            // reported as unknown.
            throw new IllegalArgumentException("(#603) Unknown table: " + table);
        }
        if (where == null || where.trim().isEmpty()) {
            throw new IllegalArgumentException("(#604) Your statement is not indexable. The WHERE clause must contain an indexable column.");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        List<String> terms = splitAnd(where);
        for (Map<String, Object> v : all) {
            boolean ok = true;
            for (String term : terms) {
                ok &= matches(v, term, me);
            }
            if (ok) {
                result.add(v);
            }
        }
        return result;
    }

    /** Splits on AND outside parentheses. */
    private static List<String> splitAnd(String where) {
        List<String> terms = new ArrayList<>();
        int depth = 0;
        int start = 0;
        String upper = where.toUpperCase(Locale.ROOT);
        for (int i = 0; i < where.length(); i++) {
            char c = where.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && upper.startsWith(" AND ", i)) {
                terms.add(where.substring(start, i));
                start = i + 5;
                i += 4;
            }
        }
        terms.add(where.substring(start));
        return terms;
    }

    private boolean matches(Map<String, Object> row, String term, String me) {
        Matcher m = TERM.matcher(term);
        if (!m.matches()) {
            throw new IllegalArgumentException("Parser error: unexpected '" + term.trim() + "'.");
        }
        String column = m.group(1);
        if (!row.containsKey(column)) {
            throw new IllegalArgumentException("(#602) " + column + " is not a member of the table.");
        }
        String actual = String.valueOf(row.get(column));
        String right = m.group(3).trim();
        if ("=".equals(m.group(2))) {
            return actual.equals(value(right, me));
        }
        String inner = right.substring(right.indexOf('(') + 1, right.lastIndexOf(')')).trim();
        Matcher sub = SELECT.matcher(inner);
        if (sub.matches()) {
            String col = sub.group(1).trim();
            for (Map<String, Object> v : rows(sub.group(2).toLowerCase(Locale.ROOT), sub.group(3), me)) {
                if (actual.equals(String.valueOf(v.get(col)))) {
                    return true;
                }
            }
            return false;
        }
        for (String item : inner.split(",")) {
            if (actual.equals(value(item.trim(), me))) {
                return true;
            }
        }
        return false;
    }

    private static String value(String literal, String me) {
        if (literal.equalsIgnoreCase("me()")) {
            return me;
        }
        if (literal.length() >= 2 && (literal.startsWith("'") || literal.startsWith("\""))) {
            return literal.substring(1, literal.length() - 1);
        }
        return literal;
    }

    /** The objects the server keeps, for a look from a test: the object of that id, or null. */
    public JsonNode object(String id) {
        return objects.get(id);
    }
}
