/*
 * Drives the translate screen of MainActivity the way a user would. Text typed in InputActivity
 * comes back as an activity result, is sent to a local TranslateApiServer, and the answer (the
 * text prefixed with the target code, e.g. "(en) 你好") appears in tv_trans_result. Other tests
 * cover the language popups, the large-result screen, the photo OCR path, speech input and error
 * toasts. Each test starts its own server and sets the endpoint property before MainActivity is
 * built, so the first request already goes to it. tearDown stops the server.
 */
package m.xz.chinesetranslator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.activity.InputActivity;
import m.xz.chinesetranslator.activity.LargeTransResultActivity;
import m.xz.chinesetranslator.activity.MainActivity;
import m.xz.chinesetranslator.dialog.PhotoSelLanguageDialog;
import m.xz.chinesetranslator.dialog.RateDialog;
import m.xz.chinesetranslator.dialog.SpeechDialogTest;
import m.xz.chinesetranslator.extend.MyQCloudOneSentenceRecognizer;
import m.xz.chinesetranslator.utils.TranslateUtils;
import standin.server.SentenceApiServer;
import standin.server.TranslateApiServer;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class TranslateFragmentTest {

    private TranslateApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TranslateApiServer.start();
        System.setProperty(TranslateUtils.ENDPOINT_PROPERTY, server.url());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's views may appear only after queued main-thread work runs, so setUp polls
        // for the input label.
        Idle.until(() -> main.findViewById(R.id.tv_trans_input) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /**
     * Robolectric only records started activities. peek reads the intent without consuming it, so
     * deliver can later take the same intent.
     */
    private InputActivity openInput() {
        main.findViewById(R.id.tv_trans_input).performClick();
        return Robolectric.buildActivity(InputActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
    }

    /**
     * This hands the input screen's result code and intent back to main against the intent that
     * started it, as the framework does after finish.
     */
    private void deliver(Activity input) {
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(),
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    private void type(String s) {
        InputActivity in = openInput();
        ((EditText) in.findViewById(R.id.et_input_content)).setText(s);
        in.findViewById(R.id.tv_input_trans).performClick();
        deliver(in);
    }

    /**
     * The translation answer comes from a background request, so the label is polled until it
     * holds the expected text.
     */
    private void waitResult(String s) {
        Idle.until(() -> s.equals(text(R.id.tv_trans_result)));
    }

    private long rateDialogs() {
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RateDialog).count();
    }

    @Test
    public void typedTextIsTranslatedThenRateOfferedOnce() {
        // Surrounding spaces are trimmed before display and before sending. The rate dialog
        // appears after the first translation only; a second translation leaves the count at 1.
        // Reopening the input screen prefills it with the last text.
        type("  你好 ");
        assertEquals("你好", text(R.id.tv_trans_input));
        waitResult("(en) 你好");
        assertEquals(1, rateDialogs());
        InputActivity in = openInput();
        assertEquals("你好", text(in.getWindow().getDecorView(), R.id.et_input_content));
        ((EditText) in.findViewById(R.id.et_input_content)).setText("再见");
        in.findViewById(R.id.tv_input_trans).performClick();
        deliver(in);
        waitResult("(en) 再见");
        assertEquals(1, rateDialogs());
    }

    @Test
    public void inputClearCancelRule() {
        InputActivity in = openInput();
        TextView left = in.findViewById(R.id.tv_input_cancel);
        EditText et = in.findViewById(R.id.et_input_content);
        String clear = in.getString(R.string.input_clear), cancel = in.getString(R.string.input_cancel);
        assertEquals(cancel, left.getText().toString());
        et.setText("a");
        assertEquals(clear, left.getText().toString());
        left.performClick();
        assertEquals("", et.getText().toString());
        assertEquals(cancel, left.getText().toString());
        et.setText("  ");
        in.findViewById(R.id.tv_input_trans).performClick();
        assertFalse(in.isFinishing());
        left.performClick();
        assertTrue(in.isFinishing());
        deliver(in);
        assertEquals("", text(R.id.tv_trans_input));
    }

    private RecyclerView openPop(int labelId) {
        main.findViewById(labelId).performClick();
        // Idling lays out the popup's RecyclerView so that getChildAt returns real rows.
        Idle.main();
        return (RecyclerView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void languageLabelsOpenListsAndSetCodes() {
        RecyclerView rows = openPop(R.id.tv_trans_origin);
        // The origin list has 28 rows, and rows 0 and 6 are section titles. Row 1, the current
        // choice, is drawn in #F63056. The target list has two fewer rows. Picking row 2 and then
        // target row 4 sets Chinese and Japanese, and the next translation uses the "jp" code.
        assertEquals(28, rows.getAdapter().getItemCount());
        for (int i : new int[]{0, 6}) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.tv_lan_item_text).getVisibility());
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.tv_lan_item_title).getVisibility());
        }
        assertEquals(Color.parseColor("#F63056"), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_lan_item_text)).getCurrentTextColor());
        shadowOf(main.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("Auto detect", text(R.id.tv_trans_origin));
        openPop(R.id.tv_trans_origin).getChildAt(2).findViewById(R.id.tv_lan_item_text).performClick();
        assertEquals("Chinese", text(R.id.tv_trans_origin));
        rows = openPop(R.id.tv_trans_target);
        assertEquals(26, rows.getAdapter().getItemCount());
        rows.getChildAt(4).findViewById(R.id.tv_lan_item_text).performClick();
        assertEquals("Japanese", text(R.id.tv_trans_target));
        type("你好");
        waitResult("(jp) 你好");
    }

    @Test
    public void translationOpensLargeResult() {
        // After a 400-character translation, tapping the result opens LargeTransResultActivity
        // with the full text.
        String t = "(en) " + "字".repeat(400);
        type("字".repeat(400));
        waitResult(t);
        main.findViewById(R.id.tv_trans_result).performClick();
        Activity a = Robolectric.buildActivity(LargeTransResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Idle.main();
        TextView tv = a.findViewById(R.id.tv_large_content);
        assertEquals(t, tv.getText().toString());
    }

    @Test
    public void photoGoesToOcrWhoseLicenceRefuses() throws Exception {
        main.findViewById(R.id.tv_trans_photo).performClick();
        Idle.main();
        Fragment d = main.getSupportFragmentManager().findFragmentByTag("ExchangeIntegralDialog");
        assertTrue(d instanceof PhotoSelLanguageDialog);
        d.getView().findViewById(R.id.tv_sellan_confirm).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File img = File.createTempFile("photo", ".png");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("licence"));
    }

    @Test
    public void micTitledWithOriginAndResultTranslated() throws Exception {
        SentenceApiServer asr = SentenceApiServer.start();
        System.setProperty(MyQCloudOneSentenceRecognizer.ENDPOINT_PROPERTY, asr.url());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.tv_trans_mic).performClick();
        Idle.main();
        View d = main.getSupportFragmentManager().findFragmentByTag("SpeechDialog").getView();
        // The speech dialog's title includes the current origin label. Holding and then releasing
        // rl_start_speed records and sends audio to the local speech server, whose answer is
        // itself translated.
        assertTrue(text(d, R.id.tv_speech_dialog_title).contains("Auto detect"));
        SpeechDialogTest.hold(d.findViewById(R.id.rl_start_speed));
        SpeechDialogTest.touch(d.findViewById(R.id.rl_start_speed), MotionEvent.ACTION_UP);
        waitResult("(en) [16k_en] 1200 ms of speech");
        asr.stop();
    }

    @Test
    public void translationErrorIsToasted() throws Exception {
        // The endpoint points at a stopped server, so the request fails. The test waits for a new
        // toast and expects the result label to stay empty.
        TranslateApiServer dead = TranslateApiServer.start();
        System.setProperty(TranslateUtils.ENDPOINT_PROPERTY, dead.url());
        dead.stop();
        int before = ShadowToast.shownToastCount();
        type("你好");
        Idle.until(() -> ShadowToast.shownToastCount() > before);
        assertEquals("", text(R.id.tv_trans_result));
    }

    @Test
    public void photoLanguageDialogEveryType() {
        String[] last = {"en1English", "vie21Vietnamese", "HUN19Hungarian"};
        for (int k = 0; k < 3; k++) {
            PhotoSelLanguageDialog d = new PhotoSelLanguageDialog(main, k);
            String[] got = new String[1];
            d.setOnClickConfirm((code, index) -> got[0] = code + index);
            d.show(main.getSupportFragmentManager());
            Idle.main();
            ListView wheel = d.getView().findViewById(R.id.wheelview);
            int n = wheel.getCount() - 1;
            wheel.performItemClick(null, n, n);
            d.getView().findViewById(R.id.tv_sellan_confirm).performClick();
            assertEquals(last[k], got[0] + wheel.getAdapter().getItem(n));
        }
    }
}
