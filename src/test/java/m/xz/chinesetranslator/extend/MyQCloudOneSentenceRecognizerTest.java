/*
 * Checks two things in MyQCloudOneSentenceRecognizer. First, sign builds the expected
 * authorization header from a fixed secret, host, timestamp and JSON payload. Second, a recording
 * sent to an endpoint that refuses connections ends in a ConnectException passed to the listener's
 * recognizeResult.
 */
package m.xz.chinesetranslator.extend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.ConnectException;

import standin.server.SentenceApiServer;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class MyQCloudOneSentenceRecognizerTest {

    @Test
    public void signsAndReportsFailure() throws Exception {
        // Tencent Cloud's worked example of signature v3
        String payload = "{\"Limit\": 1, \"Filters\": [{\"Values\": [\"\\u672a\\u547d\\u540d\"], \"Name\": \"instance-name\"}]}";
        // The credential scope in the expected value holds the secret id, a date taken from the
        // timestamp, and the service name. The signature covers only the content-type and host
        // headers.
        assertEquals("TC3-HMAC-SHA256 Credential=id/2019-02-25/cvm/tc3_request, SignedHeaders=content-type;host, "
                        + "Signature=72e494ea809ad7a8c8f7a4507b9bddcbaa8e581f516e8da2f66e2c5a96525168",
                MyQCloudOneSentenceRecognizer.sign("id", "Gu5t9xGARNpq86cd98joQYCN3EXAMPLE", "cvm",
                        "cvm.tencentcloudapi.com", 1551113065, payload));

        // Starting a server and stopping it at once leaves a URL on which nothing listens, so the
        // request fails to connect.
        SentenceApiServer gone = SentenceApiServer.start();
        gone.stop();
        System.setProperty(MyQCloudOneSentenceRecognizer.ENDPOINT_PROPERTY, gone.url());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted so that recognizeWithRecorder can start recording.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A one-element array lets the anonymous listener hand the error back to the test thread.
        Exception[] error = {null};
        MyQCloudOneSentenceRecognizer r = new MyQCloudOneSentenceRecognizer(a, "1", "id", "key");
        r.setCallback(new MyQCloudOneSentenceRecognizerListener() {
            public void didStartRecord() {}

            public void didStopRecord() {}

            public void recognizeResult(MyQCloudOneSentenceRecognizer rec, String json, Exception e) {
                error[0] = e;
            }
        });
        r.recognizeWithRecorder();
        // The error only arrives after recording stops, on a later main-thread pass, so the test
        // polls instead of asserting at once.
        r.stopRecognizeWithRecorder();
        Idle.until(() -> error[0] != null);
        assertTrue(error[0] instanceof ConnectException);
    }
}
