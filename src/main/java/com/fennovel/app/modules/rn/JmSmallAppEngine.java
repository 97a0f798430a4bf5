/*
 * Keeps a per-key cache of applet zip packages on device storage and decides, for each load
 * request, whether the cached copy can be reused or a fresh zip must be downloaded. loadJM records
 * the request and calls load. load first refreshes the stored LocalPackageBean from any
 * entrance.json already on disk, then uses the flags from checkNeedDownloadOrUpdate to either hand
 * the cached bean to the callback or start a download. Before downloading, the existing folder is
 * moved aside as a backup. On success the zip is unzipped on an io thread, the bean is rebuilt and
 * stored, and the backup is deleted; on download error the backup is restored. oldPath,
 * newFilePath and the current RNAppletInfo are fields of the shared singleton, so overlapping
 * loads overwrite each other's values.
 */
package com.fennovel.app.modules.rn;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.rn.entitys.RNAppletInfo;
import com.fennovel.app.utils.BeanUtils;
import com.fennovel.app.utils.CodeRunTimeUtils;
import com.fennovel.app.utils.FileUtils;
import com.fennovel.jmsmartappletengine.downloader.FFileUtil;
import com.fennovel.jmsmartappletengine.downloader.FZipUtils;
import com.fennovel.jmsmartappletengine.downloader.bean.ConfigBean;
import com.fennovel.jmsmartappletengine.downloader.bean.JMPackageDownlodBean;
import com.fennovel.jmsmartappletengine.downloader.bean.LocalPackageBean;
import com.fennovel.jmsmartappletengine.net.COKHttpCommUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class JmSmallAppEngine {
    private static final String TAG = JmSmallAppEngine.class.getSimpleName();

    /**
     * Created on the first getInstance call; the Context given then is kept for the life of the
     * process, and contexts passed on later calls are ignored.
     */
    private static JmSmallAppEngine instance;

    /**
     * 小程序本地文件缓存的路径
     */
    private static final String JMSmallAppLocalBasePath = "/tuqiang/smallapp/";
    private Context mContext;

    /**
     * Always ends with a slash; set in doDownLoadSmallApp before backupsFile reads it.
     */
    private String oldPath; //原始路径
    /**
     * Derived from oldPath by dropping its trailing slash and adding "backups/", e.g.
     * "/c/smallapp/k/" becomes "/c/smallapp/kbackups/"; stays null until the first backupsFile
     * call reaches that line.
     */
    private String newFilePath; //备份临时路径
    /**
     * The last request passed to loadJM; cancelDownload uses its download URL as the key.
     */
    private RNAppletInfo RNAppletInfo;

    /**
     * 得到当前对象的实例
     */
    public static JmSmallAppEngine getInstance(Context context) {

        if (instance == null) {
            synchronized (JmSmallAppEngine.class) {
                if (instance == null) {
                    instance = new JmSmallAppEngine(context);
                }
            }
        }
        return instance;
    }

    private JmSmallAppEngine() {
    }

    private JmSmallAppEngine(Context context) {
        this.mContext = context;

    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // Before the first loadJM call there is nothing to cancel, so this does nothing.
        if (RNAppletInfo != null) {
            COKHttpCommUtils.getInstance().cancelDownload(RNAppletInfo.getDownloadUrl());
        }
    }

    /**
     * @param rNAppletInfo       下载地址和小程序key
     * @param forceRefresh
     * @param responseCallback
     */
    public void loadJM(RNAppletInfo rNAppletInfo, boolean forceRefresh, ResponseCallback responseCallback) {
        // Stored first so cancelDownload can find the URL while the download runs.
        RNAppletInfo = rNAppletInfo;
        // Starts the timer that later printCodeRunTime calls measure against.
        CodeRunTimeUtils.getInstances().setCodeStartRunTime();
        // The request is saved as JSON under the fixed key "RNAppletInfo", separate from the
        // per-applet record.
        SharedPre.getInstance(mContext).putString("RNAppletInfo", BeanUtils.getInstance().beanToJson(rNAppletInfo));
        load(rNAppletInfo, forceRefresh, responseCallback);
    }

    //读取本地已有小程序包的配置文件并保存
    private void getLocalJmConfigInfo(RNAppletInfo rNAppletInfo) {
        // The folder is the smallapp base path plus the applet key, resolved by getEngineCacheDir;
        // doDownLoadSmallApp derives the same folder, so both methods agree on paths.
        String dir = JMSmallAppLocalBasePath + rNAppletInfo.getAppletKey();
        String localDir = FFileUtil.getEngineCacheDir(mContext, dir);
        // Takes the URL's short name, keeps the part before ".zip" and appends ".zip" again, e.g.
        // "pkg.zip" gives "pkg.zip" and "pkg" gives "pkg.zip".
        String fileName = FFileUtil.getFileShortName(rNAppletInfo.getDownloadUrl()).split(".zip")[0] + ".zip";
        // Joins with exactly one slash whether or not the cache folder already ends with one.
        String mLocalZipPath = localDir.endsWith("/") ? localDir + fileName : localDir + "/" + fileName;

        final LocalPackageBean localPackageBean = new LocalPackageBean();
        localPackageBean.deviceId = rNAppletInfo.getAppletKey();
        localPackageBean.localZipPath = mLocalZipPath;
        localPackageBean.localParentPath = localDir;

        // The returned path is the folder that holds entrance.json, as the next lines append
        // "/entrance.json" to it; if none is found, the saved record is left untouched.
        String path = FileUtils.searchFile(localPackageBean.localParentPath, "entrance.json"); //寻找配置文件
        if (!TextUtils.isEmpty(path)) {
            localPackageBean.localUnZipPath = path;
            String json = FFileUtil.readFile(localPackageBean.localUnZipPath + "/entrance.json");

            // A parse failure is only logged, and the bean is still stored without a configBean,
            // which checkNeedDownloadOrUpdate then treats as a version mismatch.
            try {
                ConfigBean configBean = JSON.parseObject(json, ConfigBean.class);
                localPackageBean.configBean = configBean;
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            // This record, keyed by the applet key, is the one checkNeedDownloadOrUpdate reads
            // next.
            SharedPre.getInstance(mContext).putString(localPackageBean.deviceId, BeanUtils.getInstance().beanToJson(localPackageBean));
        }
    }

    /**
     * @param releaseStart        下载地址和小程序key
     * @param forceRefresh
     * @param responseCallback
     */
    private void load(RNAppletInfo releaseStart, boolean forceRefresh, ResponseCallback responseCallback) {

        // Runs before the check so the flags reflect what is on disk now rather than an older
        // saved record.
        getLocalJmConfigInfo(releaseStart);

        JMPackageDownlodBean bean = new JMPackageDownlodBean();
        bean.deviceId = releaseStart.getAppletKey();
        keyPackge = releaseStart.getAppletKey();
        // Index 0 means no usable package, 1 means the versions match, and 2 means a package is
        // present.
        boolean[] booleans = checkNeedDownloadOrUpdate(mContext, releaseStart.getAppletKey(), releaseStart);
        try {
            // An empty .nomedia file tells the Android media scanner to skip this folder; failures
            // here are printed and do not stop the load.
            String localDir = FFileUtil.getEngineCacheDir(mContext, "/JMSmallApp/");
            File file = new File(localDir, ".nomedia");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean needDownload = false;
        //条件 1,有包 ， 2,配置文件，3，版本一致
        if (!forceRefresh && booleans[2] && booleans[1]) {
            // The reuse path needs no forced refresh, a package present and matching versions.
            // needDownload(false) is sent before onDecompressionSuccess, so callers learn the mode
            // first.
            String json = SharedPre.getInstance(mContext).getString(releaseStart.getAppletKey(), "");
            TypeToken<LocalPackageBean> typeToken = new TypeToken<LocalPackageBean>() {
            };
            LocalPackageBean localPackageBean = (LocalPackageBean) BeanUtils.getInstance().getBean(json, typeToken);
            if (responseCallback != null) {
                responseCallback.needDownload(false);
            }
            CodeRunTimeUtils.getInstances().printCodeRunTime("小程序版本一直,不需要下载");
            if (responseCallback != null) {
                responseCallback.onDecompressionSuccess(localPackageBean);
            }

        } else {
            // A forced refresh, a missing package, a missing config or a different version all
            // lead here.
            if (responseCallback != null) {
                responseCallback.needDownload(true);
            }

            doDownLoadSmallApp(releaseStart, needDownload, forceRefresh, responseCallback);
        }
    }

    /**
     * Only filePath is checked for null; the folder actually moved is oldPath, so oldPath must be
     * set first. An older backup is deleted, the cache folder is renamed to the backup path, and
     * any leftovers are removed. Errors are only printed, and the download still proceeds.
     */
    private void backupsFile(String filePath) {
        if (filePath == null) {
            return;
        }
        try {
            newFilePath = oldPath.substring(0, oldPath.length() - 1) + "backups/";
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                FFileUtil.deleteFileAndDir(newFilePath);
                File newFile = new File(newFilePath);
                FFileUtil.renameDir(oldFile, newFile);
                FFileUtil.deleteFileAndDir(oldPath);
                FFileUtil.deleteNullFileDirectory(new File(oldPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a backup folder exists. It removes the current folder, which may hold a
     * partial download, and renames the backup back into place so the previous package is
     * restored.
     */
    private void reductionBackupsFile() {
        try {
            File newFile = new File(newFilePath);
            if (newFile.exists()) { // 存在备份的文件夹
                File oldFile = new File(oldPath);
                if (oldFile.exists()) { //如果原始文件夹存在则删除
                    FFileUtil.deleteFileAndDir(oldPath);
                }
                FFileUtil.renameDir(newFile, oldFile);
                FFileUtil.deleteFileAndDir(newFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doDownLoadSmallApp(final RNAppletInfo releaseStart, final boolean needDownload, final boolean forceRefresh, final ResponseCallback responseCallback) {
        final COKHttpCommUtils instance = COKHttpCommUtils.getInstance();
        String dir = JMSmallAppLocalBasePath + releaseStart.getAppletKey();
        // Same folder and file-name derivation as getLocalJmConfigInfo, so the stored record and
        // the downloaded files share one location.
        final String localDir = FFileUtil.getEngineCacheDir(mContext, dir);
        String fileName = FFileUtil.getFileShortName(releaseStart.getDownloadUrl()).split(".zip")[0] + ".zip";
        final String localPath = localDir.endsWith("/") ? localDir + fileName : localDir + "/" + fileName;

        // The trailing slash is normalised here because backupsFile strips exactly one character
        // before adding "backups/".
        oldPath = localDir.endsWith("/") ? localDir : localDir + "/";
        // The backup is taken before the download starts, so onError below can restore it.
        backupsFile(localDir); // 备份旧文件夹

        //获取到父目录,创建bean
        final LocalPackageBean localPackageBean = new LocalPackageBean();
        localPackageBean.deviceId = releaseStart.getAppletKey();
        localPackageBean.localZipPath = localPath;
        localPackageBean.localParentPath = localDir;

        //　开始下载
        instance.doDownloadFile(releaseStart.getDownloadUrl(), localDir, fileName, new COKHttpCommUtils.ResponseCallback() {
            @Override
            public void onStart(String dataValue) {
                // Restarts the timer so the "download success" timing covers only the transfer.
                CodeRunTimeUtils.getInstances().setCodeStartRunTime();
                if (responseCallback != null) {
                    responseCallback.onDownloadStart(dataValue);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                CodeRunTimeUtils.getInstances().printCodeRunTime("小程序包下载成功");

                // Unzipping and file searches run on an io thread, and results are delivered on
                // the Android main thread.
                Observable.create(new ObservableOnSubscribe<LocalPackageBean>() {

                    @Override
                    public void subscribe(ObservableEmitter<LocalPackageBean> emitter) throws Exception {

                        // Unlike the other callbacks, this one runs on the io thread.
                        if (responseCallback != null) {
                            responseCallback.onDownloadSuccess();
                        }
                        //获取到parent目录, 解压缩文件夹
                        List<File> unzipFiles = FZipUtils.unzipFile(localPath, localDir + "/");
                        CodeRunTimeUtils.getInstances().printCodeRunTimeBlock("小程序包文件解压");

                        //获取到子目录
                        String zipChildFileName = "";
                        // Finds the first entry's top-level name under localDir by counting
                        // localDir's path segments. For example, "/data/c/smallapp/k" splits into
                        // 5 parts, and "/data/c/smallapp/k/dist/index.html" splits into 7, so
                        // node[5] is "dist".
                        for (int i = 0; i < unzipFiles.size(); i++) {
                            String filePath = unzipFiles.get(i).getPath();
                            if (filePath.contains("/")) {
                                int parentLen = localDir.split("/").length; //父目录长度
                                String[] node = filePath.split("/"); //文件的长度
                                if (node.length > parentLen) {
                                    zipChildFileName = node[parentLen];
                                    break;
                                }
                            }
                        }
                        //改成index.html形式
                        if (zipChildFileName.contains(".html")) {
                            localPackageBean.localUnZipPath = localDir;
                        } else {
                            localPackageBean.localUnZipPath = localDir + "/" + zipChildFileName;
                        }
                        //寻找配置文件
                        String path = FileUtils.searchFile(localPackageBean.localUnZipPath, "entrance.json");
                        if (!TextUtils.isEmpty(path)) {
                            localPackageBean.localUnZipPath = path;
                            String json = FFileUtil.readFile(localPackageBean.localUnZipPath + "/entrance.json");

                            try {
                                ConfigBean configBean = JSON.parseObject(json, ConfigBean.class);
                                localPackageBean.configBean = configBean;
                            } catch (Exception e) {
                                // A parse error is dropped here, and the bean is saved without a
                                // config, so the next load sees no version and downloads again.
                                e.toString();
                            }
                            SharedPre.getInstance(mContext).putString(localPackageBean.deviceId, BeanUtils.getInstance().beanToJson(localPackageBean));
                        }
                        // The backup is removed only after unzipping finishes; an exception thrown
                        // above skips this and reaches onError below.
                        FFileUtil.deleteFileAndDir(newFilePath); //删除备份的文件
                        CodeRunTimeUtils.getInstances().printCodeRunTime("小程序包准备完毕");
                        emitter.onNext(localPackageBean);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LocalPackageBean>() {
                    Disposable disposable;

                    @Override
                    public void onError(Throwable e) {
                        //出错了
                        if (responseCallback != null) {
                            // Any unzip or file error is reported with the code 200 and the
                            // throwable's message.
                            responseCallback.onError(e.getMessage(), 200);
                        }
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(LocalPackageBean localPackageBean) {
                        //完成
                        if (responseCallback != null) {
                            responseCallback.onDecompressionSuccess(localPackageBean);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
            }

            @Override
            public void onProgressChanged(Progress progress) {
                if (responseCallback != null) {
                    responseCallback.onProgressChanged(progress);
                }
            }

            @Override
            public void onError(Response<File> response) {
                // The previous package folder is restored before the error is reported, so a
                // failed update leaves the old copy in place.
                reductionBackupsFile(); // 还原备份的文件夹
                if (responseCallback != null) {
                        // The message and code come from the HTTP response.
                        responseCallback.onError(response.message(), response.code());
                }
            }
        });
    }

    //包名字
    private String keyPackge;

    /**
     * 检查是否需要下载或者更新
     */
    private boolean[] checkNeedDownloadOrUpdate(Context context, String deviceId, RNAppletInfo releaseStart) {
        boolean[] booleans = new boolean[3];
        String json = SharedPre.getInstance(context).getString(deviceId, "");
        //没有则下载：
        if (!"".equals(json)) {
            TypeToken<LocalPackageBean> typeToken = new TypeToken<LocalPackageBean>() {
            };
            LocalPackageBean localPackageBean = (LocalPackageBean) BeanUtils.getInstance().getBean(json, typeToken);

            boolean ishavejs = false;
            // A package counts as present if its unzip folder directly contains a
            // ".android.jsbundle" file or an index.html; subfolders are not searched.
            if (localPackageBean != null && !TextUtils.isEmpty(localPackageBean.localUnZipPath)) {
                String jsPath = localPackageBean.localUnZipPath;
                File jsDir = new File(jsPath);
                if (jsDir.exists()) {
                    File[] fs = jsDir.listFiles();
                    if (fs != null) {
                        for (int i = 0; i < fs.length; i++) {
                            if (fs[i].getAbsolutePath().endsWith(".android.jsbundle")) {
                                ishavejs = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (localPackageBean != null) {

                //没有就需要下载
                if (!FFileUtil.exists(localPackageBean.localUnZipPath + "/index.html") && !(ishavejs)) {
                    booleans[0] = true;
                } else {
                    booleans[2] = true;
                    // An empty or missing version counts as a mismatch, and the comparison ignores
                    // case.
                    if (localPackageBean.configBean != null && !TextUtils.isEmpty(localPackageBean.configBean.versions)) {
                        if (localPackageBean.configBean.versions.equalsIgnoreCase(releaseStart.getVersionName())) {
                            //有包，有版本文件，版本一致
                            booleans[1] = true;
                        } else {
                            //有包，有版本文件，版本不一致
                            booleans[1] = false;
                        }
                    } else {
                        //有包，没有版本文件
                        booleans[1] = false;
                    }

                }


            } else {
                //没有包
                booleans[0] = true;
                booleans[1] = false;
                booleans[2] = false;
            }
        } else {
            //没有包
            booleans[0] = true;
            booleans[1] = false;
            booleans[2] = false;
        }
        return booleans;
    }

    /**
     * needDownload is called first on every load. On the download path, onDownloadSuccess runs on
     * a background thread, while onDecompressionSuccess and the unzip-stage onError arrive on the
     * main thread.
     */
    public interface ResponseCallback {
        /**
         *  开始下载
         */
        void onDownloadStart(String dataValue);

        /**
         * 下载完毕回调
         */
        void onDownloadSuccess();

        /**
         * 解压缩或者解密成功
         *
         * @param loadJsEntity
         */
        void onDecompressionSuccess(LocalPackageBean loadJsEntity);

        /**
         * 错误回调
         *
         * @param errorMsg
         * @param code
         */
        void onError(String errorMsg, int code);

        /**
         *  是否需要下载
         *
         * @param b
         */
        void needDownload(boolean b);

        /**
         * 下载进度回调
         */
        void onProgressChanged(Progress progress);
    }

}
