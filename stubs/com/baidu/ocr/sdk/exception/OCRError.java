package com.baidu.ocr.sdk.exception;

/**
 * Stands in for the Baidu OCR SDK's error: a code and a message.
 */
public class OCRError extends Exception {

    public OCRError(int errorCode, String message) {
        super("[" + errorCode + "] " + message);
    }
}
