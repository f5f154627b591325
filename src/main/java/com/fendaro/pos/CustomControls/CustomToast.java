package com.fendaro.pos.CustomControls;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    /** Show a toast long message **/
    public void ToastLongMessage(Context context, String message) {
        // Toast needs a thread with a Looper, normally the main thread, or it throws.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }

    /** Show a toast short message **/
    public void ToastShortMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }
}
