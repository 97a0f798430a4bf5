/*
 * Uploads a file for jm_edi_file.upload as a multipart "file" part. Each transfer is tagged with
 * its id, which is how stopUpload finds it.
 */
package com.fennovel.jmsmartappletengine.uploader;

import com.google.gson.Gson;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.net.COKHttpUtilsWithCallBack;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.Collections;

public class JMEUploadManager {

    private static JMEUploadManager instance;

    public static synchronized JMEUploadManager getInstance() {
        if (instance == null) {
            instance = new JMEUploadManager();
        }
        return instance;
    }

    public void doUpload(UploadBean bean, COKHttpUtilsWithCallBack.ResponseCallback<EventBusModel> callback) {
        String path = bean.filePath == null ? "" : bean.filePath.replace("file://", "");
        COKHttpUtilsWithCallBack.getInstance().doUploadFile(bean.url, Collections.singletonList(new File(path)),
                bean.id, new Gson().toJson(bean), callback);
    }

    /** Stops the upload whose id abort names, not necessarily the last one started. */
    public void uploadAbort(UploadBean bean, UploadAbortBean abort) {
        OkGo.getInstance().cancelTag(abort.id);
    }
}
