/*
 * Shares applet content to WeChat, or for videos through a system send intent. ShareWX builds a
 * thumbnail on a new thread, then on the main thread builds a SendMessageToWX request according to
 * the share type ("web", "image" or "video"). It picks the scene from the state field and sends
 * the request through an IWXAPI created with the applet config's wx_appid. Image shares first save
 * the decoded image to a fixed file in the app's external downloads folder, then read it back to
 * make the thumbnail. Video shares skip the WeChat API and the listener altogether.
 */
package com.fennovel.jmsmartappletengine.api.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.fennovel.jmsmartappletengine.api.api.bean.WechatShareRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.image.JMBitmap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WechatShareModelImpl implements WechatShareModel {

    /**
     * Thumbnail height; the width is fixed at 120 in both scaling calls, so every thumbnail is
     * 120x150.
     */
    private final int THUMB_SIZE = 150;

    /**
     * Appends the current millisecond time to the type, for example "img" becomes "img" followed
     * by the digits; a null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Encodes at quality 100, then while the result exceeds 450 KB re-encodes at 90, 80, 70 and so
     * on, and decodes the last bytes back into a Bitmap. For example, a 600 KB first pass, then
     * 500 KB at 90, then 420 KB at 80 stops at 80.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 90;
        // Integer division means the loop continues only at 461824 bytes or more (451 full
        // kilobytes).
        while (baos.toByteArray().length / 1024 > 450) { //循环判断如果压缩后图片是否大于450kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }


    /**
     * Finds the MediaStore video row whose DATA column equals the file's absolute path and returns
     * its content URI. If no row exists and the file is present, it inserts a new row and returns
     * that URI; otherwise it returns null.
     */
    private Uri getVedioContentUri(Context context, File mfile) {
        String filePath = mfile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{
                    filePath
                },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            cursor.close();
            Uri contentUri = Uri.withAppendedPath(baseUri, "" + id);
            return contentUri;
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            // 如果视频不在手机的共享视频数据库，就先把它插入。
            if (mfile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                return null;
            }

        }
    }

    /**
     * 分享视频
     * @param videoPath 视频路径
     */
    private void shareVideo(final Context context, String videoPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String videoRealPath = videoPath.replaceFirst("file://","");
        File videoFile = new File(videoRealPath);
        // A missing file makes the method do nothing; no error is reported to anyone.
        if (videoFile.exists()){
            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = getVedioContentUri(context,videoFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                uri = Uri.fromFile(videoFile);

            }
            // setType clears any data URI set earlier, so the URI reaches the receiving app only
            // through EXTRA_STREAM.
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // NEW_TASK lets a non-Activity context start the chooser. setFlags replaces earlier
            // flags, so the read grant is added after it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }

    /**
     * Receives the outcome of ShareWX; failures always carry JME_ErrNo_Share_Failed.
     */
    public interface WechatShareLisener{
        public void shareSuccess();
        public void shareFail(int errorCode,String msg);
    }

    @Override
    public void ShareWX(final Context context, final WechatShareRecvJs wechatShareRecvJs, final WechatShareLisener wechatShareLisener) {

        // Runs off the main thread. For "web" shares with a first image URL, it downloads and
        // scales that image. In every other case it emits a 1x1 RGB_565 placeholder, because an
        // RxJava 2 map may not emit null.
        Observable observable = Observable.just("").map(new Function<String, Bitmap>() {

            @Override
            public Bitmap apply(String o) throws Exception {
                Bitmap bmp = null;

                // A null share type throws here, and the exception reaches onError, which reports
                // a share failure.
                if (wechatShareRecvJs.getShareType().equals("web")) {
                    if ((wechatShareRecvJs.getImages() != null && wechatShareRecvJs.getImages()[0] != null)) {
                        try {

                            //创建URL
                            URL url = new URL(wechatShareRecvJs.getImages()[0]);
                            //建立连接，下载图片
                            InputStream is = url.openStream();
                            //生成bitmap
                            bmp = BitmapFactory.decodeStream(is);
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bmp != null) {
                            //压缩bitmap
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, THUMB_SIZE, true);
                            //回收bitmap空间
                            bmp.recycle();
                            return thumbBmp;
                        }
                    }
                }
                // The 1x1 size marks "no thumbnail"; onNext skips any bitmap that is not larger
                // than 1 in both dimensions.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

            }
        });
        // The download runs on a fresh thread, while the request building, sending and listener
        // calls happen on the main thread.
        observable.subscribeOn(Schedulers.newThread())//新开一个子线程进行加载
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            // Kept so that onError and onComplete can dispose the subscription.
            Disposable d;

            @Override
            public void onSubscribe(Disposable d) {
                this.d = d;
            }

            @Override
            public void onNext(Bitmap bitmap) {

                // A new IWXAPI is created for every share, using the WeChat app id from the applet
                // config.
                final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, JMEGlobalData.shared().getAppletConfig().wx_appid);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                String shareType = wechatShareRecvJs.getShareType();
                if (shareType.equals("web")) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = wechatShareRecvJs.getUrl();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = wechatShareRecvJs.getTitle();
                    msg.description = wechatShareRecvJs.getText();

                    if (bitmap != null && bitmap.getWidth()>1 && bitmap.getHeight()>1){
                        msg.thumbData = JMBitmap.bmpToByteArray(bitmap, true);
                    }
                    // Web shares use the constant transaction "1", while image shares use a
                    // time-based one.
                    req.transaction = "1";
                    req.message = msg;
                }
                else if (shareType.equals("image")) {
                    // With no images, this returns without calling the listener.
                    if (wechatShareRecvJs.getImages() == null || wechatShareRecvJs.getImages().length<=0)
                        return;
                    String url = wechatShareRecvJs.getImages()[0].replaceFirst("file://","");
                    WXImageObject imageObject = new WXImageObject();
                    Bitmap imageBitmap = BitmapFactory.decodeFile(url);
                    if (imageBitmap == null) {
                        wechatShareLisener.shareFail(JMEngineErrType.JME_ErrNo_Share_Failed, "分享异常");
                        return;
                    }
                    // The directory and file name are fixed, so each image share overwrites the
                    // previous file. It is written with JPEG compression despite the .png name.
                    String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/pathWeixinshare";
                    File filebmp = new File(filePath);
                    if(!filebmp.exists()){
                        filebmp.mkdirs();
                    }
                    saveBitmap(imageBitmap,filePath,"jxtu.png", Bitmap.CompressFormat.JPEG);
                    imageObject.setImagePath(filePath+ "/jxtu.png");
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    // saveBitmap only logs write errors, so the file is read back; a null result
                    // here means the save failed and is reported as a share failure.
                    Bitmap thumb = BitmapFactory.decodeFile(filePath+ "/jxtu.png");
                    if (thumb == null) {
                        wechatShareLisener.shareFail(JMEngineErrType.JME_ErrNo_Share_Failed, "分享异常");
                        return;
                    }
                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 120, THUMB_SIZE, true);
                    thumb.recycle();

                    msg.thumbData = JMBitmap.bmpToByteArray(thumbBitmap, true);

                    req.transaction = buildTransaction("img");
                    req.message = msg;

                }
                else if (shareType.equals("video")) {
                    // Video shares return early, so neither listener method is called.
                    shareVideo(context,wechatShareRecvJs.getUrl());
                    return;
                }

                // "pyq" selects the WeChat timeline; any other non-null state sends to a chat
                // session.
                if (wechatShareRecvJs.getState().equals("pyq")) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                // Success means only that sendReq handed the request to WeChat, not that the user
                // finished sharing.
                boolean b = wxapi.sendReq(req);
                if (b) {
                    wechatShareLisener.shareSuccess();
                }
                else {
                    wechatShareLisener.shareFail(JMEngineErrType.JME_ErrNo_Share_Failed, "分享异常");
                }

            }

            @Override
            public void onError(Throwable e) {
                // This path checks the listener for null, unlike onNext.
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                }
                if (wechatShareLisener != null) {
                    wechatShareLisener.shareFail(JMEngineErrType.JME_ErrNo_Share_Failed, "分享异常");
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




    /**
     * Writes the bitmap at quality 100 in the given format to filePath/fileName, overwriting any
     * existing file. IOExceptions are printed, not thrown, so callers must check the file
     * themselves.
     */
    public void saveBitmap(Bitmap bitmap, String filePath, String fileName, Bitmap.CompressFormat format) {
        File filebmp = new File(filePath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filebmp);
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
