/*
 * Downloads a file to a given folder and name through OkGo and forwards each download event to a
 * caller's ResponseCallback. A single lazily created instance is shared. Each request is tagged
 * with its URL string, so cancelDownload(url) cancels downloads by the same URL they were started
 * with. Every forward checks the callback for null, so a download may run with no listener at all.
 * onStart hands back the URL and not the library's request object.
 */
package com.fennovel.jmsmartappletengine.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class COKHttpCommUtils {

    private static COKHttpCommUtils mCOKHttpUtils;

    private COKHttpCommUtils() {
    }

    /**
     * The instance is created on first use and the same one is returned after that.
     */
    public static COKHttpCommUtils getInstance() {
        if (mCOKHttpUtils == null) {
            mCOKHttpUtils = new COKHttpCommUtils();
        }
        return mCOKHttpUtils;
    }

    public void cancelDownload(String url) {
        // Cancels every pending request tagged with this URL, which includes every download
        // started for it.
        OkGo.getInstance().cancelTag(url);
    }

    public void doDownloadFile(final String url, String fileFoloder, String fileName, final ResponseCallback mResponseCallback) {
        GetRequest<File> mfileGetRequest = OkGo.<File>get(url);
        // The URL is used as the tag, which is what lets cancelDownload find this request.
        mfileGetRequest.tag(url)
                .execute(new FileCallback(fileFoloder, fileName) {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void downloadProgress(Progress progress) {
                        //这里回调下载进度
                        if (mResponseCallback != null) {
                            mResponseCallback.onProgressChanged(progress);
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        //文件下载成功
                        if (mResponseCallback != null) {
                            mResponseCallback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        if (mResponseCallback != null) {
                            // The callback receives the original URL string.
                            mResponseCallback.onStart(url);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        //文件下载失败
                        if (mResponseCallback != null) {
                            mResponseCallback.onError(response);
                        }
                    }
                });
    }

    /**
     * These are the events forwarded from OkGo's FileCallback: start, progress, success and error.
     */
    public static interface ResponseCallback {
        void onSuccess(Response<File> response);

        void onError(Response<File> response);

        void onProgressChanged(Progress progress);

        void onStart(String url);
    }

}
