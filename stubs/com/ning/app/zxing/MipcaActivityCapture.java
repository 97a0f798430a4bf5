/*
 * Stand-in for the zxing QR-code capture screen. There is no camera here: it returns at once,
 * with RESULT_OK and the code as extra "result" when its intent carries a "result" extra (the code
 * it would have read), and RESULT_CANCELED with no code otherwise.
 */
package com.ning.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("result");
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", code));
        }
        finish();
    }
}
