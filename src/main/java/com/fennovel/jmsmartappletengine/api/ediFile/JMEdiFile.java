/*
 * Gives a web page's JavaScript file download and upload, and the stopping of either, by
 * forwarding each request to FunEdiFile. Each one-argument JavascriptInterface method hands a
 * "jm_edi_file." method name and the raw string to JMEBridgeModule.bridgeMethodToRun with a null
 * third argument. The two-argument overloads declared by JMEdiFileImp take the parameter string
 * and a JMEBridgeModule, and relay FunEdiFile's callbacks through that module. The constructor
 * registers the instance as a delegate with the shared JMEGlobalData.
 */
package com.fennovel.jmsmartappletengine.api.ediFile;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunEdiFile;
import com.fennovel.jmsmartappletengine.fun.FunProcessCallBack;
import com.fennovel.jmsmartappletengine.uploader.UploadBean;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;

public class JMEdiFile implements JMEdiFileImp {
    private Activity context;
    private UploadBean uploadBean;

    /**
     * The argument must be an Activity; any other Context makes the cast throw ClassCastException
     * before registration happens.
     */
    public JMEdiFile(Context context) {
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * Android calls JavascriptInterface methods off the UI thread. The part of the method name
     * after the dot matches the JMEdiFileImp overload of the same name.
     */
    @JavascriptInterface
    public void download(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_edi_file.download", s, null);
    }

    @JavascriptInterface
    public void stopDownload(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_edi_file.stopDownload", s, null);
    }

    @JavascriptInterface
    public void stopUpload(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_edi_file.stopUpload", s, null);
    }

    @JavascriptInterface
    public void upload(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_edi_file.upload", s, null);
    }

    @Override
    public void download(String params, final JMEBridgeModule bridgeModule) {
        // Maps transfer callbacks onto the bridge: done and process pass their object through
        // unchanged, failure always reports code -5 whatever object it carries, and status updates
        // are dropped.
        FunEdiFile.getInstance().downloadFile(params, new FunProcessCallBack() {
            @Override
            public void done(String url, Object object) {
                bridgeModule.done(object);
            }

            @Override
            public void failure(String url, Object object) {
                bridgeModule.failure(JMEngineErrType.JME_ErrNo_OperationFailed);
            }

            @Override
            public void process(String url, Object object) {
                bridgeModule.progress(object);
            }

            @Override
            public void status(String url, Object object) {

            }
        });
    }

    @Override
    public void stopDownload(String params, final JMEBridgeModule bridgeModule) {
        FunEdiFile.getInstance().stopDownloadFile(params, new FunProcessCallBack() {
            @Override
            public void done(String url, Object object) {

            }

            @Override
            public void failure(String url, Object object) {

            }

            @Override
            public void process(String url, Object object) {

            }

            @Override
            public void status(String url, Object object) {

            }
        });
    }

    @Override
    public void stopUpload(String params, final JMEBridgeModule bridgeModule) {
        FunEdiFile.getInstance().stopUploadFile(params, new FunProcessCallBack() {
            @Override
            public void done(String url, Object object) {

            }

            @Override
            public void failure(String url, Object object) {

            }

            @Override
            public void process(String url, Object object) {

            }

            @Override
            public void status(String url, Object object) {

            }
        });
    }

    @Override
    public void upload(String params, final JMEBridgeModule bridgeModule) {
        // Uses the same mapping as download. The url argument of every callback is ignored, and
        // any upload failure reaches the bridge as -5, so JavaScript cannot tell failure causes
        // apart.
        FunEdiFile.getInstance().uploadFile(params, new FunProcessCallBack() {
            @Override
            public void done(String url, Object object) {
                bridgeModule.done(object);
            }

            @Override
            public void failure(String url, Object object) {
                bridgeModule.failure(JMEngineErrType.JME_ErrNo_OperationFailed);
            }

            @Override
            public void process(String url, Object object) {
                bridgeModule.progress(object);
            }

            @Override
            public void status(String url, Object object) {

            }
        });
    }
}
