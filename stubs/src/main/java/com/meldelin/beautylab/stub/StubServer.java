/*
 * Stand-in for the Beauty Lab app's REST API and image host, for tests and local runs.
 * It is NOT the real server: all state lives in memory, loaded from /stub/seed.json on the class
 * path, and every reply is computed from that state and the request.
 */
package com.meldelin.beautylab.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Page size of brands, prizes and receipts. */
    public static final int PAGE_SIZE = 5;
    /** Page size of the FAQ. */
    public static final int FAQ_PAGE_SIZE = 10;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern KEY = Pattern.compile("^[A-Za-z0-9._-]+$");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] STATUSES = {"approved", "rejected", "processing", "duplicate"};
    private static final List<String> EDITABLE =
            Arrays.asList("fullName", "phone", "address", "town", "zipCode", "country", "birthDate");
    private static final List<String> PROFILE = Arrays.asList("_id", "fullName", "birthDate", "address",
            "phone", "town", "zipCode", "email", "totalPoints", "usedPoints");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // State, rebuilt by reset()
    private JsonObject terms;
    private List<JsonObject> users, brands, prizes, feeds, faq, receipts;
    private final Map<String, String> tokens = new HashMap<>();          // token -> user _id
    private final Map<String, Set<String>> readFeeds = new HashMap<>();  // user _id -> read feed ids
    private final Map<String, byte[]> uploads = new HashMap<>();         // image key -> bytes
    private final List<String> contactMessages = new ArrayList<>();
    private int counter;                                                 // for new ids and keys

    private StubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + s.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Drops all changes, tokens, uploads and messages, and reloads the seed. */
    public synchronized void reset() {
        JsonObject seed;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed", e);
        }
        terms = seed.getAsJsonObject("terms");
        users = list(seed, "users");
        brands = list(seed, "brands");
        prizes = list(seed, "prizes");
        feeds = list(seed, "feeds");
        faq = list(seed, "faq");
        receipts = list(seed, "receipts");
        tokens.clear();
        readFeeds.clear();
        uploads.clear();
        contactMessages.clear();
        counter = 100;
    }

    /** Issues a valid token for a user, as a login would (for tests that start logged in). */
    public synchronized String tokenFor(String email) {
        JsonObject user = byEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("No user " + email);
        }
        return issue(user);
    }

    /** The texts received by POST /api/v1/contact-us since the last reset, oldest first. */
    public synchronized List<String> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    // ---- HTTP plumbing

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod(), path, body);
            }
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = reply.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            ex.getResponseBody().write(reply.body);
        }
        ex.close();
    }

    private Reply route(HttpExchange ex, String method, String path, byte[] raw) {
        if (!path.startsWith("/api/")) {
            return image(method, path.substring(1));
        }
        switch (method + " " + path) {
            case "GET /api/v1/raw-content/tos":
                return ok(terms);
            case "POST /api/v1/users/signup":
                return signup(json(raw));
            case "POST /api/v1/users/login":
                return login(json(raw));
            case "POST /api/v1/users/facebook":
                return facebook(json(raw));
            case "POST /api/v1/users/password-reset":
                if (byEmail(str(json(raw), "email")) == null) {
                    throw new HttpError(400, "Email not found");
                }
                return ok(new JsonObject());
            case "GET /api/v1/users/me":
                return ok(profile(me(ex)));
            case "PATCH /api/v1/users/me":
                return patchMe(me(ex), json(raw));
            case "POST /api/v1/users/me/total-points":
                return addPoints(me(ex), json(raw));
            case "POST /api/v1/users/password-secure-change":
                return changePassword(me(ex), json(raw));
            case "POST /api/v1/users/me/redeem-prize":
                return redeem(me(ex), json(raw));
            case "GET /api/v1/brands":
                me(ex);
                return page(brands, PAGE_SIZE, pageParam(ex));
            case "GET /api/v1/prizes":
                me(ex);
                return page(prizes, PAGE_SIZE, pageParam(ex));
            case "GET /api/v1/faq":
                me(ex);
                return page(faq, FAQ_PAGE_SIZE, pageParam(ex));
            case "GET /api/v1/feeds":
                return feedList(me(ex));
            case "POST /api/v1/receipts":
                return upload(me(ex), ex.getRequestHeaders().getFirst("Content-Type"), raw);
            case "GET /api/v1/receipts/user":
                return page(receiptsOf(me(ex)), PAGE_SIZE, pageParam(ex));
            case "POST /api/v1/contact-us":
                return contact(me(ex), json(raw));
            default:
                if (method.equals("GET") && path.startsWith("/api/v1/feeds/")) {
                    return readFeed(me(ex), path.substring("/api/v1/feeds/".length()));
                }
                throw new HttpError(404, "Not found");
        }
    }

    // ---- Users

    private Reply signup(JsonObject body) {
        String email = str(body, "email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new HttpError(400, "Invalid email");
        }
        if (byEmail(email) != null) {
            throw new HttpError(400, "Error, expected email to be unique.");
        }
        if (isBlank(str(body, "password"))) {
            throw new HttpError(400, "Password is required");
        }
        JsonObject user = newUser(email);
        copyNonNull(body, user, EDITABLE);
        copyNonNull(body, user, Arrays.asList("password", "account"));
        return ok(profile(user));
    }

    private Reply login(JsonObject body) {
        JsonObject user = byEmail(str(body, "email"));
        if (user == null || !same(str(user, "password"), str(body, "password"))) {
            throw new HttpError(401, "Wrong email or password");
        }
        if (!user.get("active").getAsBoolean()) {
            throw new HttpError(400, "Account is not active");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", issue(user));
        return ok(reply);
    }

    /** Trusts the Facebook token: the account bound to it is made on first use. */
    private Reply facebook(JsonObject body) {
        String fbToken = str(body, "accessToken");
        if (isBlank(fbToken)) {
            throw new HttpError(400, "accessToken is required");
        }
        JsonObject user = find(users, "facebookToken", fbToken);
        if (user == null) {
            user = newUser(null);
            String n = str(user, "_id").substring(1);
            user.addProperty("email", "fb-" + n + "@facebook.test");
            user.addProperty("fullName", "Facebook User " + n);
            user.addProperty("account", "Facebook");
            user.addProperty("facebookToken", fbToken);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", issue(user));
        reply.addProperty("email", str(user, "email"));
        reply.addProperty("fullName", str(user, "fullName"));
        return ok(reply);
    }

    private Reply patchMe(JsonObject user, JsonObject body) {
        copyNonNull(body, user, EDITABLE);
        return ok(new JsonObject());
    }

    private Reply addPoints(JsonObject user, JsonObject body) {
        if (!body.has("points") || body.get("points").isJsonNull()) {
            throw new HttpError(400, "points is required");
        }
        user.addProperty("totalPoints", num(user, "totalPoints") + body.get("points").getAsInt());
        JsonObject reply = new JsonObject();
        reply.addProperty("totalPoints", num(user, "totalPoints"));
        return ok(reply);
    }

    private Reply changePassword(JsonObject user, JsonObject body) {
        if (!same(str(user, "password"), str(body, "password"))) {
            throw new HttpError(400, "Wrong password");
        }
        String newPassword = str(body, "password1");
        if (isBlank(newPassword) || !newPassword.equals(str(body, "password2"))) {
            throw new HttpError(400, "The new passwords do not match");
        }
        user.addProperty("password", newPassword);
        return ok(new JsonObject());
    }

    private JsonObject newUser(String email) {
        JsonObject user = new JsonObject();
        user.addProperty("_id", "u" + (++counter));
        user.addProperty("email", email);
        user.addProperty("active", true);
        user.addProperty("totalPoints", 0);
        user.addProperty("usedPoints", 0);
        users.add(user);
        return user;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        copyNonNull(user, p, PROFILE);
        return p;
    }

    private String issue(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "_id"));
        return token;
    }

    /** The user named by the request's bearer token; 401 when it names nobody. */
    private JsonObject me(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (id == null) {
            throw new HttpError(401, "Unauthorized");
        }
        return find(users, "_id", id);
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users) {
            if (email != null && email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    // ---- Prizes, feeds, contact

    private Reply redeem(JsonObject user, JsonObject body) {
        JsonObject prize = find(prizes, "_id", str(body, "prize"));
        if (prize == null) {
            throw new HttpError(404, "Prize not found");
        }
        int cost = num(prize, "pointsCost");
        if (num(user, "totalPoints") - num(user, "usedPoints") < cost) {
            throw new HttpError(400, "Not enough points");
        }
        user.addProperty("usedPoints", num(user, "usedPoints") + cost);
        JsonObject reply = new JsonObject();
        reply.addProperty("_id", "rd" + (++counter));
        reply.addProperty("prize", str(prize, "_id"));
        reply.addProperty("user", str(user, "_id"));
        reply.addProperty("pointsCost", cost);
        reply.addProperty("createdAt", now());
        return ok(reply);
    }

    private Reply feedList(JsonObject user) {
        JsonArray data = new JsonArray();
        for (JsonObject f : feeds) {
            data.add(feedView(f, user));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return ok(reply);
    }

    private Reply readFeed(JsonObject user, String id) {
        JsonObject feed = find(feeds, "_id", id);
        if (feed == null) {
            throw new HttpError(404, "Feed not found");
        }
        readSet(user).add(id);
        return ok(feedView(feed, user));
    }

    /** A feed as sent: image.location is a full URL on this server, read is per user. */
    private JsonObject feedView(JsonObject feed, JsonObject user) {
        JsonObject view = copy(feed);
        JsonObject image = copy(feed.getAsJsonObject("image"));
        image.addProperty("location", getBaseUrl() + "/" + str(image, "key"));
        view.add("image", image);
        view.addProperty("read", readSet(user).contains(str(feed, "_id")));
        return view;
    }

    private Set<String> readSet(JsonObject user) {
        return readFeeds.computeIfAbsent(str(user, "_id"), id -> new HashSet<>());
    }

    private Reply contact(JsonObject user, JsonObject body) {
        String message = str(body, "message");
        if (isBlank(message)) {
            throw new HttpError(400, "Message is required");
        }
        contactMessages.add(message);
        return ok(new JsonObject());
    }

    // ---- Receipts and images

    /** The user's receipts as sent, newest first. */
    private List<JsonObject> receiptsOf(JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = receipts.size() - 1; i >= 0; i--) {  // later first, so ties keep newest first
            if (str(user, "_id").equals(str(receipts.get(i), "user"))) {
                mine.add(receiptView(receipts.get(i)));
            }
        }
        mine.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        return mine;
    }

    private JsonObject receiptView(JsonObject r) {
        JsonObject view = new JsonObject();
        view.addProperty("_id", str(r, "_id"));
        view.addProperty("createdAt", str(r, "createdAt"));
        for (String s : STATUSES) {
            view.addProperty(s, s.equals(str(r, "status")));
        }
        view.addProperty("totalPoints", num(r, "totalPoints"));
        copyNonNull(r, view, Arrays.asList("image", "images"));
        return view;
    }

    /** Stores one receipt in processing from the "receipts" parts of a multipart body. */
    private Reply upload(JsonObject user, String contentType, byte[] raw) {
        String type = contentType == null ? "" : contentType;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/form-data") || !m.find()) {
            throw new HttpError(400, "Expected multipart/form-data");
        }
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> part : parts(raw, m.group(1))) {
            if (!part.getKey().contains(" name=\"receipts\"")) {
                continue;
            }
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.getKey());
            String fileName = fm.find() ? fm.group(1) : "receipt";
            String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String key = "upload-" + (++counter) + ext;
            uploads.put(key, part.getValue());
            JsonObject image = new JsonObject();
            image.addProperty("key", key);
            image.addProperty("originalname", fileName);
            image.addProperty("mimetype", sniff(part.getValue()));
            image.addProperty("size", part.getValue().length);
            images.add(image);
        }
        if (images.size() == 0) {
            throw new HttpError(400, "No receipts part");
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("_id", "r" + (++counter));
        receipt.addProperty("user", str(user, "_id"));
        receipt.addProperty("createdAt", now());
        receipt.addProperty("status", "processing");
        receipt.addProperty("totalPoints", 0);
        receipt.add("images", images);
        receipts.add(receipt);
        return json(201, receiptView(receipt));
    }

    /** Multipart parts in order, each as its header block and its content. */
    private static List<Map.Entry<String, byte[]>> parts(byte[] body, String boundary) {
        List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter may sit at the very start, without the leading CRLF
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (end < 0) {
                throw new HttpError(400, "Malformed multipart body");
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            parts.add(new AbstractMap.SimpleEntry<>(headers, Arrays.copyOfRange(body, headersEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    private Reply image(String method, String key) {
        byte[] bytes = uploads.get(key);
        if (bytes == null && KEY.matcher(key).matches()) {
            InputStream in = StubServer.class.getResourceAsStream("/stub/images/" + key);
            bytes = in == null ? null : readAll(in);
        }
        if (bytes == null || !(method.equals("GET") || method.equals("HEAD"))) {
            throw new HttpError(404, "Not found");
        }
        return new Reply(200, sniff(bytes), bytes);
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P') {
            return "image/png";
        }
        return b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
    }

    // ---- Helpers

    /** One page (1-based) of a list; nextPage is 0 on the last page and past the end. */
    private Reply page(List<JsonObject> all, int size, int page) {
        page = Math.max(page, 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
            data.add(all.get(i));
        }
        JsonObject paginator = new JsonObject();
        paginator.addProperty("nextPage", page * size < all.size() ? page + 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("paginator", paginator);
        reply.add("data", data);
        return ok(reply);
    }

    private static int pageParam(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.matches("page=\\d{1,9}")) {
                return Integer.parseInt(pair.substring(5));
            }
        }
        return 1;
    }

    private Reply ok(JsonElement body) {
        return json(200, body);
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }

    private static JsonObject json(byte[] raw) {
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "Invalid JSON body");
        }
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from) {
        JsonObject to = new JsonObject();
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue());
        }
        return to;
    }

    private static void copyNonNull(JsonObject from, JsonObject to, List<String> fields) {
        for (String f : fields) {
            if (from.has(f) && !from.get(f).isJsonNull()) {
                to.add(f, from.get(f));
            }
        }
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return ISO.format(Instant.now());
    }

    private static byte[] readAll(InputStream in) {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new HttpError(500, "Read failed: " + e.getMessage());
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
