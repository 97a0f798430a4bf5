/*
 * The message shown for a server reply code: the string resource ret_code_<code> when the app has
 * one (e.g. ret_code_12006, the device limit), otherwise a general failure text naming the code.
 */
package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.R;

public class RetCode {

    public static String getCodeMsg(Context context, int code) {
        int id = code < 0 ? 0 : context.getResources().getIdentifier("ret_code_" + code, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : context.getString(R.string.ret_code_other, code);
    }
}
