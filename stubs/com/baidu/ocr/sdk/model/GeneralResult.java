package com.baidu.ocr.sdk.model;

/**
 * Stands in for the Baidu OCR SDK's recognition result: the raw JSON answer.
 */
public class GeneralResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
