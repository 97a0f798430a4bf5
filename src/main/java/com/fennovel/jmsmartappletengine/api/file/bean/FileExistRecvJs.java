/*
 * exist request and its answer: the path asked about, and code 1 when it exists, 0 when not.
 */
package com.fennovel.jmsmartappletengine.api.file.bean;

public class FileExistRecvJs {
    private String filePath;
    private int code;

    public String getFilePath() {
        return filePath;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
