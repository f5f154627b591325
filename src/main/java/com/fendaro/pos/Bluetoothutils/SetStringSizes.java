/*
 * Builds a SpannableString with a relative size span of 2 over the whole text, then returns the
 * original str argument.
 */
package com.fendaro.pos.Bluetoothutils;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

public class SetStringSizes {

    public String SetStringDataSize(String str, int size) {
        int len = str.length();
        SpannableString sstr = new SpannableString(str);
        sstr.setSpan(new RelativeSizeSpan(2f), 0, len, 0);
        return str;
    }
}
