package helper.app.base;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an outside app helper library: holds the application context and package name
 * between init and release.
 */
public class AppHelper {

    private static final String TAG = "AppHelper";
    private static AppHelper instance;
    private Context context;
    private final String packageName;

    private AppHelper(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public static void init(Context context, String packageName) {
        instance = new AppHelper(context.getApplicationContext(), packageName);
        Log.i(TAG, "init " + packageName);
    }

    public static AppHelper getInstance() {
        return instance;
    }

    public void release() {
        context = null;
        if (instance == this) {
            instance = null;
        }
        Log.i(TAG, "release " + packageName);
    }
}
