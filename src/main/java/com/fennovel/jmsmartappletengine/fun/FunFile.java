/*
 * Runs file-system requests from the applet's JavaScript side: each public action parses a JSON
 * request, checks storage-read permission, calls JMFileManager or java.io.File, and reports
 * through a FunCallBack. Success or failure is passed back together with the parsed request so the
 * caller can match the reply. Directory listings add a per-entry record of formatted size and, for
 * mp4 files, duration in seconds. Every public action shares one singleton whose Context is
 * replaced by the latest getInstance call, and the permission check uses that Context.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;

import androidx.core.content.PermissionChecker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.bean.FromJSBean;
import com.fennovel.jmsmartappletengine.api.file.bean.FileDeleteRecvJs;
import com.fennovel.jmsmartappletengine.api.file.bean.FileExistRecvJs;
import com.fennovel.jmsmartappletengine.api.file.bean.FileListsToJs;
import com.fennovel.jmsmartappletengine.api.file.bean.ToJSData;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.file.JMFileManager;
import com.fennovel.jmsmartutils.string.JMJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 文件操作实现类
 * @Warning: 您需要通过getInstance(Context)函数，去获取FunFile类的单例对象
 */
public class FunFile {

    private String TAG = "FunFile";

    /**
     * Shared across all callers; getInstance creates it lazily under the class lock.
     */
    public static FunFile instance;

    private Context context;

    public static FunFile getInstance(Context context) {
        synchronized (FunFile.class) {
            if (instance == null) {
                instance = new FunFile();
            }
            // Runs on every call, not only on creation, so later permission checks use the Context
            // from the most recent caller.
            instance.context = context;
        }
        return instance;
    }


