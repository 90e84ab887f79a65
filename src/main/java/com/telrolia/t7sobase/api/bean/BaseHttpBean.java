/*
 * Common response holder read by HttpErrorHandler, which turns a status of "failed" into an
 * ApiException carrying desc.
 */
package com.telrolia.t7sobase.api.bean;

/**
 * 接口返回的公共部分：status 为 "success" 或 "failed"，失败时 desc 是原因
 */
public class BaseHttpBean {

    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
