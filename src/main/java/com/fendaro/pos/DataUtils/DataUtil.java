/*
 * Wraps a Context to report whether a network is connected and to request external-storage read
 * and write permission.
 */
package com.fendaro.pos.DataUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class DataUtil {
    /**
     * CheckPermission casts this to Activity, so there it must be one or a ClassCastException
     * follows.
     */
    Context _context;

    public DataUtil(Context context) {
        this._context = context;
    }
    public boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this yields false instead of a NullPointerException; otherwise
        // the active network's connected state decides.
        boolean bol= activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false;
        return bol;
    }
    private void CheckPermission()
    {
        if(ContextCompat.checkSelfPermission(_context, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions((Activity) _context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2);
        }
        // Each permission is checked and requested separately under the same request code 2, so
        // both results arrive under that code.
        if(ContextCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions((Activity) _context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
        }
    }
}
