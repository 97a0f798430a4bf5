/*
 * Builds the dialog's views in code: one CheckBox per offered type, tagged with its type code,
 * then an OK button. supportPosType sets how many are offered; for example 2 gives GPS and WIFI,
 * and 7 is capped at four.
 */
package com.fennovel.app.modules.device;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the position types a track is drawn from. It offers the first supportPosType of GPS,
 * WIFI, LBS and inertial (GDAO), all four when supportPosType is 0, checked as in the given
 * list; OK reports the checked codes joined by commas.
 */
public class TrajectoryDialog extends Dialog {
    public static final String gps = "GPS";
    public static final String wifi = "WIFI";
    public static final String lbs = "LBS";
    public static final String inertia = "GDAO";
    private static final String[] TYPES = {gps, wifi, lbs, inertia};
    private static final int[] LABELS = {R.string.trajectory_moon_type_home, R.string.trajectory_wifi_type_home,
            R.string.trajectory_station_type_home, R.string.trajectory_inertial_type_home};

    public interface OnChooseTypeListener {
        void onChooseType(String selectData);
    }

    private OnChooseTypeListener mListener;

    public TrajectoryDialog(Context context, List<String> typeList, int supportPosType) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; at density 2.0 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        List<CheckBox> boxes = new ArrayList<>();
        // Zero and negative values both offer all four types.
        int count = supportPosType > 0 ? Math.min(supportPosType, TYPES.length) : TYPES.length;
        for (int i = 0; i < count; i++) {
            CheckBox box = new CheckBox(context);
            box.setText(LABELS[i]);
            box.setTag(TYPES[i]);
            // The match is exact and case-sensitive, so "gps" in typeList leaves the GPS box
            // unchecked.
            box.setChecked(typeList.contains(TYPES[i]));
            boxes.add(box);
            root.addView(box);
        }
        Button ok = new Button(context);
        ok.setText(LanguageUtil.getInstance().getString("common_ok"));
        ok.setOnClickListener(v -> {
            List<String> chosen = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) chosen.add((String) box.getTag());
            }
            // With nothing checked, OK does nothing and the dialog stays open, so the listener
            // never receives an empty string.
            if (chosen.isEmpty()) return;
            dismiss();
            // Codes keep the box order; for example, GPS and LBS checked gives "GPS,LBS". The
            // dialog is dismissed before the callback runs.
            if (mListener != null) mListener.onChooseType(TextUtils.join(",", chosen));
        });
        root.addView(ok);
        setContentView(root);
    }

    /**
     * This can be called after construction, because the OK handler reads mListener when it is
     * clicked.
     */
    public void setOnChooseTypeListener(OnChooseTypeListener listener) {
        mListener = listener;
    }
}
