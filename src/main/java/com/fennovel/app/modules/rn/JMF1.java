/*
 * Serves calls from the applet engine for a car camera's storage: listing, deleting and
 * downloading its photos and videos, reporting download progress, and opening the playback screen.
 * Both constructors register the instance as a delegate with JMEGlobalData. Each JMF1Imp method
 * takes a JSON argument string and answers through the given JMEBridgeModule's success or
 * progress. A request first installs a listener on JMF1Manager or JJCarCamera and then starts the
 * device call, and those listeners share this object's fields across callbacks. Methods that
 * connect or start activities need the Context constructor, because the no-arg one leaves context
 * null.
 */
package com.fennovel.app.modules.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.fennovel.app.TestFiActivity;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.JMF1Manager;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.rn.entitys.F1DownLoadFileBean;
import com.fennovel.app.modules.rn.entitys.F1SkipPageBean;
import com.fennovel.app.modules.rn.entitys.TQMediaBean;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.jsx.sdk.DownloadStateListener;
import com.jsx.sdk.JJCarCamera;
import com.jsx.sdk.StateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * F1功能类
 */
public class JMF1 implements JMF1Imp {
    public static final String TAG = "JMF1";
    private Context context;
    /**
     * File kind ("video" or "photo") and page number of the last getSDCardFile request, kept so
     * that a later connection-state callback can repeat that request.
     */
    private String fileType;
    private String pageNo;
    /**
     * False until the first file-list callback of a getSDCardFile request has been answered. It
     * blocks both a second success and a repeated list request.
     */
    private boolean isGetSDFile;
    /**
     * The same list object is handed to the bridge in the first answer, so entries added by later
     * callbacks still go into that object.
     */
    private List<TQMediaBean> sdCardList;
    /**
     * Sum of the state values of download callbacks whose state is 2, so it reaches 2 after the
     * first such callback and 4 after the second.
     */
    private int totalDownloadSize;
    /**
     * Set by the first download callback, so the start status "4" is sent only once.
     */
    private boolean isStartDownload;
    /**
     * Bridge module from the last informSkip call, held statically so it can be reached without an
     * instance.
     */
    public static JMEBridgeModule bridgeModule;

    public JMF1(Context c) {
        JMEGlobalData.shared().registerDelegate(this);
        context = c;
    }

    public JMF1() {
        JMEGlobalData.shared().registerDelegate(this);

    }

    //获取日期
    private String getFileDate(String fileName) {
        // The text before the first "-" must start with eight digits (year, month, day) and the
        // text after it with six digits (hour, minute, second). They are joined as yyyy-MM-dd
        // HH:mm:ss and converted by DateToStringUtils. An empty name gives an empty string; a name
        // without "-" or with shorter parts throws.
        String date;
        if ("".equalsIgnoreCase(fileName)) {
            return "";
        }
        date = fileName.split("-")[0].substring(0, 4) + "-" + fileName.split("-")[0].substring(4, 6) + "-" + fileName.split("-")[0].substring(6, 8) + " " + fileName.split("-")[1].substring(0, 2) + ":" + fileName.split("-")[1].substring(2, 4) + ":" + fileName.split("-")[1].substring(4, 6);
        return DateToStringUtils.date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss");
    }

    //获取文件时间
    private String getFileTime(String fileName) {
        // Takes the first six characters after the first "-" and returns them as HH:mm:ss; it has
        // the same preconditions as getFileDate.
        String time = "";
        if ("".equalsIgnoreCase(fileName)) {
            return "";
        }
        time = fileName.split("-")[1];
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
        return time;
    }


    /**
     * Sizes above 1 MB show in MB and sizes above 1 KB show in KB, both rounded to two decimals;
     * e.g. 1536 gives 1.5KB. Exactly 1024 is not above 1 KB, so it shows as 1024.0B.
     */
    private String getLenStr(int f_len) {
        String result;
        float x_kb = (float) f_len / (float) 1024;
        float x_mb = x_kb / (float) 1024;


        if (x_mb > 1) {
            result = (float) Math.round(x_mb * 100) / 100 + "MB";
        } else if (x_kb > 1) {
            result = (float) Math.round(x_kb * 100) / 100 + "KB";
        } else {
            result = (float) f_len + "B";
        }
        return result;
    }

