/*
 * Shows an item-wise sales report for a chosen date range and totals it in a footer. Both date
 * fields start at today and open a date picker when touched. View checks that the from date is not
 * after the to date, rewrites both as yyyy-MM-dd inside one XML ReportData element and hands it to
 * a GetSalesReportList task. When the task returns, AddItemsToBodyList numbers the rows, binds
 * them to the ListView and writes the quantity, gross, discount and net sums. Clear rebuilds the
 * pickers, resets both dates to today and empties the table and footer.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fendaro.pos.Constants.Constant;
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

public class ItemWiseReport_Activity extends AppCompatActivity implements View.OnClickListener {

    Button view, clear;
    EditText edFromDate;
    EditText edToDate;
    CustomToast ct;
    /**
     * Parses and shows the dates in the two fields as day-month-year; Locale.US keeps the digits
     * and separators the same whatever the device language.
     */
    private SimpleDateFormat dtFddMMyyyy;
    /**
     * Formats the same dates year-first for the request sent to the report task.
     */
    private SimpleDateFormat dtFyyyyMMdd;
    /**
     * Two fixed decimals for money cells and footer sums, so 12.5 is shown as 12.50.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00");
    private DatePickerDialog fromdatepicker;
    private DatePickerDialog todatepicker;
    /**
     * Rows of the latest fetch. ViewProcess clears this list and may replace it with the task's
     * result list, and AddItemsToBodyList reads it.
     */
    List<ReportData> _reportDataList = new ArrayList<>();
    LoginData _loginData;
    ListView list;
    /**
     * Backing rows for the SimpleAdapter, one map per report line keyed by column name; the same
     * list is cleared and refilled on each rebuild.
     */
    ArrayList<HashMap<String, String>> reportlist = new ArrayList<>();
    SimpleAdapter adapter;

    TextView tvftrQty, tvftrGross, tvftrDisc, tvftrNet,tvftrCEss,tvftrSGST,tvftrCGST;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemwise_repport);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME
                | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);



        ct = new CustomToast();
        view = (Button) findViewById(R.id.btnview);
        clear = (Button) findViewById(R.id.btnclear);

        tvftrQty = (TextView) findViewById(R.id.tvftrQty);
        tvftrGross = (TextView) findViewById(R.id.tvftrGross);
        tvftrDisc = (TextView) findViewById(R.id.tvftrDisc);
        tvftrNet = (TextView) findViewById(R.id.tvftrNet);

        // The footers start as a plain 0. Once a report is built they show two decimals, such as
        // 0.00 for an empty result.
        tvftrQty.setText("0");
        tvftrGross.setText("0");
        tvftrDisc.setText("0");
        tvftrNet.setText("0");



        _loginData = new LoginData();
        // Reads the stored user id, or an empty string when nothing was saved under UserId in
        // LoginInfo.
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        _loginData.UserId = sp.getString("UserId", "");

        dtFddMMyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        edFromDate = (EditText) findViewById(R.id.etfromdate);
        edToDate = (EditText) findViewById(R.id.ettodate);

        view.setOnClickListener(this);
        clear.setOnClickListener(this);

        list = (ListView) findViewById(R.id.listview1);

        // Must run after both date fields are looked up, because it sets their text and touch
        // listeners.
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
            default:
                break;
        }
    }

    /**
     * Rebuilding the pickers also resets both fields to today and makes the dialogs open on today
     * again. Removing the adapter empties the visible list without touching reportlist or the
     * fetched rows.
     */
    public void ClearProcess() {

        DatePickerCalling();
        list.setAdapter(null);
        tvftrQty.setText("0");
        tvftrGross.setText("0");
        tvftrDisc.setText("0");
        tvftrNet.setText("0");
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_common_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up (android.R.id.home) goes to the reports menu, the same screen as the Reports item and
        // the back key.
        if (item.getItemId() == R.id.pos_menu) {
            startActivity(new Intent(ItemWiseReport_Activity.this, POS_Activity.class));
        } else if (item.getItemId() == R.id.posreturns_menu) {
            startActivity(new Intent(ItemWiseReport_Activity.this, POSReturns_Activity.class));
        } else if (item.getItemId() == R.id.reports_menu) {
            startActivity(new Intent(ItemWiseReport_Activity.this, Reports_Activity.class));
        } else if (item.getItemId() == R.id.home_menu) {
            startActivity(new Intent(ItemWiseReport_Activity.this, Home_Activity.class));
        } else if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(ItemWiseReport_Activity.this, Reports_Activity.class));
        } else if (item.getItemId() == R.id.logout_menu) {
            LogoutProcess();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ItemWiseReport_Activity.this, Reports_Activity.class));
    }

    public void LogoutProcess() {
        // Not cancelable, so the back key or an outside touch does not close it; only OK or Cancel
        // does.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ItemWiseReport_Activity.this);
        alertDialogBuilder.setTitle("Press OK to LOGOUT !");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(ItemWiseReport_Activity.this, UserLogin_Activity.class);
                // With CLEAR_TOP, if a login screen already sits in the task, the activities above
                // it are removed when it is reached.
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

    /**
     * Each dialog opens on the current day. When a day is picked, it writes that day into its
     * field as dd-MM-yyyy.
     */
    public void DatePickerCalling()
    {
        Calendar fromCalendar = Calendar.getInstance();
        fromdatepicker = new DatePickerDialog(ItemWiseReport_Activity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are zero-based like monthOfYear, so no offset is needed. The
                // time of day stays at the current time, and the dd-MM-yyyy format drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                edFromDate.setText(dtFddMMyyyy.format(newDate.getTime()));

            }

        }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                fromCalendar.get(Calendar.DAY_OF_MONTH));

        edFromDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the field never takes focus or opens the
                // keyboard and the date can only come from the dialog.
                fromdatepicker.show();
                return true;
            }
        });
        // The field shows today until a date is picked.
        edFromDate.setText(dtFddMMyyyy.format(new Date()));

        Calendar toCalendar = Calendar.getInstance();
        todatepicker = new DatePickerDialog(ItemWiseReport_Activity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edToDate.setText(dtFddMMyyyy.format(newDate.getTime()));
            }

        }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar
                .get(Calendar.DAY_OF_MONTH));

        edToDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                todatepicker.show();
                return true;
            }
        });
        edToDate.setText(dtFddMMyyyy.format(new Date()));
    }

    /**
     * A date that fails to parse, or any other exception, jumps to the outer catch and ends
     * without a message, leaving the shown rows and footer as they were.
     */
    public void ViewProcess() {

        // The old rows are dropped first. If the fetch below fails, the list stays empty and the
        // totals show zero.
        _reportDataList.clear();
        Date fDate = new Date();
        Date tDate = new Date();

        try {

            fDate = dtFddMMyyyy.parse(String.valueOf(edFromDate.getText()));
            tDate = dtFddMMyyyy.parse(String.valueOf(edToDate.getText()));
            // A range is valid when from is before or equal to to, so equal dates give a one-day
            // report. A from date later than the to date only shows the toast, and the table keeps
            // its previous rows.
            if (!(fDate.before(tDate) || fDate.equals(tDate))) {
                ct.ToastLongMessage(ItemWiseReport_Activity.this, "Please Select Valid Date.");

            }
            else
            {
                int mId = MenuItemId.valueOf("POS").getValue();
                // The request is one self-closing element carrying FromDate and ToDate in
                // yyyy-MM-dd, the branch and the menu item id as single-quoted attributes, with
                // the dates reordered from the fields' day-month-year.
                String inputxele = "<ReportData " + "FromDate='" + dtFyyyyMMdd.format(fDate) +
                        "' " + "ToDate='" + dtFyyyyMMdd.format(tDate) + "' " + "BranchId='"
                        + Constant.ApplicableBranch + "' " + "MenuItemId='" + mId + "' "
                        + " />";
                try {
                    // The task fetches in the background and shows its rows when done. A failed
                    // fetch (null) is told, and the list cleared above leaves the table empty.
                    new GetSalesReportList() {
                        @Override
                        protected void onPostExecute(List<ReportData> result) {
                            if (result == null) {
                                ct.ToastLongMessage(ItemWiseReport_Activity.this, "Report could not be loaded.");
                            } else {
                                // The result list itself becomes the data, so the next ViewProcess
                                // clears this same list object.
                                _reportDataList = result;
                            }
                            AddItemsToBodyList();
                        }
                    }.execute(SPName.USP_MA_POSReports.toString(), inputxele, TransType.GetPOSItemWiseSalesReport.toString());
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Numbers the rows from 1 and writes that number back into each ReportData. It sums the four
     * footer columns from the raw values and binds one map per row to the list. For two rows with
     * Qty 2 and 3 and Net 10.5 and 4, the footer shows 5 and 14.50.
     */
    private void AddItemsToBodyList() {
        int RowNo = 0;
        int Qty = 0;
        double Gross=0;
        double Disc = 0;
        double Net = 0;

        // Cleared first so rows from an earlier run do not stay above the new ones.
        reportlist.clear();
        for (ReportData rdata : _reportDataList) {
            RowNo = RowNo + 1;
            rdata.RNo = RowNo;
            HashMap<String, String> map = new HashMap<String, String>();

            //running totals
            Qty = Qty + rdata.Qty;
            // The sums use the unrounded doubles, so a footer can differ by a cent from adding up
            // the two-decimal cells shown in the rows.
            Gross=Gross+rdata.Gross;
            Disc=Disc+rdata.Disc;
            Net=Net+rdata.Net;

            map.put("RNo", String.valueOf(rdata.RNo));
            map.put("Product", (rdata.ProductName));
            map.put("Qty",String.valueOf(rdata.Qty));
            map.put("Rate",dForm.format( rdata.Rate));
            map.put("Gross", dForm.format( rdata.Gross));
            map.put("Disc", dForm.format( rdata.Disc));
            map.put("Net", dForm.format( rdata.Net));

            reportlist.add(map);
        }
        // Keys match row views by position: RNo goes to row1, Product to row2, and so on up to Net
        // in row7.
        adapter = new SimpleAdapter(this, reportlist, R.layout.listitem_itemwise_report,
                new String[]{"RNo", "Product", "Qty","Rate","Gross","Disc","Net"}, new int[]{R.id.row1, R.id.row2, R.id.row3
                , R.id.row4,R.id.row5,R.id.row6,R.id.row7});
        list.setAdapter(adapter);
        // The ListView keeps its own reference to the adapter, so clearing this field does not
        // change what is shown.
        adapter = null;

        //set total
        tvftrQty.setText(String.valueOf(Qty));
        tvftrGross.setText(dForm.format(Gross));
        tvftrDisc.setText(dForm.format(Disc));
        tvftrNet.setText(dForm.format(Net));

    }
}
