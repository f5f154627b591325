/*
 * Runs a full-screen ZXing camera view and returns the first code it decodes to the activity that
 * started it. The camera runs only while the screen is in front, and the decoded text comes back
 * wrapped as a Play services Barcode.
 */
package com.fendaro.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera scan for POS below SDK 23, started for a result: the first code read goes back as a
 * Barcode in extra "Barcode" with CommonStatusCodes.SUCCESS.
 */
public class BarcodeCapture_Activity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        // Autofocus stays off unless the starter passes AutoFocus as true.
        scannerView.setAutoFocus(getIntent().getBooleanExtra("AutoFocus", false));
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the front; onResume sets the handler and
        // starts it again.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Barcode barcode = new Barcode();
        // The raw and display values both carry the decoded text, so the receiver can read either
        // one.
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));
        finish();
    }
}
