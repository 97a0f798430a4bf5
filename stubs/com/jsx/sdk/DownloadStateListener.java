// Stand-in for the dash-cam SDK's DownloadStateListener: a file download's progress.
package com.jsx.sdk;

public interface DownloadStateListener {
    void onFileDownload(int downloadedSize, int state, String file);
}
