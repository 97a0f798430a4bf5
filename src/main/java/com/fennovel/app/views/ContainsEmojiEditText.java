/*
 * Text field that refuses emoji, and Chinese characters as well when setFilteringChinese(true)
 * (password fields).
 */
package com.fennovel.app.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ContainsEmojiEditText extends AppCompatEditText {
    private boolean mFilteringChinese;

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                i += Character.charCount(cp);
                if (isEmoji(cp) || (mFilteringChinese && Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN)) {
                    dropped = true;
                } else {
                    kept.appendCodePoint(cp);
                }
            }
            return dropped ? kept.toString() : null;
        };
        setFilters(filters);
    }

    public void setFilteringChinese(boolean filteringChinese) {
        mFilteringChinese = filteringChinese;
    }

    private static boolean isEmoji(int cp) {
        return Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D;
    }
}
