package com.android.agnetty.future.upload.form;

/**
 * A file part of a multipart form: the form field, the file name sent and the local path.
 */
public class FormUploadFile {

    private String mField;
    private final String mFileName;
    private final String mFilePath;

    public FormUploadFile(String field, String fileName, String filePath) {
        mField = field;
        mFileName = fileName;
        mFilePath = filePath;
    }

    public String getField() {
        return mField;
    }

    /**
     * Sets the form field (named so by its callers).
     */
    public void setFiled(String field) {
        mField = field;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
