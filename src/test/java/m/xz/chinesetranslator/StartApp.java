/*
 * Launches MainActivity under Robolectric with the translation and sentence-recognition endpoints
 * pointed at servers started here. It drains the main looper, then prints the visible text of the
 * main window and, if the launch offer dialog is showing, the text of that dialog too. Both
 * servers are stopped in finally, even when the launch fails.
 */
package m.xz.chinesetranslator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import m.xz.chinesetranslator.activity.MainActivity;
import m.xz.chinesetranslator.extend.MyQCloudOneSentenceRecognizer;
import m.xz.chinesetranslator.utils.TranslateUtils;
import standin.server.SentenceApiServer;
import standin.server.TranslateApiServer;
import support.Idle;

/** Starts the app under Robolectric, with the web APIs' stand-ins, and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TranslateApiServer translate = TranslateApiServer.start();
        SentenceApiServer sentence = SentenceApiServer.start();
        // Set before the activity is built, so the app's requests go to these servers from the
        // start.
        System.setProperty(TranslateUtils.ENDPOINT_PROPERTY, translate.url());
        System.setProperty(MyQCloudOneSentenceRecognizer.ENDPOINT_PROPERTY, sentence.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs queued main-thread work so that launch-time dialogs and results exist before
            // printing.
            Idle.main();
            System.out.println("== main screen ==");
            print(activity.getWindow().getDecorView());
            // Looks up the launch offer by tag; the checks cover the cases where it is absent, has
            // no dialog, or was already dismissed.
            DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExchangeIntegralDialog");
            if (offer != null && offer.getDialog() != null && offer.getDialog().isShowing()) {
                System.out.println("== launch offer ==");
                print(offer.getDialog().getWindow().getDecorView());
            }
        } finally {
            translate.stop();
            sentence.stop();
        }
    }

    private static void print(View view) {
        // Skips a hidden or gone view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Prints non-empty TextViews in depth-first order; buttons and edit fields are TextView
        // subclasses, so their text prints as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
