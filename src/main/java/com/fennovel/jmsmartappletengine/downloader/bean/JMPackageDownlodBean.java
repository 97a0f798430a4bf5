/*
 * Mirrors a response holding a code, message, deviceId and a Result with a version number and
 * download URL.
 */
package com.fennovel.jmsmartappletengine.downloader.bean;

public class JMPackageDownlodBean {

    public Result result;
    public int code;
    public String deviceId;
    public String message;

    /**
     * Non-static inner class, so creating a Result needs an enclosing instance.
     */
    public class Result {

        public String versionNo;
        public String downUrl;

        @Override
        public String toString() {
            return "Result{" +
                    "versionNo='" + versionNo + '\'' +
                    ", downUrl='" + downUrl + '\'' +
                    '}';
        }
    }
}
