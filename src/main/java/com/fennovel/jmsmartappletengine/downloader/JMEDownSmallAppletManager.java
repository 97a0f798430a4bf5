/*
 * Downloads, decrypts, unpacks and caches small-app packages per app id, and decides from a saved
 * record whether a download is needed at all. loadJM stores the request, then load refreshes the
 * saved LocalPackageBean from disk, checks it against the server versions and either hands back
 * the cached package or starts doDownLoadSmallApp. Before a download, the existing app folder is
 * moved to a backup; a network error restores it, and a successful unpack deletes it. Results
 * reach the caller through ResponseCallback, and after a download onDecompressionSuccess is
 * delivered on the Android main thread. The singleton keeps the backup paths and the latest
 * request as state shared between calls.
 */
package com.fennovel.jmsmartappletengine.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.downloader.bean.ConfigBean;
import com.fennovel.jmsmartappletengine.downloader.bean.DownLoadSmallAppBean;
import com.fennovel.jmsmartappletengine.downloader.bean.JMPackageDownlodBean;
import com.fennovel.jmsmartappletengine.downloader.bean.LocalPackageBean;
import com.fennovel.jmsmartappletengine.net.COKHttpCommUtils;
import com.fennovel.jmsmartappletengine.utils.encryp.AESUtil;
import com.fennovel.jmsmartappletengine.utils.encryp.RSAUtil;
import com.fennovel.jmsmartutils.sharepreference.JMSharedPreference;
import com.fennovel.jmsmartutils.string.JMJson;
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

public class JMEDownSmallAppletManager {
    private static final String TAG = JMEDownSmallAppletManager.class.getSimpleName();
    private String keyPackge;
    /**
     * Current app folder with a trailing slash, set by doDownLoadSmallApp before backupsFile runs
     * and reused by reductionBackupsFile to put the backup back.
     */
    private String oldPath;
    /**
     * Backup folder path derived from oldPath in backupsFile; the success path deletes it and
     * reductionBackupsFile renames it back. Both paths live on the singleton, so each new download
     * overwrites them.
     */
    private String newFilePath;

    /**
     * Callbacks for one loadJM call: needDownload comes first; a cached package then gets
     * onDecompressionSuccess directly, while a download reports onProgressChanged,
     * onDownloadSuccess and then onDecompressionSuccess, or onError at either stage.
     */
    public interface ResponseCallback {

        void needDownload(boolean needDownload);

        void onDownloadStart(String url);

        void onProgressChanged(Progress progress);

        void onDownloadSuccess();

        void onDecompressionSuccess(LocalPackageBean localPackageBean);

        void onError(String message, int code);
    }

    private Context mContext;

    private static JMEDownSmallAppletManager instance;

    private DownLoadSmallAppBean downLoadSmallAppBean;


