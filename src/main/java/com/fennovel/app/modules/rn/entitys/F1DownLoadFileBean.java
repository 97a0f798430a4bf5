/*
 * JSON of the jm_f1 file calls: the answer of getSDCardFile (totalPage, totalCount, downloadList)
 * and the argument of deleteFile and startDownload (list of files, downloadPath).
 */
package com.fennovel.app.modules.rn.entitys;

import java.util.List;

public class F1DownLoadFileBean {
    public String totalPage;
    public String totalCount;
    public List<TQMediaBean> downloadList;
    public String downloadPath;
    public List<DownLoadBean> list;

    public static class DownLoadBean {
        public String fileType;
        public String fileName;
    }
}
