/*
 * Binds phone and SMS order beans to list rows for BaseViewHolderAdapter. createItemView inflates
 * a row, createAndBindViewHolder collects its child views into an OrderViewHolder, and
 * bindDataToView fills them and wires the detail link. Tapping the link opens
 * PhoneSmsOrderDetailsActivity with the row's bean under the extra key "order", which is the key
 * that activity reads.
 */
package com.fennovel.app.modules.recharge.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.PhoneSmsOrder;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.recharge.PhoneSmsOrderDetailsActivity;

public class PhoneSmsOrderAdpt extends BaseViewHolderAdapter<PhoneSmsOrder.ResultBean, PhoneSmsOrderAdpt.OrderViewHolder> {

    /**
     * Kept so that row click listeners can build and start the detail Intent.
     */
    private Context context;

    public PhoneSmsOrderAdpt(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
        this.context = context;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int itemType) {
        // Inflated with no parent, so this call does not attach the row or apply the layout's root
        // layout parameters.
        return inflater.inflate(R.layout.item_rv_phone_sms_order, null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindDataToView(OrderViewHolder holder, PhoneSmsOrder.ResultBean order, int position) {
        String orderNo = order.getOrderNo();
        String orderDate = order.getCreationDate();
        String price = "" + order.getPayMoney();

        // Only the text before the first space is shown, e.g. a creation date followed by a space
        // and a time shows just the date. A value without a space is shown whole, and the creation
        // date must not be null.
        String[] orderDates = orderDate.split(" ");
        String date = orderDates[0];
        holder.tv_order_no.setText(orderNo);
        holder.tv_order_date.setText(date);
        holder.tv_price.setText("¥" + price);
        // Types 3, 4, 8 and 9 each set a fixed name, the product name and an icon. Other types,
        // such as 11, clear those three views.
        if (order.getOrderType() == 3) {

            holder.tv_order_content.setText(order.getProductName());
            holder.tv_order_name.setText("电话通知服务");
            holder.iv_order_flag.setImageResource(R.drawable.ic_order_phone);
        } else if (order.getOrderType() == 4) {
            holder.tv_order_content.setText(order.getProductName());
            holder.tv_order_name.setText("短信通知服务");
            holder.iv_order_flag.setImageResource(R.drawable.ic_order_sms);
        } else if (order.getOrderType() == 8) {
            holder.tv_order_content.setText(order.getProductName());
            holder.tv_order_name.setText("智能服务套餐");
            holder.iv_order_flag.setImageResource(R.drawable.ic_smart_service);
        } else if (order.getOrderType() == 9) {
            holder.tv_order_content.setText(order.getProductName());
            holder.tv_order_name.setText("录音包套餐");
            holder.iv_order_flag.setImageResource(R.drawable.recording);
        } else {
            holder.tv_order_content.setText("");
            holder.tv_order_name.setText("");
            holder.iv_order_flag.setImageDrawable(null);
        }

        // Set again on every bind, so a reused row opens the order it currently shows; the bean is
        // passed as a parcelable extra.
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneSmsOrderDetailsActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public OrderViewHolder createAndBindViewHolder(View convertView, int position) {
        // Looks up the row's child views into a holder, which bindDataToView then fills.
        OrderViewHolder holder = new OrderViewHolder();

        holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
        holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
        holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tv_order_content = (TextView) convertView.findViewById(R.id.tv_order_content);
        holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
        holder.iv_order_flag = (ImageView) convertView.findViewById(R.id.iv_order_flag);

        return holder;
    }

    class OrderViewHolder {
        TextView tv_order_no;
        TextView tv_order_name;
        TextView tv_order_date;
        TextView tv_price;
        TextView tv_order_content;
        TextView tv_detail;
        ImageView iv_order_flag;
    }
}
