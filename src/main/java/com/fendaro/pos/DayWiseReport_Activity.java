/*
 * Lets the user pick a from and to date and shows the day-wise sales report for that range in a
 * list. onCreate wires the two buttons and calls DatePickerCalling, which fills both date fields
 * with today and makes a touch on either field open its date dialog. ViewProcess parses the two
 * dd-MM-yyyy fields and requires from not to be after to. It then builds an XML request with the
 * dates in yyyy-MM-dd and the branch from Constant.ApplicableBranch, and runs GetSalesReportList
 * in the background. Its onPostExecute hands the days to AddItemsToBodyList, which puts a fresh
 * adapter on the RecyclerView.
 */
package com.fendaro.pos;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fendaro.pos.Adapters.DayWiseReportRecycler_Adapter;
import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.MenuItemId;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.GetSalesReportList;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.ReportData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DayWiseReport_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rebuilt on every DatePickerCalling, so after Clear the dialog opens at today again rather
     * than at the last picked date.
     */
    private DatePickerDialog todatepicker;

    private DatePickerDialog fromdatepicker;

    /**
     * Format of both date fields, both for what the pickers write and for what ViewProcess parses
     * back, so the two must stay the same pattern.
     */
    private SimpleDateFormat dtFddMMyyyy;

    /**
     * Format the dates take inside the XML request sent to the report procedure.
     */
    private SimpleDateFormat dtFyyyyMMdd;

    EditText edFromDate,edToDate;

    Button view;

    Button clear;

    CustomToast ct;

    List<ReportData> _reportDataList = new ArrayList<ReportData>();

    RecyclerView _recyclerView;

    ArrayList<HashMap<String, String>> reportlist = new ArrayList<>();

    LoginData _loginData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daywise_report);

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ct = new CustomToast();

        view = (Button) findViewById(R.id.btnview);

        clear = (Button) findViewById(R.id.btnclear);

        _recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        dtFddMMyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        edFromDate = (EditText) findViewById(R.id.etfromdate);

        edToDate = (EditText) findViewById(R.id.ettodate);

        view.setOnClickListener(this);

        clear.setOnClickListener(this);

        _loginData = new LoginData();

        // A missing "UserId" entry gives "", so a screen opened without a stored login still
        // starts.
        SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);

        _loginData.UserId = sp.getString("UserId", "");

        // Filling both fields with today here means View works at once and reports the current day
        // without any picking.
        DatePickerCalling();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnview:
                ViewProcess();
                break;

            case R.id.btnclear:
                ClearProcess();
                break;
        }
    }

    /**
     * Resets both fields to today and empties the list by removing the adapter. _reportDataList
     * keeps its contents until the next ViewProcess replaces it.
     */
    public void ClearProcess() {
        // Rebuilding the pickers resets their start date as well as the field text.
        DatePickerCalling();
        _recyclerView.setAdapter(null);
    }

    public void DatePickerCalling() {
        // The dialog opens at the current date; onDateSet gets a 0-based month (2 is March) and
        // formats the chosen day back as dd-MM-yyyy.
        Calendar fromCalendar = Calendar.getInstance();
        fromdatepicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edFromDate.setText(dtFddMMyyyy.format(newDate.getTime()));
            }
        }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),fromCalendar.get(Calendar.DAY_OF_MONTH));

        // Returning true consumes the touch, so the field is not typed into or focused for the
        // keyboard, and the dialog is the only way to change it.
        edFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fromdatepicker.show();
                return true;
            }
        });

        edFromDate.setText(dtFddMMyyyy.format(new Date()));

        Calendar toCalendar = Calendar.getInstance();
        todatepicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edToDate.setText(dtFddMMyyyy.format(newDate.getTime()));
            }
        }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),toCalendar.get(Calendar.DAY_OF_MONTH));

        edToDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                todatepicker.show();
                return true;
            }
        });

        // Same default as the from field, so from equals to and the range covers one day.
        edToDate.setText(dtFddMMyyyy.format(new Date()));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_common_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.pos_menu) {
            startActivity(new Intent(this, POS_Activity.class));
        }
        else if (item.getItemId() == R.id.posreturns_menu) {
            startActivity(new Intent(this, POSReturns_Activity.class));
        }
        else if (item.getItemId() == R.id.reports_menu) {
            startActivity(new Intent(this, Reports_Activity.class));
        }
        else if (item.getItemId() == R.id.home_menu) {
            startActivity(new Intent(this, Home_Activity.class));
        }
        else if (item.getItemId() == android.R.id.home) {
            // The up arrow goes to the reports screen the same way the back key does.
            startActivity(new Intent(this, Reports_Activity.class));
        }
        else if (item.getItemId() == R.id.logout_menu) {
            LogoutProcess();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished and stays under the reports screen
        // in the back stack.
        startActivity(new Intent(this, Reports_Activity.class));
    }

    public void LogoutProcess() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Press OK to LOGOUT !");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(DayWiseReport_Activity.this, UserLogin_Activity.class);
                // CLEAR_TOP removes any screens above an existing login screen in the task, so
                // back from login does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void ViewProcess() {

        // A new empty list, not a clear of the one the shown cards still use, so a failed fetch
        // below leaves an empty list for AddItemsToBodyList.
        _reportDataList = new ArrayList<ReportData>();

        Date fDate = new Date();

        Date tDate = new Date();

        try {
            // Text that does not match dd-MM-yyyy throws here and is swallowed by the outer catch,
            // so nothing is fetched or shown.
            fDate = dtFddMMyyyy.parse(String.valueOf(edFromDate.getText()));
            tDate = dtFddMMyyyy.parse(String.valueOf(edToDate.getText()));
            // Equal dates are accepted and report one day; a from date after the to date only gets
            // the toast at 272.
            if (fDate.before(tDate) || fDate.equals(tDate)) {
                int menuItemId = MenuItemId.valueOf("POS").getValue();
                int returnsMenuItemId = MenuItemId.valueOf("POSReturns").getValue();

                // Both the sale and return menu item ids are sent with the range, and the branch
                // comes from the static Constant.ApplicableBranch that Home_Activity sets at
                // start.
                String inputxele = "<ReportData><Options ReturnsMenuItemId='" + returnsMenuItemId + "' MenuItemId='" + menuItemId
                        + "' FromDate='" + dtFyyyyMMdd.format(fDate) + "' ToDate='" + dtFyyyyMMdd.format(tDate)
                        + "' /><BranchData BranchId='" + Constant.ApplicableBranch + "'/></ReportData>";
                try {
                    // The task fetches in the background and shows its days when done. A failed
                    // fetch (null) is told, and _reportDataList stays the empty list made above.
                    new GetSalesReportList() {
                        @Override
                        protected void onPostExecute(List<ReportData> result) {
                            if (result == null) {
                                ct.ToastLongMessage(DayWiseReport_Activity.this, "Report could not be loaded.");
                            } else {
                                _reportDataList = result;
                            }
                            AddItemsToBodyList();
                        }
                    }.execute(SPName.USP_MA_POSReports.toString(), inputxele, TransType.GetPOSDayWiseSalesReport.toString());
                }
                catch (Exception ex) {

                }
            }
            else {
                ct.ToastLongMessage(DayWiseReport_Activity.this, "Please Select Valid Date.");
            }
        }
        catch (Exception ex) {

        }
    }

    /**
     * Called only from onPostExecute, so it runs on the UI thread after the fetch, and each call
     * swaps in a new layout manager and adapter over the current _reportDataList.
     */
    private void AddItemsToBodyList() {
        reportlist.clear();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        _recyclerView.setLayoutManager(layoutManager);

        // The raw cast needs _reportDataList to be an ArrayList at run time; the empty list made
        // in ViewProcess is one.
        DayWiseReportRecycler_Adapter adapter = new DayWiseReportRecycler_Adapter(this, (ArrayList) _reportDataList);
        _recyclerView.setAdapter(adapter);
        _recyclerView.setHasFixedSize(true);
    }

}
