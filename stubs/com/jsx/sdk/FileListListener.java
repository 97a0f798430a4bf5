// Stand-in for the dash-cam SDK's file-list callback: a page of the card's files (type 0 videos, 1 photos).
package com.jsx.sdk;

import java.util.List;

public interface FileListListener {
    void onFileList(int fileType, int totalPage, int totalCount, List<FileBean> files);
}
