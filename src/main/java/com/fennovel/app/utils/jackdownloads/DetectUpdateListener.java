/*
 * Result of ConnectServiceImpl.detectUpdate: a newer version, already the newest, or no answer.
 */
package com.fennovel.app.utils.jackdownloads;

import com.fennovel.app.entitys.DetectUpdateInfo;

public interface DetectUpdateListener {
    void detectUpdateSuccess(DetectUpdateInfo detectUpdateInfo);

    void detectNewSuccess();

    void detectUpdateFailure();
}
