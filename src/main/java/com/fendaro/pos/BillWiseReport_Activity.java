/*
 * Screen for a bill-wise sales report over a date range. onCreate wires the views, zeroes the
 * footer totals, reads the user id from the "LoginInfo" preferences and sets both date fields to
 * today. View checks the range, builds an XML request and runs GetBillWiseReportList in the
 * background. When that task finishes, its rows are stored and AddItemsToBodyList fills the list
 * and footer totals. Clear resets the dates, list and totals, and the menu and back key open other
 * activities.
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

import com.fendaro.pos.Constants.MenuItemId;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.GetBillWiseReportList;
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

public class BillWiseReport_Activity extends AppCompatActivity implements View.OnClickListener{

	Button view,clear;
	EditText edFromDate,edToDate;
	ListView list;
	CustomToast ct;
	LoginData _loginData;
	TextView tvftrQty,tvftrGross,tvftrDisc,tvftrNet,tvftrSGST,tvftrCGST,tvftrAssVal;
	SimpleAdapter adapter;
	private DatePickerDialog fromdatepicker;
	private DatePickerDialog todatepicker;
	/**
	 * dd-MM-yyyy is what the date fields show and parse. yyyy-MM-dd is the form sent in the
	 * request XML.
	 */
	private SimpleDateFormat dtFddMMyyyy,dtFyyyyMMdd;
    /**
     * Every money figure in rows and footer is shown with exactly two decimals.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00");
	/**
	 * Replaced by the task result in onPostExecute and read by AddItemsToBodyList.
	 */
	List<ReportData> _reportDataList = new ArrayList<>();
    /**
     * One map per row, keyed by the names the adapter binds to the row views.
     */
    ArrayList<HashMap<String, String>> reportlist = new ArrayList<HashMap<String, String>>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billwise_report);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		ct=new CustomToast();
		view=(Button)findViewById(R.id.btnview);
		clear=(Button)findViewById(R.id.btnclear);
		tvftrQty=(TextView)findViewById(R.id.tvftrQty);
		tvftrGross=(TextView)findViewById(R.id.tvftrGross);
		tvftrDisc=(TextView)findViewById(R.id.tvftrDisc);
		tvftrAssVal=(TextView)findViewById(R.id.tvftrAssVal);
        tvftrSGST=(TextView)findViewById(R.id.tvftrSGST);
        tvftrCGST=(TextView)findViewById(R.id.tvftrCGST);
		tvftrNet=(TextView)findViewById(R.id.tvftrNet);

		// The footer shows zero until a report has been loaded.
		tvftrQty.setText("0");
		tvftrGross.setText("0");
		tvftrDisc.setText("0");
		tvftrNet.setText("0");
        tvftrAssVal.setText("0");
        tvftrSGST.setText("0");
		tvftrCGST.setText("0");

		_loginData = new LoginData();
		SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		// With no saved user id this is an empty string, and that goes into the request as is.
		_loginData.UserId=sp.getString("UserId", "");
		dtFddMMyyyy=new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		dtFyyyyMMdd=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		edFromDate=(EditText)findViewById(R.id.etfromdate);
		edToDate=(EditText)findViewById(R.id.ettodate);
		view.setOnClickListener(this);
		clear.setOnClickListener(this);
		list=(ListView)findViewById(R.id.listview1);
        // Must run after edFromDate and edToDate are found, because it sets their text and touch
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
		}
	}

	/**
	 * Each call builds fresh from and to dialogs, opened on the current date, and resets both
	 * fields to today.
	 */
	public void DatePickerCalling()	{
        final Calendar fromCalendar = Calendar.getInstance();
        fromdatepicker = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar expects. The time of day from now
                // is kept, but the dd-MM-yyyy format drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                edFromDate.setText(dtFddMMyyyy.format(newDate.getTime()));
            }
        }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
        edFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the field's own touch handling does not
                // run and the picker opens instead.
                fromdatepicker.show();
                return true;
            }
        });

        edFromDate.setText(dtFddMMyyyy.format(new Date()));
		final Calendar toCalendar = Calendar.getInstance();
        todatepicker = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edToDate.setText(dtFddMMyyyy.format(newDate.getTime()));
            }
        }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
        edToDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                todatepicker.show();
                return true;
            }
        });

        edToDate.setText(dtFddMMyyyy.format(new Date()));
	}

    public void ClearProcess()
    {
        // Re-running the picker setup is what puts both fields back to today.
        DatePickerCalling();
        // A null adapter empties the list without touching reportlist.
        list.setAdapter(null);
        tvftrQty.setText("0");
        tvftrGross.setText("0");
        tvftrDisc.setText("0");
        tvftrNet.setText("0");
        tvftrCGST.setText("0");
        tvftrSGST.setText("0");
        tvftrAssVal.setText("0");
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_common_reports, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After any navigation the item still falls through to the superclass.
		if (item.getItemId() == R.id.pos_menu)
		{
			Intent i = new Intent(this, POS_Activity.class);
			startActivity(i);
		}
		else if (item.getItemId() == R.id.posreturns_menu)
		{
			Intent i = new Intent(this, POSReturns_Activity.class);
			startActivity(i);
		}
		else if (item.getItemId() == R.id.reports_menu)
		{
			Intent i = new Intent(this, Reports_Activity.class);
			startActivity(i);
		}
		else if (item.getItemId() == R.id.home_menu)
		{
			Intent i = new Intent(this, Home_Activity.class);
			startActivity(i);
		}
		else if (item.getItemId() == android.R.id.home)
		{
			// The action-bar up arrow leads to Reports_Activity, the same as the back key.
			Intent i = new Intent(this, Reports_Activity.class);
			startActivity(i);
		}
		else if (item.getItemId() == R.id.logout_menu)
		{
			LogoutProcess();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// Back opens Reports_Activity as a new activity instead of calling the superclass.
		Intent in = new Intent(this, Reports_Activity.class);
		startActivity(in);
	}

	public void LogoutProcess()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Press OK to LOGOUT !");
		// The dialog cannot be dismissed from outside; the user has to choose OK or Cancel.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				final Intent in = new Intent(BillWiseReport_Activity.this,UserLogin_Activity.class);
				// CLEAR_TOP removes activities above an existing login screen in the task, so back
				// does not return into the app.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			}
		});
		alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	public void ViewProcess()
    {
        // Cleared first, so a failed fetch leaves an empty list rather than the previous rows.
        _reportDataList.clear();
        Date fDate = new Date();
        Date tDate = new Date();

		try{
			// An unparsable field throws, and the outer catch drops the whole request with no
			// message.
			fDate = dtFddMMyyyy.parse(String.valueOf(edFromDate.getText()));
			tDate = dtFddMMyyyy.parse(String.valueOf(edToDate.getText()));
            // Equal dates pass. A from date later than the to date shows the toast and sends
            // nothing.
            if (!((fDate.before(tDate) || fDate.equals(tDate))))
            {
				ct.ToastLongMessage(BillWiseReport_Activity.this, "Please Select Valid Date.");
            }
            else
            {
				String xele = "";

				// valueOf throws if the name is not a constant, and the outer catch swallows it.
				int menuItemId = MenuItemId.valueOf("POS").getValue();
				int returnsMenuItemId = MenuItemId.valueOf("POSReturns").getValue();
				// Produces one Options element with the user and the two dates in yyyy-MM-dd, plus
				// one OptionsData element with the two menu item ids.
				xele = "<Options UserId='"+_loginData.UserId+"' FromDate='"+dtFyyyyMMdd.format(fDate)+"' ToDate='"+dtFyyyyMMdd.format(tDate)+"' />" + "<OptionsData MenuItemId='"+menuItemId+"' ReturnsMenuItemId='"+returnsMenuItemId+"'/>";

				String sxele = "<ReportData>";
				String exele = "</ReportData>";
				// Both elements are wrapped in a single ReportData root.
				String inputxele = sxele + xele + exele;
				try {
					// Fetched in the background; a failed fetch (null) is told and shows no rows
					GetBillWiseReportList reportTask = new GetBillWiseReportList() {
						@Override
						protected void onPostExecute(List<ReportData> result) {
							if (result == null) {
								ct.ToastLongMessage(BillWiseReport_Activity.this, "Report could not be loaded.");
							} else {
								_reportDataList = result;
							}
							// onPostExecute runs on the UI thread, so the list and footer can be
							// updated directly.
							AddItemsToBodyList();
						}
					};
					// The three execute arguments are the procedure name, the wrapped XML and the
					// transaction type.
					reportTask.execute(SPName.USP_MA_POSReports.toString(),inputxele,TransType.GetPOSBillWiseSalesReport.toString());
				} catch (Exception e) {}
            }
        }
        catch(Exception e){}
    }

    private void AddItemsToBodyList()
    {
		// Cleared before rebuilding, so pressing View again does not append duplicate rows.
		reportlist.clear();
    	int RNo=0;
		int totQty=0;
		double totGross=0;
		double totDisc=0;
		double totNet=0;
        double totAssVal=0;
        double totCGST=0;
        double totSGST=0;
    	// RNo is a 1-based serial written back into each ReportData. For example, rows with Qty 3
    	// and 2 and Net 10.5 and 4.25 give a footer Qty of 5 and a Net of "14.75".
    	for (ReportData rdata : _reportDataList) {
    		RNo++;
    		rdata.RNo=RNo;
    		HashMap<String, String> map = new HashMap<String, String>();
    		totQty=totQty+rdata.Qty;
			totNet=totNet+rdata.Net;
			totGross=totGross+rdata.Gross;
			totDisc=totDisc+rdata.Disc;
            totAssVal=totAssVal+rdata.AssVal;
            totCGST=totCGST+rdata.CGST;
            totSGST=totSGST+rdata.SGST;
    		map.put("RNo", String.valueOf(rdata.RNo));
    		map.put("Date", rdata.Date);
    		map.put("VNo", rdata.VSNo);
            map.put("Branch", rdata.Branch);
    		map.put("Qty", String.valueOf(rdata.Qty));
    		map.put("Gross", dForm.format(rdata.Gross));
    		map.put("Disc", dForm.format(rdata.Disc));
            map.put("AssVal", dForm.format(rdata.AssVal));
            map.put("SGST", dForm.format(rdata.SGST));
            map.put("CGST", dForm.format(rdata.CGST));
    		map.put("Net", dForm.format(rdata.Net));
    		reportlist.add(map);
    	}
        
    	// The key array and view id array pair up by position, so RNo goes to row1 and Net to
    	// row11. Both arrays must change together.
    	adapter = new SimpleAdapter(this, reportlist,
    			R.layout.listitem_billwise_report, new String[] {
    					"RNo", "Date", "VNo", "Branch","Qty", "Gross", "Disc", "AssVal", "SGST", "CGST", "Net" }, new int[] {
    					R.id.row1, R.id.row2, R.id.row3, R.id.row4,R.id.row5, R.id.row6,
    					R.id.row7, R.id.row8, R.id.row9, R.id.row10,R.id.row11 });
    	list.setAdapter(adapter);
    	// Only the field is cleared; the ListView keeps its reference to the adapter.
    	adapter = null;

    	// Quantity is summed as an int and shown without decimals. The other totals use the
    	// two-decimal format.
    	tvftrQty.setText(String.valueOf(totQty));
    	tvftrGross.setText(dForm.format(totGross));
    	tvftrDisc.setText(dForm.format(totDisc));
    	tvftrNet.setText(dForm.format(totNet));
        tvftrSGST.setText(dForm.format(totSGST));
        tvftrCGST.setText(dForm.format(totCGST));
        tvftrAssVal.setText(dForm.format(totAssVal));
    }
}
