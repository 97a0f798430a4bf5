/*
 * The start-up activity ad (GetActivityInfo): its picture with a close button. Tapping the
 * picture closes the dialog and hands the ad's id to GoAdClick, which counts the click and opens
 * the ad's link.
 */
package com.fennovel.app.utils.jackdownloads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.OpenAdBean;

public class BeginActivityDialog extends Dialog {

    public interface GoAdClick {
        void goAdClick(String id);
    }

    private final OpenAdBean mAd;
    private GoAdClick mClick;

    public BeginActivityDialog(Context context, OpenAdBean ad) {
        super(context, R.style.views_alert_dialog);
        mAd = ad;
    }

    public void setClick(GoAdClick click) {
        mClick = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_begin_activity);
        ImageView ad = findViewById(R.id.iv_ad);
        new ImageHelper(getContext()).loadImage(mAd.imgUrl, ad);
        ad.setOnClickListener(v -> {
            dismiss();
            if (mClick != null) {
                mClick.goAdClick(mAd.id);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
