/*
 * Binds recording-package stock entries into a RecyclerView list, one row per StockBean. Each row
 * shows the package name, the date part of its validity time, and the remaining minutes as text
 * and as a percentage bar. The divider is hidden on the last row.
 */
package com.fennovel.app.modules.device.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.RecordDiscountBean;

import java.util.List;

public class RecordPackageDetailListAdapter extends RecyclerView.Adapter<RecordPackageDetailListAdapter.ViewHolder> {

    private List<RecordDiscountBean.StockBean> list;
    private Context context;

    public RecordPackageDetailListAdapter(Context context,List<RecordDiscountBean.StockBean> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_record_package_detail_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Views are looked up once here and kept on the holder, so binding needs no lookups.
        holder.pbLeftTime = view.findViewById(R.id.pb_left_time);
        holder.tvName = view.findViewById(R.id.tv_name);
        holder.tvName1 = view.findViewById(R.id.tv_name1);
        holder.tvValidDate = view.findViewById(R.id.tv_valid_date);
        holder.tvLeftTime = view.findViewById(R.id.tv_left_time);
        holder.viewDivider = view.findViewById(R.id.view_divider);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecordDiscountBean.StockBean stockBean = list.get(position);
        // This one package name is split at its single space and shown in two text views; the
        // first part keeps a trailing space.
        if (stockBean.getName().equalsIgnoreCase("200分钟录音包 (智能服务套餐赠送)")){
            holder.tvName.setText(stockBean.getName().split(" ")[0]+" ");
            holder.tvName1.setText(stockBean.getName().split(" ")[1]);
        }else {
            holder.tvName.setText(stockBean.getName());
            holder.tvName1.setText("");
        }

        // Keeps only the text before the first space of the valid date, dropping anything after
        // it.
        holder.tvValidDate.setText("有效时间到 " + stockBean.getValidDate().split(" ")[0]);

        holder.tvLeftTime.setText("剩余" + stockBean.getRemainTime() + "分钟");
        // Progress is remaining over total times 100, truncated to an int: 50 remaining of 200
        // gives 25. Both values must parse as floats.
        holder.pbLeftTime.setProgress((int) (Float.parseFloat(stockBean.getRemainTime()) /
                Float.parseFloat(stockBean.getTotalTime())*100));
        // The last row needs no divider below it.
        if (position == list.size()-1){
            holder.viewDivider.setVisibility(View.GONE);
        }else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per stock entry; the list passed to the constructor is the one read on every
        // bind.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValidDate,tvLeftTime,tvName,tvName1;
        ProgressBar pbLeftTime;
        View viewDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
