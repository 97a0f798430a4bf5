/*
 * Nests adapters: each month row owns a RecordCalandarBaseAdapter, stored as the row's tag and set
 * on its day GridView, and rebinding a recycled row hands that adapter the new month's days.
 * Selection lives in the DayBean objects themselves, so setting isSelect and notifying redraws
 * every month from the shared beans.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DateBean;

import java.util.List;

/**
 * One row per month (its title and a day grid drawn by RecordCalandarBaseAdapter). Tapping a day
 * that is neither blank, later than today nor flagged isNotHaveDate selects it, clears the
 * selection in every month, and reports its date ("year-month-day" as the DateBean holds it).
 */
public class CalendarViewAdapter extends BaseAdapter {

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    private final Context mContext;
    private final List<DateBean> mList;
    private OnTimeSelectListener mListener;

    public CalendarViewAdapter(Context context, List<DateBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelctTimeListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DateBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_month, parent, false);
            // Keeping the day adapter in the tag lets a recycled row reuse it, instead of creating
            // a new grid adapter on every bind.
            convertView.setTag(new RecordCalandarBaseAdapter(mContext));
            ((GridView) convertView.findViewById(R.id.gv_days)).setAdapter((RecordCalandarBaseAdapter) convertView.getTag());
        }
        final RecordCalandarBaseAdapter dayAdapter = (RecordCalandarBaseAdapter) convertView.getTag();
        DateBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(bean.dateYear);
        dayAdapter.setDate(bean.dayBeanList);
        dayAdapter.notifyDataSetChanged();
        ((GridView) convertView.findViewById(R.id.gv_days)).setOnItemClickListener((p, v, index, id) -> {
            DateBean.DayBean day = dayAdapter.getItem(index);
            // Blank cells carry an empty date. These checks return before anything is cleared, so
            // a rejected tap keeps the earlier selection.
            if ("".equals(day.date) || day.isNotHaveDate || dayAdapter.isMaxWithToday(day.date)) {
                return;
            }
            for (DateBean month : mList) {
                for (DateBean.DayBean d : month.dayBeanList) d.isSelect = false;
            }
            day.isSelect = true;
            // Notifying the outer adapter rebinds the visible rows, whose day adapters then redraw
            // from the changed isSelect flags.
            notifyDataSetChanged();
            if (mListener != null) mListener.onTimeSelect(day.date);
        });
        return convertView;
    }
}
