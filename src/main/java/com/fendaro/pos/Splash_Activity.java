package com.fendaro.pos;

import android.app.Activity;
import android.os.Bundle;

import myapplication.com.m_fendaro.com.ipportlib.IpPortGSProcess;

/**
 * The launcher: shows the logo while the backend's address is read from SQLite (mode 3), or asked
 * of the vendor directory and stored, then opens the login.
 */
public class Splash_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new IpPortGSProcess(this, 3, UserLogin_Activity.class).ModeBasedSelection();
    }
}
