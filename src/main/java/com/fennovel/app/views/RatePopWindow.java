/*
 * Asks for a store rating: five stars and a "later" button. A chosen rating goes to
 * RateWindowClickListener and, from four stars up, opens the app's page in the store. Either way
 * the time is saved, so MainActivity asks again only after 30 days.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;

public class RatePopWindow {

    public interface RateWindowClickListener {
        void onSelectedRate(int rateNum);
    }

    private static final int GOOD_RATE = 4;
    private final Activity mActivity;
    private final PopupWindow mWindow;
    private RateWindowClickListener mListener;

    public RatePopWindow(Activity activity) {
        mActivity = activity;
        View view = View.inflate(activity, R.layout.views_rate_window, null);
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
        RatingBar bar = view.findViewById(R.id.rb_rate);
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                rate((int) Math.ceil(rating));
            }
        });
        view.findViewById(R.id.tv_rate_later).setOnClickListener(v -> close());
    }

    public void setRateWindowClickListener(RateWindowClickListener listener) {
        mListener = listener;
    }

    public void showWindow() {
        mWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void rate(int stars) {
        close();
        if (mListener != null) {
            mListener.onSelectedRate(stars);
        }
        if (stars >= GOOD_RATE) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
                // no store on the phone
            }
        }
    }

    private void close() {
        SharedPre.getInstance(mActivity.getApplicationContext()).saveAppRateTime(System.currentTimeMillis());
        mWindow.dismiss();
    }
}
