/*
 * Result of a form upload: an int code, a message and the file URL, read through getters only.
 */
package com.telrolia.module_weather.api.bean;

/**
 * 又拍云表单上传的结果
 */
public class UpYunUploadResult {

    private int code;
    private String message;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
