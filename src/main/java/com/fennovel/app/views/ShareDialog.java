/*
 * The share sheet, shown as soon as it is made: the share targets (WeChat, Moments, QQ, Qzone,
 * Weibo, copy link) in a grid, each item a map whose "ItemText" is its label, the app's QR code
 * and a cancel button. Callers act on the item tapped and close the sheet.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog {
    private final Dialog mDialog;
    private final GridView mGrid;

    public ShareDialog(Context context) {
        LanguageUtil texts = LanguageUtil.getInstance();
        String[] labels = {texts.getString("wechat"), texts.getString("friend"), "QQ", texts.getString("qzone"),
                texts.getString("weibo"), texts.getString("copy")};
        int[] icons = {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_qq, R.drawable.share_qzone,
                R.drawable.share_weibo, R.drawable.share_copy};
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", icons[i]);
            item.put("ItemText", labels[i]);
            items.add(item);
        }
        mDialog = new Dialog(context, R.style.views_alert_dialog);
        mDialog.setContentView(R.layout.views_share_dialog);
        mGrid = mDialog.findViewById(R.id.share_gridview);
        mGrid.setAdapter(new SimpleAdapter(context, items, R.layout.views_share_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.iv_share_item, R.id.tv_share_item}));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    public void setQRcodeGone(boolean gone) {
        mDialog.findViewById(R.id.iv_share_qrcode).setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        mDialog.findViewById(R.id.share_cancel).setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGrid.setOnItemClickListener(listener);
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
