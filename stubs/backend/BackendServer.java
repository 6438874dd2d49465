package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (not available here): a small HTTP server on 127.0.0.1 that
 * answers the /BHFY/EUser/... requests the app makes, and serves the web app page at /BHFY/,
 * computing each answer from the request and stubs/backend/data.json. Replies are
 * {"Code": 1 on success, "Message": ..., "Content": ...}. Run: BackendServer, port 8180 or -Dport=N.
 */
public class BackendServer {
    private final JsonObject data;
    private final JsonArray locations = new JsonArray();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/BHFY/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.getInteger("port", 8180));
        System.out.println("backend stand-in at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonArray getLocations() {
        return locations;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String body;
        if (path.equals("/BHFY/")) {
            type = "text/html; charset=utf-8";
            body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>三奇健康</title></head>"
                    + "<body><h1>三奇健康</h1></body></html>";
        } else {
            body = new Gson().toJson(answer(path.substring(path.lastIndexOf('/') + 1), params));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String name, Map<String, String> params) {
        String userId = params.getOrDefault("user_id", "");
        JsonObject user = find("users", "UserId", userId);
        switch (name) {
            case "Login":
                String account = params.getOrDefault("account", "");
                String password = params.getOrDefault("password", "");
                if (account.isEmpty() || password.isEmpty()) return reply(0, "账号和密码不能为空", null);
                JsonObject found = find("users", "Account", account);
                if (found == null || !found.get("password").getAsString().equals(password)) {
                    return reply(0, "账号或密码错误", null);
                }
                return reply(1, "登录成功", withoutPassword(found));
            case "SelectUser":
                return user == null ? reply(0, "用户不存在", null) : reply(1, "", withoutPassword(user));
            case "ListFlow":
                return reply(1, "", filter("flows", "UserId", userId));
            case "ListMenu":
                return reply(1, "", filter("menus", "AuthorizeType",
                        user == null ? "" : user.get("AuthorizeType").getAsString()));
            case "ListAddressPublic":
                String dept = params.get("dept_name");
                return reply(1, "", dept == null ? data.get("addresses") : filter("addresses", "DepartmentName", dept));
            case "ListAddressPublicTree":
                Map<String, JsonObject> tree = new HashMap<>();
                JsonArray departments = new JsonArray();
                for (JsonElement address : data.getAsJsonArray("addresses")) {
                    String deptName = address.getAsJsonObject().get("DepartmentName").getAsString();
                    if (!tree.containsKey(deptName)) {
                        JsonObject department = new JsonObject();
                        department.addProperty("DepartmentName", deptName);
                        department.add("Children", new JsonArray());
                        tree.put(deptName, department);
                        departments.add(department);
                    }
                    tree.get(deptName).getAsJsonArray("Children").add(address);
                }
                return reply(1, "", departments);
            case "AddLocation":
                if (user == null) return reply(0, "用户不存在", null);
                JsonObject location = new JsonObject();
                for (String key : new String[]{"user_id", "longitude", "latitude", "address"}) {
                    location.addProperty(key, params.get(key));
                }
                locations.add(location);
                return reply(1, "上报成功", new Gson().toJsonTree(String.valueOf(locations.size())));
            default:
                return reply(0, "未知接口 " + name, null);
        }
    }

    private JsonObject find(String table, String key, String value) {
        JsonArray rows = filter(table, key, value);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private JsonArray filter(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) rows.add(row);
        }
        return rows;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject reply(int code, String message, JsonElement content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.addProperty("Message", message);
        reply.add("Content", content);
        return reply;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
