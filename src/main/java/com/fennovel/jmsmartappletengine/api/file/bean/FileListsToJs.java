/*
 * Result holder for a file listing: a raw files list, a code, and typed FileBean entries holding
 * path, size and duration as strings.
 */
package com.fennovel.jmsmartappletengine.api.file.bean;

import java.util.List;

public class FileListsToJs {

    public List files;
    public int code;

    public static class FileBean{

        public String fileSize;
        public String fileDuration;
        public String filePath;


    }

    public List<FileBean> fileBeans;
}