    /**
     * Lazily creates the shared instance with double-checked locking; only the context passed on
     * the first call is kept, and later contexts are ignored.
     */
    public static JMEDownSmallAppletManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JMEDownSmallAppletManager.class) {
                if (instance == null) {
                    instance = new JMEDownSmallAppletManager(context);
                }
            }
        }
        return instance;
    }

    private JMEDownSmallAppletManager() {
    }

    private JMEDownSmallAppletManager(Context context) {
        this.mContext = context;
    }


    /**
     * Relative folder under the engine cache dir; each app's package is unpacked into this path
     * plus its app id.
     */
    private static final String JMSmallAppLocalBasePath = "/JMSmallApp/smallapp/";


    /**
     * 备份原路径的文件，当新下载解压到原路径，有文件出错的时候恢复备份的文件
     *
     * @param downloadPath 下载目录，为null时不备份
     */
    private void backupsFile(String downloadPath) {
        // A null path means there is nothing to back up, and newFilePath then keeps its earlier
        // value.
        if (downloadPath == null) {
            return;
        }
        try {
            // Strips the trailing slash and appends backups/, so a folder such as
            // .../smallapp/abc/ is backed up to the sibling .../smallapp/abcbackups/.
            newFilePath = oldPath.substring(0, oldPath.length() - 1) + "backups/";
            CMDebug.d(TAG, "backupsFile: 准备备份" + oldPath);
            CMDebug.d(TAG, "backupsFile: 备份路径" + newFilePath);
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                // Clears any backup left from an earlier run so that the rename target is free.
                boolean is = FFileUtil.deleteFileAndDir(newFilePath);
                if (is) {
                    CMDebug.d(TAG, "backupsFile: 备份前先删除之前的同名备份" + newFilePath);
                }
                File newFile = new File(newFilePath);
                // Moves the current package aside, then clears whatever remains at the old path so
                // the download lands in a fresh folder.
                FFileUtil.renameDir(oldFile, newFile);
                FFileUtil.deleteFileAndDir(oldPath);
                File oldFM = new File(oldPath);
                FFileUtil.deleteNullFileDirectory(oldFM);
            }
        } catch (Exception e) {
            // Backup failures are only logged; the download goes ahead without a backup.
            e.printStackTrace();
        }
    }

    /**
     * 检查是否需要下载或者更新；
     * boolean[0] true：本地没有可用的小程序包
     * boolean[1] true：不需要更新
     * boolean[2] true：本地存在小程序包
     */
    private boolean[] checkNeedDownloadOrUpdate(Context context, String keyVersion, DownLoadSmallAppBean downLoadSmallAppBean) {
        // Index 0 means no usable local package, index 1 means the versions match and index 2
        // means a usable package exists; when index 0 is true it is returned alone.
        boolean[] boolArray = new boolean[3];
        // Reads the LocalPackageBean JSON saved under the app id; an empty string means nothing
        // was ever saved.
        String json = JMSharedPreference.getInstance(context).getString(keyVersion, "");
        if (!"".equals(json)) {
            //存在本地配置文件
            LocalPackageBean localPackageBean = JMJson.getBean(json, new TypeToken<LocalPackageBean>() {
            });
            //记录文件是否包含.android.jsbundle结尾的jsbundle文件
            boolean isApp = false;
            // A package counts as a native bundle if any file directly inside the unzip folder
            // ends with .android.jsbundle; subfolders are not searched.
            if (localPackageBean != null && !TextUtils.isEmpty(localPackageBean.localUnZipPath)) {
                String localPackagePath = localPackageBean.localUnZipPath;
                File localPackageFile = new File(localPackagePath);
                if (localPackageFile.exists()) {
                    File[] files = localPackageFile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            String absolutePath = files[i].getAbsolutePath();
                            if (absolutePath.endsWith(".android.jsbundle")) {
                                isApp = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (localPackageBean != null) {
                // The package is usable if index.html sits at the top of its unzip folder or it is
                // a native bundle.
                if (!FFileUtil.exists(localPackageBean.localUnZipPath + "/index.html") && !isApp) {
                    boolArray[0] = true;
                    return boolArray;
                } else {
                    boolArray[2] = true;
                    // Up to date when the saved entrance.json version equals either the release or
                    // the test version from the server. For example, local 1.2 against release 1.3
                    // and test 1.2 still counts as current.
                    if (localPackageBean.configBean != null && !TextUtils.isEmpty(localPackageBean.configBean.versions)
                            && (localPackageBean.configBean.versions.equals(downLoadSmallAppBean.mReleaseVersion) || localPackageBean.configBean.versions.equals(downLoadSmallAppBean.mTestVersion))) {
                        //本地版本和服务器版本一致,不需要更新
                        boolArray[1] = true;
                    } else {
                        //需要更新
                        boolArray[1] = false;
                    }
                    if (localPackageBean.configBean != null) {
                        CMDebug.d(TAG, "checkNeedDownloadOrUpdate:本地版本号:" + localPackageBean.configBean.versions);
                    }
                    if (downLoadSmallAppBean != null) {
                        CMDebug.d(TAG, "checkNeedDownloadOrUpdate:网络版本号:mReleaseVersion:" + downLoadSmallAppBean.mReleaseVersion + "\n 网络版本号:mTestVersion:" + downLoadSmallAppBean.mTestVersion);
                    }
                }
            } else {
                boolArray[0] = true;
                return boolArray;
            }
        } else {
            boolArray[0] = true;
            return boolArray;
        }

        return boolArray;
    }


    /**
     * Backs up the app folder, downloads the package into it and, on success, decrypts and unpacks
     * it on an IO thread before saving the resulting record.
     */
    private void doDownLoadSmallApp(DownLoadSmallAppBean downLoadSmallAppBean, boolean cleanCache, boolean isJmEncryption, ResponseCallback responseCallback) {
        COKHttpCommUtils cokHttpCommUtils = COKHttpCommUtils.getInstance();
        //下载目录
        final String localParentPath = FFileUtil.getEngineCacheDir(mContext, JMSmallAppLocalBasePath + downLoadSmallAppBean.mAppId);
        // The package is saved inside the app folder under the name FFileUtil.getFileShortName
        // derives from the download URL.
        final String localName = FFileUtil.getFileShortName(downLoadSmallAppBean.mDownUrl);
        final String localPath = (localParentPath.endsWith("/") ? localParentPath : localParentPath + "/") + localName;
        // oldPath must be set before backupsFile, which derives the backup path from it.
        oldPath = localParentPath.endsWith("/") ? localParentPath : localParentPath + "/";
        backupsFile(localParentPath);
        final LocalPackageBean localPackageBean = new LocalPackageBean();
        // deviceId carries the app id and is the preference key the record is saved under.
        localPackageBean.deviceId = downLoadSmallAppBean.mAppId;
        localPackageBean.localZipPath = localPath;
        localPackageBean.localParentPath = localParentPath;
        cokHttpCommUtils.doDownloadFile(downLoadSmallAppBean.mDownUrl, localParentPath, localName, new COKHttpCommUtils.ResponseCallback() {
            @Override
            public void onStart(String url) {
                CMDebug.d(TAG, "小程序包下载开始");
            }

            @Override
            public void onError(Response<File> response) {
                CMDebug.d(TAG, "小程序包下载异常:" + response.message() + "     code:" + response.code());
                // A failed download puts the backed-up folder back before the error is passed on,
                // so the previous package stays in place.
                reductionBackupsFile();
                if (responseCallback != null) {
                    responseCallback.onError(response.message(), response.code());
                }
            }

            @Override
            public void onProgressChanged(Progress progress) {
                CMDebug.d(TAG, "小程序包下载进度:" + progress);
                if (responseCallback != null) {
                    responseCallback.onProgressChanged(progress);
                }
            }


            @Override
            public void onSuccess(Response<File> response) {
                CMDebug.d(TAG, "onSuccess: 下载成功");
                //解密和解压缩在工作线程中进行
                Observable.create(new ObservableOnSubscribe<LocalPackageBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<LocalPackageBean> emitter) throws Exception {
                        // Runs on the IO scheduler, so onDownloadSuccess reaches the caller on a
                        // worker thread rather than the main thread.
                        if (responseCallback != null) {
                            responseCallback.onDownloadSuccess();
                        }
                        // Decryption applies when an AES key was supplied and the package is not
                        // marked isSuperSmall.
                        if (isJmEncryption && !downLoadSmallAppBean.isSuperSmall) {
                            //JM加密算法
                            final String name = localPackageBean.localZipPath;
                            final String alias = localParentPath + "/temp_" + localName;
                            // The encrypted file is moved to a temp_ name so the decrypted bytes
                            // can be written under the original zip name, which the unzip step
                            // reads.
                            FFileUtil.renameFile(name, alias);
                            String aesKey = downLoadSmallAppBean.mAesKey;
                            // The AES key arrives RSA-encrypted and is first decrypted with
                            // RSAUtil.privKeyDec.
                            String devPriDecrypt = RSAUtil.privKeyDec(aesKey);
                            byte[] data = FFileUtil.file2Inp(alias);
                            byte[] decrypted = AESUtil.AESDecrypt(devPriDecrypt, data);
                            FFileUtil.saveFile(decrypted, name);
                            FFileUtil.delFile(alias);
                        }
                        //解压缩文件
                        List<File> list = FZipUtils.unzipFile(localPath, localParentPath + "/");
                        //获取解压完成后的路径
                        String uzipSquareName = "";
                        // Finds the top-level entry of the archive, meaning the path segment just
                        // below the app folder. With parent /data/cache/JMSmallApp/smallapp/abc (6
                        // segments after splitting, counting the leading empty one) and entry
                        // /data/cache/JMSmallApp/smallapp/abc/app/index.html, segment 6 is app.
                        for (int i = 0; i < list.size(); i++) {
                            String path = list.get(i).getPath();
                            if (path.contains("/")) {
                                String[] split = localParentPath.split("/");
                                int localPathLength = split.length;
                                String[] split1 = path.split("/");
                                if (split1.length > localPathLength) {
                                  // The first entry deeper than the app folder decides, and if
                                  // none is deeper the name stays empty. A name containing .html
                                  // means the files were zipped without a top folder, so the app
                                  // folder itself becomes the unzip path.
                                  uzipSquareName = split1[localPathLength];
                                  break;
                                }
                            }
                        }
                        //html文件目录
                        if (uzipSquareName.contains(".html")) {
                            //目录就是上一级目录
                            localPackageBean.localUnZipPath = localParentPath;
                        }else {
                            localPackageBean.localUnZipPath = localParentPath +"/" +uzipSquareName;
                        }
                        //读取配置文件
                        String configJson = FFileUtil.readFile(localPackageBean.localUnZipPath + "/entrance.json");
                        Gson gson = new Gson();
                        // entrance.json in the unzip folder supplies the version that
                        // checkNeedDownloadOrUpdate later compares.
                        localPackageBean.configBean = gson.fromJson(configJson, ConfigBean.class);
                        // Saving the record under the app id is what lets the next load skip the
                        // download.
                        JMSharedPreference.getInstance(mContext).putString(localPackageBean.deviceId, JMJson.beanToJson(localPackageBean));
                        CMDebug.d(TAG, "小程序包读取配置文件:" + (localPackageBean.configBean != null ? localPackageBean.configBean.toString() : ""));
                        // The new package is in place, so the backup made before the download is
                        // removed.
                        boolean is = FFileUtil.deleteFileAndDir(newFilePath);
                        if (is) {
                            CMDebug.d(TAG, "supplyData: 删除down成功");
                        }
                        // Any exception thrown earlier in this block reaches the observer's
                        // onError instead.
                        emitter.onNext(localPackageBean);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<LocalPackageBean>() {
                            // Kept from onSubscribe so the subscription can be disposed once a
                            // terminal event arrives.
                            Disposable d;

                            @Override
                            public void onSubscribe(Disposable d) {
                                this.d = d;
                            }

                            @Override
                            public void onNext(LocalPackageBean mLocalPackageBean) {
                                if (responseCallback != null) {
                                    responseCallback.onDecompressionSuccess(mLocalPackageBean);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                CMDebug.d(TAG, "小程序包解压缩或者解密失败:" + e.getMessage());
                                if (responseCallback != null) {
                                    // Failures in decryption, unzipping or config reading are
                                    // reported with the fixed code 200.
                                    responseCallback.onError(e.getMessage(), 200);
                                }
                                if (d != null && !d.isDisposed()) {
                                    d.dispose();
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (d != null && !d.isDisposed()) {
                                    d.dispose();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Rebuilds the saved record from disk. If an entrance.json is found under the app folder, the
     * location FFileUtil.searchFile returns becomes the unzip path and its config is saved under
     * the app id; otherwise the saved record is left as it is.
     */
    private void getLocalJmConfigInfo(DownLoadSmallAppBean downLoadSmallAppBean) {
        final String localParentPath = FFileUtil.getEngineCacheDir(mContext, JMSmallAppLocalBasePath + downLoadSmallAppBean.mAppId);
        final String localName = FFileUtil.getFileShortName(downLoadSmallAppBean.mDownUrl);
        final String localPath = (localParentPath.endsWith("/") ? localParentPath : localParentPath + "/") + localName;
        final LocalPackageBean localPackageBean = new LocalPackageBean();
        localPackageBean.deviceId = downLoadSmallAppBean.mAppId;
        localPackageBean.localZipPath = localPath;
        localPackageBean.localParentPath = localParentPath;

        String searchFile = FFileUtil.searchFile(localParentPath, "entrance.json");
        if (!TextUtils.isEmpty(searchFile)) {
            localPackageBean.localUnZipPath = searchFile;
            //读取配置文件
            String configJson = FFileUtil.readFile(localPackageBean.localUnZipPath + "/entrance.json");
            Gson gson = new Gson();
            localPackageBean.configBean = gson.fromJson(configJson, ConfigBean.class);
            JMSharedPreference.getInstance(mContext).putString(localPackageBean.deviceId, JMJson.beanToJson(localPackageBean));
        }
    }

    private void load(DownLoadSmallAppBean downLoadSmallAppBean, boolean cleanCache, ResponseCallback responseCallback) {
        // Runs first so the version check below sees a record that matches what is on disk, even
        // if the saved preference was lost.
        getLocalJmConfigInfo(downLoadSmallAppBean);
        boolean[] needDownLoadOrUpdateJmPackage = null;
        JMPackageDownlodBean testNeedDownLoadOrUpdateJmPackage = new JMPackageDownlodBean();
        testNeedDownLoadOrUpdateJmPackage.deviceId = downLoadSmallAppBean.mAppId;
        keyPackge = downLoadSmallAppBean.mAppId;
        // Only indexes 1 and 2 of the result are consulted below.
        needDownLoadOrUpdateJmPackage = checkNeedDownloadOrUpdate(mContext, downLoadSmallAppBean.mAppId, downLoadSmallAppBean);
        try {
            // A .nomedia file in the shared /JMSmallApp/ folder keeps the Android media scanner
            // from indexing unpacked assets; failures here are only logged.
            String name = FFileUtil.getEngineCacheDir(mContext, "/JMSmallApp/");
            File nomediaFile = new File(name, ".nomedia");
            if (!nomediaFile.exists()) {
                boolean is = nomediaFile.createNewFile();
                CMDebug.d(TAG, "load: 没有隐藏文件" + name);
            } else {
                CMDebug.d(TAG, "load: 本来就有隐藏文件" + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache is used only when a usable package exists and its version matches; a missing
        // package or a version mismatch leads to a download.
        if (needDownLoadOrUpdateJmPackage[2] && needDownLoadOrUpdateJmPackage[1]) {
          //无需下载与解压缩 获取localPackageBean
            String localPackageBeanJson = JMSharedPreference.getInstance(mContext).getString(downLoadSmallAppBean.mAppId, "");
            LocalPackageBean localPackageBean = JMJson.getBean(localPackageBeanJson, new TypeToken<LocalPackageBean>() {
            });
            if (responseCallback != null) {
                responseCallback.needDownload(false);
            }
            CMDebug.d(TAG, "本地存在小程序包,且版本一致,不需要下载:" + localPackageBean.toString());
            if (responseCallback != null) {
                responseCallback.onDecompressionSuccess(localPackageBean);
            }
        } else {
            if (responseCallback != null) {
                responseCallback.needDownload(true);
            }
            CMDebug.d(TAG, "小程序包下载:" + downLoadSmallAppBean.toString());
            //下载
            doDownLoadSmallApp(downLoadSmallAppBean, cleanCache, !TextUtils.isEmpty(downLoadSmallAppBean.mAesKey), responseCallback);
        }
    }

    /**
     * 恢复备份的文件
     */
    private void reductionBackupsFile() {
        // Restores only when the backup folder exists: the partly written app folder is deleted
        // and the backup is renamed back into its place. If backupsFile never set newFilePath, the
        // File constructor throws on null and the catch leaves everything untouched.
        try {
            File newFileM = new File(newFilePath);
            if (newFileM.exists()) {
                File oldFileM = new File(oldPath);
                if (oldFileM.exists()) {
                    FFileUtil.deleteFileAndDir(oldPath);
                }

                //还原备份
                FFileUtil.renameDir(newFileM, oldFileM);
                FFileUtil.deleteFileAndDir(newFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels by the download URL of the request from the latest loadJM call, and does nothing
     * before any loadJM.
     */
    public void cancelDownload() {
        if (downLoadSmallAppBean != null) {
            COKHttpCommUtils cokHttpCommUtils = COKHttpCommUtils.getInstance();
            cokHttpCommUtils.cancelDownload(downLoadSmallAppBean.mDownUrl);
        }
    }


    public void loadJM(DownLoadSmallAppBean downLoadSmallAppBean, boolean cleanCache, ResponseCallback responseCallback) {
        // Kept so that cancelDownload knows which URL to cancel.
        this.downLoadSmallAppBean = downLoadSmallAppBean;
        // The request is also saved as JSON under a fixed key, so only the latest one is kept.
        JMSharedPreference.getInstance(mContext).putString("downLoadSmallAppBean", JMJson.beanToJson(downLoadSmallAppBean));
        load(downLoadSmallAppBean, cleanCache, responseCallback);
    }

}
