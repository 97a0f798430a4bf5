/*
 * Wraps the OkGo HTTP library so callers can issue GET, POST, PUT, DELETE, multipart upload and
 * file download requests and get every outcome back as an EventBusModel. Each public request
 * method runs the same pre-check, builds an OkGo request and sends the library's success, error
 * and progress callbacks into shared handlers. Those handlers fill a fresh model with the caller's
 * flag, the echoed request JSON, the HTTP message and code, and a state string made by adding a
 * suffix to the flag. Results reach the caller through the ResponseCallback passed in, and some
 * handlers also publish the model on the default EventBus, where subscribers can match on the
 * state string.
 */
package com.fennovel.jmsmartappletengine.net;

import android.text.TextUtils;

import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class COKHttpUtilsWithCallBack {
    /**
     * Lazily created shared instance; getInstance fills it on the first call and returns that same
     * object on every later call.
     */
    private static COKHttpUtilsWithCallBack mCOKHttpUtils;

    public static COKHttpUtilsWithCallBack getInstance() {
        if (mCOKHttpUtils == null) {
            mCOKHttpUtils = new COKHttpUtilsWithCallBack();
        }
        return mCOKHttpUtils;
    }

    /**
     * Turns an OkGo progress update into a model whose state is the flag plus "_API_PROGRESS" and
     * whose data is the raw Progress object, then hands it to onProgressChanged. With a null
     * callback the update is simply dropped. Download and upload progress both come through here.
     */
    private void handProgress(Progress progress,final String tag,final String requestData, ResponseCallback<EventBusModel> callback){
        EventBusModel model = new EventBusModel<>();
        model.requestData = requestData;
        model.state = getProgressChangedFlag(tag);
        model.tag = tag;
        model.data = progress;
        if (callback!=null){
            callback.onProgressChanged(model);
        }
    }

    public <T> void doDelete(String url, Map<String, String> params, final String callerFlag, final String requestJson, final ResponseCallback<EventBusModel> responseCallback) {
        // Every request method starts with this gate; while it returns true, the request always
        // goes ahead.
        if (!doCheack(responseCallback)) {
            return;
        }

        // The plain verb requests are tagged with this helper instance, while downloads and
        // uploads are tagged with the caller's flag, so the two groups carry different OkGo tags.
        DeleteRequest request = OkGo.delete(url).tag(this);
        // The params map goes out as ordinary request parameters, and the reply's string body
        // becomes the model data in handleResponse.
        request.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onError(Response<String> response) {
                // The superclass error step runs first, then the shared handler builds the failure
                // model for the caller.
                super.onError(response);
                handleError(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Streams the response into a file and reports progress, success and failure through the
     * shared handlers. An empty or null destDir picks the one-argument FileCallback, which names
     * the file but leaves the folder to the library; otherwise the file is written under destDir
     * as fileSaveName.
     */
    public void doDownloadFile(String url, String destDir, String fileSaveName,final String callerFlag ,final String requestJson, final ResponseCallback<EventBusModel> responseCallback) {
        if (!doCheack(responseCallback)) {
            return;
        }
        if(TextUtils.isEmpty(destDir)){
            GetRequest getRequest =OkGo.get(url).tag(callerFlag);
            getRequest.execute(new FileCallback(fileSaveName) {
                @Override
                public void onStart(Request<File, ? extends Request> request) {
                }
                @Override
                public void downloadProgress(Progress progress) {
                    // Each progress update reaches the caller as a model whose state is callerFlag
                    // + "_API_PROGRESS".
                    handProgress(progress, callerFlag,requestJson,responseCallback);
                }

                @Override
                public void onSuccess(Response<File> response) {
                    // On success, the model data is the absolute path of the saved file rather
                    // than the File object.
                    handleDownFileResponse(response, callerFlag, requestJson,responseCallback);
                }

                @Override
                public void onError(Response<File> response) {
                    handleDownFileError(response, callerFlag, requestJson,responseCallback);
                }
            });
        }else {
            GetRequest getRequest =OkGo.get(url).tag(callerFlag);
            // Same callbacks as the branch above; only the FileCallback constructor differs,
            // adding the target directory.
            getRequest.execute(new FileCallback(destDir,fileSaveName) {
                @Override
                public void onStart(Request<File, ? extends Request> request) {
                }
                @Override
                public void downloadProgress(Progress progress) {
                    handProgress(progress, callerFlag,requestJson,responseCallback);
                }

                @Override
                public void onSuccess(Response<File> response) {
                    handleDownFileResponse(response, callerFlag, requestJson,responseCallback);
                }

                @Override
                public void onError(Response<File> response) {
                    handleDownFileError(response, callerFlag, requestJson,responseCallback);
                }
            });
        }
    }

    public <T> void doGet(String url, Map<String, String> params,final String callerFlag, final String requestJson, final ResponseCallback<EventBusModel> responseCallback) {
        if (!doCheack(responseCallback)) {
            return;
        }

        // For a GET, OkGo encodes the params map into the URL query string.
        GetRequest request = OkGo.get(url).tag(this);
        request.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                handleError(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void doPost(String url, Map<String, String> params,final String callerFlag, final String requestJson, final ResponseCallback responseCallback) {
        if (!doCheack(responseCallback)) {
            return;
        }
        // Without multipart, OkGo sends the params map as a form body.
        PostRequest request = OkGo.post(url).tag(this);
        request.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                handleError(response, callerFlag, requestJson,responseCallback);
            }

        });
    }

    public <T> void doPut(String url, Map<String, String> params,final  String callerFlag, final String requestJson, final ResponseCallback<EventBusModel> responseCallback) {
        if (!doCheack(responseCallback)) {
            return;
        }
        PutRequest request = OkGo.put(url).tag(this);
        request.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                handleError(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Sends params and files together as one multipart POST, and all files share the form field
     * name "file". The true passed with params asks OkGo to replace any existing value that has
     * the same key.
     */
    public void doUploadFile(String url, Map<String, String> params, List<File> files, final String callerFlag, final String requestJson, final ResponseCallback<EventBusModel> responseCallback) {
        if (!doCheack(responseCallback)) {
            return;
        }
        PostRequest request = OkGo.post(url).tag(callerFlag);
        ((PostRequest) request.params(params,true)).isMultipart(true).addFileParams("file", files).execute(new  StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                handleError(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void uploadProgress(Progress progress) {
                // Reports upload progress using the same progress state as downloads, so a caller
                // can't tell them apart by state alone.
                handProgress(progress, callerFlag,requestJson,responseCallback);
            }
        });
    }

    /**
     * Overload without extra form fields: only the file list is posted, again under the field name
     * "file".
     */
    public void doUploadFile(String url,  List<File> files, final String callerFlag, final String requestJson, final ResponseCallback<EventBusModel> responseCallback) {
        if (!doCheack(responseCallback)) {
            return;
        }
        PostRequest request = OkGo.post(url).tag(callerFlag);
        request.addFileParams("file", files).execute(new  StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                handleError(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response, callerFlag, requestJson,responseCallback);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void uploadProgress(Progress progress) {
                handProgress(progress, callerFlag,requestJson,responseCallback);
            }
        });
    }

    /**
     * The three flag helpers differ only in their suffix, so listeners can tell outcomes apart by
     * state while sharing one prefix. Example: flag "login" gives "login_API_FAILURE". A null tag
     * gives "null_API_FAILURE" through Java string concatenation.
     */
    public String getFailureFlag(String tag) {
        return tag + "_API_FAILURE";
    }

    public String getProgressChangedFlag(String tag) {
        return tag + "_API_PROGRESS";
    }

    public String getSuccessFlag(String tag) {
        return tag + "_API_SUCCESS";
    }

    /**
     * Builds the failure model for a download. Data holds a fixed marker string when the failed
     * response still carried a body, and null otherwise. The model is handed to onError, skipping
     * that step if the callback is null.
     */
    protected <T> void handleDownFileError( Response<T> response,final String tag, final String requestData, final ResponseCallback<EventBusModel> callback) {
        EventBusModel model = new EventBusModel<>();
        T t = null;
        if (response != null) {
            if (response.getException() != null) {
                // The stack trace is only printed; the model carries the message and code but not
                // the exception itself.
                response.getException().printStackTrace();
            }
            t = response.body();
            model.msg = response.message();
            model.code = response.code();
        }
        model.requestData = requestData;
        model.state = getFailureFlag(tag);
        model.tag = tag;
        model.data = t != null ? "onErro" : null;
        if (callback!=null) callback.onError(model);
    }

    /**
     * Builds the success model for a download and hands it to onSuccess, skipping that step if the
     * callback is null.
     */
    protected <T> void handleDownFileResponse( Response<T> response, String tag,final String requestData, final ResponseCallback<EventBusModel> callback) {
        EventBusModel model = new EventBusModel<>();
        T t = null;
        if (response != null) {
            if (response.getException() != null) {
                response.getException().printStackTrace();
            }
            t = response.body();
            model.msg = response.message();
            model.code = response.code();
        }
        model.state = getSuccessFlag(tag);
        model.requestData = requestData;
        model.tag = tag;
        // The cast assumes the body is a File, which holds because only the FileCallback paths
        // call this method.
        model.data = t != null ? ((File)t).getAbsolutePath() : null;
        if (callback!=null) {
            callback.onSuccess(model);
        }
    }


    /**
     * Builds the failure model for string requests and passes it to onError. The body becomes data
     * only when it is non-null; otherwise data keeps the model's default.
     */
    protected <T> void handleError( Response<T> response, String tag,final String requestData, final ResponseCallback<EventBusModel> callback) {
        EventBusModel model = new EventBusModel<>();
        T t = null;
        if (response != null) {
            if (response.getException() != null) {
                response.getException().printStackTrace();
            }
            t = response.body();
            model.msg = response.message();
            model.code = response.code();

        }
        model.requestData = requestData;
        // State is flag + "_API_FAILURE", e.g. "upload" becomes "upload_API_FAILURE".
        model.state = getFailureFlag(tag);
        model.tag = tag;
        if (t != null) {
            model.data = t;
        }
        if (callback!=null) {
            callback.onError(model);
        }
    }

    /**
     * Publishes the model on the default EventBus and then passes the same object to onSuccess, so
     * both listeners get one shared instance and either can see changes the other makes.
     */
    protected <T> void handleResponse( Response<T> response, String tag,final String requestData, final ResponseCallback<EventBusModel> callback) {
        EventBusModel model = new EventBusModel<>();
        if (response != null) {
            if (response.getException() != null) {
                response.getException().printStackTrace();
            }
            model.msg = response.message();
            model.code = response.code();
        }
        // State is flag + "_API_SUCCESS", e.g. "login" becomes "login_API_SUCCESS".
        model.state = getSuccessFlag(tag);
        model.requestData = requestData;
        model.tag = tag;
        if (response.body() != null) {
            model.data = response.body();
        }
        EventBus.getDefault().post(model);
        if (callback!=null) {
            callback.onSuccess(model);
        }
    }

    // Pre-request check; currently every request is allowed.
    private boolean doCheack(ResponseCallback<EventBusModel> responseCallback) {
        return true;
    }

    /**
     * The type parameter is named EventBusModel, so inside this interface that name is a type
     * variable, not the imported class; each implementer picks the actual type.
     */
    public interface ResponseCallback<EventBusModel> {
        void onProgressChanged(EventBusModel data);

        void onSuccess(EventBusModel data);

        void onError(EventBusModel data);
    }

}
