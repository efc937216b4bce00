package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingResult: a response code, 0 meaning OK. */
public class BillingResult {

    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    /** The response code. */
    public int a() {
        return code;
    }
}
