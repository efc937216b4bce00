package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Stand-in for ImmersionBar: sets the status bar's colour and font and the keyboard mode on the
 * activity's window, and reads the status bar's height and the notch from the framework.
 */
public class ImmersionBar {

    private final Activity activity;
    private boolean darkFont;
    private int colorRes;
    private boolean keyboard;
    private int keyboardMode;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int mode) {
        this.keyboard = enable;
        this.keyboardMode = mode;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.setStatusBarColor(colorRes == 0 ? 0 : activity.getColor(colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (keyboard) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public static boolean hasNotchScreen(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
