/*
 * Shows a ZXing camera view and asks for camera permission when it is missing. It hands the
 * decoded text to the POS screen held in the static pos_activity, which must be set before a code
 * is read. The scanner then fills POS's barcode field, runs GetProductDetails on that field and
 * closes.
 */
package com.fendaro.pos;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.EditText;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera scan for POS on SDK 23 and up: the code read goes into POS's barcode field and is looked
 * up as a typed one is, then the scanner closes.
 */
public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    public static POS_Activity pos_activity;
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        // Without the permission, the camera starts later from onRequestPermissionsResult, once
        // the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request leaves the camera off; an empty result array counts as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        EditText barcode = (EditText) pos_activity.findViewById(R.id.barcode_value);
        barcode.setText(result.getText());
        pos_activity.GetProductDetails(barcode);
        finish();
    }
}
