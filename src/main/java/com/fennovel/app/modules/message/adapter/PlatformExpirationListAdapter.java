/*
 * Shows expiration entries in a RecyclerView, one row per ExpirationListBean, with device name,
 * IMEI, expiration text and an optional account line. onCreateViewHolder inflates a row and caches
 * its views in ViewHolder. onBindViewHolder then fills those views. Only for beans that allow
 * renewal does it show the renewal area and make the whole row report the bean's IMEI and
 * expiration to the IOnItemClickListener.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.ExpirationListBean;

import java.util.List;

public class PlatformExpirationListAdapter extends RecyclerView.Adapter<PlatformExpirationListAdapter.ViewHolder> {

    private final Context context;
    private IOnItemClickListener onItemClickListener;
    /**
     * The list is kept by reference, not copied, so getItemCount and binding always read the
     * caller's current list.
     */
    List<ExpirationListBean> list;

    public PlatformExpirationListAdapter(Context context, List<ExpirationListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The listener is read when a row is tapped, not when it is bound, so it can be set after rows
     * are already shown.
     */
    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ExpirationListBean bean = list.get(position);
        holder.tvDeviceName.setText(bean.getDeviceName());
        holder.tvImei.setText(bean.getImei());
        holder.tvExpirationTime.setText(bean.getExpiration());
        // Holders are recycled, so the account line is hidden first; otherwise a row that showed
        // an account would keep it after being rebound to a bean whose account is empty or null.
        holder.llUserName.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getAccount())) {
            holder.llUserName.setVisibility(View.VISIBLE);
            holder.tvUsername.setText(bean.getAccount());
        }
        //无续费
        if (!bean.isRenewal()) {
            // INVISIBLE keeps the divider's space. Clearing the click listener stops a recycled
            // row from still firing for the bean it was bound to before.
            holder.divider.setVisibility(View.INVISIBLE);
            holder.rlRenewal.setVisibility(View.GONE);
            holder.root.setOnClickListener(null);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.rlRenewal.setVisibility(View.VISIBLE);
            // The lambda captures this row's bean, so a tap reports that bean's values. A tap does
            // nothing while no listener is set.
            holder.root.setOnClickListener(view -> {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(bean.getImei(), bean.getExpiration());
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_platform_expiration_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvDeviceName = view.findViewById(R.id.tv_device_name);
        viewHolder.tvImei = view.findViewById(R.id.tv_device_imei);
        viewHolder.tvExpirationTime = view.findViewById(R.id.tv_expiration_time);
        viewHolder.llUserName = view.findViewById(R.id.ll_user_name);
        viewHolder.tvUsername = view.findViewById(R.id.tv_user_name);
        viewHolder.root = view.findViewById(R.id.ll_platform_expiration_item);
        viewHolder.divider = view.findViewById(R.id.v_platform_expiration_divider);
        viewHolder.rlRenewal = view.findViewById(R.id.rl_platform_expiration_renewal);
        return viewHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView tvDeviceName;
        TextView tvImei;
        TextView tvUsername;
        TextView tvExpirationTime;
        LinearLayout llUserName;
        View divider;
        RelativeLayout rlRenewal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(String imei, String expiration);
    }
}
