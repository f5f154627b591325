/*
 * Shows a no-connection screen whose refresh button rechecks connectivity and, once connected,
 * reopens the sales or returns screen. isNetworkAvailable stores the active network info in a
 * field that the click handler then reads for the network name, so the check must run before that
 * read. The Wi-Fi address is passed along with the network name as intent extras.
 * Constant.IsReturnsNetwork picks the returns screen and is reset to false after use, so a later
 * refresh goes to the sales screen unless the flag is set again.
 */
package com.fendaro.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;

import com.fendaro.pos.Constants.Constant;

public class NoInternetConnection_Activity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        refresh = (Button) findViewById(R.id.btnrefresh);

        refresh.setOnClickListener(new View.OnClickListener() { // if network is available then show POS Page or Returns Page
            @Override
            public void onClick(View v) {

                access = isNetworkAvailable();
                // When no connection is found nothing happens and this screen stays open.
                if (access) {
                    String networkname = activeNetworkInfo.getExtraInfo();
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // formatIpAddress turns the packed int address from the Wi-Fi connection info
                    // into dotted text.
                    String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    if (Constant.IsReturnsNetwork)  // if network available on POSReturns_Activity
                    {
                        Intent intent = new Intent(NoInternetConnection_Activity.this, POSReturns_Activity.class);
                        intent.putExtra("NetworkName", networkname);
                        intent.putExtra("IpAddress", ip);
                        startActivity(intent);
                        Constant.IsReturnsNetwork = false;
                    } else // if network available on POS_Activity
                    {
                        Intent intent = new Intent(NoInternetConnection_Activity.this, POS_Activity.class);
                        intent.putExtra("NetworkName", networkname);
                        intent.putExtra("IpAddress", ip);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    Button refresh = null;
    /**
     * Set on each isNetworkAvailable call. It is null when no network is active and is read only
     * after a positive check.
     */
    NetworkInfo activeNetworkInfo;
    boolean access;

    // check for network connectivity
    public boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = cm.getActiveNetworkInfo();

        // Null info means there is no active network, which counts as unavailable.
        return activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false;
    }
}
