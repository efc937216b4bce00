/*
 * Robolectric tests for the second tab's speech-to-translation flow and for parceling
 * AsrResultBean. The speech flow reuses SpeechDialogTest: an instance of it starts its servers and
 * sets their endpoint properties before each test and stops them after, and its static hold and
 * touch helpers drive the talk area.
 */
package app.voice;

import static m.xz.chinesetranslator.dialog.SpeechDialogTest.*;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.*;
import android.widget.*;

import com.contrarywind.view.WheelView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.activity.MainActivity;
import m.xz.chinesetranslator.bean.AsrResultBean;
import m.xz.chinesetranslator.dialog.SpeechDialogTest;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class AudioTransFragmentTest {

    /**
     * Owns the recognition and translation servers, plus the system properties that point at them.
     */
    private final SpeechDialogTest servers = new SpeechDialogTest();

    @Before
    public void start() throws Exception {
        servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void secondTabTranslatesSpeech() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_rb_second).performClick();
        Idle.main();
        TextView lan = a.findViewById(R.id.tv_audio_lan);
        assertEquals("Chinese", lan.getText().toString());
        lan.performClick();
        Idle.main();
        // Finds the language sheet by tag, picks the second wheel entry and confirms, which moves
        // the label from Chinese to English.
        View sheet = a.getSupportFragmentManager().findFragmentByTag("ExchangeIntegralDialog").getView();
        ((WheelView) sheet.findViewById(R.id.wheelview)).performItemClick(null, 1, 1);
        sheet.findViewById(R.id.tv_sellan_confirm).performClick();
        assertEquals("English", lan.getText().toString());
        a.findViewById(R.id.tv_audio_mic).performClick();
        Idle.main();
        View speech = a.getSupportFragmentManager().findFragmentByTag("SpeechDialog").getView();
        assertEquals("Hold to speak English", text(speech, R.id.tv_speech_dialog_title));
        View area = speech.findViewById(R.id.rl_start_speed);
        // Holding feeds 1.2 s of recorded sound, and lifting the finger ends the recording.
        hold(area);
        touch(area, MotionEvent.ACTION_UP);
        LinearLayout list = a.findViewById(R.id.ll_audio_result);
        // Recognition and translation finish off the main thread, so the test polls until exactly
        // one result row has been added.
        Idle.until(() -> list.getChildCount() == 1);
        // The row shows the recognized text for the English model and its translation into zh, as
        // returned by the test servers.
        assertEquals("[16k_en] 1200 ms of speech", text(list, R.id.tv_item_orig));
        assertEquals("(zh) [16k_en] 1200 ms of speech", text(list, R.id.tv_item_trans));
    }

    @Test
    public void parcelRoundTrip() {
        Parcel p = Parcel.obtain();
        new AsrResultBean("a", "b").writeToParcel(p, 0);
        // Rewinds the parcel so reading starts at the first written byte.
        p.setDataPosition(0);
        AsrResultBean b = AsrResultBean.CREATOR.createFromParcel(p);
        // Both fields survive the round trip in their original order.
        assertEquals("a b", b.getOrigText() + " " + b.getTransText());
    }
}
