/*
 * The replay timeline of the dash-cam: an hour's scale around the current moment (the centre
 * line), the recorded spans on it, and the moment as text. Dragging moves the moment and tells
 * the listener where it stopped; with auto-run on, the moment advances by the second between
 * startRunTime and stopRunTime, as the replay plays.
 */
package com.fennovel.app.views.videolineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennovel.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The view holds no positions: each onDraw places everything from mCurrent, with SPAN of time
 * shown, half on each side of the centre.
 */
public class VideoLineView extends View {
    /** Milliseconds shown across the view's width. */
    private static final long SPAN = 60 * 60 * 1000L;
    /**
     * TICK is both the auto-run step and its delay; MINUTE spaces the scale's ticks.
     */
    private static final long TICK = 1000L, MINUTE = 60 * 1000L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
    private final int mVideoColor, mScaleColor;
    private final List<VideoInfo> mVideoInfos = new ArrayList<>();
    /**
     * The moment under the centre line, in epoch milliseconds; it starts at the view's creation.
     */
    private long mCurrent = System.currentTimeMillis();
    /**
     * mAutoRun is the caller's permission and mRunning whether startRunTime was called; the ticker
     * advances only with both set.
     */
    private boolean mAutoRun, mRunning;
    private float mLastX;
    private VideoLineViewChangeListener mListener;
    /**
     * Once either flag is false the ticker stops without reposting, so setAutoRun(false) halts it
     * at the next tick.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mRunning && mAutoRun) {
                mCurrent += TICK;
                invalidate();
                postDelayed(this, TICK);
            }
        }
    };

    public VideoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoLineView);
        mVideoColor = a.getColor(R.styleable.VideoLineView_vlv_videoColor, 0xFF3E7FFF);
        mScaleColor = a.getColor(R.styleable.VideoLineView_vlv_scaleColor, 0xFF8690A8);
        a.recycle();
        // 11 sp in pixels.
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows these spans and moves the moment to the start of the first. */
    public void setVideoInfos(List<VideoInfo> videoInfos) {
        mVideoInfos.clear();
        mVideoInfos.addAll(videoInfos);
        if (!mVideoInfos.isEmpty()) {
            // An empty list leaves the moment where it was.
            mCurrent = mVideoInfos.get(0).startTime.getTime();
        }
        invalidate();
    }

    public void setAutoRun(boolean autoRun) {
        mAutoRun = autoRun;
    }

    public void setVideolineChangeListener(VideoLineViewChangeListener listener) {
        mListener = listener;
    }

    public void startRunTime() {
        // Removing first keeps repeated calls from queueing two tickers, which would advance two
        // seconds per second.
        removeCallbacks(mTicker);
        mRunning = true;
        postDelayed(mTicker, TICK);
    }

    public void stopRunTime() {
        mRunning = false;
        removeCallbacks(mTicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No tick stays queued once the view leaves the window.
        stopRunTime();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // perMs maps time to pixels: on a 720 px view it is 720 / 3,600,000 = 0.0002 px per ms, so
        // a minute is 12 px; left is the time at the left edge.
        float w = getWidth(), h = getHeight(), perMs = w / SPAN, centre = w / 2;
        long left = mCurrent - SPAN / 2;
        mPaint.setColor(mVideoColor);
        for (VideoInfo v : mVideoInfos) {
            // Spans are placed relative to left and clipped to the view, and one wholly outside is
            // skipped; they fill the middle third of the height.
            float x1 = (v.startTime.getTime() - left) * perMs, x2 = (v.endTime.getTime() - left) * perMs;
            if (x2 > 0 && x1 < w) {
                canvas.drawRect(Math.max(0, x1), h / 3, Math.min(w, x2), h * 2 / 3, mPaint);
            }
        }
        mPaint.setColor(mScaleColor);
        // Starts at the first whole minute after left: with left at 10:17:30 the first tick is
        // 10:18:00, and a left exactly on a minute skips to the next one.
        for (long t = left - left % MINUTE + MINUTE; t < left + SPAN; t += MINUTE) {
            float x = (t - left) * perMs;
            // Every tenth minute counted from the epoch gets a tick a quarter of the height long
            // instead of an eighth.
            boolean ten = t / MINUTE % 10 == 0;
            canvas.drawLine(x, h, x, ten ? h * 3 / 4 : h * 7 / 8, mPaint);
        }
        canvas.drawLine(centre, 0, centre, h, mPaint);
        String text = mFormat.format(new Date(mCurrent));
        // Centred on the line, with the baseline at -ascent so the text's top meets the view's
        // top.
        canvas.drawText(text, centre - mPaint.measureText(text) / 2, -mPaint.ascent(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves to an earlier time: pixels scale to time by SPAN over
                // width, so on 720 px a 12 px drag right goes one minute back; the max with 1
                // covers a zero width before layout.
                mCurrent -= (long) ((event.getX() - mLastX) * SPAN / Math.max(getWidth(), 1));
                mLastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // The listener hears only the lift, not each move.
                    mListener.onChange(new Date(mCurrent), this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
