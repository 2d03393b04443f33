// Stand-in for the remote content server (config PORTALDOMAIN / APIDOMAIN): a small HTTP server that
// answers the endpoints the app calls from a content store loaded from stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store holds objects by type and nid, each with the time (seconds) it was last changed; a
 * deleted object is kept as a tombstone so that the objects-modified feed can report it. Every
 * answer is computed from the request (user, groups, ids, ts) and the store. Tests change the
 * store with put and delete, which stamp the object with a new change time.
 */
public class ContentServer {

    /** Data file name -> stored type. Any other data file stores its own name as type. */
    static final Map<String, String> FILE_TYPES = new HashMap<>();
    /** Stored type -> type name in the objects-modified feed; other types are not in the feed. */
    static final Map<String, String> FEED_TYPES = new LinkedHashMap<>();

    static {
        String[] files = {"users", "user", "groups", "group", "categories", "category", "courses", "course",
                "chapters", "chapter", "resources", "content", "quizzes", "quiz", "books", "book", "tags", "tag",
                "products", "product", "notifications", "notification"};
        for (int i = 0; i < files.length; i += 2) FILE_TYPES.put(files[i], files[i + 1]);
        String[] feed = {"category", "category", "course", "course", "chapter", "chapter", "content", "content",
                "book", "content", "supportdocs", "content", "subtitle", "subtitle", "quiz", "quiz", "product", "product",
                "folder", "folder", "batch_schedule", "batch_schedule", "tag", "tags_properties", "command", "command"};
        for (int i = 0; i < feed.length; i += 2) FEED_TYPES.put(feed[i], feed[i + 1]);
    }

