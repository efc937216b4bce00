/*
 * Sends a text to the translation service on a new thread and hands the joined translation, or an
 * error message, back to the main thread. request builds a form body with a random salt and an MD5
 * sign and posts it. It checks the HTTP status and any error_code in the JSON, then joins each
 * trans_result dst with newlines.
 */
package m.xz.chinesetranslator.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Text translation through the translation web API (form fields q, from, to, appid, salt, sign).
 */
public class TranslateUtils {

    /**
     * System property that replaces the default endpoint; it is read on every request.
     */
    public static final String ENDPOINT_PROPERTY = "translate.endpoint";
    private static final String DEFAULT_ENDPOINT = "http://api.fanyi.baidu.com/api/trans/vip/translate";
    private static final String appid = "YOUR_APP_ID";
    private static final String secretKey = "YOUR_SECRET_KEY";

    /**
     * Runs the request on its own thread; the listener is called on the main thread.
     */
    public static void translate(String q, String from, String to, TransListener l) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result;
            String error = null;
            try {
                result = request(q, from, to);
            } catch (Exception e) {
                result = null;
                // Falls back to toString when the exception has no message, so a failure never
                // reaches the listener as null, which would read as success.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            String r = result, err = error;
            handler.post(() -> {
                // A null error means success; the listener gets exactly one of the two calls.
                if (err == null) l.success(r);
                else l.fail(err);
            });
        }).start();
    }

    private static String request(String q, String from, String to) throws Exception {
        // A fresh salt per request, from 0 up to Integer.MAX_VALUE - 1.
        String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        // The body carries q URL-encoded, but sign hashes the raw q, not the encoded form.
        String body = "q=" + enc(q) + "&from=" + enc(from) + "&to=" + enc(to) + "&appid=" + enc(appid)
                + "&salt=" + salt + "&sign=" + sign(appid, q, salt, secretKey);
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Requesting output turns the connection into a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) throw new Exception("HTTP " + conn.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = conn.getInputStream()) {
            is.transferTo(out);
        }
        JsonObject json = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        // An error can come back with status 200, so the body is checked; the message is the code
        // plus error_msg when present.
        if (json.has("error_code")) {
            throw new Exception(json.get("error_code").getAsString() + " " + (json.has("error_msg") ? json.get("error_msg").getAsString() : ""));
        }
        JsonArray list = json.getAsJsonArray("trans_result");
        // getAsJsonArray returns null for a missing key, which is turned into an error here.
        if (list == null) throw new Exception("no trans_result");
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : list) {
            if (sb.length() > 0) sb.append('\n');
            // Each segment's dst goes on its own line, so two segments "Hello" and "World" give
            // "Hello\nWorld".
            sb.append(e.getAsJsonObject().get("dst").getAsString());
        }
        return sb.toString();
    }

    private static String enc(String s) throws Exception {
        // Form encoding: a space becomes '+', and non-ASCII text is sent as UTF-8 percent escapes.
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * MD5 of appid + q + salt + key, in lowercase hex.
     */
    static String sign(String appid, String q, String salt, String key) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest((appid + q + salt + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // "%02x" pads to two digits and prints a negative byte unsigned, so 10 gives "0a" and -1
        // gives "ff".
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    public interface TransListener {
        void success(String result);

        void fail(String error);
    }
}
