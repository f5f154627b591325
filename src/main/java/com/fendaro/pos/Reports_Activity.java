/*
 * Shows the reports menu: four image tiles, each opening its own report screen after a short fade
 * animation. One click handler serves all four tiles and picks the target by view id. The
 * action-bar menu moves to the POS, returns or home screens or asks to log out, and both Up and
 * the back key lead to the home screen.
 */
package com.fendaro.pos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Reports_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public and set in onCreate, so they are null before it runs.
     */
    public ImageView salereport;
    public ImageView itemwisereport;
    public ImageView billwisereport;
    public ImageView daywisereport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME
                | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Each id must exist in activity_reports, or the matching field is null and the
        // setOnClickListener call below throws.
        salereport = (ImageView) findViewById(R.id.salesreport);
        itemwisereport = (ImageView) findViewById(R.id.itemwisereport);
        billwisereport = (ImageView) findViewById(R.id.billwisereport);
        daywisereport = (ImageView) findViewById(R.id.daywisereport);

        // All four tiles share this activity as listener, and onClick tells them apart by view id.
        salereport.setOnClickListener(this);
        itemwisereport.setOnClickListener(this);
        billwisereport.setOnClickListener(this);
        daywisereport.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each item starts a new screen. Up and the Home item both go to Home_Activity.
        if (item.getItemId() == R.id.pos_menu) {
            startActivity(new Intent(Reports_Activity.this, POS_Activity.class));
        } else if (item.getItemId() == R.id.posreturns_menu) {
            startActivity(new Intent(Reports_Activity.this, POSReturns_Activity.class));
        } else if (item.getItemId() == R.id.home_menu) {
            startActivity(new Intent(Reports_Activity.this, Home_Activity.class));
        } else if (item.getItemId() == R.id.logout_menu) {
            LogoutProcess();
        } else if (item.getItemId() == android.R.id.home) { // home button on actionbar
            startActivity(new Intent(Reports_Activity.this, Home_Activity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen instead of calling super, so this activity is not finished and
        // remains in the back stack.
        startActivity(new Intent(Reports_Activity.this, Home_Activity.class));
    }

    public void LogoutProcess() {
        // The dialog is not cancelable, so it closes only through OK or Cancel. OK opens the login
        // screen and Cancel just dismisses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Reports_Activity.this);
        alertDialogBuilder.setTitle("Press OK to LOGOUT !");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Reports_Activity.this, UserLogin_Activity.class);
                // With NEW_TASK and CLEAR_TOP, if a login screen already sits in the task, the
                // activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public void onClick(View v) {

        // The animation starts on the tapped tile, and the next screen opens at once without
        // waiting for it to finish. A click on any other view only animates.
        v.startAnimation(AnimationUtils.loadAnimation(Reports_Activity.this,
                R.anim.anim_alphashadow));
        if (v.getId() == R.id.salesreport) {

            Intent pos = new Intent(Reports_Activity.this, SalesReport_Activity.class);
            startActivity(pos);
        } else if (v.getId() == R.id.itemwisereport) {

            Intent reports = new Intent(Reports_Activity.this, ItemWiseReport_Activity.class);
            startActivity(reports);

        } else if (v.getId() == R.id.billwisereport) {

            Intent reports = new Intent(Reports_Activity.this, BillWiseReport_Activity.class);
            startActivity(reports);

        } else if (v.getId() == R.id.daywisereport) {

            Intent reports = new Intent(Reports_Activity.this, DayWiseReport_Activity.class);
            startActivity(reports);
        }
    }
}
