/*
 * Bridges applet file transfer calls to JMEUploadManager and JMEAppletDownloader. uploadFile and
 * downloadFile parse their JSON into a bean that names the JavaScript callbacks (onDone, onFail,
 * onProgressUpdate). Each ResponseCallback event is turned into a small result object and handed
 * to FunProcessCallBack together with the matching callback name. The stop methods issue the abort
 * and report status code 0 at once, without waiting for the transfer to end. uploadFile keeps its
 * bean in a field because stopUploadFile passes that stored bean to the upload manager along with
 * the abort request.
 */
package com.fennovel.jmsmartappletengine.fun;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.ediFile.DownloadCallJs;
import com.fennovel.jmsmartappletengine.api.ediFile.DownloadProgressCallJs;
import com.fennovel.jmsmartappletengine.downloader.JMEAppletDownloader;
import com.fennovel.jmsmartappletengine.downloader.bean.DownloadAbortBean;
import com.fennovel.jmsmartappletengine.downloader.bean.DownloadBean;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.bean.AbortResponse;
import com.fennovel.jmsmartappletengine.fun.bean.DownloadDoneCallJs;
import com.fennovel.jmsmartappletengine.net.COKHttpUtilsWithCallBack;
import com.fennovel.jmsmartappletengine.uploader.JMEUploadManager;
import com.fennovel.jmsmartappletengine.uploader.UploadAbortBean;
import com.fennovel.jmsmartappletengine.uploader.UploadBean;
import com.fennovel.jmsmartutils.string.JMJson;
import com.lzy.okgo.model.Progress;

/**
 * 趣+——文件相关类
 */

public class FunEdiFile {

    /**
     * Holds the bean of the latest uploadFile call only. With several uploads, stopUploadFile
     * receives the most recent one; before any upload, it is null.
     */
    private UploadBean uploadBean;
    public static FunEdiFile instance;

    /**
     * 获取文件操作实例对象
     */
    public static FunEdiFile getInstance() {
        synchronized (FunEdiFile.class) {
            if (instance == null) {
                instance = new FunEdiFile();
            }
            return instance;
        }
    }

    /**
     * 上传文件
     * @param paramer
     * @param funProcessCallBack
     */
    public void uploadFile(String paramer, final FunProcessCallBack funProcessCallBack) {
       final UploadBean uploadBean = JMJson.jsonToBean(paramer,new TypeToken<UploadBean>(){});
       this.uploadBean = uploadBean;

        JMEUploadManager.getInstance().doUpload(uploadBean, new COKHttpUtilsWithCallBack.ResponseCallback<EventBusModel>() {
            @Override
            public void onSuccess(EventBusModel model) {
                DownloadDoneCallJs callJs = new DownloadDoneCallJs();
                // Completion echoes the uploaded file's own path under both filepath and filePath,
                // and the EventBusModel is not read.
                callJs.id = uploadBean.id;
                callJs.filepath = uploadBean.filePath;
                callJs.filePath = uploadBean.filePath;
                funProcessCallBack.done(uploadBean.onDone,callJs);
            }

            @Override
            public void onError(EventBusModel model) {
                DownloadCallJs callJs = new DownloadCallJs();
                callJs.id = uploadBean.id;
                // The error code is sent as a string; no other field of the model is read.
                callJs.code = ""+model.code;
                funProcessCallBack.failure(uploadBean.onFail,callJs);

            }

            @Override
            public void onProgressChanged(EventBusModel model) {
                // The event data is cast to OkGo's Progress, and its total and current sizes are
                // copied for the JavaScript side.
                final Progress progress = (Progress) model.data;
                DownloadProgressCallJs callJs = new DownloadProgressCallJs();
                callJs.id = uploadBean.id;
                callJs.totalSize = progress.totalSize;
                callJs.currSize = progress.currentSize;
                funProcessCallBack.process(uploadBean.onProgressUpdate,callJs);
            }
        });
    }

    /**
     *下载数据
     * @param paramer 下载参数
     * @param funProcessCallBack 下载过程返回的状态更新回调
     */
    public void downloadFile(String paramer, final FunProcessCallBack funProcessCallBack) {
        final DownloadBean downloadBean = JMJson.jsonToBean(paramer,new TypeToken<DownloadBean>(){});

        JMEAppletDownloader.getInstance().doDownload(downloadBean, new COKHttpUtilsWithCallBack.ResponseCallback<EventBusModel>() {
            @Override
            public void onSuccess(EventBusModel model) {
                DownloadCallJs callJs = new DownloadCallJs();
                callJs.id = downloadBean.id;
                // For downloads, the saved path comes from the event data, turned into a string by
                // concatenation, so null data becomes "null".
                callJs.filepath = model.data+"";
                callJs.filePath = model.data+"";
                funProcessCallBack.done(downloadBean.onDone,callJs);

            }

            @Override
            public void onError(EventBusModel model) {
                DownloadCallJs callJs = new DownloadCallJs();
                callJs.id = downloadBean.id;
                callJs.code = ""+model.code;
                funProcessCallBack.failure(downloadBean.onFail,callJs);

            }


            @Override
            public void onProgressChanged(EventBusModel model) {
                final Progress progress = (Progress) model.data;
                DownloadProgressCallJs callJs = new DownloadProgressCallJs();
                callJs.id = downloadBean.id;
                callJs.totalSize = progress.totalSize;
                callJs.currSize = progress.currentSize;
                funProcessCallBack.process(downloadBean.onProgressUpdate,callJs);
            }
        });
    }

    /**
     * 停止下载文件
     * @param paramer 停止下载的参数
     * @param funProcessCallBack 停止下载状态回调
     */
    public void stopDownloadFile(String paramer, final FunProcessCallBack funProcessCallBack) {
        DownloadAbortBean downloadAbortModel = JMJson.jsonToBean(paramer,new TypeToken<DownloadAbortBean>(){});
        // Status 0 is reported right after the abort is issued, and the abort's outcome is not
        // checked.
        JMEAppletDownloader.getInstance().dowloadAbort(downloadAbortModel);
        AbortResponse abortResponse = new AbortResponse();
        abortResponse.statueCode = 0;
        abortResponse.id = downloadAbortModel.id;
        funProcessCallBack.status(downloadAbortModel.onStatue,abortResponse);
    }

    /**
     * 停止上传文件
     * @param paramer 停止上传参数
     * @param funProcessCallBack 停止上传的状态回调
     */
    public void stopUploadFile(String paramer, FunProcessCallBack funProcessCallBack) {
        UploadAbortBean downloadAbortModel = JMJson.jsonToBean(paramer,new TypeToken<UploadAbortBean>(){});
        String message = "调用doUploadAbort参数:"+downloadAbortModel.toString();
        // Passes the stored bean of the last upload, not one looked up by the abort id; the
        // reply's id comes from the abort request.
        JMEUploadManager.getInstance().uploadAbort(uploadBean,downloadAbortModel);
        AbortResponse abortResponse = new AbortResponse();
        abortResponse.statueCode = 0;
        abortResponse.id = downloadAbortModel.id;
        funProcessCallBack.status(downloadAbortModel.onStatue,abortResponse);
    }
}
