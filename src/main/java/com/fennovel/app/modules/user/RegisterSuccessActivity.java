/* Shown after a registration has set its password; gets the new "account" (and its "pwd"). */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView account = new TextView(this);
        account.setText(getIntent().getStringExtra("account"));
        setContentView(account);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.register_success_title));
    }
}
