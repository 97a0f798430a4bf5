// Stand-in for the dash-cam SDK's delete callback: one code per photo and per video, 0 when deleted.
package com.jsx.sdk;

public interface DeleteFileListener {
    void onDeleteResult(int[] photoCodes, int[] videoCodes);
}