    //设置监听回调
    private void setStatusListener() {
        // Replaces any earlier state listener on JMF1Manager. If state 3 arrives before the list
        // has been answered, the list request is sent again with the stored type and page; a
        // non-numeric pageNo throws in parseInt.
        JMF1Manager.getInstance().setStateListener(new StateListener() {
            @Override
            public void onConnectState(int i) {
                if (i == 3 && !isGetSDFile) {
                    if ("video".equalsIgnoreCase(fileType)) {
                        JJCarCamera.getInstance().getFileList(Integer.parseInt(pageNo));
                    } else if ("photo".equalsIgnoreCase(fileType)) {
                        JJCarCamera.getInstance().getPhotoList(Integer.parseInt(pageNo));
                    }
                }
            }

            @Override
            public void onWifiState(int i) {

            }

            @Override
            public void onImageShot(String s) {
                ToastUtil.showToast("截图成功");
            }

            @Override
            public void onPlayTypeChange(int type) {
            }
        });
    }

    //链接RN跳转监听
    @Override
    public void informSkip(String arguments, JMEBridgeModule bridgeModule) {
        JMF1.bridgeModule = bridgeModule;
    }

    //获取文件列表
    @Override
    public void getSDCardFile(String arguments, JMEBridgeModule bridgeModule) {
        // The flag and the list are reset before the listeners are installed, so each call answers
        // once with a fresh list.
        isGetSDFile = false;
        sdCardList = new ArrayList<>();
        setStatusListener();
        sdCardList.clear();
        F1SkipPageBean f1SkipPageBean = new Gson().fromJson(arguments, F1SkipPageBean.class);
        fileType = f1SkipPageBean.fileType;
        pageNo = f1SkipPageBean.pageNo;
        // The list is requested right after the connect call; if no answer has arrived when state
        // 3 is reported, the state listener repeats the request.
        JMF1Manager.getInstance().connDevice((Activity) context, null);
        if ("video".equalsIgnoreCase(f1SkipPageBean.fileType)) {
            JJCarCamera.getInstance().getFileList(Integer.parseInt(f1SkipPageBean.pageNo));
        } else if ("photo".equalsIgnoreCase(f1SkipPageBean.fileType)) {
            JJCarCamera.getInstance().getPhotoList(Integer.parseInt(f1SkipPageBean.pageNo));
        }

        // Callback arguments as used here are kind (0 becomes video, 1 becomes photo), total
        // pages, total count and the files. Files are converted only when total pages is above 0,
        // and durations only for videos. Only the first callback sends success.
        JMF1Manager.getInstance().setFileListener((fileType, totalPage, totalCount, files) -> {
            if (fileType == 0 && totalPage > 0) {
                //视频
                for (int j = 0; j < files.size(); j++) {
                    TQMediaBean tqMediaBean = new TQMediaBean();
                    tqMediaBean.setFileName(files.get(j).name);
                    tqMediaBean.setFileLen(getLenStr(files.get(j).length));
                    tqMediaBean.setFileDuration(String.valueOf(files.get(j).duration));
                    tqMediaBean.setFileTime(getFileTime(files.get(j).name));
                    tqMediaBean.setFileDate(getFileDate(files.get(j).name));
                    tqMediaBean.setType("video");
                    sdCardList.add(tqMediaBean);
                }
            } else if (fileType == 1 && totalPage > 0) {
                for (int j = 0; j < files.size(); j++) {
                    TQMediaBean tqMediaBean = new TQMediaBean();
                    tqMediaBean.setFileName(files.get(j).name);
                    tqMediaBean.setFileLen(getLenStr(files.get(j).length));
                    tqMediaBean.setFileTime(getFileTime(files.get(j).name));
                    tqMediaBean.setFileDate(getFileDate(files.get(j).name));
                    tqMediaBean.setType("photo");
                    sdCardList.add(tqMediaBean);
                }
            }
            if (!isGetSDFile) {
                isGetSDFile = true;
                F1DownLoadFileBean f1DownLoadFileBean = new F1DownLoadFileBean();
                f1DownLoadFileBean.totalPage = String.valueOf(totalPage);
                f1DownLoadFileBean.downloadList = sdCardList;
                f1DownLoadFileBean.totalCount = String.valueOf(totalCount);
                bridgeModule.success(f1DownLoadFileBean);
            }
        });
    }

