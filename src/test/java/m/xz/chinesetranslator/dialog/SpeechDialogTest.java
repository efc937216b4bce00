/*
 * Tests the hold-to-talk dialog end to end. Before each test, servers for sentence recognition and
 * translation start, their URLs go into the system properties the app reads, and recording
 * permission is granted. talk shows the dialog in a bare activity and feeds recorded sound while
 * the talk area is held. It checks the title text during and after the press, then returns
 * whatever the recognition listener received once the dialog closed. hold and touch are static so
 * other tests can reuse them.
 */
package m.xz.chinesetranslator.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.extend.MyQCloudOneSentenceRecognizer;
import m.xz.chinesetranslator.utils.TranslateUtils;
import standin.server.*;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class SpeechDialogTest {
    SentenceApiServer asr;
    TranslateApiServer trans;

    @Before
    public void start() throws Exception {
        asr = SentenceApiServer.start();
        trans = TranslateApiServer.start();
        System.setProperty(MyQCloudOneSentenceRecognizer.ENDPOINT_PROPERTY, asr.url());
        System.setProperty(TranslateUtils.ENDPOINT_PROPERTY, trans.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        asr.stop();
        trans.stop();
    }

    public static void touch(View v, int action) {
        // A single event at coordinates 0,0 with time 0, where only the action varies.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Presses the talk area until 1.2 s of sound is recorded. */
    public static void hold(View area) {
        // Byte budget for the held recording; once reads drain it, the recorder gets nothing more.
        AtomicInteger left = new AtomicInteger(38400);
        // Replaces the recorder's source so each read fills constant bytes until the budget runs
        // out, after which reads return 0.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                int n = Math.min(size, left.get());
                // Fills only the n bytes reported, so a read larger than the remaining budget gets
                // a short count.
                Arrays.fill(b, off, off + n, (byte) 16);
                left.addAndGet(-n);
                return n;
            }
        });
        touch(area, MotionEvent.ACTION_DOWN);
        // Returns while the finger is still down, as soon as every byte has been read.
        Idle.until(() -> left.get() == 0);
    }

    private List<String> talk(String lan) {
        List<String> heard = new ArrayList<>();
        // A bare AppCompatActivity hosts the dialog, so no other screen of the app is involved.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SpeechDialog d = new SpeechDialog();
        d.setTitleLan(lan);
        // The listener adds each recognized text to the list.
        d.setOnAsrListener(heard::add);
        d.show(a.getSupportFragmentManager(), "s");
        Idle.main();
        TextView title = d.getView().findViewById(R.id.tv_speech_dialog_title);
        View area = d.getView().findViewById(R.id.rl_start_speed);
        hold(area);
        // While the area is held the title uses the first format with the language, and after
        // release it switches to the second.
        assertEquals(String.format(a.getString(R.string.speechdialog_text1), lan), title.getText().toString());
        touch(area, MotionEvent.ACTION_UP);
        assertEquals(String.format(a.getString(R.string.speechdialog_text2), lan), title.getText().toString());
        // The dialog dismisses itself when it is done; waiting for that makes the heard list final
        // before it is returned.
        Idle.until(() -> !d.isAdded());
        return heard;
    }

    @Test
    public void holdToTalkHearsChinese() {
        assertEquals(List.of("[16k_zh] 1200 ms of speech"), talk("Chinese")); // lan_dialog_1_1
    }

    @Test
    public void noResponseNoListener() {
        // Points the recognition endpoint at the translation server instead; the listener then
        // receives nothing, though the dialog still closes.
        System.setProperty(MyQCloudOneSentenceRecognizer.ENDPOINT_PROPERTY, trans.url());
        assertTrue(talk("English").isEmpty());
    }
}
