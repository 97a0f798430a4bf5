/*
 * Stand-in for PictureSelector 2 (com.luck.picture.lib.PictureSelector), the photo/video picker.
 * A plain picker: forResult hands the pick to the system's content picker (ACTION_GET_CONTENT for
 * images or videos, several at once when more than one may be chosen) by startActivityForResult;
 * obtainMultipleResult reads the picked files back from the result Intent (its ClipData items,
 * else its data Uri). The look-and-feel options are kept but nothing here uses them, and nothing
 * is compressed: a LocalMedia's compressed path is its path.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picked files of a picker result; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        if (data == null) return list;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(list, clip.getItemAt(i).getUri());
            }
        } else {
            add(list, data.getData());
        }
        return list;
    }

    private static void add(List<LocalMedia> list, Uri uri) {
        if (uri == null) return;
        list.add(new LocalMedia("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString()));
    }

    /** The options of one pick, set fluently; only the count reaches the system picker. */
    public static class PictureSelectionModel {
        private final Activity activity;
        private final int mimeType;
        private int maxSelectNum = 9;

        PictureSelectionModel(Activity activity, int mimeType) {
            this.activity = activity;
            this.mimeType = mimeType;
        }

        public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
        public PictureSelectionModel theme(int themeId) { return this; }
        public PictureSelectionModel minSelectNum(int n) { return this; }
        public PictureSelectionModel imageSpanCount(int n) { return this; }
        public PictureSelectionModel selectionMode(int mode) { return this; }
        public PictureSelectionModel previewImage(boolean b) { return this; }
        public PictureSelectionModel previewVideo(boolean b) { return this; }
        public PictureSelectionModel isCamera(boolean b) { return this; }
        public PictureSelectionModel isZoomAnim(boolean b) { return this; }
        public PictureSelectionModel compress(boolean b) { return this; }
        public PictureSelectionModel synOrAsy(boolean b) { return this; }
        public PictureSelectionModel glideOverride(int width, int height) { return this; }
        public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
        public PictureSelectionModel minimumCompressSize(int kb) { return this; }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
