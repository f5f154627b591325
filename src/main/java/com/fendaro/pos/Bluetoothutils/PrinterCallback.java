/*
 * Declares a callback that receives a result string and can hand one back.
 */
package com.fendaro.pos.Bluetoothutils;

public interface PrinterCallback {
    void onReturnString(String result);
    String getResult();
}
