/*
 * Lets the user pick a from/to date range, fetch a POS sales report for the logged-in user in the
 * background, and see its rows in a list with footer totals. onCreate reads login fields from the
 * "LoginInfo" preferences, binds the views and calls DatePickerCalling to set both date fields to
 * today. The view button runs ViewProcess, which checks the range, builds an XML request and
 * starts GetSalesReportList. That task's onPostExecute passes the rows to AddItemsToBodyList,
 * which numbers them, fills the list and sums the footers. The clear button resets the dates, list
 * and totals, and the menu, up and back actions open other screens.
 */
package com.fendaro.pos;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fendaro.pos.Constants.MenuItemId;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.GetSalesReportList;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.ReportData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Both OnItemSelectedListener callbacks at the end of the class have empty bodies, so a selection
 * event does nothing.
 */
public class SalesReport_Activity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener{
    ListView list;
    SimpleAdapter adapter;
    TextView tvftrQty, tvftrGross, tvftrDisc, tvftrNet;
    Button view, clear;
    EditText edFromDate, edToDate;
    /**
     * Day-first text is what the date fields show and what ViewProcess parses, while the
     * year-first text is what goes into the request. The same date shown day-month-year is sent as
     * year-month-day.
     */
    private SimpleDateFormat dtFddMMyyyy, dtFyyyyMMdd;
    private DatePickerDialog fromdatepicker, todatepicker;

