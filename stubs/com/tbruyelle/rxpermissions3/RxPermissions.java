package com.tbruyelle.rxpermissions3;

import android.app.Activity;

/**
 * Stand-in for RxPermissions: only the constructor is called; nothing is requested through it.
 */
public class RxPermissions {

    public RxPermissions(Activity activity) {
    }
}
