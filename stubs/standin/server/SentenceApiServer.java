/*
 * Runs a local HTTP server on a free loopback port whose handler answers every path; start returns
 * the running instance, url gives its address and stop shuts it down at once.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Stands in for the Tencent Cloud one-sentence recognition API (SentenceRecognition): it answers
 * {"Response":{...}} with a RequestId, the AudioDuration of the 16 kHz 16-bit PCM it got, and a
 * Result that is empty for silence and otherwise names the engine and the duration. No speech is
 * recognised. An unsigned or malformed request gets an Error Response, as the API gives.
 */
public class SentenceApiServer {

    // Peak amplitude below which 16-bit audio counts as silence.
    private static final int SILENCE = 500;
    private final HttpServer server;

    private SentenceApiServer(HttpServer server) {
        this.server = server;
    }

    public static SentenceApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", SentenceApiServer::handle);
        server.start();
        return new SentenceApiServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        JsonObject response = new JsonObject();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the scheme prefix of Authorization is checked, so any signature passes, whereas
        // Tencent Cloud verifies the TC3-HMAC-SHA256 signature and rejects a wrong one.
        if (auth == null || !auth.startsWith("TC3-HMAC-SHA256 ")) {
            error(response, "AuthFailure.SignatureFailure", "The request is not signed.");
        } else if (!"SentenceRecognition".equals(ex.getRequestHeaders().getFirst("X-TC-Action"))) {
            error(response, "InvalidAction", "The action does not exist.");
        } else {
            try {
                JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                recognize(req, response);
            } catch (RuntimeException e) {
                error(response, "InvalidParameter", "The body is not valid: " + e.getMessage());
            }
        }
        response.addProperty("RequestId", UUID.randomUUID().toString());
        JsonObject json = new JsonObject();
        json.add("Response", response);
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void recognize(JsonObject req, JsonObject response) {
        JsonElement engine = req.get("EngSerViceType");
        JsonElement data = req.get("Data");
        if (engine == null || data == null || req.get("SourceType").getAsInt() != 1) {
            error(response, "MissingParameter", "EngSerViceType, SourceType 1 and Data are required.");
            return;
        }
        byte[] pcm = Base64.getDecoder().decode(data.getAsString());
        if (req.get("DataLen").getAsInt() != pcm.length) {
            error(response, "InvalidParameterValue", "DataLen does not match Data.");
            return;
        }
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
        }
        int duration = pcm.length / 32;
        response.addProperty("Result", peak < SILENCE ? "" : "[" + engine.getAsString() + "] " + duration + " ms of speech");
        response.addProperty("AudioDuration", duration);
        response.addProperty("WordSize", 0);
    }

    private static void error(JsonObject response, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Code", code);
        error.addProperty("Message", message);
        response.add("Error", error);
    }
}
