/*
 * Decides whether an applet package must be downloaded, and if so fetches and unpacks it. load
 * first rescans the local folder for entrance.json and stores what it finds in shared preferences.
 * checkNeedDownloadOrUpdate then reads that record back and compares the stored config version
 * with the server version. When a download is needed, doDownLoadSmallApp moves the current folder
 * aside as a backup and fetches the zip with OkDownload. On completion it unzips on an io thread,
 * parses entrance.json, saves a fresh record and deletes the backup. The fields oldPath and
 * newFilePath carry paths from the backup step into the download callback, so that order must
 * hold.
 */
package com.fennovel.app.modules.rn.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.rn.entitys.LocalPackageBean;
import com.fennovel.app.modules.rn.entitys.RNAppletInfo;
import com.fennovel.app.utils.BeanUtils;
import com.fennovel.app.utils.CodeRunTimeUtils;
import com.fennovel.app.utils.FileUtils;
import com.fennovel.app.utils.jackdownloads.MyDownLoadListener;
import com.fennovel.jmsmartappletengine.downloader.FZipUtils;
import com.fennovel.jmsmartappletengine.downloader.bean.ConfigBean;
import com.fennovel.jmsmartappletengine.downloader.bean.JMPackageDownlodBean;
import com.liulishuo.okdownload.DownloadTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class RNConfigUtil {


    //小程序缓存在url/tuqiang/smallApp/下面
    public static final String JMSmallAppLocalBasePath = "/tuqiang/smallApp/";
    private static final String TAG = RNConfigUtil.class.getSimpleName();
    //原始目录
    private String oldPath;
    //备份目录
    private String newFilePath;
    /**
     * Kept as a field so the completion callback can reach the running download. Each
     * doDownLoadSmallApp call replaces it.
     */
    private DownloadTask task;

    /**
     * 备份本地配置
     *
     * @param localParentPath 本地父目录
     **/
    private void backupsFile(String localParentPath) {

        // The backup itself works on oldPath, so the caller must set oldPath before calling this.
        if (localParentPath == null) {
            return;
        }

        // Failures here are only printed. The caller goes on to download either way.
        try {

            // Drops the trailing slash and appends backups/, which gives a sibling folder: oldPath
            // /x/smallApp/abc/ becomes /x/smallApp/abcbackups/.
            newFilePath = oldPath.substring(0, oldPath.length() - 1) + "backups/";

            String prepareMsg = "backupsFile: 准备备份" + oldPath;
            String backupMsg = "backupsFile: 备份路径" + newFilePath;


            File oldPathFile = new File(oldPath);

            // Only an existing package folder is backed up. On a first install nothing moves, but
            // newFilePath still names the backup path that is deleted later.
            if (oldPathFile.exists()) {

                // Any older backup is removed first so the rename target is free.
                boolean delete = FFileUtil.deleteFileAndDir(newFilePath);
                if (delete) {
                    String deleteMsg = "backupsFile: 备份前先删除之前的同名备份" + newFilePath;
                }

                // Moves the live package to the backup path, then clears whatever is left at the
                // original path so the fresh download starts from an empty folder.
                FFileUtil.renameDir(oldPathFile, new File(newFilePath));
                FFileUtil.deleteFileAndDir(oldPath);
                //删除空文件夹
                FFileUtil.deleteNullFileDirectory(new File(oldPath));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检测是否需要重新下载小程序包
     */
    private boolean[] checkNeedDownloadOrUpdate(Context context, String deviceId, RNAppletInfo rnAppletInfo) {

        // The stored value is a LocalPackageBean as JSON, keyed by applet key. An empty string
        // means nothing has been recorded.
        String versionsNo = SharedPre.getInstance(context).getString(deviceId, "");

        // result[0] means a download is needed because no usable package exists. result[1] means
        // the stored config version equals the server version. result[2] means a usable package
        // exists.
        boolean[] result = new boolean[3];
        result[0] = false;
        result[1] = false;
        result[2] = false;

        //如果shp中没有设备的相应版本信息,那么去服务器中下载对应的小程序包
        if (!"".equals(versionsNo)) {

            TypeToken reference = new TypeToken<LocalPackageBean>() {
            };
            LocalPackageBean localPackageBean = (LocalPackageBean) BeanUtils.getInstance().getBean(versionsNo, reference);

            boolean isDownload = false;

            if (localPackageBean != null && !TextUtils.isEmpty(localPackageBean.localUnZipPath)) {

                String localUnZipPath = localPackageBean.localUnZipPath;

                File file = new File(localUnZipPath);
                if (file.exists()) {

                    File[] childFile = file.listFiles();
                    if (childFile != null) {

                        for (int i = 0; i < childFile.length; i++) {
                            // A package counts as present when its unzip folder directly holds a
                            // file ending in .android.jsbundle.
                            if (childFile[i].getAbsolutePath().endsWith(".android.jsbundle")) {
                                isDownload = true;
                                break;
                            }
                        }
                    }
                }
            }


            if (localPackageBean != null) {

                // An index.html in the unzip folder also counts as present. If neither file is
                // found, the record is stale and result[0] is set.
                boolean existsIndexFile = FFileUtil.exists(localPackageBean.localUnZipPath + "/index.html");
                if (existsIndexFile || isDownload) {
                    //不需要下载
                    result[0] = false;

                    // Here result[1] is true only for a non-empty stored version equal to
                    // rnAppletInfo.getVersion(). For example, stored 1.0.2 against server 1.0.3
                    // leaves it false.
                    result[2] = true;

                    //检测版本是否需要更新
                    if (localPackageBean.configBean != null && !TextUtils.isEmpty(localPackageBean.configBean.versions) && localPackageBean.configBean.versions.equals(rnAppletInfo.getVersion())) {

                        //版本一致,不需要下载
                        result[1] = true;
                        LogUtil.d("checkNeedDownloadOrUpdate:当前版本存在,不需要下载");

                    }else {
                        result[1] = false;
                    }

                    if (localPackageBean.configBean != null) {
                        LogUtil.d("checkNeedDownloadOrUpdate:本地版本号:" + localPackageBean.configBean.versions);
                    }
                    if (rnAppletInfo != null) {
                        LogUtil.d("checkNeedDownloadOrUpdate:网络版本号:mReleaseVersion:" + rnAppletInfo.getVersion());
                    }

                } else {
                    result[0] = true;
                }
            } else {
                //shp中没有缓存过小程序包信息,那么需要下载对应的小程序包
                result[0] = true;
            }
        } else {
            //本地没有存储过该设备小程序包信息,所以需要下载
            result[0] = true;

        }

        // load downloads unless both result[2] and result[1] are true.
        return result;
    }

    /**
     * 下载小程序包并放置应该放置的位置
     */
    private void doDownLoadSmallApp(Context context, RNAppletInfo rnAppletInfo, boolean isTestVersion) {


        //目标存放文件夹
        String localParentPath = FFileUtil.getEngineCacheDir(context, JMSmallAppLocalBasePath + rnAppletInfo.getAppletKey());

        //zip文件名称
        String fileShortName = FFileUtil.getFileShortName(rnAppletInfo.getDownloadUrl());

        // For parent /a/smallApp/key and short name pkg.zip, this gives /a/smallApp/key/pkg.zip,
        // which is the file the download writes and the unzip reads.
        String localPath = (localParentPath.endsWith("/") ? localParentPath : localParentPath + "/") + fileShortName;
        // Set before backupsFile because that method reads oldPath, not its argument.
        oldPath = localParentPath.endsWith("/") ? localParentPath : localParentPath + "/";


        //备份原始本地配置文件，防止代码走到一半，导致之前配置文件全部损坏。
        backupsFile(localParentPath);


        // The backup may have moved this folder away, so it is created again before it becomes the
        // download target.
        File localFile = new File(localParentPath);
        if (!localFile.exists() || !localFile.isDirectory()) {
            localFile.mkdirs();
        }

        // Only the paths are known at this point. localUnZipPath and configBean are filled in
        // after unzipping.
        LocalPackageBean localPackageBean = new LocalPackageBean();
        localPackageBean.deviceId = rnAppletInfo.getAppletKey();
        localPackageBean.localZipPath = localPath;
        localPackageBean.localParentPath = localParentPath;

        // The zip is saved inside localFile under fileShortName, which is exactly localPath.
        task = new DownloadTask.Builder(rnAppletInfo.getDownloadUrl(), localFile)
                .setFilename(fileShortName)
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(30)
                // do re-download even if the task has already been completed int the past.
                .setPassIfAlreadyCompleted(false)
                .build();

        task.enqueue(new MyDownLoadListener() {
            @Override
            public void completed() {

                task.getFile();

                //解压zip文件 读取新的文件配置,并删除备份路径
                Observable.create(new ObservableOnSubscribe<LocalPackageBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<LocalPackageBean> emitter) throws Exception {

                        // Unzipping and reading files run on the io scheduler. The list of
                        // extracted files is used to find the zip's top-level folder.
                        List<File> unZipFiles = FZipUtils.unzipFile(localPath, localParentPath + "/");

                        CodeRunTimeUtils.getInstances().printCodeRunTimeBlock("小程序包文件解压");

                        String rootUnZipDirName = "";
                        // Takes the first path part below localParentPath. Splitting
                        // /a/smallApp/key gives 4 parts, counting a leading empty string, so for
                        // an extracted /a/smallApp/key/app/index.html, index 4 is app.
                        for (int i = 0; i < unZipFiles.size(); i++) {

                            String unZipDirPath = unZipFiles.get(i).getPath();
                            if (unZipDirPath.contains("/")) {
                                String[] localPathSplits = localParentPath.split("/");
                                int unZipDirSplitLens = localPathSplits.length;
                                String[] unZipDirSplits = unZipDirPath.split("/");

                                if (unZipDirSplits.length > unZipDirSplitLens) {
                                    rootUnZipDirName = unZipDirSplits[unZipDirSplitLens];
                                    break;
                                }
                            }

                        }


                        // If the first part is an html file, the zip has no wrapper folder and the
                        // parent is the unzip path. Otherwise the folder name is added. If no
                        // deeper path is found, the name stays empty and only a slash is appended.
                        if (rootUnZipDirName.contains(".html")) {
                            localPackageBean.localUnZipPath = localParentPath;
                        } else {
                            localPackageBean.localUnZipPath = localParentPath + "/" + rootUnZipDirName;
                        }

                        // entrance.json supplies the ConfigBean whose versions field
                        // checkNeedDownloadOrUpdate compares on later runs.
                        String destJsonPathFile = FFileUtil.readFile(localPackageBean.localUnZipPath + "/entrance.json");
                        Gson gson = new Gson();
                        localPackageBean.configBean = gson.fromJson(destJsonPathFile, ConfigBean.class);


                        String json = BeanUtils.getInstance().beanToJson(localPackageBean);
                        // Replaces the applet's record so the next check sees the new unzip path
                        // and version.
                        SharedPre.getInstance(context).putString(localPackageBean.deviceId, json);


                        String configMsg = "小程序包读取配置文件:" + (localPackageBean.configBean != null ? localPackageBean.configBean.toString() : "");

                        //解压完成,删除备份的路径文件夹
                        FFileUtil.deleteFileAndDir(newFilePath);

                        // The backup is deleted only after the unzip and save succeed. An
                        // exception before that point keeps the backup and goes to onError.
                        CodeRunTimeUtils.getInstances().printCodeRunTime("小程序包准备完毕");

                        emitter.onNext(localPackageBean);


                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<LocalPackageBean>() {

                            // Kept so the subscription can be disposed on error or completion.
                            Disposable d;

                            @Override
                            public void onSubscribe(Disposable d) {
                                this.d = d;
                            }

                            @Override
                            public void onNext(LocalPackageBean localPackageBean) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                String errorMsg = "小程序包解压缩或者解密失败:" + e.getMessage();

                                // An unzip or parse failure ends here, and the backup folder stays
                                // in place because the delete step was never reached.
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

            @Override
            public void error() {

            }
        });

    }

    /**
     * 获取本地小程序包相关信息
     */
    private void getLocalJmConfigInfo(Context context, RNAppletInfo rnAppletInfo) {

        //目标存放文件夹
        String localParentPath = Objects.requireNonNull(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath() + JMSmallAppLocalBasePath + rnAppletInfo.getAppletKey();

        //zip文件名称
        String fileShortName = FFileUtil.getFileShortName(rnAppletInfo.getDownloadUrl());

        // The base is the app's external Downloads folder. requireNonNull throws if that folder is
        // unavailable.
        String localPath = (localParentPath.endsWith("/") ? localParentPath : localParentPath + "/") + fileShortName;

        LocalPackageBean localPackageBean = new LocalPackageBean();
        localPackageBean.deviceId = rnAppletInfo.getAppletKey();
        localPackageBean.localZipPath = localPath;
        localPackageBean.localParentPath = localParentPath;

        // The folder that searchFile returns becomes the unzip path. An empty result means no
        // entrance.json was found, and the stored record is left as it was.
        String unZipPath = FileUtils.searchFile(localParentPath, "entrance.json");
        if (!TextUtils.isEmpty(unZipPath)) {
            localPackageBean.localUnZipPath = unZipPath;
        }else {
            return;
        }

        String destJsonPathFile = FFileUtil.readFile(localPackageBean.localUnZipPath + "/entrance.json");
        Gson gson = new Gson();
        localPackageBean.configBean = gson.fromJson(destJsonPathFile, ConfigBean.class);

        // Rewrites the record from what is on disk, so the following check reads current paths and
        // the current version.
        SharedPre.getInstance(context).putString(localPackageBean.deviceId, new Gson().toJson(localPackageBean));

    }


    /**
     * The local rescan runs first because checkNeedDownloadOrUpdate reads the record it writes.
     */
    private void load(Context context, RNAppletInfo rnAppletInfo) {


        //获取该设备下的小程序包是否存在，存在的话，获取新的依赖文件，从服务器和本地进行获取。

        getLocalJmConfigInfo(context, rnAppletInfo);


        JMPackageDownlodBean deviceUid = new JMPackageDownlodBean();
        deviceUid.deviceId = rnAppletInfo.getAppletKey();

        boolean[] downloadResult = checkNeedDownloadOrUpdate(context, rnAppletInfo.getAppletKey(), rnAppletInfo);

        // True unless a usable package exists and its version matches. For example, flags false,
        // false, true still lead to a download.
        if (!downloadResult[2] || !downloadResult[1]) {


            LogUtil.e("小程序包下载:" + rnAppletInfo.toString());
            doDownLoadSmallApp(context, rnAppletInfo, false);
        } else {


            // Otherwise the current record is read back as it stands.
            String versionsNo = SharedPre.getInstance(context).getString(rnAppletInfo.getAppletKey(), "");

            TypeToken reference = new TypeToken<LocalPackageBean>() {
            };
            LocalPackageBean localPackageBean = (LocalPackageBean) BeanUtils.getInstance().getBean(versionsNo, reference);

        }

    }

}
