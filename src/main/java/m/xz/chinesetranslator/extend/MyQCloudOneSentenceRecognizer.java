/*
 * Captures microphone audio on a background thread and posts it for recognition, returning the
 * server's raw JSON to a listener on the main thread. recognizeWithRecorder checks permission,
 * opens an AudioRecord and starts the recorder thread. recordAndSend reads until
 * stopRecognizeWithRecorder clears recording, unBindAudioAudioService sets released, or the size
 * cap is hit. It then calls send, which builds the JSON body and signs it with sign. The two
 * volatile flags are the only state shared between the calling thread and the recorder thread.
 */
package m.xz.chinesetranslator.extend;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Records 16 kHz mono 16-bit PCM and sends it to the Tencent Cloud one-sentence recognition API
 * (SentenceRecognition, 2019-06-14), signed with TC3-HMAC-SHA256.
 */
public class MyQCloudOneSentenceRecognizer {

    /**
     * System property that replaces the default endpoint; it is read on each send, so it can be
     * changed between requests.
     */
    public static final String ENDPOINT_PROPERTY = "asr.endpoint";
    private static final String DEFAULT_ENDPOINT = "https://asr.tencentcloudapi.com";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    /**
     * At 2 bytes per mono sample, this is 32000 bytes per second of audio.
     */
    private static final int SAMPLE_RATE = 16000;
    // The API takes at most 60 s of audio.
    private static final int MAX_BYTES = SAMPLE_RATE * 2 * 60;

    private final Activity activity;
    private final String appid;
    private final String secretId;
    private final String secretKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MyQCloudOneSentenceRecognizerListener callback;

    /**
     * Sent with every request; setDefaultParams replaces all five at once.
     */
    private int filterDirty;
    private int filterModal;
    private int filterPunc;
    private int convertNumMode = 1;
    private String engine = "16k_zh";

    /**
     * Written by the calling thread and polled by the recorder thread, hence volatile.
     */
    private volatile boolean recording;
    private volatile boolean released;

