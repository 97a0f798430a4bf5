/*
 * Flat set of public result fields, including a raw untyped files list, with no logic of its own.
 */
package com.fennovel.jmsmartappletengine.api.file.bean;

import java.util.List;

public class ToJSData {

    public String userData;
    public String path;
    public boolean isSpeaker;
    public int code;
    public String filePath;
    public int status;
    public List files;
}
