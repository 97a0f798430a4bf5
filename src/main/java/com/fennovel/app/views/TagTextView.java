/*
 * Appends a tag to a TextView's text and shows the tag as an image. The tag is laid out in a
 * throwaway LinearLayout, captured from its drawing cache into a Bitmap, and set as an ImageSpan
 * over the appended characters. One overload builds an orange 12sp text view from tagName; the
 * other draws a view passed in by the caller. In both, the tagName characters only reserve the
 * span's range.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;

public class TagTextView {

    private String placeholderText = "123";

    /**
     * TextView显示标签文字
     */
    public static void addTagToTextView(Context context, TextView textView, String text, String tagName) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // With text "abc" and tagName "VIP", tagStart is 3 and text becomes "abcVIP", so the span
        // covers 3..6 and shows the bitmap in place of "VIP". Empty or null text becomes "", so
        // the tag covers the whole string.
        int tagStart = text.length();
        text += tagName;

        LinearLayout linearLayout = new LinearLayout(context);
        TextView tagView = new TextView(context);
        tagView.setText(tagName);
        tagView.setTextSize(12);
        tagView.setTextColor(Color.parseColor("#FDA413"));
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(ScreenUtils.dip2px(context, 6), 0, ScreenUtils.dip2px(context, 6), 0);
        tagView.setHeight(ScreenUtils.dip2px(context, 17));
        tagView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.leftMargin = ScreenUtils.dip2px(context, 6);
        lParams.bottomMargin = ScreenUtils.dip2px(context, 3);

        linearLayout.addView(tagView, lParams);
        linearLayout.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the tag take its natural size with no parent constraint.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout is wider than the tag by dip2px of 9, which leaves room for the 6 left
        // margin; its height is exactly the tag's measured height.
        linearLayout.layout(0, 0, tagView.getMeasuredWidth() + ScreenUtils.dip2px(context, 9), tagView.getMeasuredHeight());

        // The bitmap is taken before destroyDrawingCache releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
        linearLayout.destroyDrawingCache();

        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right at the span's end join the span.
        spanBuilder.setSpan(imageSpan, tagStart, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanBuilder);
    }

    /**
     * TextView显示标签View
     */
    public static void addTagToTextView(Context context, TextView textView, String text, String tagName, TextView tagView) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        int tagStart = text.length();
        text += tagName;

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.leftMargin = ScreenUtils.dip2px(context, 6);
        lParams.bottomMargin = ScreenUtils.dip2px(context, 3);

        // addView requires tagView to have no parent yet; a view already attached elsewhere raises
        // IllegalStateException.
        linearLayout.addView(tagView, lParams);
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Unlike the other overload, the height gets dip2px of 2 beyond the supplied view's
        // measured height.
        linearLayout.layout(0, 0, tagView.getMeasuredWidth() + ScreenUtils.dip2px(context, 9), tagView.getMeasuredHeight() + ScreenUtils.dip2px(context, 2));

        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
        linearLayout.destroyDrawingCache();

        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.setSpan(imageSpan, tagStart, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanBuilder);
    }
}
