/*
 * Fills a grid of operation tiles from two parallel lists, matched by position: labels in list and
 * drawable resource names in imgList. getView inflates a tile or reuses one, caching its views in
 * a ViewHolder through the view tag. It then sets the label and resolves the icon by name at bind
 * time. setData swaps both lists together and refreshes the grid.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.List;

public class MoreOperationGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    //单元组件的宽度
    private int width;

    private List<String> imgList;

    public MoreOperationGridViewAdapter(Context mContext, List<String> list, List<String> imgList) {

        this.mContext = mContext;
        this.list = list;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        // Only the label list sets the count, so imgList must be at least as long, or getView
        // reads past its end.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_operation_adapter, null);
            holder.llIcon = (LinearLayout) convertView.findViewById(R.id.ll_icon);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvIconName = (TextView) convertView.findViewById(R.id.tv_icon_name);
            // The tag lets a recycled tile skip the findViewById lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvIconName.setText(list.get(position));


        // getIdentifier looks up the drawable by name in this app's package and returns 0 when no
        // drawable has that name.
        holder.ivIcon.setImageResource(mContext.getResources().getIdentifier(imgList.get(position), "drawable", mContext.getPackageName()));

        return convertView;
    }


    public void setData(List<String> list, List<String> imgList) {
        this.list = list;
        this.imgList = imgList;
        this.notifyDataSetChanged();
    }


    static class ViewHolder {

        LinearLayout llIcon;
        ImageView ivIcon;
        TextView tvIconName;
    }

}
