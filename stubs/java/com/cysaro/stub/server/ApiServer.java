// Stand-in for the app's API server, which can't be had: a small HTTP server on loopback that
// answers the plug-in's requests from the data in data.json beside it (users, photos, videos,
// who follows whom, the latest host version) and serves the files under files/.
// Start: ApiServer.start(port); 0 takes a free port.
package com.cysaro.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    public static final int NOT_SIGNED_IN = 1001;
    public static final int UNKNOWN_USER = 2001;
    public static final int NO_UPDATE = 6114;

    private final JSONObject data;
    private final HttpServer server;

    public ApiServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(loadData(), port);
    }

    public static JSONObject loadData() throws IOException {
        try {
            return new JSONObject(new String(read("data.json"), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The address the plug-in's host is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] bytes = read(path.substring(1));
                send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                return;
            }
            Map<String, String> params = params(exchange);
            JSONObject reply;
            synchronized (data) {
                switch (path) {
                    case "/spectator/mine/personalInfor/viewPersonalInfo.do":
                        reply = viewPersonalInfo(params);
                        break;
                    case "/spectator/plaza/followOrCancel.do":
                        reply = followOrCancel(params);
                        break;
                    case "/noss/checkHostUpdate.do":
                        reply = checkHostUpdate(params);
                        break;
                    default:
                        send(exchange, 404, new byte[0]);
                        return;
                }
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject viewPersonalInfo(Map<String, String> params) throws JSONException {
        JSONObject viewer = user(params.get("sessionId"));
        if (viewer == null) {
            return error(NOT_SIGNED_IN);
        }
        String personId = params.get("personId");
        JSONObject user = personId == null || personId.isEmpty() ? viewer : user(personId);
        if (user == null) {
            return error(UNKNOWN_USER);
        }
        JSONObject profile = new JSONObject(user.toString());
        JSONArray followers = (JSONArray) profile.remove("followers");
        profile.put("fans_count", followers.length());
        profile.put("is_follow", indexOf(followers, viewer.getString("user_id")) >= 0 ? 1 : 0);
        absolute(profile.getJSONObject("avatar"));
        for (String list : new String[]{"pics", "videos"}) {
            JSONArray items = profile.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                absolute(items.getJSONObject(i));
            }
        }
        return ok(profile);
    }

    private JSONObject followOrCancel(Map<String, String> params) throws JSONException {
        JSONObject viewer = user(params.get("sessionId"));
        if (viewer == null) {
            return error(NOT_SIGNED_IN);
        }
        JSONObject anchor = user(params.get("anchorId"));
        if (anchor == null) {
            return error(UNKNOWN_USER);
        }
        JSONArray followers = anchor.getJSONArray("followers");
        int at = indexOf(followers, viewer.getString("user_id"));
        if ("1".equals(params.get("follow")) && at < 0) {
            followers.put(viewer.getString("user_id"));
        } else if ("0".equals(params.get("follow")) && at >= 0) {
            followers.remove(at);
        }
        return ok(new JSONObject().put("is_follow", "1".equals(params.get("follow")) ? 1 : 0).put("fans_count", followers.length()));
    }

    private JSONObject checkHostUpdate(Map<String, String> params) throws JSONException, IOException {
        JSONObject update = data.getJSONObject("update");
        if (compareVersions(params.get("v"), update.getString("host_version")) >= 0) {
            return error(NO_UPDATE);
        }
        byte[] file = read(update.getString("file"));
        return ok(new JSONObject()
                .put("update_description", update.getString("update_description"))
                .put("host_version", update.getString("host_version"))
                .put("download_url", baseUrl() + update.getString("file"))
                .put("file_size", String.valueOf(file == null ? 0 : file.length))
                .put("status", update.getString("status"))
                .put("compatible", update.getString("compatible")));
    }

    /** Compares dotted versions part by part as numbers; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject user(String id) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; id != null && i < users.length(); i++) {
            if (id.equals(users.getJSONObject(i).getString("user_id"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Turns the image's paths on this server into URLs. */
    private void absolute(JSONObject image) throws JSONException {
        for (String key : new String[]{"small_img", "big_img"}) {
            String value = image.optString(key);
            if (!value.isEmpty() && !value.startsWith("http")) {
                image.put(key, baseUrl() + value);
            }
        }
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("errcode", 0).put("result", result);
    }

    private static JSONObject error(int errcode) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", "error " + errcode);
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String source : new String[]{query, body}) {
            if (source == null || source.isEmpty()) {
                continue;
            }
            for (String pair : source.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{' ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
