// Stand-in for the dash-cam SDK's StateListener: connection, Wi-Fi, snapshot and stream events.
package com.jsx.sdk;

public interface StateListener {
    void onConnectState(int state);

    void onWifiState(int state);

    void onImageShot(String path);

    void onPlayTypeChange(int type);
}
