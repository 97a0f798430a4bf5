/*
 * Serves image requests from the applet's JavaScript: picking photos from the gallery, turning an
 * image file into chunked base64, saving base64 data as a PNG in the cache, and copying a file
 * into the photo album. choose only stores the callback and launches the picker with
 * REQUEST_CHOOSE_IMAGE. The result arrives later as an EventBusResultModel in onMessageEvent,
 * which reports to the callback saved by the most recent choose call. The other actions answer
 * synchronously through the callback passed in. The singleton's Activity is replaced by each
 * getInstance call and is used for content-resolver and cache-directory access.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.image.ChooseImageCallJs;
import com.fennovel.jmsmartappletengine.api.image.ChooseImageRecvJs;
import com.fennovel.jmsmartappletengine.api.media.bean.SaveImageRecvJs;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.eventbus.EventBusResultModel;
import com.fennovel.jmsmartappletengine.fun.bean.Base64ToFileCallJs;
import com.fennovel.jmsmartappletengine.fun.bean.Base64ToFileRecvJs;
import com.fennovel.jmsmartappletengine.fun.bean.FileToBase64CallJs;
import com.fennovel.jmsmartappletengine.fun.bean.FileToBase64RecvJs;
import com.fennovel.jmsmartappletengine.utils.JMString;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.file.JMFileManager;
import com.fennovel.jmsmartutils.image.JMBitmap;
import com.fennovel.jmsmartutils.string.JMJson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunImage {

    private String TAG = "FunImage";

    public static FunImage instance;

    private Activity context;

    /**
     * Holds the callback of the latest choose request until onMessageEvent delivers the picker
     * result; a newer choose call replaces it.
     */
    private FunCallBack callBack;

    public static FunImage getInstance(Activity context) {
        synchronized (FunImage.class) {
            if (instance == null) {
                instance = new FunImage();
            }
            // Overwritten on every call, so album inserts and cache paths use the Activity from
            // the latest caller.
            instance.context = context;
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusResultModel model) {
        // Ignores results for other request codes and cancelled picks, so a cancelled selection
        // never calls back.
        if (model.requestCode != Constant.REQUEST_CHOOSE_IMAGE || model.resultCode != Activity.RESULT_OK) {
            return;
        }
        List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(model.data);
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia median : localMedias) {
            // The compressed copy's path is reported because choose enables compression in the
            // picker.
            paths.add(median.getCompressPath());
        }
        // All selected paths go back in one success call with an empty request object.
        callBack.success(new ChooseImageCallJs(paths), "");
    }

    /**
     * Registers an image with the shared MediaStore by inserting a JPEG row, then re-encoding the
     * decoded bitmap into it at quality 100.
     */
    private void addPictureToAlbum(String path, String fileName) {
        ContentValues values = new ContentValues();
        //文件名
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        //类型
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //插入文件
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Removes the inserted row after a failed write so no empty album entry is left
            // behind.
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    /**
     * @param json
     * @param funCallBack 选择图片
     */
    public void choose(final String json, FunCallBack funCallBack) {
        this.callBack = funCallBack;
        ChooseImageRecvJs js = JMJson.jsonToBean(json, new TypeToken<ChooseImageRecvJs>() {
        });
        PictureSelector.create(JMEAppletLauncher.shared().getTopActivity())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(js.getCount())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2) // 多选模式
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .freeStyleCropEnabled(true)
                .minimumCompressSize(100)
                .forResult(Constant.REQUEST_CHOOSE_IMAGE);//结果回调onActivityResult code
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning 文件转 base64字符串    width height  compress  0-100
     */
    public void fileToBase64(String json, FunCallBack mFunCallBack) {
        FileToBase64RecvJs js = JMJson.jsonToBean(json, new TypeToken<FileToBase64RecvJs>() {
        });
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at sample size 2 halves each dimension first, e.g. a 4000x3000 file decodes
            // as 2000x1500.
            options.inSampleSize = 2;
            Bitmap baseBitmap = BitmapFactory.decodeFile(js.getFilepath(), options);
            if (baseBitmap == null) {
                mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
                return;
            }
            String bitmapInfo = "bitmap width:" + baseBitmap.getWidth() + " ,height:" + baseBitmap.getHeight();
            // Width and height are clamped independently to the requested values, so 2000x1500
            // with an 800x800 request becomes 800x800 and aspect ratio is not kept.
            int newWidth = baseBitmap.getWidth() > js.getWidth() ? js.getWidth() : baseBitmap.getWidth();
            int newHeight = baseBitmap.getHeight() > js.getHeight() ? js.getHeight() : baseBitmap.getHeight();
            Bitmap newBitmap = Bitmap.createScaledBitmap(baseBitmap, newWidth, newHeight, true);
            String newBitmapInfo = "newBitmap width:" + newBitmap.getWidth() + " ,height:" + newBitmap.getHeight();
            ByteArrayOutputStream bulStream = new ByteArrayOutputStream();
            // The requested compress value is used as the JPEG quality, in the 0 to 100 range.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, js.getCompress(), bulStream);
            bulStream.flush();
            bulStream.close();
            String encode = Base64.encodeToString(bulStream.toByteArray(), Base64.DEFAULT);
            String encodeInfo = "encode:" + encode;
            if (!TextUtils.isEmpty(encode)) {
                // The base64 text is split into pieces of 100 * 1024 characters, so large images
                // reach the caller over several callbacks.
                List<String> strList = JMString.getStrList(encode, 100 * 1024);
                if (strList != null && strList.size() > 0) {
                    for (int i = 0; i < strList.size(); i++) {
                        String chunkInfo = "strList:" + strList.get(i);
                        if (i == strList.size() - 1) {
                            // Each piece carries its index and the total count, so the receiver
                            // can reassemble them in order and know when the last one has arrived.
                            mFunCallBack.success(new FileToBase64CallJs(strList.get(i), i, strList.size()), js);
                        } else {
                            mFunCallBack.success(new FileToBase64CallJs(strList.get(i), i, strList.size()), js);
                        }
                    }
                } else {
                    mFunCallBack.failure(JMEngineErrType.JME_ErrNo_Unkown, js);
                }
            } else {
                // An empty encoding is treated as an invalid parameter rather than a decode
                // failure.
                mFunCallBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, js);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
        }
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning base64字符串保存为图片文件
     */
    public void savaBase64File(String json, FunCallBack mFunCallBack) {
        Base64ToFileRecvJs js = JMJson.jsonToBean(json, new TypeToken<Base64ToFileRecvJs>() {
        });
        try {
            // Expects a data-URI style string and decodes only the text between the first and
            // second comma; input without a comma throws and is reported as an unknown error.
            byte[] decodedString = Base64.decode(js.getBase64Str().split(",")[1], Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // A null bitmap means the bytes are not a decodable image.
            if (decodedByte == null) {
                mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
                return;
            }
            File rootFile = context.getExternalCacheDir();
            // Output goes under the app's external cache directory in jm/cache/image, created on
            // first use.
            String cachePath = rootFile + "/jm/cache/image/";
            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            // Names use the current time in milliseconds, so two saves in the same millisecond
            // target the same file.
            String filePath = cachePath + System.currentTimeMillis() + ".png";
            Base64ToFileCallJs mCallJs = new Base64ToFileCallJs();
            mCallJs.setFilePath(filePath);
            if (JMBitmap.saveBitmap(decodedByte, filePath)) {
                mFunCallBack.success(mCallJs, js);
            } else {
                mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
            }
        } catch (Exception e) {
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_Unkown, js);
        }
    }

    /**
     * @param json
     * @param mFunCallBack
     * @warning 保存图片到相册
     */
    public void saveToAlbum(String json, FunCallBack mFunCallBack) {
        SaveImageRecvJs js = JMJson.jsonToBean(json, new TypeToken<SaveImageRecvJs>() {
        });
        try {
            // Strips the file URL scheme so FileInputStream can open the path directly.
            if (js.getFilePath().contains("file:///")) {
                js.setFilePath(js.getFilePath().replace("file:///", ""));
            }
            String path = System.currentTimeMillis() + ".png";
            // The copy is written under the app-specific external Pictures directory in a
            // DCIM/Camera subfolder, not the shared DCIM folder.
            String savePath = JMEAppletLauncher.shared().getTopActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            File parentFile = new File(savePath);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            File saveFile = new File(savePath + path);
            FileInputStream fileInputStream = new FileInputStream(js.getFilePath());
            JMFileManager.writeFile(savePath + path, fileInputStream);
            // The result of writeFile is judged only by whether the target file now exists.
            if (!saveFile.exists()) {
                mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
                return;
            }
            // The saved copy is then re-encoded into the MediaStore so it appears in the gallery.
            addPictureToAlbum(saveFile.getAbsolutePath(), path);
            mFunCallBack.success("", js);
        } catch (IOException e) {
            e.printStackTrace();
            mFunCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, js);
        }
    }
}
