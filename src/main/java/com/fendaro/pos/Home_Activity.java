/*
 * Home screen shown after login: it sets the shared branch and voucher series that the sales
 * screens read, then offers image buttons for invoicing and reports. onCreate reads the user from
 * the "LoginInfo" preferences and asks the server for the user's branch, waiting on the task's
 * result. If no branch is set it asks for the configured default branch. GetTransVoucherSeries
 * then picks the POS voucher series by Constant.isVSConfig, and the returns series is that series
 * plus "RT". Values go into static fields of Constant, so they outlive this screen and later
 * visits start from them.
 */
package com.fendaro.pos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.MenuItemId;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.Helper.GetConfigurationDetails;
import com.fendaro.pos.Helper.GetUserBranch;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.LoginData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParser;

public class Home_Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    SimpleDateFormat dtFddMMyyyy;

    SimpleDateFormat dtFyyyyMMdd;

    /**
     * Gives six digits of day, month and two-digit year, used as the date prefix of the voucher
     * series when isVSConfig is 1.
     */
    SimpleDateFormat dtFddMMyy;

    SimpleDateFormat dtFHHmmss;

    public ImageView invoice;

    public ImageView report;

    LoginData _loginData;

    HeaderData _headerData = new HeaderData();

    /**
     * Set in onCreate before GetConfigurationDefaultValues uses it in its request, so that order
     * must be kept.
     */
    int menuItemId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        dtFddMMyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dtFddMMyy = new SimpleDateFormat("ddMMyy", Locale.US);
        dtFHHmmss = new SimpleDateFormat("HH:mm:ss", Locale.US);

        invoice = (ImageView) findViewById(R.id.invoice);
        report = (ImageView) findViewById(R.id.report);

        menuItemId = MenuItemId.valueOf("POS").getValue();

        _loginData = new LoginData();

        SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);

        _loginData.UserId = sp.getString("UserId", "");
        _loginData.UserRoleId = sp.getString("UserRoleId", "");
        _loginData.CompanyName = sp.getString("CompanyName", "");

        String branchxele = "<BranchData UserId='" + _loginData.UserId + "' />";
        try {
            // get() blocks the main thread until the task ends; an interrupt or task failure is
            // only printed and startup goes on with the branch unchanged.
            XmlPullParser branchdata = new GetUserBranch().execute(SPName.USP_MA_Helper.toString(), branchxele, TransType.GetBranchWiseVoucherSerieses.toString()).get();
            if (branchdata != null) {
                HeaderData data =  parseBranchData(branchdata);
                if (data != null) {
                    // A branch is taken only when it also carries a voucher series number; a
                    // branch with an empty series is ignored here.
                    if (!data.VS.equals("")) {
                        Constant.ApplicableBranch = data.BranchId;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // ApplicableBranch is static and never reset here, so a value kept from an earlier visit
        // skips the configuration lookup.
        if(Constant.ApplicableBranch.equals("")){
            GetConfigurationDefaultValues();
        }
        Constant.POSVoucherSeries = GetTransVoucherSeries();
        // With a series of "ABC" the returns series is "ABCRT"; an empty series gives just "RT".
        Constant.POSReturnsVoucherSeries = Constant.POSVoucherSeries + "RT";

        invoice.setOnClickListener(this);
        report.setOnClickListener(this);

    }

    /**
     * isVSConfig 1 uses today's ddMMyy prefix plus the default series, 2 keeps an existing series
     * and looks one up only when none is set, 0 always looks one up, and any other value uses the
     * default series alone.
     */
    public String GetTransVoucherSeries() {
        String voucherSeries = "";
        if (Constant.isVSConfig == 1) {
            voucherSeries = dtFddMMyy.format(new Date()) + Constant.POSDefaultVoucherSeries;
        }
        else if (Constant.isVSConfig == 2) {
            // Because POSVoucherSeries is static, mode 2 keeps the first non-empty series for
            // every later visit to this screen.
            if (Constant.POSVoucherSeries.equals("")) {
                voucherSeries = GetBranchWiseVoucherSeries();
            }
            else {
                voucherSeries = Constant.POSVoucherSeries;
            }
        }
        else if (Constant.isVSConfig == 0) {
            voucherSeries = GetBranchWiseVoucherSeries();
        }
        else {
            voucherSeries = Constant.POSDefaultVoucherSeries;
        }
        return voucherSeries;
    }

    /**
     * Returns "" when offline, when the lookup fails or when the branch has no series, and callers
     * pass that "" on as the series.
     */
    private String GetBranchWiseVoucherSeries() {
        String vs = "";
        // Unlike the branch lookup in onCreate, this one checks the network first and opens the
        // no-connection screen instead of calling the server.
        if (IsNetworkAvailable()) {
            String branchxele = "<BranchData UserId='" + _loginData.UserId + "' />";
            try {
                XmlPullParser branchdata = new GetUserBranch().execute(SPName.USP_MA_Helper.toString(), branchxele, TransType.GetBranchWiseVoucherSerieses.toString()).get();
                if (branchdata != null) {
                    HeaderData data =  parseBranchData(branchdata);
                    if (data != null) {
                        if (!data.VS.equals("")) {
                            vs = data.VS;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        else {
            startActivity(new Intent(this, NoInternetConnection_Activity.class));
            // Marks the network as unavailable for the rest of the app through the shared Constant
            // flag.
            Constant.IsReturnsNetwork = false;
        }
        return vs;
    }

    /**
     * Asks for the default values configured for the POS menu item and the user's role, and uses
     * only their BranchId; a null result leaves ApplicableBranch as it was.
     */
    private void GetConfigurationDefaultValues(){

        String inputxele = "<Options MenuItemId='" + menuItemId + "' UserRoleId='" + _loginData.UserRoleId + "' />";

        try {
            HeaderData defaultvalues = new GetConfigurationDetails().execute(SPName.USP_MA_RetailPOSHelper.toString(), inputxele, TransType.GetConfigurationValues.toString()).get();
            if (defaultvalues != null){
                Constant.ApplicableBranch = defaultvalues.BranchId;
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a new HeaderData, never null, so the null checks on its result always pass.
     */
    public HeaderData parseBranchData(XmlPullParser myParser) {

        HeaderData parseData = new HeaderData();
        int event;

        try {
            event = myParser.getEventType();

            // Walks every event to the end of the document; if several Data elements appear, the
            // last one's values are kept, and a parse error stops the walk with whatever was read
            // so far.
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName() is null for TEXT events. It is only compared under START_TAG, where it
                // is set along with the attributes. An absent attribute reads as "".
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name.equals("Data")) {
                            parseData.VS = Objects.toString(myParser.getAttributeValue(null, "VSNo"), "");
                            parseData.BranchId = Objects.toString(myParser.getAttributeValue(null, "BranchId"), "");
                        }
                        break;
                }
                event = myParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pos_menu) {
            startActivity(new Intent(this, POS_Activity.class));
        }
        else if (item.getItemId() == R.id.posreturns_menu) {
            startActivity(new Intent(this, POSReturns_Activity.class));
        }
        else if (item.getItemId() == R.id.reports_menu) {
            startActivity(new Intent(this, Reports_Activity.class));
        }
        else if (item.getItemId() == R.id.setting_menu) {
            startActivity(new Intent(this, BlueToothSettings_Activity.class));
        }
        else if (item.getItemId() == R.id.logout_menu) {
            LogoutProcess();
        }
        else if(item.getItemId() == android.R.id.home) {
            LogoutProcess();
        }
        else if(item.getItemId() == R.id.app_info_menu) {
            ShowAppInfoDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void ShowAppInfoDialog() {
        View promptsView = LayoutInflater.from(Home_Activity.this)
                .inflate(R.layout.appinfo, null);

        // Uses the framework AlertDialog imported at the top with a custom style, while
        // LogoutProcess names the support-library dialog in full.
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(Home_Activity.this,R.style.customAlertDialog);

        TextView txtVersionNo = (TextView) promptsView.findViewById(R.id.tvVersionNo);
        txtVersionNo.setText(BuildConfig.VERSION_NAME);

        TextView txtDBVersionNo = (TextView) promptsView.findViewById(R.id.tvDBVersionNo);
        // Reads the database release number kept in the static login session, so it depends on the
        // login screen having filled that session first.
        txtDBVersionNo.setText(String.valueOf(LoginUserSession._loginvalidationData.DBReleaseNo));

        TextView txtReleaseDate = (TextView) promptsView.findViewById(R.id.tvReleaseDate);
        txtReleaseDate.setText(BuildConfig.RELEASE_DATE);

        dBuilder.setView(promptsView);
        dBuilder.setTitle("App Info");
        dBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // Back on the home screen never returns to the login screen directly; it asks for a logout
        // first.
        LogoutProcess();
    }

    public void LogoutProcess() {

        final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Press OK to LOGOUT !");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Home_Activity.this, UserLogin_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The press animation starts before the next screen opens, so it plays as feedback for the
        // tap.
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_alphashadow));
        if (v.getId() == R.id.invoice) {
            Intent pos = new Intent(this, POS_Activity.class);
            startActivity(pos);
        }
        if (v.getId() == R.id.report) {
            Intent reports = new Intent(this, Reports_Activity.class);
            startActivity(reports);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * getActiveNetworkInfo gives null when there is no default network, which counts as offline;
     * otherwise the network's connected state decides.
     */
    private boolean IsNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }
}
