/*
 * Tests TranslateUtils. sign yields a lowercase hex MD5 for fixed inputs. translate against a
 * local server answers a multi-line query with each line translated and joined by newlines, and
 * answers an empty query through fail with the server's error code and message.
 */
package m.xz.chinesetranslator.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.TranslateApiServer;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class TranslateUtilsTest {

    @Test
    public void signIsLowercaseMd5() throws Exception {
        assertEquals("f89f9594663708c1605f3d736d01d2d4",
                TranslateUtils.sign("2015063000000001", "apple", "1435660288", "12345678"));
    }

    @Test
    public void linesJoinedAndErrorCodeFails() throws Exception {
        TranslateApiServer server = TranslateApiServer.start();
        System.setProperty(TranslateUtils.ENDPOINT_PROPERTY, server.url());
        String[] got = new String[2];
        TranslateUtils.TransListener l = new TranslateUtils.TransListener() {
            public void success(String result) { got[0] = result; }
            public void fail(String error) { got[1] = error; }
        };
        // Both calls share one listener, and each fills its own slot. Answers arrive
        // asynchronously, so the test waits until both slots are set.
        TranslateUtils.translate("a\nb", "auto", "zh", l);
        TranslateUtils.translate("", "auto", "zh", l);
        Idle.until(() -> got[0] != null && got[1] != null);
        server.stop();
        assertEquals("(zh) a\n(zh) b", got[0]);
        assertEquals("54000 PARAM_FROM_TO_OR_Q_EMPTY", got[1]);
    }
}
