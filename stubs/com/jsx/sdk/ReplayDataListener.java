// Stand-in for the dash-cam SDK's ReplayDataListener: replay query results and replay progress.
package com.jsx.sdk;

import com.yijian.auvilink.network.FileList;

import java.util.List;

public interface ReplayDataListener {
    void onReplayDataResult(int totalCount, List<FileList.FileItem> fileItems);

    void onReplayProgress(int year, int month, int day, int hour, int minute, int second);

    void onReplaySate(boolean state);
}
