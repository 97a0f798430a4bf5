/*
 * Gives a web page's JavaScript image actions by forwarding each to FunImage: choosing an image,
 * converting a file to Base64, saving Base64 data as a file, and saving to the album. The
 * one-argument JavascriptInterface methods hand a "jm_image." name and the raw string to
 * JMEBridgeModule.bridgeMethodToRun. The JMImageImp overloads call FunImage.getInstance with the
 * stored Activity and relay its FunCallBack outcome through JMEBridgeModule. The constructor
 * registers the instance with the shared JMEGlobalData.
 */
package com.fennovel.jmsmartappletengine.api.image;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunImage;

public class JMImage implements JMImageImp {
    private Activity context;

    /**
     * Requires an Activity because the Context is cast; any other Context throws
     * ClassCastException.
     */
    public JMImage(Context context) {
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void choose(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_image.choose", s, null);
    }

    @JavascriptInterface
    public void fileToBase64(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_image.fileToBase64", s, null);
    }

    @JavascriptInterface
    public void savaBase64File(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_image.savaBase64File", s, null);
    }

    @JavascriptInterface
    public void saveToAlbum(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_image.saveToAlbum", s, null);
    }

    @Override
    public void choose(String params, final JMEBridgeModule bridgeModule) {

        // Choosing goes through FunImage with the Activity. The chosen result is relayed through
        // success, and failures carry only FunImage's numeric code.
        FunImage.getInstance(context).choose(params, new FunCallBack() {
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
    public void fileToBase64(String params, final JMEBridgeModule bridgeModule) {
        FunImage.getInstance(context).fileToBase64(params, new FunCallBack() {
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
    public void savaBase64File(String params, final JMEBridgeModule bridgeModule) {
        // The parameter string goes to FunImage untouched, and whatever successData it returns is
        // relayed unchanged.
        FunImage.getInstance(context).savaBase64File(params, new FunCallBack() {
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
    public void saveToAlbum(String params, final JMEBridgeModule bridgeModule) {


        // Success reports an empty string whatever FunImage passes, so JavaScript learns only that
        // saving finished. Failure still forwards the error code.
        FunImage.getInstance(context).saveToAlbum(params, new FunCallBack() {
            @Override
            public void failure(int errorCode, Object errorData) {
                bridgeModule.failure(errorCode);
            }

            @Override
            public void success(Object successData, Object extra) {
                bridgeModule.success("");
            }
        });
    }
}
