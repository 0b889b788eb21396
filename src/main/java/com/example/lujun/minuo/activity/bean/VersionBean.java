/*
 * Read-only holder of a version reply: a status code plus a result with appVersion, isForcedUpdate
 * and downloadUrl.
 */
package com.example.lujun.minuo.activity.bean;

public class VersionBean {

    private ResultEntity result;
    private int code;

    public ResultEntity getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public class ResultEntity {

        private String appVersion;
        /**
         * isForcedUpdate is text, not a boolean, so callers decide by comparing its string value.
         * appVersion is also text.
         */
        private String isForcedUpdate;
        private String downloadUrl;

        public String getAppVersion() {
            return appVersion;
        }

        public String getIsForcedUpdate() {
            return isForcedUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