    //删除文件
    @Override
    public void deleteFile(String arguments, JMEBridgeModule bridgeModule) {
        // Splits the files into two SparseArrays keyed 0, 1, 2… within each kind, and any fileType
        // other than photo counts as video. E.g. [photo a, video b, photo c] gives photos {0:a,
        // 1:c} and videos {0:b}.
        List<F1DownLoadFileBean.DownLoadBean> deleteList = (new Gson().fromJson(arguments, F1DownLoadFileBean.class)).list;
        SparseArray<String> picList = new SparseArray<>();
        SparseArray<String> videoList = new SparseArray<>();
        F1SkipPageBean skipPageBean = new F1SkipPageBean();
        // An AtomicInteger gives the lambda a mutable sum of the returned codes.
        AtomicInteger code = new AtomicInteger(0);

        int i = 0, j = 0;
        for (int index = 0; index < deleteList.size(); index++) {
            if (deleteList.get(index).fileType.equalsIgnoreCase("photo")) {
                picList.put(i, deleteList.get(index).fileName);
                i += 1;
            } else {
                videoList.put(j, deleteList.get(index).fileName);
                j += 1;
            }
        }

        // Installed before deleteFile is called. All returned codes are added together: a sum of 0
        // reports stateCode 1, and any other sum reports 2.
        JJCarCamera.getInstance().setDeleteFileListener((picDeleteCode, videoDeleteCode) -> {
            //删除回调
            if (videoDeleteCode != null) {
                for (int jindex : videoDeleteCode) {
                    code.addAndGet(jindex);
                }
            }

            if (picDeleteCode != null) {
                for (int iindex : picDeleteCode) {
                    code.addAndGet(iindex);
                }
            }

            if (code.get() == 0) {
                skipPageBean.stateCode = "1";
            } else {
                skipPageBean.stateCode = "2";
            }

            bridgeModule.success(skipPageBean);
        });

        //调用删除文件方法
        JJCarCamera.getInstance().deleteFile(picList, videoList);

    }

