/* One row of an order's details: the label given as app:leftText on the left, its value on the right. */
package com.fennovel.app.modules.oil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;

public class GasOrderItemView extends LinearLayout {
    private final TextView mRightText;

    public GasOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gas_order_item, this);
        mRightText = findViewById(R.id.tv_gas_order_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GasOrderItemView);
        ((TextView) findViewById(R.id.tv_gas_order_left)).setText(a.getString(R.styleable.GasOrderItemView_leftText));
        a.recycle();
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }
}
