/*
 * The feedback form, opened from the me tab and the settings without extras (and as customer
 * service for accounts without the chat): its text and up to four photos, picked through the
 * picture picker into OpinionTypePhotoAdapter, go to the server with AddSuggestion. Replies to a
 * feedback raise the me tab's red dot through GetSuggestionUnCheckNumberNew.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OpinionTypePhotoBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.OpinionTypePhotoAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_new_opinion)
public class NewOpinionActivity extends BaseActivity implements OpinionTypePhotoAdapter.AddPhotoListener {
    /**
     * onActivityResult checks this request code to tell picker results apart from other activity
     * results.
     */
    private static final int REQUEST_PHOTO = 1;

    @ViewInject(R.id.et_opinion)
    EditText mContent;

    @ViewInject(R.id.gv_photo)
    GridView mPhotoGrid;

    private OpinionTypePhotoAdapter mAdapter;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.opinion_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The adapter's list holds the picked photos. Its size sets the picker's limit in
        // addPhoto, the cap in onActivityResult, and what onClick uploads.
        mAdapter = new OpinionTypePhotoAdapter(this, mImageHelper);
        mAdapter.setAddPhotoListener(this);
        mPhotoGrid.setAdapter(mAdapter);
    }

    @Override
    public void addPhoto() {
        // The picker may return at most the free slots. For example, with one photo already in the
        // grid, maxSelectNum is 4 - 1 = 3.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(4 - mAdapter.getList().size()).forResult(REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request leaves the photo list unchanged.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) return;
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            // The list stops at four photos even if the picker returns more than the free slots.
            if (mAdapter.getList().size() == 4) break;
            OpinionTypePhotoBean bean = new OpinionTypePhotoBean();
            // The path is stored as the picker gives it. It may be a URI string or a plain file
            // path, and onClick tells the two apart.
            bean.icon = media.getPath();
            mAdapter.addPhoto(bean);
        }
    }

    @OnClick(R.id.tv_submit)
    public void onClick(View view) {
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.opinion_hint));
            return;
        }
        // The photos go as Base64 text, separated by commas.
        StringBuilder photos = new StringBuilder();
        try {
            for (OpinionTypePhotoBean bean : mAdapter.getList()) {
                // A "://" marks a URI string that can be parsed as it is. Anything else is taken
                // as a file path; for example, "/sdcard/a.jpg" becomes a file URI.
                Uri uri = bean.icon.contains("://") ? Uri.parse(bean.icon) : Uri.fromFile(new File(bean.icon));
                // try-with-resources closes each photo's stream, even when reading it throws.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Reads in 8 KB chunks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    // NO_WRAP keeps line breaks out of each photo's Base64 text. A comma goes
                    // before every photo except the first, so three photos give "A,B,C", and no
                    // photos give an empty string.
                    photos.append(photos.length() == 0 ? "" : ",").append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                }
            }
        } catch (IOException e) {
            showToast(getString(R.string.opinion_photo_unreadable));
            return;
        }
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("AddSuggestion", content, photos.toString());
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("AddSuggestion"))) {
            closeProgressDialog();
            // Only code 0 closes the form. Any other code keeps the typed text and photos so they
            // can be sent again.
            if (model.getData().code == 0) {
                showToast(getString(R.string.opinion_sent));
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, model.getData().code));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("AddSuggestion"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
