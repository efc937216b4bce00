/*
 * Serves the translate path on a free loopback port, reading parameters from both the query string
 * and the form body, where the body wins on a repeated name.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Baidu general text translation API (/api/trans/vip/translate): it answers in
 * that API's JSON, each line of q coming back as dst marked with the target code, e.g. "(en) 你好".
 * No real translation is done; a missing parameter gives error_code 54000.
 */
public class TranslateApiServer {

    private static final String[] REQUIRED = {"q", "from", "to", "appid", "salt", "sign"};
    private final HttpServer server;

    private TranslateApiServer(HttpServer server) {
        this.server = server;
    }

    public static TranslateApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/trans/vip/translate", TranslateApiServer::handle);
        server.start();
        return new TranslateApiServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/trans/vip/translate";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        JsonObject json = new JsonObject();
        // Any non-empty sign is accepted here, whereas Baidu checks it against the appid, q, salt
        // and secret key and rejects a mismatch.
        for (String name : REQUIRED) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                json.addProperty("error_code", "54000");
                json.addProperty("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
            }
        }
        if (!json.has("error_code")) {
            JsonArray list = new JsonArray();
            for (String line : p.get("q").split("\n")) {
                JsonObject item = new JsonObject();
                item.addProperty("src", line);
                item.addProperty("dst", "(" + p.get("to") + ") " + line);
                list.add(item);
            }
            json.addProperty("from", p.get("from"));
            json.addProperty("to", p.get("to"));
            json.add("trans_result", list);
        }
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
