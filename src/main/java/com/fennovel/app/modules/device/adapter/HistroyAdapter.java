package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device-search history. The history is kept oldest first, and the rows show it newest
 * first: row p is entry size - 1 - p, as DeviceSearchActivity reads it back on a tap.
 */
public class HistroyAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList = new ArrayList<>();

    public HistroyAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(mList.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_history)).setText(getItem(position));
        return convertView;
    }
}
