/* Shows the system notice that SplashActivity fetched, given as "top_title". */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class SystemNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code with a single TextView and no layout file; a missing
        // "top_title" extra leaves the text empty.
        TextView notice = new TextView(this);
        notice.setText(getIntent().getStringExtra("top_title"));
        setContentView(notice);
    }

    @Override
    public void initNavigationBar() {
        // The title comes from a string resource rather than from mLanguageUtil.
        getNavigation().setNavTitle(getString(R.string.system_notice_title));
    }
}
