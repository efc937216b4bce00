/*
 * Double-press exit kept in static fields, so the timing carries across calls and across
 * activities in the same process.
 */
package m.xz.universal.utils;

import android.app.Activity;
import android.os.SystemClock;

import m.xz.chinesetranslator.R;

/**
 * Back press handling: the first press warns, a second one within 2 s finishes the activity.
 */
public class ExitHelper {

    private static final long EXIT_INTERVAL = 2000;
    private static Activity lastActivity;
    private static long lastPressTime;

    public static boolean handleBackPress(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Exiting needs both the same activity and an uptime gap under 2000 ms: presses at 1000
        // and 2500 exit, while presses at 1000 and 3000 only warn again.
        if (activity == lastActivity && now - lastPressTime < EXIT_INTERVAL) {
            // Cleared so that any later press starts with a warning.
            lastActivity = null;
            activity.finish();
        } else {
            lastActivity = activity;
            lastPressTime = now;
            ToastUtils.showToast(activity, activity.getString(R.string.main_exit_hint));
        }
        // True on both branches, telling the caller the press was consumed.
        return true;
    }
}
