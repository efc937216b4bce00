package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Stands in for the Baidu OCR SDK's basic general recognition request: the image and its language.
 */
public class GeneralBasicParams {

    private File imageFile;
    private String languageType;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }
}
