/*
 * Draws a row of vertical bars with random heights, centered on the view's middle line. onDraw
 * places the first bar at x 0, and drawRect recursively adds bars left to right until the next one
 * would pass the width. startRunTime posts autoRunTime, which invalidates and reposts itself every
 * 300 ms, so the bars get new heights until stopRunTime removes it. onMeasure sets mHeight and
 * mWidth, and onLayout overwrites them with the real size.
 */
package com.fennovel.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.views.videolineview.VideoLineViewChangeListener;

import java.util.Random;

public class WaveView extends View {
    private int mHeight, mWidth;
    Paint paint = new Paint();
    private int rectWidth=8;
    private int intervalWidth=4;
    private VideoLineViewChangeListener videoLineViewChangeListener;
    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The VideoLineView attributes are obtained and recycled without reading any value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoLineView);
        typedArray.recycle();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

    };

    @Override
    protected void onDraw(Canvas canvas) {
        // With mHeight 100 the offset is (int)(random*50 + 1), between 1 and 50. The first bar's
        // top lies in 0..49 and its bottom in 51..100, each chosen independently.
        drawRect(canvas, 0, mHeight / 2 - (int) (Math.random() * (mHeight / 2) + 1), 0 + Functions.dip2px(getContext(), rectWidth), mHeight / 2 + (int) (Math.random() * (mHeight / 2) + 1));
    }

    /**
     * 绘制 wave 波浪线，从左到右依次绘制随机高度的矩形
     */
    private void drawRect(Canvas canvas, int x, int top, int right, int bottom) {
        paint.setColor(Color.parseColor("#3E80FE"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, top, right, bottom, paint);

        // The next bar starts one intervalWidth gap after the current right edge and spans
        // rectWidth. Each half-height is a random value below mHeight/2 plus dip2px of 5.
        x = right + Functions.dip2px(getContext(), intervalWidth);
        right = x + Functions.dip2px(getContext(), rectWidth);
        // Random.nextInt needs a positive bound, so this relies on mHeight being at least 2
        // pixels.
        top = mHeight / 2 - (new Random().nextInt(mHeight / 2) + Functions.dip2px(getContext(), 5));
        bottom = mHeight / 2 + (new Random().nextInt(mHeight / 2) + Functions.dip2px(getContext(), 5));
        // A bar whose right edge would pass mWidth is not drawn, which ends the recursion; each
        // bar uses one stack frame.
        if (right > mWidth) {
            return;
        }
        drawRect(canvas, x, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mHeight = getHeight();

        mWidth = getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height
        mHeight = measureVideoLine(heightMeasureSpec);

        //Width
        mWidth = measureVideoLine(widthMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 计算 WaveView 的测量尺寸，最小 32dp
     */
    private int measureVideoLine(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY: {
                // EXACTLY keeps the given size but never goes below dip2px of 32. AT_MOST ignores
                // the limit and uses dip2px of 32. UNSPECIFIED yields 0.
                result = Math.max(size, Functions.dip2px(getContext(), 32));
                break;
            }
            case MeasureSpec.AT_MOST: {
                result = Functions.dip2px(getContext(), 32);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * 开始定时刷新波形
     */
    public void startRunTime() {
        // Removing first keeps repeated calls from stacking several refresh loops.
        handler.removeCallbacks(autoRunTime);
        handler.postDelayed(autoRunTime, 300);
    }

    /**
     * 停止定时刷新波形
     */
    public void stopRunTime() {
        handler.removeCallbacks(autoRunTime);
    }

    /**
     * 每 300ms 重绘一次
     */
    private Runnable autoRunTime = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, 300);
        }
    };

}