    public MyQCloudOneSentenceRecognizer(Activity activity, String appid, String secretId, String secretKey) {
        this.activity = activity;
        this.appid = appid;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    public void setCallback(MyQCloudOneSentenceRecognizerListener callback) {
        this.callback = callback;
    }

    public void setDefaultParams(int filterDirty, int filterModal, int filterPunc, int convertNumMode, String engine) {
        this.filterDirty = filterDirty;
        this.filterModal = filterModal;
        this.filterPunc = filterPunc;
        this.convertNumMode = convertNumMode;
        this.engine = engine;
    }

    public void recognizeWithRecorder() {
        // A second call while a recording runs is ignored.
        if (recording) {
            return;
        }
        // Without the permission, the system prompt is started with request code 1 and the call
        // throws, so the caller must catch it and call again after the grant.
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            throw new SecurityException("RECORD_AUDIO not granted");
        }
        // Never below 3200 bytes, which is 100 ms at 32000 bytes per second.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // Fails before any flag changes, so a later call can try again.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("AudioRecord not initialized");
        }
        // released is cleared so an earlier unBindAudioAudioService does not cancel this run; both
        // flags are set before the thread starts so its loop sees recording as true.
        released = false;
        recording = true;
        record.startRecording();
        if (callback != null) {
            callback.didStartRecord();
        }
        new Thread(() -> recordAndSend(record, size), "asr-recorder").start();
    }

    public void stopRecognizeWithRecorder() {
        if (!recording) {
            return;
        }
        // Only clears the flag; the recorder thread sees it after its current read returns and
        // then sends what it has. didStopRecord fires here, before the result arrives.
        recording = false;
        if (callback != null) {
            callback.didStopRecord();
        }
    }

    /**
     * The recording thread then stops and releases the recorder and sends nothing.
     */
    public void unBindAudioAudioService() {
        // released must be set before recording is cleared; otherwise the thread could leave its
        // loop, find released still false, and send.
        released = true;
        recording = false;
    }

    private void recordAndSend(AudioRecord record, int size) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        byte[] buffer = new byte[size];
        // Caps the audio at MAX_BYTES, 16000 * 2 * 60 = 1,920,000 bytes.
        while (recording && !released && pcm.size() < MAX_BYTES) {
            // The read is shortened so the total never passes the cap; with 1,918,400 bytes stored
            // and a 3200-byte buffer, at most 1600 are read.
            int n = record.read(buffer, 0, Math.min(size, MAX_BYTES - pcm.size()));
            // A negative count is an error code from AudioRecord; the loop ends and what was
            // collected is still sent.
            if (n < 0) {
                break;
            }
            pcm.write(buffer, 0, n);
        }
        // Runs on every exit from the loop, so the recorder is released before any network work.
        record.stop();
        record.release();
        // After unBindAudioAudioService, nothing is sent and the listener is not called.
        if (released) {
            return;
        }
        String json = null;
        Exception error = null;
        try {
            json = send(pcm.toByteArray());
        } catch (Exception e) {
            error = e;
        }
        // Copies into effectively final locals for the lambda; exactly one of the two is non-null,
        // since send either returns a string or throws.
        String answer = json;
        Exception failure = error;
        mainHandler.post(() -> {
            // The callback is read when the runnable runs on the main thread, so a listener set or
            // cleared in the meantime is the one that counts.
            if (callback != null) {
                callback.recognizeResult(this, answer, failure);
            }
        });
    }

    private String send(byte[] pcm) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("EngSerViceType", engine);
        params.put("SourceType", 1);
        params.put("VoiceFormat", "pcm");
        params.put("UsrAudioKey", appid + "-" + UUID.randomUUID());
        params.put("Data", Base64.encodeToString(pcm, Base64.NO_WRAP));
        params.put("DataLen", pcm.length);
        params.put("FilterDirty", filterDirty);
        params.put("FilterModal", filterModal);
        params.put("FilterPunc", filterPunc);
        params.put("ConvertNumMode", convertNumMode);
        // Without disableHtmlEscaping, Gson would write the Base64 '=' padding as an escape; the
        // signature is computed over this exact string, which is also the one written.
        String body = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        URL url = new URL(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT));
        // Seconds since the epoch; this one value goes into both the X-TC-Timestamp header and the
        // signed string, which must agree.
        long timestamp = System.currentTimeMillis() / 1000;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The host signed is url.getAuthority(), which keeps any explicit port.
            conn.setRequestProperty("Authorization", sign(secretId, secretKey, "asr", url.getAuthority(), timestamp, body));
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);
            conn.setRequestProperty("X-TC-Action", "SentenceRecognition");
            conn.setRequestProperty("X-TC-Version", "2019-06-14");
            conn.setRequestProperty("X-TC-Timestamp", String.valueOf(timestamp));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws with the code, and the response body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The Authorization header of TC3-HMAC-SHA256 for a JSON POST to "/" signing content-type and host.
     */
    static String sign(String secretId, String secretKey, String service, String host, long timestamp, String payload) throws Exception {
        // The scope date is the UTC day of the timestamp, so it can differ from the local date
        // near midnight; for example, timestamp 0 gives "1970-01-01".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(timestamp * 1000);
        // Method, path "/", an empty query string, the two lowercased headers with their values, a
        // blank line, the signed-header list and the body hash, joined by newlines; the
        // content-type must match the header sent byte for byte.
        String canonicalRequest = "POST\n/\n\ncontent-type:" + CONTENT_TYPE + "\nhost:" + host
                + "\n\ncontent-type;host\n" + sha256Hex(payload);
        String scope = date + "/" + service + "/tc3_request";
        String stringToSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n" + sha256Hex(canonicalRequest);
        // The signing key is chained: the secret prefixed with "TC3" keys the date, that result
        // keys the service, and that result keys "tc3_request".
        byte[] key = hmac(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), date);
        key = hmac(hmac(key, service), "tc3_request");
        return "TC3-HMAC-SHA256 Credential=" + secretId + "/" + scope
                + ", SignedHeaders=content-type;host, Signature=" + hex(hmac(key, stringToSign));
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256Hex(String data) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two lowercase digits per byte, high nibble first; masking turns a negative byte such
            // as -1 into "ff" rather than a sign-extended value.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
