/*
 * A small battery drawn with its charge: setPower takes 0 to 1. The charge is green, and red at
 * 20 % or less.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private static final int FRAME = 0xFF8690A8, FULL = 0xFF20CA66, LOW = 0xFFEC2C2C;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPower;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(float power) {
        mPower = Math.max(0, Math.min(1, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), stroke = Math.max(1, h / 10), cap = w / 10;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(FRAME);
        mRect.set(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2);
        canvas.drawRect(mRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, mPaint);
        mPaint.setColor(mPower <= 0.2f ? LOW : FULL);
        float inner = stroke * 2;
        mRect.set(inner, inner, inner + (w - cap - inner * 2) * mPower, h - inner);
        canvas.drawRect(mRect, mPaint);
    }
}
