/* The user's orders, opened from the me tab without extras. */
package com.fennovel.app.modules.user;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class MyOrderActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.my_order_title);
    }
}
