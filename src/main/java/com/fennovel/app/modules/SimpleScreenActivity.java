package com.fennovel.app.modules;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;


/**
 * The plain form of a screen that the app opens by Intent but whose content no file shows: its title in the navigation bar, and the extras it was given (texts, numbers and flags)
 * one a line.
 */
public abstract class SimpleScreenActivity extends BaseActivity {

    /** The screen's title. */
    protected abstract CharSequence screenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    text.append(key).append(": ").append(value).append('\n');
                }
            }
        }
        content.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(screenTitle());
    }
}
