/*
 * Carries one Base64 chunk of a file to the JavaScript side, with its chunk index and the total
 * chunk count so the receiver can put the pieces back in order.
 */
package com.fennovel.jmsmartappletengine.fun.bean;

public class FileToBase64CallJs {
    private String base64; //分片数据
    private int idx; //当前分片
    private int size; //共多少分片
    public FileToBase64CallJs(String base64, int idx, int size) {
        this.base64 = base64;
        this.idx = idx;
        this.size = size;
    }

    public String getBase64() {
        return base64;
    }

    public int getIdx() {
        return idx;
    }

    public int getSize() {
        return size;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
