package com.baidu.ocr.sdk.model;

/**
 * Stands in for the Baidu OCR SDK's access token; the licence stand-in never grants one.
 */
public class AccessToken {
}
