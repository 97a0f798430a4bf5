/*
 * Lists recording packages for purchase in a RecyclerView, one row per RecordBean, each with its
 * product name and a price button. The detail line is picked by row position from four fixed
 * texts, and the fourth row also hides its divider. Tapping the price button calls the BtnRecharge
 * callback with the row position, so setBtnRecharge must be called before any button can be
 * tapped.
 */
package com.fennovel.app.modules.device.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.RecordDiscountBean;

import java.util.List;

public class RecordPackageListAdapter extends RecyclerView.Adapter<RecordPackageListAdapter.ViewHolder> {

    List<RecordDiscountBean.RecordBean> list;
    Context context;
    private BtnRecharge btnRecharge;

    public RecordPackageListAdapter(Context context, List<RecordDiscountBean.RecordBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callback for the price button; it receives the adapter position of the tapped row.
     */
    public interface BtnRecharge{
        void btnRecharge(int position);
    }

    public void setBtnRecharge(BtnRecharge btnRecharge) {
        this.btnRecharge = btnRecharge;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_record_package_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Views are looked up once here and kept on the holder, so binding needs no lookups.
        holder.btnRecharge = view.findViewById(R.id.btn_recharge);
        holder.tvProductDetail = view.findViewById(R.id.tv_product_detail);
        holder.tvProductName = view.findViewById(R.id.tv_product_name);
        holder.viewDivider = view.findViewById(R.id.view_divider);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecordDiscountBean.RecordBean recordBean = list.get(position);
        holder.tvProductName.setText(recordBean.getProductName());
        // The price is shown with a yuan sign before the payMoney value.
        holder.btnRecharge.setText("¥"+recordBean.getPayMoney());
        // The detail text depends only on position, so the rows must arrive in the order these
        // four texts describe, first to fourth.
        holder.viewDivider.setVisibility(View.VISIBLE);
        if (position == 0){
            holder.tvProductDetail.setText("约6.67个小时持续录音");
        }else if (position == 1){
            holder.tvProductDetail.setText("约20个小时持续录音");
        }else if (position == 2){
            holder.tvProductDetail.setText("约2.7天持续录音");
        }else if (position == 3){
            holder.tvProductDetail.setText("约5天持续录音");
            holder.viewDivider.setVisibility(View.GONE);
        }
        // The click calls btnRecharge with no null check, which is why the callback must be set
        // first.
        holder.btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRecharge.btnRecharge(position);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView btnRecharge,tvProductDetail,tvProductName;
        View viewDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