    /**
     * Two fixed decimals, so 12.5 shows as 12.50 and 3 as 3.00.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00");
    CustomToast ct;
    LoginData _loginData;
    /**
     * _reportDataList is replaced by the task's result when one arrives, and reportlist is
     * refilled from it on every AddItemsToBodyList call.
     */
    List<ReportData> _reportDataList = new ArrayList<>();
    ArrayList<HashMap<String, String>> reportlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salewise_report);

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ct = new CustomToast();
        _loginData = new LoginData();

        // A key that was never stored yields an empty string, so every LoginData field is non-null
        // here.
        SharedPreferences sp = getSharedPreferences("LoginInfo",
                MODE_PRIVATE);

        _loginData.UserCodeId = sp.getString("UserCodeId", "");
        _loginData.UserId = sp.getString("UserId", "");
        _loginData.UserRoleId = sp.getString("UserRoleId", "");
        _loginData.UserVS = sp.getString("UserVS", "");
        _loginData.CompanyName = sp.getString("CompanyName", "");
        _loginData.Address1 = sp.getString("Address1", "");
        _loginData.Address2 = sp.getString("Address2", "");
        _loginData.CompanyCurrencyId = sp.getString("CompanyCurrencyId", "");
        _loginData.GST = sp.getString("GST", "");

        dtFddMMyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        edFromDate = (EditText) findViewById(R.id.etfromdate);
        edToDate = (EditText) findViewById(R.id.ettodate);
        tvftrQty = (TextView) findViewById(R.id.tvftrQty);
        tvftrGross= (TextView) findViewById(R.id.tvftrGross);
        tvftrDisc = (TextView) findViewById(R.id.tvftrDisc);
        tvftrNet= (TextView) findViewById(R.id.tvftrNet);

        // Footers start as plain "0", while after a fetch gross, discount and net show two
        // decimals and quantity stays an integer.
        tvftrQty.setText("0");
        tvftrGross.setText("0");
        tvftrDisc.setText("0");
        tvftrNet.setText("0");

        view = (Button) findViewById(R.id.btnview);
        clear = (Button) findViewById(R.id.btnclear);

        list = (ListView) findViewById(R.id.listview1);

        view.setOnClickListener(this);
        clear.setOnClickListener(this);

        // Must run after edFromDate and edToDate are bound, since it sets their text and touch
        // listeners.
        DatePickerCalling();
    }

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

    public void ViewProcess() {
        _reportDataList.clear();
        // These defaults are overwritten by the parses, and if a parse throws, the outer catch
        // ends the method with nothing shown or fetched.
        Date fDate = new Date(), tDate = new Date();

        try {
            fDate = dtFddMMyyyy.parse(String.valueOf(edFromDate.getText()));
            tDate = dtFddMMyyyy.parse(String.valueOf(edToDate.getText()));
            // Equal dates are accepted, so a single day can be reported, and only a from date
            // after the to date gets the toast.
            if (fDate.before(tDate) || fDate.equals(tDate)) {
                // Enum valueOf throws IllegalArgumentException when no constant has that name,
                // which the outer catch absorbs silently.
                int menuItemId = MenuItemId.valueOf("POS").getValue();
                // The request sent to the task has the form <ReportData UserId='…'
                // FromDate='yyyy-MM-dd' ToDate='yyyy-MM-dd' ><Options MenuItemId='n'
                // /></ReportData>. It is passed with the procedure name and transaction type as
                // the task's three string arguments.
                String inputxele = "<ReportData UserId='" + _loginData.UserId +
                        "' FromDate='" + dtFyyyyMMdd.format(fDate) + "' ToDate='" +
                        dtFyyyyMMdd.format(tDate) + "' >" +
                        "<Options MenuItemId='" + menuItemId + "' /></ReportData>";

                try {
                    // The task fetches in the background and shows its list when done. A failed
                    // fetch (null) is told, and the list cleared above leaves the table empty.
                    new GetSalesReportList() {
                        @Override
                        protected void onPostExecute(List<ReportData> result) {
                            if (result == null) {
                                ct.ToastLongMessage(SalesReport_Activity.this, "Report could not be loaded.");
                            } else {
                                _reportDataList = result;
                            }
                            // Runs in both branches, so the list and footers always reflect
                            // _reportDataList after a fetch ends, even when it is empty.
                            AddItemsToBodyList();
                        }
                    }.execute
                            (SPName.USP_MA_POSReports.toString(), inputxele,
                                    TransType.GetPOSSalesReport.toString());
                } catch (Exception ex) {
                }
            } else {
                ct.ToastLongMessage(this, "Please Select Valid Date.");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calling DatePickerCalling again resets both fields to today and rebuilds both dialogs. A
     * null adapter empties the list, and _reportDataList is left alone until the next ViewProcess
     * clears it.
     */
    public void ClearProcess() {
        DatePickerCalling();
        list.setAdapter(null);
        tvftrQty.setText("0");
        tvftrGross.setText("0");
        tvftrDisc.setText("0");
        tvftrNet.setText("0");
    }

    /**
     * Each call makes new dialogs and replaces the touch listeners, so the pickers open on the
     * current date rather than the last one chosen. onDateSet gets a zero-based month, the same as
     * Calendar uses, so it is passed to set unchanged.
     */
    public void DatePickerCalling() {
        final Calendar fromCalendar = Calendar.getInstance();
        fromdatepicker = new DatePickerDialog(SalesReport_Activity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // The time of day stays from getInstance, but only the formatted day,
                        // month and year reach the field.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        edFromDate.setText(dtFddMMyyyy.format(newDate.getTime()));
                    }
                }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                fromCalendar.get(Calendar.DAY_OF_MONTH));

        edFromDate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the date field is filled only through the
                // picker and not by typing.
                fromdatepicker.show();
                return true;
            }
        });

        // Fills the field with today straight away, so a range is ready to view before any picker
        // is opened.
        edFromDate.setText(dtFddMMyyyy.format(new Date()));

        final Calendar toCalendar = Calendar.getInstance();
        todatepicker = new DatePickerDialog(SalesReport_Activity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        edToDate.setText(dtFddMMyyyy.format(newDate
                                .getTime()));
                    }
                }, toCalendar.get(Calendar.YEAR), toCalendar
                .get(Calendar.MONTH), toCalendar
                .get(Calendar.DAY_OF_MONTH));

        edToDate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                todatepicker.show();
                return true;
            }
        });
        edToDate.setText(dtFddMMyyyy.format(new Date()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch opens a new screen with this one left underneath, and the up arrow
        // (android.R.id.home) leads to the same reports screen as the reports item.
        if (item.getItemId() == R.id.pos_menu) {
            startActivity(new Intent(this, POS_Activity.class));
        } else if (item.getItemId() == R.id.posreturns_menu) {
            startActivity(new Intent(this, POSReturns_Activity.class));
        } else if (item.getItemId() == R.id.reports_menu) {
            startActivity(new Intent(this, Reports_Activity.class));
        } else if (item.getItemId() == R.id.home_menu) {
            startActivity(new Intent(this, Home_Activity.class));
        } else if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, Reports_Activity.class));
        } else if (item.getItemId() == R.id.logout_menu) {
            LogoutProcess();
        }
        // The superclass is called for every item, whatever branch ran, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(SalesReport_Activity.this,
                Reports_Activity.class));
    }

    /**
     * The dialog can't be dismissed by tapping outside or pressing back, so only OK or Cancel
     * closes it.
     */
    public void LogoutProcess() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder
                .setTitle("Press OK to LOGOUT !");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(SalesReport_Activity.this,
                                UserLogin_Activity.class);
                        // CLEAR_TOP drops the activities above an existing login screen in the
                        // task, and NEW_TASK starts it in its own task where needed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rows are numbered from 1 in list order, and RNo is written back into each ReportData.
     * Quantity, gross, discount and net are summed as the rows are built. For two rows with Qty 2
     * and 3 and Net 10 and 5.5, the footers show 5 and 15.50. An empty list gives an empty table
     * and footers of 0 and 0.00.
     */
    private void AddItemsToBodyList() {
        reportlist.clear();
        double gross = 0, net = 0, disc = 0;
        int i = 0, qty = 0;
        for (ReportData rdata : _reportDataList) {
            i++;
            rdata.RNo = i;
            HashMap<String, String> map = new HashMap<String, String>();
            qty = qty + rdata.Qty;
            gross = gross + rdata.Gross;
            disc = disc + rdata.Disc;
            net = net + rdata.Net;
            map.put("RNo", String.valueOf(rdata.RNo));
            map.put("Date", rdata.Date);
            map.put("VNo", rdata.VSNo);
            map.put("Product", rdata.ProductName);
            map.put("Qty", String.valueOf(rdata.Qty));
            map.put("Rate", dForm.format(rdata.Rate));
            map.put("Gross", dForm.format(rdata.Gross));
            map.put("Disc", dForm.format(rdata.Disc));
            map.put("Net", dForm.format(rdata.Net));
            reportlist.add(map);
        }
        // Keys and view ids pair up by position, RNo to row1 through Net to row9, so both arrays
        // must keep the same order and length.
        adapter = new SimpleAdapter
                (this, reportlist, R.layout.listitem_sales_report,
                        new String[]{"RNo", "Date", "VNo", "Product", "Qty", "Rate",
                                "Gross", "Disc", "Net"},
                        new int[]{R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5,
                                R.id.row6, R.id.row7, R.id.row8, R.id.row9});
        list.setAdapter(adapter);
        // The ListView keeps its own reference to the adapter, so clearing the field does not
        // empty the list.
        adapter = null;

        tvftrQty.setText(String.valueOf(qty));
        tvftrGross.setText(dForm.format(gross));
        tvftrDisc.setText(dForm.format(disc));
        tvftrNet.setText(dForm.format(net));
    }
}