    /**
     * @param json
     * @param mFunCallBack
     * @warning 复制文件 srcFilePath 源文件路径 dstFilePath 目标文件路径
     */
    public void copy(String json, FunCallBack mFunCallBack) {
        Gson gson = new Gson();
        // Parsing happens before the permission check, so malformed JSON makes Gson throw out of
        // the method without any callback being invoked.
        FromJSBean js = gson.fromJson(json, FromJSBean.class);
        // isHasPermission has already sent the failure, so returning here avoids a second
        // callback.
        if (!isHasPermission(mFunCallBack)) return;

        if (JMFileManager.copyFile(js.srcFilePath, js.dstFilePath)) {
            mFunCallBack.success("", js);
        } else {
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
        }
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning 创建文件夹 filePath 文件路径
     */
    public void createFolder(String json, FunCallBack mFunCallBack) {
        Gson gson = new Gson();
        FromJSBean js = gson.fromJson(json, FromJSBean.class);
        if (!isHasPermission(mFunCallBack)) return;

        if (JMFileManager.createDirectory(js.filePath)) {
            mFunCallBack.success("", js);
        } else {
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
        }
    }

    /**
     * @param json
     * @param funCallBack
     * @warning 删除文件 filePath filePaths
     */
    public void delete(String json, FunCallBack funCallBack) {
        FileDeleteRecvJs js = JMJson.jsonToBean(json, new TypeToken<FileDeleteRecvJs>() {
        });
        if (!isHasPermission(funCallBack)) return;

        boolean result = false;
        if (js.getFilePath() != null) {
            // Strips a file URL scheme so the remainder can be used as a plain file-system path.
            if (js.getFilePath().contains("file:///")) {
                js.setFilePath(js.getFilePath().replace("file:///", ""));
            }
            // A single filePath value may hold several comma-separated paths, each deleted in
            // turn.
            String[] filePath = js.getFilePath().split(",");
            for (int i = 0; i < filePath.length; i++) {
                // deleteFile runs first so every path is attempted; result stays true only if all
                // succeed, e.g. true, false, true gives false.
                result = JMFileManager.deleteFile(filePath[i]) && (i == 0 || result);
            }
        } else {
            // Used only when filePath is absent; the whole list is handed to
            // JMFileManager.deleteFiles.
            result = JMFileManager.deleteFiles(js.getFilePaths());
        }

        if (result) {
            funCallBack.success("删除成功", js);
        } else {
            funCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
        }
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning 判断文件是否存在 filePath 文件路径
     */
    public void exist(String json, FunCallBack mFunCallBack) {
        Gson gson = new Gson();
        FileExistRecvJs js = gson.fromJson(json, FileExistRecvJs.class);
        if (!isHasPermission(mFunCallBack)) return;

        File file = new File(js.getFilePath());
        if (!file.exists()) {
            // Existence is reported as a code on the echoed request, 1 for present and 0 for
            // absent, always through success.
            js.setCode(0);
        } else {
            js.setCode(1);
        }
        mFunCallBack.success(js, js);
    }

    /**
     * @param json
     * @param mFunCallBack
     * @Description 获取文件列表（JMFileManager.getFileList(filePath)）
     * @info 在文件夹下的遍历
     * @warning 获取文件列表 内部判断权限
     */
    public void getFileList(String json, FunCallBack mFunCallBack) {
        FileListsToJs mFileListsToJs = new FileListsToJs();
        Gson gson = new Gson();
        FromJSBean js = gson.fromJson(json, FromJSBean.class);
        if (!isHasPermission(mFunCallBack)) return;

        // isDirectory is false both for a missing path and for a plain file, so either case is
        // reported as a missing folder.
        if (!new File(js.filePath).isDirectory()) {
            mFileListsToJs.code = -14;
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_File_FolderNoExist, js);
        } else {
            // Two views of the same folder are returned: the names from JMFileManager and detailed
            // records from getFileListWithSize.
            mFileListsToJs.files = JMFileManager.getFileList(js.filePath);
            mFileListsToJs.fileBeans = getFileListWithSize(js.filePath);
            mFunCallBack.success(mFileListsToJs, js);
        }
        String logMsg = "getFileList: " + js.filePath + "   :" + mFileListsToJs.code;
    }


    /**
     * @param path
     * @return java.util.List<FileListsToJs.FileBean>
     * @description: 获取文件大小和时长以及路径
     */
    public List<FileListsToJs.FileBean> getFileListWithSize(String path) {
        List<FileListsToJs.FileBean> fileList = new ArrayList<>();
        File file = new File(path);
        // Returns an empty list when the path is missing or is not a directory.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File fileT : files) {
                FileListsToJs.FileBean bean = new FileListsToJs.FileBean();
                bean.filePath = fileT.getAbsolutePath();
                // Size is a formatted string from getLenStr, or "-1" if the entry vanished before
                // it was measured.
                bean.fileSize = getFileSize(new File(fileT.getAbsolutePath()));
                bean.fileDuration = getFileDuration(fileT.getAbsolutePath());
                fileList.add(bean);
            }
        }
        return fileList;
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning 获取小程序存储路径
     */
    public void getSmallAppPath(String json, FunCallBack mFunCallBack) {
        Gson gson = new Gson();
        FromJSBean js = gson.fromJson(json, FromJSBean.class);
        if (!isHasPermission(mFunCallBack)) return;

        ToJSData mToJSData = new ToJSData();
        mToJSData.filePath = JMEGlobalData.shared().getAppletConfig().appletPath;
        mFunCallBack.success(mToJSData, js);
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning 重命名(移动) 文件 srcFilePath 源文件路径 dstFilePath 目标文件路径
     */
    public void move(String json, FunCallBack mFunCallBack) {
        Gson gson = new Gson();
        FromJSBean js = gson.fromJson(json, FromJSBean.class);
        if (!isHasPermission(mFunCallBack)) return;

        if (JMFileManager.reNameFile(js.srcFilePath, js.dstFilePath)) {
            mFunCallBack.success("", js);
        } else {
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
        }
    }

    /**
     * @param size bytes字节大小
     * @return lenStr 格式化好的长度
     */
    private String getLenStr(Long size) {
        // Sizes above 1 MiB are shown in MB and above 1 KiB in KB, each rounded to two decimals;
        // e.g. 1536 bytes gives round(1.5 * 100) / 100 = 1.5, i.e. "1.5KB".
        float fSize = size;
        if (fSize > 1024 * 1024) {
            //2位小数 各式化
            float s = Math.round(fSize / 1024f / 1024f * 100) / 100f;
            return s + "MB";
        } else if (fSize > 1024) {
            float s = Math.round(fSize / 1024F * 100) / 100F;
            return s + "KB";
        } else {
            // Values up to and including 1024 stay in bytes but print as floats, e.g. 512 becomes
            // "512.0B".
            return fSize + "B";
        }
    }


    /**
     * @param path
     * @return 时长 单位秒
     * @Description 获取文件时长 判断是否是xxm.mp4文件类型
     */
    private String getFileDuration(String path) {
        String lenStr = "0";
        // The text after the last dot is taken as the extension; a path with no dot compares its
        // whole text against "mp4".
        String[] str = path.split("\\.");
        try {
            if (str[str.length - 1].equalsIgnoreCase("mp4")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();  //实例化MediaMetadataRetriever对象
                try {
                    retriever.setDataSource(path);    //setDataSource方法用于指定要解析的文件
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //取得视频时长
                    // The metadata duration is in milliseconds and integer division truncates,
                    // e.g. 90500 becomes "90".
                    int durations = Integer.parseInt(duration) / 1000;
                    lenStr = String.valueOf(durations);
                } finally {
                    // release runs even when parsing fails; the outer catch then keeps the default
                    // "0".
                    retriever.release();
                }
            }
        } catch (Exception e) {

        }
        return lenStr;
    }

    /**
     * @param file
     * @return 返回大小
     * @Description 获取文件大小
     */
    private String getFileSize(File file) {
        String lenStr = "";
        if (!file.exists()) {
            // "-1" marks a missing file, distinct from any formatted size.
            return "-1";
        }
        long length = file.length();
        lenStr = getLenStr(length);
        return lenStr;
    }

    /**
     * @return
     * @info 只判断读取权限 READ_EXTERNAL_STORAGE
     */
    @SuppressLint("WrongConstant")
    private boolean isHasPermission(FunCallBack mFunCallBack) {
        // Only read permission is checked, even for copy, move, delete and create; on denial the
        // failure carries a null request.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_File_NotDetermined, null);
            return false;
        }
        return true;
    }
}
