// Stand-in for Huawei HMS's PendingResult: an answer that has not come yet (none comes here).
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    public void setResultCallback(ResultCallback<R> callback) {
    }
}
