/*
 * Shows a titled screen through SimpleScreenActivity; its only input here is the title string.
 */
package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Frequently asked questions. */
public class UsualQuestionActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.devlist_usual_question);
    }
}
