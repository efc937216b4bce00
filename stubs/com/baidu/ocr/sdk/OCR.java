package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.InputStream;

/**
 * Stands in for the Baidu OCR SDK's entry point. Its licence server always refuses, so no access
 * token is ever granted, and a recognition without a token answers onError.
 */
public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    /**
     * Reads the licence file from the assets and asks the licence server, which refuses it.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        OCRError error;
        try (InputStream in = context.getAssets().open(licenseFile)) {
            error = new OCRError(283604, "licence refused by the licence server");
        } catch (Exception e) {
            error = new OCRError(283501, "licence file not found: " + licenseFile);
        }
        OCRError e = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(e));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        OCRError error;
        if (params.getImageFile() == null || !params.getImageFile().exists()) {
            error = new OCRError(216200, "image file missing");
        } else {
            // No licence was ever granted, so there is no access token to send.
            error = new OCRError(110, "no access token: the OCR licence was refused");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }
}
