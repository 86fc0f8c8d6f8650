// Stand-in: replaces the app's PHP web API and its Firebase realtime database for runs and tests
// on this machine. One HTTP server serves both; the data lives in memory, seeded from
// stubs/backend/seed.json.
package com.lanleno.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Backend {
    private static final String DIR = "stubs/backend/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object STORE = new Object();

    private static HttpServer server;
    private static String baseUrl, apiPath, firebasePath;
    private static JsonObject db;
    private static JsonObject firebase;
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    // Robolectric may load this class in more than one sandbox class loader; the system property
    // keeps it to one server per JVM.
    public static synchronized void start() {
        if (server != null || System.getProperty("lanleno.backend.started") != null) {
            return;
        }
        try {
            baseUrl = System.getProperty("lanleno.base_url", "http://127.0.0.1:18087/webapi/");
            URI base = URI.create(baseUrl);
            apiPath = base.getPath();
            firebasePath = URI.create(System.getProperty("lanleno.firebase_url", "http://127.0.0.1:18087/firebase/")).getPath();
            db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            firebase = db.remove("firebase").getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }
            }));
            server.start();
            System.setProperty("lanleno.backend.started", "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend serving " + baseUrl + " and "
                + System.getProperty("lanleno.firebase_url", "http://127.0.0.1:18087/firebase/"));
        Thread.currentThread().join();
    }

    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = decode(ex.getRequestURI().getRawQuery());
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, params, files);
            } else if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(decode(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (STORE) {
                // a test sets "lanleno.backend.down" to stand for a server that fails every request
                if (System.getProperty("lanleno.backend.down") != null) {
                    reply = text(503, "Service unavailable");
                } else if (path.startsWith(firebasePath) && path.endsWith(".json")) {
                    reply = firebase(ex.getRequestMethod(), path.substring(firebasePath.length(), path.length() - 5), body, params);
                } else if (path.startsWith(apiPath)) {
                    reply = api(path.substring(apiPath.length()), params, files);
                } else {
                    reply = text(404, "Not found");
                }
            }
        } catch (Exception e) {
            reply = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Reply firebase(String method, String path, byte[] body, Map<String, String> query) {
        String[] keys = path.isEmpty() ? new String[0] : path.split("/");
        if (method.equals("PUT")) {
            JsonElement value = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (keys.length == 0) {
                firebase = value.getAsJsonObject();
            } else {
                JsonObject node = firebase;
                for (int i = 0; i < keys.length - 1; i++) {
                    if (!node.has(keys[i]) || !node.get(keys[i]).isJsonObject()) {
                        node.add(keys[i], new JsonObject());
                    }
                    node = node.getAsJsonObject(keys[i]);
                }
                // Writing JSON null stores a null entry at the key here, whereas the Firebase REST
                // API deletes the node on a null write; a later read of that path still gives
                // null.
                node.add(keys[keys.length - 1], value);
            }
            return json(value);
        }
        // Every method other than PUT falls through to a read here. PATCH, POST and DELETE, which
        // the Firebase Realtime Database REST API uses to merge, push and remove data, change
        // nothing in this stub.
        JsonElement node = firebase;
        for (String key : keys) {
            node = node.isJsonObject() && node.getAsJsonObject().has(key) ? node.getAsJsonObject().get(key) : JsonNull.INSTANCE;
        }
        // orderBy="$key"&equalTo="k": only the child k, or an empty object
        if ("\"$key\"".equals(query.get("orderBy")) && query.containsKey("equalTo") && node.isJsonObject()) {
            String key = JsonParser.parseString(query.get("equalTo")).getAsString();
            JsonObject only = new JsonObject();
            if (node.getAsJsonObject().has(key)) {
                only.add(key, node.getAsJsonObject().get(key));
            }
            node = only;
        }
        return json(node);
    }

    private static Reply api(String name, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        if (name.startsWith("uploads/") && uploads.containsKey(name.substring(8))) {
            String type = URLConnection.guessContentTypeFromName(name);
            return new Reply(200, type != null ? type : "image/jpeg", uploads.get(name.substring(8)));
        }
        JsonObject user;
        JsonObject out = new JsonObject();
        switch (name) {
            case "user2.jpg":
                return new Reply(200, "image/jpeg", Files.readAllBytes(Paths.get(DIR + "user2.jpg")));
            case "apartment-list.php":
                out.add("apartment", table("apartments"));
                return json(out);
            case "plan-list.php":
                out.add("plans", table("plans"));
                return json(out);
            case "user-login.php":
                for (JsonObject u : rows("users", "email", p.get("email"))) {
                    if (p.get("password") != null && p.get("password").equals(get(u, "password"))) {
                        out.addProperty("status", "1");
                        out.addProperty("id", get(u, "id"));
                        return json(out);
                    }
                }
                out.addProperty("status", "0");
                out.addProperty("message", "Wrong email or password");
                return json(out);
            case "fb-register.php":
                if (row("users", "auth_id", p.get("auth_id")) != null) {
                    return text(200, "Already registered");
                }
                user = new JsonObject();
                user.addProperty("id", nextId("users", "id"));
                user.addProperty("auth_id", p.get("auth_id"));
                user.addProperty("name", p.get("name"));
                user.addProperty("email", p.get("email"));
                user.addProperty("details_complete", "0");
                user.addProperty("upvote", "0");
                table("users").add(user);
                return text(200, "Registered");
            case "auth-to-id.php":
                user = row("users", "auth_id", p.get("auth_id"));
                if (user == null) {
                    out.addProperty("status", "0");
                } else {
                    out.addProperty("status", "1");
                    out.addProperty("id", get(user, "id"));
                    out.addProperty("details_complete", get(user, "details_complete"));
                }
                return json(out);
            case "user-fb-details.php":
                user = row("users", "id", p.get("id"));
                if (user == null) {
                    return text(404, "Unknown user");
                }
                out.add("user", pick(user, "null", "name", "email"));
                if (get(user, "email") == null || get(user, "email").isEmpty()) {
                    out.getAsJsonObject("user").addProperty("email", "null");
                }
                return json(out);
            case "fb-user-complete-register.php":
                user = row("users", "id", p.get("id"));
                if (user == null) {
                    return text(404, "Unknown user");
                }
                String password = password();
                user.addProperty("name", p.get("user_name"));
                user.addProperty("plan_id", p.get("plan_id"));
                user.addProperty("email", p.get("email"));
                user.addProperty("mobile", p.get("mobile"));
                user.addProperty("apt_id", p.get("apartment"));
                user.addProperty("address", p.get("address"));
                user.addProperty("password", password);
                user.addProperty("details_complete", "1");
                return text(200, password);
            case "update-user-token.php":
                user = row("users", "id", p.get("id"));
                if (user == null) {
                    return text(404, "Unknown user");
                }
                user.addProperty("user_token", p.get("user_token"));
                return text(200, "Token updated");
            case "user-details.php":
                user = row("users", "id", p.get("id"));
                if (user == null) {
                    return text(404, "Unknown user");
                }
                JsonObject details = pick(user, "null", "id", "name", "email", "password", "mobile", "apartment_name", "apt_id",
                        "address", "picture", "no_of_vehicles", "property_type");
                JsonObject apartment = row("apartments", "aptid", get(user, "apt_id"));
                details.addProperty("apartment_name", apartment == null ? "null" : get(apartment, "aptname"));
                if (get(user, "picture") != null) {
                    details.addProperty("picture", url(get(user, "picture")));
                }
                out.add("user", details);
                return json(out);
            case "user-by-apartment.php":
                JsonArray neighbours = new JsonArray();
                for (JsonObject u : rows("users", "apt_id", p.get("aprt_id"))) {
                    JsonObject n = pick(u, "", "id", "name", "email", "address");
                    n.addProperty("pic", url(get(u, "picture")));
                    neighbours.add(n);
                }
                return list("user_data", neighbours);
            case "update-user-details.php":
                user = row("users", "id", p.get("id"));
                if (user == null) {
                    return text(404, "Unknown user");
                }
                if (files.containsKey("image")) {
                    uploads.put(p.get("image"), files.get("image"));
                    user.addProperty("picture", "uploads/" + p.get("image"));
                    out.addProperty("message", "Picture updated");
                    out.addProperty("success", true);
                    return json(out);
                }
                for (String key : new String[]{"password", "address", "mobile", "no_of_vehicles", "property_type"}) {
                    if (p.containsKey(key)) {
                        user.addProperty(key, p.get(key));
                    }
                }
                return text(200, "Updated successfully");
            case "get-members.php":
                return list("value", pickAll(rows("members", "user_id", p.get("user_id")),
                        "member_id", "member_name", "member_gender", "member_relation", "member_phone"));
            case "add-member.php":
                JsonObject member = new JsonObject();
                member.addProperty("member_id", nextId("members", "member_id"));
                for (String key : new String[]{"user_id", "member_name", "member_gender", "member_relation", "member_phone"}) {
                    member.addProperty(key, p.get(key));
                }
                table("members").add(member);
                return text(200, "Member added successfully");
            case "visitor-by-user.php":
                JsonArray visitors = pickAll(rows("visitors", "user_id", p.get("user_id")),
                        "vis_id", "vis_pic", "vis_name", "vis_mobile", "vis_date", "vis_time", "permission");
                for (JsonElement v : visitors) {
                    v.getAsJsonObject().addProperty("vis_pic", url(get(v.getAsJsonObject(), "vis_pic")));
                }
                return list("details", visitors);
            case "visitor-response.php":
                JsonObject visitor = row("visitors", "vis_id", p.get("vis_id"));
                if (visitor == null) {
                    out.addProperty("message", "Unknown visitor");
                    out.addProperty("success", false);
                    return new Reply(404, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
                }
                visitor.addProperty("permission", p.get("vis_resp"));
                out.addProperty("message", "Response recorded");
                out.addProperty("success", true);
                return json(out);
            case "notices.php":
                user = row("users", "id", p.get("userid"));
                return list("details", pickAll(user == null ? new ArrayList<JsonObject>() : rows("notices", "aptid", get(user, "apt_id")),
                        "not_title", "not_description", "not_date"));
            case "events.php":
                JsonArray events = new JsonArray();
                for (JsonElement e : table("events")) {
                    JsonObject event = new JsonObject();
                    event.addProperty("not_text", get(e.getAsJsonObject(), "not_text"));
                    event.addProperty("not_date ", get(e.getAsJsonObject(), "not_date"));
                    events.add(event);
                }
                return list("details", events);
            case "dashboard.php":
                return dashboard(p.get("id"));
            case "user-bills.php":
                return list("details", pickAll(rows("bills", "user_id", p.get("id")),
                        "bill_id", "bill_title", "bill_amount", "bill_date", "bill_status"));
            case "ticket-details.php":
                JsonArray tickets = pickAll(rows("tickets", "ticket_by", p.get("id")), "ticket_id", "ticket_title", "ticket_category",
                        "ticket_desc", "ticket_by", "ticket_img", "aptid", "comments", "date", "flatno");
                for (JsonElement t : tickets) {
                    t.getAsJsonObject().addProperty("ticket_img", url(get(t.getAsJsonObject(), "ticket_img")));
                }
                return list("ticketdata", tickets);
            case "add-ticket.php":
                JsonObject ticket = new JsonObject();
                ticket.addProperty("ticket_id", nextId("tickets", "ticket_id"));
                for (String key : new String[]{"ticket_title", "ticket_category", "ticket_desc", "ticket_by", "aptid"}) {
                    ticket.addProperty(key, p.get(key));
                }
                ticket.addProperty("ticket_img", "");
                if (files.containsKey("image")) {
                    uploads.put(p.get("image"), files.get("image"));
                    ticket.addProperty("ticket_img", "uploads/" + p.get("image"));
                }
                ticket.addProperty("comments", "");
                ticket.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                ticket.addProperty("flatno", p.get("flat_no"));
                table("tickets").add(ticket);
                out.addProperty("message", "Ticket raised");
                out.addProperty("success", true);
                return json(out);
            default:
                return text(404, "Not found");
        }
    }

    // Counts come from the records: the user's members, vehicles, unpaid bills, visitors and
    // tickets; the apartment's members and vehicles over all its users; total_score is the
    // number of the apartment's users who up-voted the society (user field "upvote" = "1").
    private static Reply dashboard(String id) {
        JsonObject user = row("users", "id", id);
        if (user == null) {
            return text(404, "Unknown user");
        }
        String aptId = get(user, "apt_id");
        int aptMembers = 0, aptVehicles = 0, score = 0;
        List<JsonObject> residents = rows("users", "apt_id", aptId);
        for (JsonObject u : residents) {
            aptMembers += rows("members", "user_id", get(u, "id")).size();
            aptVehicles += number(get(u, "no_of_vehicles"));
            if ("1".equals(get(u, "upvote"))) {
                score++;
            }
        }
        int unpaid = 0;
        for (JsonObject bill : rows("bills", "user_id", id)) {
            if ("Unpaid".equals(get(bill, "bill_status"))) {
                unpaid++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_members_of_user", String.valueOf(rows("members", "user_id", id).size()));
        data.addProperty("total_numbers_of_vehicles_of_user", String.valueOf(number(get(user, "no_of_vehicles"))));
        data.addProperty("total_members_of_aprtment", String.valueOf(aptMembers));
        data.addProperty("total_vehicles_of_aprtment", String.valueOf(aptVehicles));
        data.addProperty("property_type", get(user, "property_type") == null ? "null" : get(user, "property_type"));
        data.addProperty("total_bills", String.valueOf(unpaid));
        data.addProperty("total_visitors", String.valueOf(rows("visitors", "user_id", id).size()));
        data.addProperty("total_tickets_count", String.valueOf(rows("tickets", "ticket_by", id).size()));
        data.addProperty("total_score", score);
        data.addProperty("total_users", residents.size());
        data.addProperty("flatno", get(user, "address") == null ? "null" : get(user, "address"));
        data.addProperty("aptid", aptId == null ? "null" : aptId);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return json(out);
    }

    private static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private static List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(get(e.getAsJsonObject(), key))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject row(String table, String key, String value) {
        List<JsonObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String get(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject pick(JsonObject o, String missing, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.addProperty(key, get(o, key) == null ? missing : get(o, key));
        }
        return copy;
    }

    private static JsonArray pickAll(List<JsonObject> rows, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            list.add(pick(o, "", keys));
        }
        return list;
    }

    private static String nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, number(get(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : baseUrl + path;
    }

    private static String password() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        Random random = new Random();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    private static Reply list(String key, JsonArray items) {
        JsonObject out = new JsonObject();
        out.addProperty("status", items.size() == 0 ? "0" : "1");
        if (items.size() > 0) {
            out.add(key, items);
        }
        return json(out);
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> decode(String s) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(URLDecoder.decode(pair, "UTF-8"), "");
            } else {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    // Text parts go to params; a file part puts its file name in params and its bytes in files.
    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                params.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
