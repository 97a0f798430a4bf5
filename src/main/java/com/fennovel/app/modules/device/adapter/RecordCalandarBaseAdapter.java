/*
 * Lays out one month of a record calendar as day cells, with blank strings for padding cells.
 * getView colours each cell by rules applied in order. A selected cell gets white text on a blue
 * rounded background; otherwise today's cell gets blue text and other cells dark text on white. A
 * later day in the current month, or a day flagged isNotHaveDate, then turns grey. Today's cell
 * reads "今" instead of its day number. setDate loads days without refreshing, so the caller must
 * call notifyDataSetChanged.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.DateBean;

import java.util.ArrayList;
import java.util.List;

public class RecordCalandarBaseAdapter extends BaseAdapter {
    private final Context context;
    private List<DateBean.DayBean> calandarDate = new ArrayList<>();
    private List<String> routeDateList = new ArrayList<String>();
    private int height = 0;
    private String today;
    public String[] todaySplit;

    public static final String TIMEKEY = "clickTime";

    public RecordCalandarBaseAdapter(Context context) {
        this.context = context;

        // The "yyyy-M-d" pattern has no zero padding, so equals and the split fields only match
        // date strings written the same way.
        today = CalendarHelper.getCurrentDate("yyyy-M-d");
        // Seven equal columns after 16dp of padding on each side; 1080px at density 3 gives (1080
        // - 96) / 7 = 140px.
        height = (Functions.getScreenWidth(context) - Functions.dip2px(context, 16) * 2) / 7;
        todaySplit = today.split("-");
    }

    @Override
    public int getCount() {
        return calandarDate.size();
    }

    @Override
    public DateBean.DayBean getItem(int i) {
        return calandarDate.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.calendar_date_item_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textDate = (TextView) view
                    .findViewById(R.id.calendar_day);
            viewHolder.textrouteDate = (ImageView) view
                    .findViewById(R.id.device_routeDate);
            viewHolder.textDateParent = (LinearLayout) view.findViewById(R.id.calendar_parent);
            viewHolder.textDateParent.getLayoutParams().height = height;
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        String date = calandarDate.get(position).date;
        // Blank padding cells are never painted as selected.
        if (calandarDate.get(position).isSelect && !date.equalsIgnoreCase("")) {
            viewHolder.textDate.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.textDateParent.setBackgroundResource(R.drawable.bg_blue_8radius);
        } else {
            if (today.equals(date)){
                viewHolder.textDate.setTextColor(Color.parseColor("#3e80fe"));
            }else {
                viewHolder.textDate.setTextColor(Color.parseColor("#181E28"));
            }
            viewHolder.textDateParent.setBackgroundResource(R.color.white);

        }

        // The swap comes after the colour checks above, which still need the real date string.
        if (today.equals(date)) {
            date = "今";
        }

        // For today's cell the date is now "今". Its split has a single field that does not match
        // the year, so the check stops before reading further fields.
        if (!"".equals(date) && isMaxWithToday(date)
                || calandarDate.get(position).isNotHaveDate) {
            viewHolder.textDate.setTextColor(Color.parseColor("#BCC4D4"));
        }

        if (!"".equals(date)) {
            if (date.equalsIgnoreCase("今")) {
                viewHolder.textDate.setText(date);
                // The tag keeps the full date, so a click handler can read it even when the text
                // shows only the day number or "今".
                viewHolder.textDate.setTag(today);
            } else {
                // Shows only the day field; a date ending in -12 displays 12.
                viewHolder.textDate.setText(date.split("-")[2]);
                viewHolder.textDate.setTag(date);
            }
        } else {
            viewHolder.textDate.setText(date);
        }
        return view;
    }

    class ViewHolder {
        public TextView textDate;
        public ImageView textrouteDate;
        public LinearLayout textDateParent;
    }

    public boolean isMaxWithToday(String date) {
        String[] now = date.split("-");
        // True only for a later day in today's year and month. If today is day 5, day 12 of the
        // same month is true and any day of another month is false. Year and month are compared as
        // text, the day as integers.
        if (now[0].equals(todaySplit[0])
                && now[1].equals(todaySplit[1])
                && (Integer.parseInt(now[2]) > Integer.parseInt(todaySplit[2]))) {
            return true;
        }
        return false;

    }

    public void setDate(List<DateBean.DayBean> date) {
        calandarDate.clear();
        calandarDate.addAll(date);
    }

    public void setRouteDate(List<String> date) {
        routeDateList.clear();
        if (date != null) {
            routeDateList.addAll(date);
            // Refreshes only when a list is given; null just empties the route dates.
            notifyDataSetChanged();
        }
    }
}