    static HttpServer http;
    static final Map<String, Map<String, JSONObject>> store = new LinkedHashMap<>();
    static final Map<String, Map<String, JSONObject>> deleted = new LinkedHashMap<>();
    static final Map<String, Long> created = new HashMap<>();
    /** Bodies posted to each upload endpoint. */
    static final Map<String, List<String>> received = new HashMap<>();
    static long clock;
    /** Scheme, host and port of the request being answered; stored "/..." urls are made absolute with it. */
    static String base = "";

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Content server on http://127.0.0.1:" + port + " data " + dataDir().getAbsolutePath());
    }

    /** Loads the store from the data folder and listens on 127.0.0.1; port 0 takes a free port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        try {
            load(dataDir());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad content data: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ContentServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The data folder: system property contentserver.data, else stubs/server/data. */
    static File dataDir() {
        return new File(System.getProperty("contentserver.data", "stubs/server/data"));
    }

    static void load(File dir) throws Exception {
        store.clear();
        deleted.clear();
        created.clear();
        received.clear();
        long now = tick();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no content data in " + dir.getAbsolutePath());
        for (File f : files) {
            String name = f.getName().replace(".json", "");
            JSONArray items = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                o.put("changed", String.valueOf(now));
                String type = FILE_TYPES.getOrDefault(name, name);
                table(store, type).put(key(o), o);
                created.put(type + "/" + key(o), now);
            }
        }
    }

    /** Change times never repeat, so a change is always newer than the stamp of the last feed. */
    static long tick() {
        clock = Math.max(System.currentTimeMillis() / 1000, clock + 1);
        return clock;
    }

    static String key(JSONObject o) {
        return o.optString("nid", o.optString("uid"));
    }

    static Map<String, JSONObject> table(Map<String, Map<String, JSONObject>> m, String type) {
        return m.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    // ----- store changes (for tests and manual runs) -----

    /** Adds or replaces an object; returns the stored copy with its new "changed". */
    public static synchronized JSONObject put(String type, JSONObject object) {
        try {
            return put0(type, object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject put0(String type, JSONObject object) throws Exception {
        JSONObject o = new JSONObject(object.toString());
        long t = tick();
        o.put("changed", String.valueOf(t));
        table(deleted, type).remove(key(o));
        if (table(store, type).put(key(o), o) == null) created.put(type + "/" + key(o), t);
        return new JSONObject(o.toString());
    }

    /** Deletes an object; the next feed reports the deletion. */
    public static synchronized boolean delete(String type, String nid) {
        try {
            return delete0(type, nid);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static boolean delete0(String type, String nid) throws Exception {
        JSONObject o = table(store, type).remove(nid);
        if (o == null) return false;
        o.put("changed", String.valueOf(tick()));
        table(deleted, type).put(nid, o);
        return true;
    }

    public static synchronized JSONObject get(String type, String nid) {
        try {
            JSONObject o = table(store, type).get(nid);
            return o == null ? null : new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Bodies posted to an upload endpoint such as "uploadnotes". */
    public static synchronized List<String> received(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
    }

    // ----- HTTP -----

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] bytes;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object reply;
            synchronized (ContentServer.class) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host");
                reply = answer(ex.getRequestMethod(), path, q, body);
            }
            if (reply == null) {
                status = 404;
                reply = "{\"error\":\"not found\"}";
            }
            if (reply instanceof java.net.URI) {
                status = 302;
                ex.getResponseHeaders().set("Location", reply.toString());
                reply = "";
            }
            if (reply instanceof List) {
                reply = new JSONArray((List<?>) reply);
            }
            if (reply instanceof byte[]) {
                bytes = (byte[]) reply;
                type = path.endsWith(".html") ? "text/html" : "application/octet-stream";
            } else {
                bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            bytes = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int e = pair.indexOf('=');
            if (pair.length() > 0) q.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The answer to one request: JSON, bytes, or null for 404. */
    static Object answer(String method, String path, Map<String, String> q, String body) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String nid = q.getOrDefault("nid", "");
        if (path.contains("/database/")) return databaseZip(name.replace(".zip", ""));
        if (path.contains("/files/")) {
            File f = new File(new File(dataDir(), "files"), name);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        if (name.matches("get.+fromid")) {
            String[] found = find(nid, "content", "book", "supportdocs", "subtitle");
            if (found == null) return null;
            return name.equals("get" + found[0] + "fromid") && found[0].equals("subtitle") ? obj(found[0], nid) : one(found[0], nid);
        }
        switch (name) {
            case "getobjectsmodified": return feed(q, false);
            case "getadaptiveobjectsmodified": return feed(q, true);
            case "getcategory": return "true".equals(q.get("adaptive")) ? details(nid, q) : one("category", nid);
            case "getcourse": return one("course", nid);
            case "getchapter": return one("chapter", nid);
            case "getquiz": return one("quiz", nid);
            case "getquizbreak": return one("quiz", q.getOrDefault("quizid", ""));
            case "getfolder": return one("folder", nid);
            case "getbatchschedule": return one("batch_schedule", nid);
            case "getwebinarrecord": return one("webinar_record", nid);
            case "gettag": return one("tag", q.getOrDefault("tag_id", ""));
            case "getsubtitles": return obj("subtitle", nid);
            case "getquestion": return obj("question", q.getOrDefault("questionid", ""));
            case "getcategorydetails": return details(nid, q);
            case "getusergroups": return userGroups(q);
            case "getgrouprelations": return groupCategories(q.getOrDefault("groupid", ""));
            case "getcoursesforcategory": return coursesForCategory(nid, q.getOrDefault("groupid", ""));
            case "getchaptersorder": return chaptersOfCourse(nid);
            case "getresourcesforchapter": return inOrder("content", field("chapter", nid, "content"));
            case "getsupportdocsforchapter": return related("supportdocs", "chapter", nid);
            case "getbooksforcourse": return related("book", "course", nid);
            case "getquizofcourse": return related("quiz", "courses", nid);
            case "getvideoindex": return related("video_index", "clipping_nid", nid);
            case "getbreaks": return breaks(q.getOrDefault("clip_id", ""));
            case "getresourcepath": return resourcePath(nid, q.getOrDefault("format", "original"));
            case "getuserproducts": return userProducts(q.getOrDefault("uid", ""));
            case "getnotifications": return notifications(q);
            case "deletenotification": return deleteNotification(nid, q.getOrDefault("uid", ""));
            case "getlearningpath": return related("learning_path", "uid", q.getOrDefault("uid", ""));
            case "getprograms": return related("program", "users", q.getOrDefault("uid", ""));
            case "getappratings": return appRatings();
            case "getdbtimestamp": return new JSONObject().put("status", databasePublishedAfter(q));
            case "getdatabase": return "false".equals(q.get("redirect")) ? databaseList(q) : databaseZip(databaseName(q));
            case "getsdcardkey": return new JSONObject().put("Sdcard_Key", JSONObject.NULL);
            case "downloadcourse": return "true".equals(q.get("redirect")) ? fileLocation(nid) : download(nid);
            case "downloadquiz": return quizZip(q.getOrDefault("quizid", ""));
            case "installcount": case "uploadnotes": case "videoviewhistory": case "pdfviewhistory":
                received.computeIfAbsent(name, k -> new ArrayList<>()).add(body);
                return new JSONObject().put("status", "success").put("received", received.get(name).size());
            default: return null;
        }
    }

    // ----- answers -----

    /**
     * The content database of the first group sent (else of the user's first group), named as the
     * app names it: client_group_version.
     */
    static String databaseName(Map<String, String> q) {
        List<String> groups = split(q.get("groups"));
        JSONObject user = table(store, "user").get(q.getOrDefault("uid", ""));
        if (groups.isEmpty() && user != null) groups = strings(user.opt("groups"));
        if (groups.isEmpty() || !table(store, "group").containsKey(groups.get(0))) return null;
        return q.getOrDefault("client", "") + "_" + groups.get(0) + "_" + q.getOrDefault("version", "");
    }

    /** [{database_name, database_url}] for the groups (or user) sent; [] when that names no stored group. */
    static JSONArray databaseList(Map<String, String> q) throws Exception {
        String name = databaseName(q);
        JSONArray list = new JSONArray();
        if (name != null) {
            list.put(new JSONObject().put("database_name", "Database/" + name + ".zip").put("database_url", base + "/database/" + name + ".zip"));
        }
        return list;
    }

    /**
     * The content database the app ships (src/main/assets/database, run from the project root),
     * zipped again as "<name>.db", the entry the app unpacks for that name.
     */
    static byte[] databaseZip(String name) throws Exception {
        File[] zips = new File("src/main/assets/database").listFiles((d, n) -> n.endsWith(".zip"));
        if (name == null || zips == null || zips.length == 0) return null;
        Arrays.sort(zips);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean found = false;
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(Files.newInputStream(zips[0].toPath()));
             ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (ZipEntry entry; !found && (entry = in.getNextEntry()) != null; ) {
                if (!entry.getName().endsWith(".db")) continue;
                zip.putNextEntry(new ZipEntry(name + ".db"));
                in.transferTo(zip);
                zip.closeEntry();
                found = true;
            }
        }
        return found ? bytes.toByteArray() : null;
    }

    /**
     * The objects-modified feed: every object of a feed type changed after ts and visible to the
     * user (or to the groups sent), oldest first; 404 for a user the store does not hold. The
     * adaptive feed reports categories by term_nid.
     */
    static JSONArray feed(Map<String, String> q, boolean adaptive) throws Exception {
        if (!table(store, "user").containsKey(q.getOrDefault("uid", ""))) return null;
        long ts = (long) Double.parseDouble(q.getOrDefault("ts", q.getOrDefault("timestamp", "0")));
        Set<String> users = users(q);
        Set<String> groups = groups(q, users);
        List<JSONObject> records = new ArrayList<>();
        for (Map.Entry<String, String> t : FEED_TYPES.entrySet()) {
            for (Map<String, Map<String, JSONObject>> m : Arrays.asList(store, deleted)) {
                for (JSONObject o : table(m, t.getKey()).values()) {
                    long changed = o.optLong("changed");
                    if (changed <= ts || !visible(o, groups, users)) continue;
                    JSONObject r = new JSONObject().put("type", t.getValue()).put("nid", key(o)).put("changed", String.valueOf(changed));
                    if (m == deleted) {
                        r.put("operation", t.getKey().equals("batch_schedule") ? "deleted" : "delete");
                    } else {
                        r.put("operation", created.getOrDefault(t.getKey() + "/" + key(o), 0L) > ts ? "created" : "modified");
                    }
                    for (String extra : new String[]{"content_type", "command", "param1"}) {
                        if (o.has(extra)) r.put(extra, o.get(extra));
                    }
                    if (adaptive && t.getKey().equals("category")) r.put("term_nid", key(o));
                    records.add(r);
                }
            }
        }
        records.sort((a, b) -> Long.compare(a.optLong("changed"), b.optLong("changed")));
        return new JSONArray(records);
    }

    /** uid plus the comma-separated userids. */
    static Set<String> users(Map<String, String> q) {
        Set<String> users = new HashSet<>(split(q.get("userids")));
        users.addAll(split(q.get("uid")));
        return users;
    }

    /** The groups sent, or else the groups of the users. */
    static Set<String> groups(Map<String, String> q, Set<String> users) {
        Set<String> groups = new HashSet<>(split(q.get("groups")));
        if (groups.isEmpty()) {
            for (String uid : users) {
                JSONObject u = table(store, "user").get(uid);
                if (u != null) groups.addAll(strings(u.opt("groups")));
            }
        }
        return groups;
    }

    /** Objects naming "users" are the listed users'; objects naming "group"/"groups" are those groups'. */
    static boolean visible(JSONObject o, Set<String> groups, Set<String> users) {
        if (o.has("users")) return !disjoint(strings(o.opt("users")), users);
        Object g = o.has("group") ? o.opt("group") : o.opt("groups");
        return g == null || !disjoint(strings(g), groups);
    }

    static JSONObject details(String nid, Map<String, String> q) throws Exception {
        JSONObject category = obj("category", nid);
        if (category == null) return null;
        Set<String> groups = new HashSet<>(split(q.get("groups")));
        JSONArray courses = new JSONArray();
        for (JSONObject course : related("course", "category", nid)) {
            if (!groups.isEmpty() && disjoint(strings(course.opt("group")), groups)) continue;
            JSONArray chapters = new JSONArray();
            for (JSONObject chapter : inOrder("chapter", strings(course.opt("chapter")))) {
                chapter.put("content", new JSONArray(inOrder("content", strings(chapter.opt("content")))));
                chapter.put("support_docs", new JSONArray(related("supportdocs", "chapter", key(chapter))));
                chapters.put(chapter);
            }
            course.put("chapter", chapters);
            course.put("quiz", new JSONArray(related("quiz", "courses", key(course))));
            course.put("ebook", new JSONArray(related("book", "course", key(course))));
            courses.put(course);
        }
        return category.put("course", courses);
    }

    static JSONArray userGroups(Map<String, String> q) throws Exception {
        return new JSONArray(inOrder("group", new ArrayList<>(groups(new HashMap<>(), users(q)))));
    }

    static JSONArray groupCategories(String groupId) throws Exception {
        JSONArray nids = new JSONArray();
        for (JSONObject c : related("category", "group", groupId)) nids.put(new JSONObject().put("nid", key(c)));
        return nids;
    }

    /** Courses of the category whose tid is given, in the group given. */
    static List<JSONObject> coursesForCategory(String tid, String groupId) throws Exception {
        List<JSONObject> courses = new ArrayList<>();
        for (JSONObject c : all("category")) {
            if (!c.optString("tid", key(c)).equals(tid)) continue;
            for (JSONObject course : related("course", "category", key(c))) {
                if (groupId.isEmpty() || strings(course.opt("group")).contains(groupId)) courses.add(course);
            }
        }
        return courses;
    }

    /** The course's chapters in the course's order, then any other chapter that names the course. */
    static List<JSONObject> chaptersOfCourse(String courseNid) throws Exception {
        List<JSONObject> chapters = inOrder("chapter", field("course", courseNid, "chapter"));
        for (JSONObject c : related("chapter", "course", courseNid)) {
            if (!field("course", courseNid, "chapter").contains(key(c))) chapters.add(c);
        }
        return chapters;
    }

    static JSONObject breaks(String clipId) throws Exception {
        JSONObject breaks = new JSONObject();
        for (JSONObject b : related("break", "clip_id", clipId)) breaks.put(key(b), b.put("breakId", key(b)));
        return breaks;
    }

    static JSONArray resourcePath(String nid, String format) throws Exception {
        String[] found = find(nid, "content", "book", "supportdocs");
        if (found == null) return null;
        String url = obj(found[0], nid).optString("url");
        return new JSONArray().put(new JSONObject().put("videourl", new JSONObject().put("original", url).put(format, url)));
    }

    static JSONArray userProducts(String uid) throws Exception {
        JSONArray products = new JSONArray();
        for (JSONObject p : related("product", "users", uid)) {
            products.put(new JSONObject().put("nid", key(p)).put("title", p.optString("title")).put("expiry", p.optString("expiry")));
        }
        return products;
    }

    /** The user's notifications changed after ts, newest first, with "modified" set to their change time. */
    static JSONArray notifications(Map<String, String> q) throws Exception {
        long ts = (long) Double.parseDouble(q.getOrDefault("ts", "0"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : related("notification", "users", q.getOrDefault("uid", ""))) {
            if (n.optLong("changed") > ts) list.add(n.put("modified", n.optString("changed")));
        }
        list.sort((a, b) -> Long.compare(b.optLong("changed"), a.optLong("changed")));
        return new JSONArray(list);
    }

    /** Removes the notification for this user only. */
    static JSONObject deleteNotification(String nid, String uid) throws Exception {
        JSONObject n = table(store, "notification").get(nid);
        if (n == null || !strings(n.opt("users")).contains(uid)) return null;
        List<String> users = strings(n.opt("users"));
        users.remove(uid);
        n.put("users", new JSONArray(users));
        return new JSONObject().put("status", "success");
    }

    static JSONArray appRatings() throws Exception {
        List<JSONObject> ratings = all("rating");
        double sum = 0;
        for (JSONObject r : ratings) sum += r.optDouble("rating");
        return ratings.isEmpty() ? new JSONArray() : new JSONArray().put(new JSONObject().put("app_ratings", sum / ratings.size()));
    }

    /** The stored bytes of the file named by the object's "file". */
    static byte[] download(String nid) throws Exception {
        String[] found = find(nid, "content", "book", "supportdocs", "subtitle");
        if (found == null) return null;
        File f = new File(new File(dataDir(), "files"), table(store, found[0]).get(nid).optString("file", "-"));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** With redirect=true a download answers 302 to the object's file under /files/. */
    static java.net.URI fileLocation(String nid) throws Exception {
        String[] found = find(nid, "content", "book", "supportdocs", "subtitle");
        return found == null ? null : new java.net.URI(base + "/files/" + table(store, found[0]).get(nid).optString("file", "-"));
    }

    /**
     * Whether a newer build of the database named dbname (client_group_version) was published after
     * the timestamp (seconds): put("database", {"nid": group}) publishes one for the group.
     */
    static boolean databasePublishedAfter(Map<String, String> q) {
        String[] parts = q.getOrDefault("dbname", "").split("_");
        JSONObject published = parts.length < 3 ? null : table(store, "database").get(parts[parts.length - 2]);
        return published != null && published.optLong("changed") > (long) Double.parseDouble(q.getOrDefault("timestamp", "0"));
    }

    /** The quiz package: a zip holding the quiz as quiz.json. */
    static byte[] quizZip(String quizId) throws Exception {
        JSONObject quiz = obj("quiz", quizId);
        if (quiz == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("quiz.json"));
            zip.write(quiz.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ----- store lookups; answers are copies with "/..." urls made absolute -----

    static JSONObject obj(String type, String nid) throws Exception {
        JSONObject o = table(store, type).get(nid);
        if (o == null) return null;
        JSONObject copy = new JSONObject(o.toString());
        if (copy.optString("url").startsWith("/")) copy.put("url", base + copy.optString("url"));
        return copy;
    }

    /** The object as a one-element array, or null (404) when it is not stored. */
    static JSONArray one(String type, String nid) throws Exception {
        JSONObject o = obj(type, nid);
        return o == null ? null : new JSONArray().put(o);
    }

    static List<JSONObject> all(String type) throws Exception {
        return inOrder(type, new ArrayList<>(table(store, type).keySet()));
    }

    static List<JSONObject> inOrder(String type, List<String> nids) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String nid : nids) {
            JSONObject o = obj(type, nid);
            if (o != null) list.add(o);
        }
        return list;
    }

    /** Objects of the type whose field (a list or a single value) holds the value. */
    static List<JSONObject> related(String type, String field, String value) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all(type)) {
            if (strings(o.opt(field)).contains(value)) list.add(o);
        }
        return list;
    }

    /** The list in a field of one stored object, e.g. the "content" nids of a chapter. */
    static List<String> field(String type, String nid, String field) {
        JSONObject o = table(store, type).get(nid);
        return o == null ? new ArrayList<>() : strings(o.opt(field));
    }

    /** {type, nid} of the first of the types that stores the nid. */
    static String[] find(String nid, String... types) {
        for (String type : types) {
            if (table(store, type).containsKey(nid)) return new String[]{type, nid};
        }
        return null;
    }

    static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(((JSONArray) value).optString(i));
        } else if (value != null && value != JSONObject.NULL) {
            list.addAll(split(value.toString()));
        }
        return list;
    }

    static List<String> split(String csv) {
        List<String> list = new ArrayList<>();
        if (csv == null) return list;
        for (String s : csv.split(",")) {
            if (s.trim().length() > 0) list.add(s.trim());
        }
        return list;
    }

    static boolean disjoint(List<String> a, Set<String> b) {
        for (String s : a) {
            if (b.contains(s)) return false;
        }
        return true;
    }
}
