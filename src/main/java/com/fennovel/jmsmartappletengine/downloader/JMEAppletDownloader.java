/*
 * Downloads a file for jm_edi_file.download. Each transfer is tagged with its id, which is how
 * stopDownload finds it.
 */
package com.fennovel.jmsmartappletengine.downloader;

import com.google.gson.Gson;
import com.fennovel.jmsmartappletengine.downloader.bean.DownloadAbortBean;
import com.fennovel.jmsmartappletengine.downloader.bean.DownloadBean;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.net.COKHttpUtilsWithCallBack;
import com.lzy.okgo.OkGo;

public class JMEAppletDownloader {

    private static JMEAppletDownloader instance;

    public static synchronized JMEAppletDownloader getInstance() {
        if (instance == null) {
            instance = new JMEAppletDownloader();
        }
        return instance;
    }

    /** Saves bean.url as bean.fileName in bean.destFileDir (OkGo's download folder when empty). */
    public void doDownload(DownloadBean bean, COKHttpUtilsWithCallBack.ResponseCallback<EventBusModel> callback) {
        COKHttpUtilsWithCallBack.getInstance().doDownloadFile(bean.url, bean.destFileDir, bean.fileName,
                bean.id, new Gson().toJson(bean), callback);
    }

    public void dowloadAbort(DownloadAbortBean bean) {
        OkGo.getInstance().cancelTag(bean.id);
    }
}
