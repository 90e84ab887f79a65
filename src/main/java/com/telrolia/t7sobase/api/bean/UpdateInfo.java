/*
 * Holds the update-check response: statu, plus a result with the latest version code and name, a
 * message, a force version and a download URL. It does not extend BaseHttpBean, so
 * HttpErrorHandler's status check passes it through unchanged.
 */
package com.telrolia.t7sobase.api.bean;

/**
 * 版本更新信息
 */
public class UpdateInfo {

    private String statu;
    private Result result;

    public String getStatu() {
        return statu;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int versionCode;
        private String versionName;
        private String msg;
        private int andForceVersion;
        private String updateUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getMsg() {
            return msg;
        }

        public int getAndForceVersion() {
            return andForceVersion;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