    //下载文件（图片和视频）
    @Override
    public void startDownload(String arguments, JMEBridgeModule bridgeModule) {
        // Reset so that this batch's completion count starts from zero.
        totalDownloadSize = 0;
        JMF1Manager.getInstance().connDevice((Activity) context, null);
        F1DownLoadFileBean downLoadFileBean = new Gson().fromJson(arguments, F1DownLoadFileBean.class);
        List<F1DownLoadFileBean.DownLoadBean> downLoadFileList = downLoadFileBean.list;
        Objects.requireNonNull(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath();

        // The folder is what follows the first 20 characters of downloadPath, so downloadPath must
        // be at least 20 characters long or substring throws.
        JMF1Manager.getInstance().setFileFolder(downLoadFileBean.downloadPath.substring(20));

        //图片和视频分成两个列表（下载）
        List<String> picList = new ArrayList<>();
        List<String> videoList = new ArrayList<>();
        F1SkipPageBean f1SkipPageBean = new F1SkipPageBean();

        for (int index = 0; index < downLoadFileList.size(); index++) {
            if (downLoadFileList.get(index).fileType.equalsIgnoreCase("photo")) {
                picList.add(downLoadFileList.get(index).fileName);
            } else {
                videoList.add(downLoadFileList.get(index).fileName);
            }
        }

        // If a download is already running, stateCode 0 is returned and no listener or new
        // download is set up.
        if (JJCarCamera.getInstance().isDownloading()) {
            //正在下载
            f1SkipPageBean.stateCode = "0";
            bridgeModule.success(f1SkipPageBean);
            return;
        }

        //下载回调（ index 下载进度 state 状态 fileName 文件名称）
        JMF1Manager.getInstance().setDownloadListener((index, state, fileName) -> {
            String filemsg = fileName + "  " + index + " " + state;
            if (!isStartDownload) {
                isStartDownload = true;
                //开始下载
                f1SkipPageBean.stateCode = "4";
                bridgeModule.success(f1SkipPageBean);
            }

            //分别设置图片 视频下载状态
            if (state == 2) {
                //下载完成
                totalDownloadSize += state;
            }
            if (state == 2 && totalDownloadSize == 2) {
                if (videoList.size() == 0 || picList.size() == 0) {
                    isStartDownload = false;
                    //下载完成（视频 或者 图片其中一个）
                    f1SkipPageBean.stateCode = "1";
                    bridgeModule.success(f1SkipPageBean);
                } else {
                    if (picList.size() > 0 && videoList.size() > 0) {
                        //下载视频
                        startDownVideo(videoList);
                    }
                }

            } else if (totalDownloadSize == 4) {
                isStartDownload = false;
                //都下载完成
                f1SkipPageBean.stateCode = "1";
                bridgeModule.success(f1SkipPageBean);
            }

        });

        //开始下载
        if (picList.size() > 0) {
            // Photos always start first; videos start here only when there are no photos,
            // otherwise the listener starts them.
            startDownPhoto(picList);
        }

        if (videoList.size() > 0 && picList.size() == 0) {
            startDownVideo(videoList);
        }
    }

    //跳转页 F1播放页（单个文件播放 多个文件播放）
    @Override
    public void skipWifiPage(String arguments, JMEBridgeModule bridgeModule) {
        // Opens TestFiActivity with the type, page source and device Wi-Fi name, and adds
        // replayTime only when present; nothing is sent back through the bridge.
        F1SkipPageBean f1SkipPageBean = new Gson().fromJson(arguments, F1SkipPageBean.class);
        Intent intent = new Intent(context, TestFiActivity.class);
        intent.putExtra("type", f1SkipPageBean.type);
        intent.putExtra("pageSource", f1SkipPageBean.pageSource);
        intent.putExtra("wifiName", f1SkipPageBean.deviceWifiName);
        if (f1SkipPageBean.replayTime != null) {
            intent.putExtra("replayTime", f1SkipPageBean.replayTime);
        }
        context.startActivity(intent);
    }

    //文件下载进度监听
    @Override
    public void setDownLoadListener(String arguments, JMEBridgeModule bridgeModule) {
        // Forwards every progress callback with the downloaded size as fileLen, together with the
        // state and the file name.
        JJCarCamera.getInstance().setDownloadListener(new DownloadStateListener() {
            @Override
            public void onFileDownload(int downloaded_size, int state, String file) {
                TQMediaBean tqMediaBean = new TQMediaBean();
                tqMediaBean.setFileLen(String.valueOf(downloaded_size));
                tqMediaBean.setFileState(String.valueOf(state));
                tqMediaBean.setFileName(file);
                bridgeModule.progress(tqMediaBean);
            }
        });
    }

    //下载图片
    public void startDownPhoto(List<String> picList) {
        // Builds a SparseArray keyed 0 to size-1 in list order; an empty list starts no download.
        SparseArray<String> photos = new SparseArray<>();
        int i = 0;

        photos.clear();
        if (picList.size() > 0) {
            for (int index = 0; index < picList.size(); index++) {
                photos.put(i, picList.get(index));
                i += 1;
            }
            if (picList.size() > 0) {
                JJCarCamera.getInstance().downloadPhotoList(photos);
            }
        }
    }

    //下载视频
    public void startDownVideo(List<String> videoList) {
        // Same keying as startDownPhoto; the videos go to downloadList with a first argument of 0.
        SparseArray<String> list = new SparseArray<>();
        int j = 0;

        list.clear();
        if (videoList.size() > 0) {
            for (int index = 0; index < videoList.size(); index++) {
                list.put(j, videoList.get(index));
                j += 1;
            }
            JJCarCamera.getInstance().downloadList(0, list);
        }
    }
}
