/*
 * Gives a web page's JavaScript file operations by forwarding each one to FunFile: copy, folder
 * creation, deletion, an existence check, listing, an app path lookup and move. Each one-argument
 * JavascriptInterface method passes a "jm_file." name and the raw string to
 * JMEBridgeModule.bridgeMethodToRun. The matching JMFileImp overload calls FunFile.getInstance
 * with the stored context and relays the FunCallBack outcome through its JMEBridgeModule. The
 * constructor registers the instance as a delegate with the shared JMEGlobalData.
 */
package com.fennovel.jmsmartappletengine.api.file;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunFile;

public class JMFile implements JMFileImp {
    /**
     * Kept as a plain Context, unlike the Activity cast in the image and transfer classes, and
     * handed to FunFile.getInstance on every call.
     */
    private Context context;

    public JMFile(Context context) {
        this.context = context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * Runs on the WebView's JavaScript bridge thread. The string is passed on untouched, and
     * nothing is returned to the page directly.
     */
    @JavascriptInterface
    public void copy(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.copy",s,null);
    }

    @JavascriptInterface
    public void createFolder(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.createFolder",s,null);
    }

    @JavascriptInterface
    public void delete(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.delete",s,null);
    }

    @JavascriptInterface
    public void exist(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.exist",s,null);
    }

    @JavascriptInterface
    public void getFileList(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.getFileList",s,null);
    }

    @JavascriptInterface
    public void getSmallAppPath(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.getSmallAppPath",s,null);
    }

    @JavascriptInterface
    public void move(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_file.move",s,null);
    }

    /**
     * Failure forwards FunFile's numeric code as is and drops errorData; success forwards
     * successData and drops extra. The other operations below follow the same pattern unless
     * noted.
     */
    @Override
    public void copy(String params, final JMEBridgeModule bridgeModule) {

        // FunFile is looked up on every call with the stored context. The anonymous callback
        // captures bridgeModule, which it can do because the parameter is final.
        FunFile.getInstance(context).copy(params, new FunCallBack() {

            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success(successData);
            }
        });
    }

    @Override
    public void createFolder(String params, final JMEBridgeModule bridgeModule) {

        FunFile.getInstance(context).createFolder(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success(successData);
            }
        });
    }

    @Override
    public void delete(String params, final JMEBridgeModule bridgeModule) {
        // On success the bridge receives a fixed message string rather than successData, so
        // JavaScript never sees what FunFile reported.
        FunFile.getInstance(context).delete(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success("删除成功");
            }
        });
    }

    @Override
    public void exist(String params, final JMEBridgeModule bridgeModule) {
        FunFile.getInstance(context).exist(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success(successData);
            }
        });
    }

    @Override
    public void getFileList(String params, final JMEBridgeModule bridgeModule) {

        // The listing reaches JavaScript exactly as FunFile produced it; its shape is decided
        // inside FunFile, not in this method.
        FunFile.getInstance(context).getFileList(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success(successData);
            }
        });
    }

    @Override
    public void getSmallAppPath(String params, final JMEBridgeModule bridgeModule) {
        FunFile.getInstance(context).getSmallAppPath(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success(successData);
            }
        });
    }

    @Override
    public void move(String params, final JMEBridgeModule bridgeModule) {
        // Relays the move outcome unchanged, with the same code-only failure path as copy.
        FunFile.getInstance(context).move(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success(successData);
            }
        });

    }
}
