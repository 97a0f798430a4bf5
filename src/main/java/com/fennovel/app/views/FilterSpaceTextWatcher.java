/*
 * Removes every space typed or pasted into its field (passwords).
 */
package com.fennovel.app.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FilterSpaceTextWatcher implements TextWatcher {
    private final EditText mEditText;

    public FilterSpaceTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // setText below calls this method again, but the new text has no spaces, so this check
        // ends that second pass.
        if (text.contains(" ")) {
            String trimmed = text.replace(" ", "");
            // Moves the cursor back by the number of spaces removed, kept between 0 and the new
            // length: "ab c" with the cursor at 4 becomes "abc" with it at 3.
            int cursor = Math.min(trimmed.length(), Math.max(0, mEditText.getSelectionStart() - (text.length() - trimmed.length())));
            mEditText.setText(trimmed);
            mEditText.setSelection(cursor);
        }
    }
}
