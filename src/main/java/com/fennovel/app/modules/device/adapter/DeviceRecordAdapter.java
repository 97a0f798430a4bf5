/*
 * Fills the three hooks of BaseViewHolderAdapter: createItemView inflates a row,
 * createAndBindViewHolder looks up its three texts, and bindDataToView fills them from a
 * MessageEntity.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

/**
 * Rows of a device's recording messages: file name, duration and time. Each bound message keeps
 * the holder of the row that shows it (MessageEntity.setHolder).
 */
public class DeviceRecordAdapter extends BaseViewHolderAdapter<MessageEntity, DeviceRecordAdapter.ViewHolder> {

    public static class ViewHolder {
        public TextView tvName;
        public TextView tvDuration;
        public TextView tvTime;
    }

    public DeviceRecordAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // With a null parent, the row root's layout params from the XML are not applied.
        return inflater.inflate(R.layout.item_device_record, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.tvName = view.findViewById(R.id.tv_name);
        holder.tvDuration = view.findViewById(R.id.tv_duration);
        holder.tvTime = view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, MessageEntity data, int position) {
        holder.tvName.setText(data.getFname());
        // Appends a seconds suffix; for example, a duration of 12 shows as "12s".
        holder.tvDuration.setText(data.getDuration() + "s");
        // Uses a 24-hour clock (HH), so an afternoon time shows as 13 and later rather than with
        // AM/PM.
        holder.tvTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", data.getTimestamps()));
        // Holders are reused across rows, so a message bound earlier to the same row keeps its
        // reference after the row shows another message.
        data.setHolder(holder);
    }
}
