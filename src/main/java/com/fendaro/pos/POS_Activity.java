/*
 * Runs a retail point-of-sale screen. Scanned barcodes become priced rows in bodyDataList, and
 * each row's discount, tax and net are recomputed through CalculationHelper. UpdateFooter then
 * folds the rows, the credit vouchers in finalVoucherList and the collection dialog's figures into
 * _summaryData. Server lookups are AsyncTask classes that send an XML string as a GET query and
 * pull-parse the XML reply; many are awaited with get() on the calling thread. Saving runs
 * GetMaxTransId, then GetMaxPendingId, whose completion calls SaveProcess. A successful save
 * starts GetVoucherNoBYTransId, which prints the receipt and clears the bill, while reprint swaps
 * bodyDataList for a fetched bill only while printing.
 */
package com.fendaro.pos;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;
import com.fendaro.pos.Adapters.POSRecycler_Adapter;
import com.fendaro.pos.Bluetoothutils.AidlUtil;
import com.fendaro.pos.Bluetoothutils.BluetoothUtil;
import com.fendaro.pos.Bluetoothutils.ESCUtil;
import com.fendaro.pos.Bluetoothutils.SetStringSizes;
import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.MenuItemId;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.CalculationHelper;
import com.fendaro.pos.Helper.GetBarcodeDetails;
import com.fendaro.pos.Helper.GetConfigurationDetails;
import com.fendaro.pos.Helper.GetProductDetails;
import com.fendaro.pos.Helper.NumberToWordsConverter;
import com.fendaro.pos.Helper.SaveMechanism;
import com.fendaro.pos.Helper.VoucherHelper;
import com.fendaro.pos.Model.CommonMstData;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.ProductsData;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class POS_Activity extends AppCompatActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener
{

    private ZXingScannerView scannerView;
    /**
     * Request code for BarcodeCapture_Activity; onActivityResult only reads results that carry
     * this code.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final int REQUEST_CAMERA = 1;
    private static final String TAG = "BarcodeMain";
    RecyclerView _recyclerView;
    CustomToast ct;
    /**
     * Shared by every task below; each doInBackground replaces it with a fresh factory before
     * building its parser.
     */
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Locale.US fixes '.' as the decimal separator, so strings formatted here can be read back
     * with Double.parseDouble, as the row Net values are; for example 12.5 formats to "12.50".
     */
    private DecimalFormat dForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private EditText barcodeValue;
    private LoginData _loginData;
    private HeaderData _headerData;
    /**
     * Bill totals, rebuilt as a new object by every UpdateFooter call, so the reference handed to
     * POSRecycler_Adapter must be taken after the footer update to show current totals.
     */
    public ProductsData _summaryData;
    CalculationHelper ch;
    ImageView account;

    Button savebtn, clearbtn, collbtn;
    /**
     * POS menu id sent in the configuration, max-voucher and save requests.
     */
    int menuItemId;
    /**
     * Opened by SaveProcess and dismissed on each save outcome, or by ClearProcess.
     */
    ProgressDialog pd;
    /**
     * tvBillModified's text doubles as a flag: "1" after the credit voucher dialog opens or a
     * collection is rejected, which makes the collection dialog start from default amounts; ""
     * after a collection with a card amount is accepted.
     */
    TextView maxvoucher, billvalue, tvBillModified;
    SimpleAdapter adapter;
    LayoutInflater li = null;
    View promptsView = null;
    AlertDialog.Builder alertDialogBuilder = null;
    ListView cvlistview = null;
    /**
     * Figures accepted in the collection dialog; UpdateFooter also writes the credit voucher total
     * into its PendingValue and copies its fields into _summaryData.
     */
    ProductsData _collectionData = new ProductsData();
    /**
     * Executive chosen in the spinner; its MstId goes into the header and product XML and its Name
     * onto new receipts.
     */
    CommonMstData selectedExecutive = new CommonMstData();
    /**
     * vn and vs hold the last voucher number and series read by GetMaxVoucherNo, and vs is
     * overwritten with the POS series on save; creditvoucherRNo numbers the credit voucher table
     * rows from 1.
     */
    int vn = 0, creditvoucherRNo;
    /**
     * transid and pendingid are filled by GetMaxTransId and GetMaxPendingId and read by
     * SaveProcess and GetVoucherNoBYTransId; printerip receives the Bluetooth address read when
     * printing.
     */
    String vs = "", spname1 = "", transtype1 = "", inputxele1 = "", printerip = "", transid = "", pendingid = "";
    /**
     * isCollectionOKclicked decides whether UpdateFooter takes cash from the collection dialog or
     * the full amount due; BarCodeExists marks a scan that matched an existing row; cardchecked
     * switches the card watcher to card-only mode.
     */
    public boolean isCollectionOKclicked, BarCodeExists, isCreditVoucherOKclicked, cardchecked = false;


    /**
     * finalVoucherList holds the credit vouchers set against the bill, one row per pending entry;
     * creditVoucherList holds only the latest lookup and is cleared once its rows are copied.
     */
    List<ProductsData> creditVoucherList = new ArrayList<>(),finalVoucherList=new ArrayList<>();
    /**
     * Rows of the current bill, shared with POSRecycler_Adapter; GetDataForReprint points it at a
     * fetched bill while printing and restores it afterwards.
     */
    public List<ProductsData> bodyDataList = new ArrayList<>();
    /**
     * Rows shown in the credit voucher ListView, keyed by "RNo", "CV No" and "CV Amount" to match
     * the SimpleAdapter bindings.
     */
    ArrayList<HashMap<String, String>> dialogoslist = new ArrayList<HashMap<String, String>>();

    public Spinner spExecutive;
    SimpleDateFormat dtFHHmmss, dtFddMMyy, dtFddMMyyyy, dtFyyyyMMdd;

    /**
     * cashvalue, cardvalue and refundvalue keep the last accepted collection so the dialog can
     * reopen with it; Discrate is the last discount entered and prefills the discount dialog.
     */
    double cashvalue, cardvalue, Discrate, refundvalue = 0.0;
    NetworkInfo activeNetworkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pos);
        scannerView = new ZXingScannerView(this);

        // Everything else runs after the layout is set because it looks views up by id, and it
        // includes server calls awaited on this thread.
        ConstructorLoadingProcess();


    }

    /**
     * True only while GetDataForReprint prints an old bill; both print methods then use editvs and
     * editvn, the fetched date and executive, and tax totals summed from the fetched rows.
     */
    boolean IsReprint = false;
    /**
     * Voucher series and number typed in the reprint dialog, printed as the duplicate's bill
     * number.
     */
    String editvs = "";
    String editvn = "";

    /**
     * Sets the screen up in order: login data from SharedPreferences, server configuration into
     * _headerData, views and listeners, permissions, the last voucher number, the executive
     * spinner and the printer service connection.
     */
    private void ConstructorLoadingProcess()
    {
        //Set Action Bar Enable to Go Back
        ActionBar actionBar = getSupportActionBar();
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Initialize all objects for Class
        _loginData = new LoginData();
        _headerData = new HeaderData();
        _summaryData = new ProductsData();
        ct = new CustomToast();
        ch = new CalculationHelper();
        dtFddMMyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dtFddMMyy = new SimpleDateFormat("ddMMyy", Locale.US);
        dtFHHmmss = new SimpleDateFormat("HH:mm:ss", Locale.US);
        //Initialize Global Variables
        menuItemId = MenuItemId.valueOf("POS").getValue();

        // Values stored under "LoginInfo" at login; each one not found falls back to an empty
        // string.
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        this._loginData.UserCodeId = sp.getString("UserCodeId", "");
        this._loginData.UserId = sp.getString("UserId", "");
        this._loginData.UserRoleId = sp.getString("UserRoleId", "");
        this._loginData.UserVS = sp.getString("UserVS", "");
        this._loginData.CompanyName = sp.getString("CompanyName", "");
        this._loginData.Address1 = sp.getString("Address1", "");
        this._loginData.Address2 = sp.getString("Address2", "");
        this._loginData.CompanyCurrencyId = sp.getString("CompanyCurrencyId", "");
        this._loginData.GST = sp.getString("GST", "");
        // MaxDiscRate has no numeric default, so if login never stored it parseDouble throws
        // NumberFormatException and setup stops. The UserRoleId read above must be in place first,
        // because GetConfigurationDefaultValues sends it.
        this._loginData.MaxDiscRate = Double.parseDouble(sp.getString("MaxDiscRate", ""));

        //Get ConfigValues from the Server
        GetConfigurationDefaultValues();

        //Initialize TextView
        maxvoucher = (TextView) findViewById(R.id.maxvn);
        billvalue = (TextView) findViewById(R.id.billvalue);
        tvBillModified = (TextView) findViewById(R.id.tvempty);
        // Starts the footer at zero; later updates write the same "BillValue : " prefix with two
        // decimals.
        billvalue.setText("BillValue : 0.00");
        //ImageView Instance Initialize
        account = (ImageView) findViewById(R.id.account);
        account.setOnClickListener(this);

        //Button Instance Initialize
        savebtn = (Button) findViewById(R.id.btnsave);
        savebtn.setOnClickListener(this);

        clearbtn = (Button) findViewById(R.id.btnclear);
        clearbtn.setOnClickListener(this);

        collbtn = (Button) findViewById(R.id.btnCollection);
        collbtn.setOnClickListener(this);

        //Spinner Initialize
        spExecutive = (Spinner) findViewById(R.id.spExecutive);
        spExecutive.setOnItemSelectedListener(this);

        //RecyclerView Instance initialize
        _recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        //EditText Instance Initialize
        barcodeValue = (EditText) findViewById(R.id.barcode_value);
        findViewById(R.id.read_barcode).setOnClickListener(this);
        // The activity's TextWatcher methods have empty bodies; lookups for the typed barcode are
        // started by GetProductDetails.
        barcodeValue.addTextChangedListener(this);

        //Check and request the storage read and write permissions
        CheckPermission();
        //Get Voucher Series No.,
        GetLastVoucherSeriesNo();
        //Fill the Executive spinner
        SpinnerAdapter(spExecutive);

        //AIDL-Connection for PrinterUtil
        AidlUtil.getInstance().connectPrinterService(this);
    }

    /**
     * Puts a blank executive with Name "" and MstId 0 at the front of the static
     * LoginUserSession._executiveList and binds the spinner to that list, so position 0, which
     * ClearProcess selects, means no executive. The insert changes the shared list itself, so it
     * outlives this activity.
     */
    private void SpinnerAdapter(Spinner spExecutive)
    {
        CommonMstData _data = new CommonMstData();
        _data.Name = "";
        _data.MstId = 0;
        LoginUserSession._executiveList.add(0, _data);

        ArrayAdapter<CommonMstData> adapter = new ArrayAdapter<CommonMstData>(this,
                R.layout.support_simple_spinner_dropdown_item, LoginUserSession._executiveList);

        spExecutive.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pos, menu);

        return true;

    }

    /**
     * Dispatches menu actions; every branch still ends at super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.save_menu)
        {
            SaveMechanisum();
        }
        else if(item.getItemId()==R.id.creditvoucher_menu)
        {
           CreditVoucherWindowCalling();

        }

        else if (item.getItemId() == R.id.clear_menu)
        {
            ClearProcess();

        }
        else if(item.getItemId()==R.id.reprint_menu)
        {
            ReprintWindowCalling();
        }
        else if ( item.getItemId() == R.id.discount_menu )
        {
            DiscountWindowCalling();
        }
        else if (item.getItemId() == R.id.reports_menu)
        {
            Intent reports = new Intent(this, Reports_Activity.class);
            startActivity(reports);
        }
        else if (item.getItemId() == R.id.home_menu)
        {
            Intent home = new Intent(this, Home_Activity.class);
            this.startActivity(home);
        }
        else if (item.getItemId() == R.id.posreturns_menu)
        {
            Intent posreturn = new Intent(this, POSReturns_Activity.class);
            this.startActivity(posreturn);
        }

        else if (item.getItemId() == R.id.refresh_menu_item)
        {
            // Starts a new POS_Activity on top of this one, which reloads configuration and the
            // voucher number; this instance is not finished.
            Intent refresh = new Intent(this, POS_Activity.class);
            startActivity(refresh);
        }
        else if (item.getItemId() == android.R.id.home)
        {
            // The action-bar up arrow enabled in ConstructorLoadingProcess arrives as
            // android.R.id.home and opens Home_Activity like the Home menu item.
            Intent home = new Intent(this, Home_Activity.class);
            this.startActivity(home);
        }
        else if (item.getItemId() == R.id.logout_menu)
        {
            LogoutProcess();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies one discount percentage to every row. Apply recomputes each row from its Gross: Disc
     * = Gross × rate / 100, GMD = Gross − Disc, then assessable value, VAT, ST and cess from GMD,
     * and Net rounded to cents. With Gross 200 and 10 entered, Disc is 20 and GMD 180. A rate
     * above _loginData.MaxDiscRate leaves the rows as they were; zero or a negative entry resets
     * every row to no discount.
     */
    public void DiscountWindowCalling()
    {
        //Window Call here
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.window_discount_allrows_at_once, null);

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder( this );

        alertDialogBuilder.setView( promptsView );
        alertDialogBuilder.setCancelable( false );

        alertDialogBuilder.setTitle( "Enter Disc Amount" );

        final EditText etDiscount = (EditText) promptsView.findViewById( R.id.etDiscount );
        final Button btnApply = (Button) promptsView.findViewById( R.id.btnApply );
        final Button btnCancel = (Button) promptsView.findViewById( R.id.btnCancel );

        if(Discrate>0.0)
        {
            // The prefill shows the whole-number part only, so a stored 7.5 appears as 7.
            int disc = (int) Discrate;
            etDiscount.setText( String.valueOf( disc ) );
        }
        etDiscount.requestFocus();
        final android.app.AlertDialog  alertDialog =  alertDialogBuilder.create();
        alertDialog.show();

        btnApply.setOnClickListener( new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // An empty field reads as 0 through GetEditTextValue and takes the reset branch;
                // other non-numeric text throws NumberFormatException.
                double discount = Double.parseDouble( GetEditTextValue( etDiscount ) );
                // Stored before the limit check, so a rejected rate still prefills the next
                // opening.
                Discrate = discount;
                if(Discrate>0.0)
                {
                    if ((discount <= _loginData.MaxDiscRate))
                    {
                        if (bodyDataList.size() > 0)
                        {
                            Iterator<ProductsData> dataIterator = bodyDataList.iterator();
                            while ( dataIterator.hasNext() )
                            {
                                ProductsData data = dataIterator.next();
                                if ( data != null )
                                {
                                    data.DiscRate = discount;
                                    data.Disc = data.Gross * data.DiscRate / 100.0;
                                    data.GMD = data.Gross - data.Disc;

                                    data.AssVal = ch.AssValueCalculation( data.GMD, data.VATRate, data.STRate, data.EdCessRate );
                                    data.VAT = ch.VATCalculation( data.AssVal, data.VATRate );
                                    data.ST = ch.STCalculation( data.AssVal, data.STRate );
                                    data.EdCess = ch.CESSCalculation( data.AssVal, data.EdCessRate );
                                    // Runs after VAT, ST and cess are known, because it takes them
                                    // together with GMD and the first assessable value.
                                    data.AssVal = ch.SetAssesbleValueFormat( data.GMD, data.AssVal, data.VAT, data.ST, data.EdCess );

                                    // Formatted through dForm and parsed back so Net keeps exactly
                                    // two decimals, e.g. a sum of 180.004 becomes 180.0.
                                    String net = dForm.format( data.AssVal + data.VAT + data.ST + data.EdCess );
                                    data.Net = Double.parseDouble( net );
                                }
                            }

                            // UpdateFooter replaces _summaryData, so the adapter is rebuilt
                            // afterwards to receive the new totals object.
                            UpdateFooter();
                            POSRecycler_Adapter adapter = new POSRecycler_Adapter( POS_Activity.this, bodyDataList, _summaryData, _loginData.MaxDiscRate );
                            _recyclerView.setAdapter( adapter );
                            _recyclerView.setHasFixedSize( true );

                            billvalue.setText( "BillValue : " + String.format( "%.2f", _summaryData.BillValue ) );
                        }
                    }
                }
                else
                {
                    if(bodyDataList.size()>0)
                    {
                        Iterator<ProductsData> dataIterator = bodyDataList.iterator();
                        while ( dataIterator.hasNext() )
                        {
                        ProductsData data = dataIterator.next();
                        if ( data != null )
                        {
                            // Same chain as above with a zero rate, so Disc becomes 0 and GMD
                            // equals Gross.
                            data.DiscRate=0.0;
                            data.Disc = data.Gross * data.DiscRate / 100.0;
                            data.GMD = data.Gross - data.Disc;

                            data.AssVal = ch.AssValueCalculation( data.GMD, data.VATRate, data.STRate, data.EdCessRate );
                            data.VAT = ch.VATCalculation( data.AssVal, data.VATRate );
                            data.ST = ch.STCalculation( data.AssVal, data.STRate );
                            data.EdCess = ch.CESSCalculation( data.AssVal, data.EdCessRate );
                            data.AssVal = ch.SetAssesbleValueFormat( data.GMD, data.AssVal, data.VAT, data.ST, data.EdCess );

                            String net = dForm.format( data.AssVal + data.VAT + data.ST + data.EdCess );
                            data.Net = Double.parseDouble( net );
                        }
                        }

                        UpdateFooter();
                        POSRecycler_Adapter adapter = new POSRecycler_Adapter( POS_Activity.this, bodyDataList, _summaryData, _loginData.MaxDiscRate );
                        _recyclerView.setAdapter( adapter );
                        _recyclerView.setHasFixedSize( true );

                        billvalue.setText( "BillValue : " + String.format( "%.2f", _summaryData.BillValue ) );
                    }
                }
                alertDialog.dismiss();

            }
        } );
        btnCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();

            }
        } );
    }

    /**
     * Asks for the voucher series, prefilled with Constant.POSVoucherSeries, and the number of an
     * earlier bill, then hands a VoucherData request for it to GetDataForReprint.
     */
    public void ReprintWindowCalling()
    {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.window_reprint, null);

        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Please Enter Voucher No");
        final EditText Vs = (EditText) promptsView.findViewById(R.id.vs);

        final EditText Vn = (EditText) promptsView.findViewById(R.id.vn);
        Vs.setText(Constant.POSVoucherSeries);
        Vn.requestFocus();
        // Delayed by 200 ms so the keyboard request runs after the dialog is on screen.
        Vn.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(Vn, 0);
            }
        }, 200);

        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void onClick(DialogInterface dialog, int id) {
                        // get user input and set it to result
                        // edit text
                        String vseries = Vs.getText().toString();
                        String vno = Vn.getText().toString();

                        if (vseries != null && vno != null) {
                            // htmlEncode escapes quotes and ampersands in the typed values so they
                            // cannot end the single-quoted XML attributes early.
                            String inputxele = "<Voucher><VoucherData MenuItemId='" + MenuItemId.POS.getValue() +
                                    "' VS='" + TextUtils.htmlEncode(vseries) + "' VN='" + TextUtils.htmlEncode(vno) + "' /></Voucher>";
                            // Kept for the print methods, which print these as the duplicate's
                            // bill number.
                            editvs = vseries;
                            editvn = vno;
                            GetDataForReprint(inputxele);
                        }

                    }
                })
                .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                }
                        );

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Fetches an earlier bill's rows with a blocking get(), points bodyDataList at them while
     * printing, and puts the current bill back in finally. While parsing, the task also writes the
     * old bill's date and executive into _headerData and its cash, card, round-off, pending value
     * and net into _summaryData; of these only the customer email is restored here.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void GetDataForReprint(String inputxele)
    {
        // The bill in progress and its customer stay as they are while an old bill is reprinted
        List<ProductsData> billDataList = bodyDataList;
        String customerEmail = _headerData.CustomerEmail;
        try
        {
            // Set before the fetch so that the print methods, which read it, take the duplicate
            // path.
            IsReprint = true;
            bodyDataList = new GetReprintDataForPOS().execute(SPName.USP_MA_Helper.toString(), inputxele, TransType.GetEditVoucherData.toString()).get();

            if (bodyDataList != null && bodyDataList.size() > 0)
            {

                // Types 1 and 2 go through the ePOS Builder path; type 3 builds plain text for the
                // AIDL printer service and Bluetooth.
                if (Constant.printerType == 1 || Constant.printerType == 2)
                {
                    PrintMechanismForBuilder();

                } else if (Constant.printerType == 3)
                {
                    AidlUtil.getInstance().connectPrinterService(this);
                    AidlUtil.getInstance().initPrinter();
                    String printData = PrintMechanismForSunMI();
                    // A reprint sends one copy, whereas a new bill goes through printByBluTooth
                    // and sends Constant.posnoofprints copies.
                    AidlUtil.getInstance().printText(printData, 26, false, false);
                    BluetoothUtil.sendData(printData.getBytes());
                    BluetoothUtil.sendData(ESCUtil.nextLine(3));
                }

                // Clears only the fetched list; the bill's own list is held in billDataList and
                // comes back in finally.
                bodyDataList.clear();
            }
            IsReprint = false;
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e)
        {
            e.printStackTrace();
        } finally
        {
            bodyDataList = billDataList;
            _headerData.CustomerEmail = customerEmail;
        }
    }

    /**
     * Asks for confirmation, then opens UserLogin_Activity with CLEAR_TOP and NEW_TASK; Cancel
     * just closes the dialog.
     */
    public void LogoutProcess()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Press OK to LOGOUT !");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent intent = new Intent(POS_Activity.this, UserLogin_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Requests storage read and write separately, both with request code 2, skipping any
     * permission already granted. The request is asynchronous, so setup carries on before the user
     * answers.
     */
    private void CheckPermission()
    {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    //Clicklisteners
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v)
    {
        // Routes the five views registered with this listener in ConstructorLoadingProcess.
        switch (v.getId())
        {
            // Click to Clear
            case R.id.btnclear:
                ClearProcess();
                break;

            //Customerdialog Called
            case R.id.account:

                CustomerDialog();
                break;

            //Click to Save
            case R.id.btnsave:

                SaveMechanisum();
                break;

            //Click to call Collection Window
            case R.id.btnCollection:

                CollectionClickProcess();
                break;

            // Click to Read Barcode
            case R.id.read_barcode:
                // From API 23 the scanner screen receives this activity through a static field
                // rather than returning a result; older devices use BarcodeCapture_Activity, whose
                // code comes back through onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    ScannerActivity.pos_activity=this;
                   startActivity(new Intent(this,ScannerActivity.class));


                }
                else
                {
                    Intent intent = new Intent(this, BarcodeCapture_Activity.class);
                    intent.putExtra("AutoFocus", true);
                    intent.putExtra("AutoCapture", true);

                    startActivityForResult(intent, RC_BARCODE_CAPTURE);
                }

                break;

        }
    }

    /**
     * Blocks on GetConfigurationDetails for the user's role and, when a reply arrives, copies the
     * branch, location, bin, account, tax class and price list ids into _headerData. Only then
     * does it start GetBranchCodeId, because that task sends _headerData.BranchId. Any failure
     * leaves the ids unset and is only logged.
     */
    private void GetConfigurationDefaultValues()
    {


        String inputxele = "<Options MenuItemId='" + menuItemId + "' UserRoleId='" + _loginData.UserRoleId + "' />";
        try
        {
            HeaderData data = new GetConfigurationDetails().execute(SPName.USP_MA_RetailPOSHelper.toString(), inputxele, TransType.GetConfigurationValues.toString()).get();
            if (data != null)
            {
                _headerData.BranchId = data.BranchId;
                _headerData.LocationId = data.LocationId;
                _headerData.BinId = data.BinId;
                _headerData.AccountId = data.AccountId;
                _headerData.ContraAccountId = data.ContraAccountId;
                _headerData.CashAccountId = data.CashAccountId;
                _headerData.CardAccountId = data.CardAccountId;
                _headerData.TaxClassId = data.TaxClassId;
                _headerData.PriceListId = data.PriceListId;

                new GetBranchCodeId().execute( );

            }
        } catch( Exception ee )
        {
            ee.printStackTrace();
        }
    }

    //Pass Exeutive Selected By user
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {

        // Maps the selected item back to an executive by comparing its toString() with each Name.
        // The loop resets selectedExecutive on every miss and stops at the first match, so a
        // selection that matches nothing leaves an empty CommonMstData.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spExecutive)
        {
            String selectedItem = spExecutive.getSelectedItem().toString();
            Iterator<CommonMstData> dataIterator = LoginUserSession._executiveList.iterator();
            while (dataIterator.hasNext())
            {
                CommonMstData data = dataIterator.next();
                String name = data.Name;
                if (selectedItem.equals(name))
                {
                    selectedExecutive = data;
                    break;
                } else
                {
                    selectedExecutive = new CommonMstData();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Starts a barcode lookup only when a network is connected; otherwise it opens
     * NoInternetConnection_Activity and the typed barcode stays in the field.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void GetProductDetails(View v)
    {
        if (IsNetworkAvailable())
        {
            BarcodeFetchingMechanism();
        } else
        {
            Intent noInternetConnection = new Intent(this, NoInternetConnection_Activity.class);
            startActivity(noInternetConnection);
        }

    }

    /**
     * Copies a successful BarcodeCapture_Activity result into the barcode field; the lookup itself
     * still waits for GetProductDetails. Other request codes go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_BARCODE_CAPTURE)
        {
            if (resultCode == CommonStatusCodes.SUCCESS)
            {
                if (data != null)
                {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    barcodeValue.setText(barcode.displayValue);
                    Log.d(TAG, "Barcode read: " + barcode.displayValue);

                }
                else
                {

                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            }

        } else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * Edits finalVoucherList, the credit vouchers set against this bill. Get looks up "series
     * number", with the series prefilled as POSVoucherSeries + "RT", refuses a voucher already
     * listed and appends each returned pending entry; tapping a row deletes it after confirmation.
     * OK only sets isCreditVoucherOKclicked. Cancel empties the list if OK was never pressed;
     * otherwise it drops entries added since this opening by keeping only those in okVoucherList.
     */
    public void CreditVoucherWindowCalling()
    {
        //Window Call here
         li = LayoutInflater.from(this);
         promptsView = li.inflate(R.layout.window_creditvoucher, null);
         alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        String title="Credit Voucher";
        // Colours the whole title red; the same span setup is repeated for the delete and
        // collection titles.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(
                foregroundColorSpan,
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        alertDialogBuilder.setTitle(ssBuilder);
         cvlistview = (ListView) promptsView.findViewById(R.id.cvlistview);

        final EditText cVS = (EditText) promptsView.findViewById(R.id.etcvno);
        final EditText cVN = (EditText) promptsView.findViewById(R.id.etcvoucherno);
        final Button get = (Button) promptsView.findViewById(R.id.btnGet);
        final TextView sum= (TextView) promptsView.findViewById(R.id.tvSum);

        cVS.setText(Constant.POSVoucherSeries+"RT");
        cVN.requestFocus();
        cVN.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(cVN, 0);
            }
        }, 200);

        // set dialog message
        alertDialogBuilder.setCancelable(false);

        double total=0.0;
        // Snapshot taken at opening, used by Cancel to undo only this session's additions.
        final List<ProductsData> okVoucherList = new ArrayList<>(finalVoucherList);
        // Rebuilds the table from the existing list so a reopened dialog shows earlier entries,
        // numbered from 1, with their total; pendings of 150.00 and 75.50 show as rows 1 and 2
        // with a sum of 225.50.
        if(finalVoucherList!=null&&finalVoucherList.size()>0)
        {
            dialogoslist.clear();
            creditvoucherRNo=0;
            Iterator<ProductsData> dataIterator = finalVoucherList.iterator();
            while (dataIterator.hasNext())
            {
                ProductsData data = dataIterator.next();

                total=total+data.PendingValue;
                creditvoucherRNo++;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("RNo", String.valueOf(creditvoucherRNo));
                map.put("CV No", data.VoucherNo);

                map.put("CV Amount", dForm.format(data.PendingValue));

                dialogoslist.add(map);

            }
            adapter = new SimpleAdapter(this, dialogoslist, R.layout.listitem_creditvoucher,
                    new String[]{"RNo", "CV No", "CV Amount"},
                    new int[]{R.id.row1, R.id.row2, R.id.row3});

            cvlistview.setAdapter(adapter);
            sum.setText(dForm.format(total));
        }

        cvlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {

                AlertDialog.Builder alert = new AlertDialog.Builder(POS_Activity.this);
                String title="Delete?";
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
                ssBuilder.setSpan(
                        foregroundColorSpan,
                        0,
                        title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                alert.setTitle(ssBuilder);
                alert.setMessage("Are you Sure want to delete the Row ");

                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // position indexes finalVoucherList directly, which holds because the
                        // table rows are built from that list in the same order.
                        finalVoucherList.remove( position );
                        Toast.makeText( POS_Activity.this, "Row deleted sucessfully", Toast.LENGTH_LONG ).show();
                        double total=0.0;
                        if(finalVoucherList.size()>0)
                        {
                            dialogoslist.clear();
                            int i=0;

                            Iterator<ProductsData> dataIterator = finalVoucherList.iterator();
                            while (dataIterator.hasNext())
                            {
                                ProductsData data = dataIterator.next();
                                i=i+1;
                                total=total+data.PendingValue;

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("RNo", String.valueOf(i));
                                map.put("CV No", data.VoucherNo);

                                map.put("CV Amount", dForm.format(data.PendingValue));

                                dialogoslist.add(map);
                                // The adapter is recreated on each pass; the one set after the
                                // last row is the one left showing.
                                adapter = new SimpleAdapter(POS_Activity.this, dialogoslist, R.layout.listitem_creditvoucher,
                                        new String[]{"RNo", "CV No", "CV Amount"},
                                        new int[]{R.id.row1, R.id.row2, R.id.row3});

                                cvlistview.setAdapter(adapter);
                            }

                            sum.setText(dForm.format(total));
                            cVN.setText("");
                        }
                        else
                        {
                            // With the last voucher deleted the table is emptied and the row
                            // counter reset.
                            cvlistview.setAdapter(null);
                            dialogoslist.clear();
                            creditvoucherRNo=0;
                            sum.setText("0.00");
                            cVN.setText("");

                        }

                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });

                   alert.show();

            }
        });

        get.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v2)
            {

                cVN.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(cVN.getWindowToken(), 0);
                    }
                }, 200);
                String vs = cVS.getText().toString();
                String vn = cVN.getText().toString();
                double total=0.0;
                boolean exists=false;
              if(finalVoucherList!=null&&finalVoucherList.size()>0)
              {
                  // The key joins series and number with one space, so series "XRT" and number
                  // "12" give "XRT 12"; the duplicate check matches only when VoucherNo is in the
                  // same form.
                  String voucher=vs+" "+vn;
                  Iterator<ProductsData> dataIterator = finalVoucherList.iterator();
                  while (dataIterator.hasNext())
                  {
                      ProductsData data = dataIterator.next();
                      if(data!=null)
                      {
                          if(data.VoucherNo.equals(voucher))
                          {
                              exists=true;
                              break;
                          }
                      }
                  }
                  if(exists)
                  {
                      Toast.makeText( POS_Activity.this, "Already CV No '"+voucher+"' Entered.", Toast.LENGTH_SHORT ).show();
                  }
                  else
                  {
                      // Blocks until the lookup finishes; a null result from a failed request and
                      // an empty list both lead to the no-pendings message.
                      creditVoucherList = GetCreditVoucherAmount(vs+" "+vn);

                      if(creditVoucherList!=null&&creditVoucherList.size()>0)
                      {
                          Iterator<ProductsData> dataIterator1 = creditVoucherList.iterator();
                          while (dataIterator1.hasNext())
                          {
                              ProductsData data = dataIterator1.next();
                              if (data != null)
                              {
                                  ProductsData pdata=new ProductsData();
                                  pdata.setVoucherNo(data.VoucherNo);
                                  pdata.setPendingId(data.PendingId);
                                  pdata.setPendingValue(data.PendingValue);
                                  _summaryData.setDiscRate( data.DiscRate );
                                  _summaryData.setDisc( data.Disc );


                                  // Each pending entry becomes its own row, so one voucher with
                                  // several pendings adds several rows.
                                  finalVoucherList.add(pdata);
                              }
                          }
                          creditVoucherList.clear();

                          if(finalVoucherList!=null&&finalVoucherList.size()>0)
                          {
                              dialogoslist.clear();
                              creditvoucherRNo=0;
                              Iterator<ProductsData> dataIterator2 = finalVoucherList.iterator();
                              while (dataIterator2.hasNext())
                              {
                                  ProductsData data = dataIterator2.next();

                                  total=total+data.PendingValue;
                                  creditvoucherRNo++;
                                  HashMap<String, String> map = new HashMap<String, String>();
                                  map.put("RNo", String.valueOf(creditvoucherRNo));
                                  map.put("CV No", data.VoucherNo);

                                  map.put("CV Amount", dForm.format(data.PendingValue));

                                  dialogoslist.add(map);
                                  adapter = new SimpleAdapter(POS_Activity.this, dialogoslist, R.layout.listitem_creditvoucher,
                                          new String[]{"RNo", "CV No", "CV Amount"},
                                          new int[]{R.id.row1, R.id.row2, R.id.row3});

                                  cvlistview.setAdapter(adapter);
                              }
                              sum.setText(dForm.format(total));
                              cVN.setText("");
                          }
                      }
                      else
                      {

                          Toast.makeText(POS_Activity.this, "There are no Pendings.", Toast.LENGTH_SHORT).show();
                          cVN.setText("");
                      }
                  }


              }
              else
              {

                  // With no vouchers listed yet there is nothing to check for duplicates, so the
                  // lookup runs directly.
                  creditVoucherList = GetCreditVoucherAmount(vs+" "+vn);

                  if(creditVoucherList!=null&&creditVoucherList.size()>0)
                  {
                      Iterator<ProductsData> dataIterator = creditVoucherList.iterator();
                      while (dataIterator.hasNext())
                      {
                          ProductsData data = dataIterator.next();
                          if (data != null)
                          {
                              ProductsData pdata=new ProductsData();
                              pdata.setVoucherNo(data.VoucherNo);
                              pdata.setPendingId(data.PendingId);
                              pdata.setPendingValue(data.PendingValue);

                              _summaryData.setDiscRate( data.DiscRate );
                              _summaryData.setDisc( data.Disc );
                              finalVoucherList.add(pdata);
                          }
                      }
                      creditVoucherList.clear();

                      if(finalVoucherList!=null&&finalVoucherList.size()>0)
                      {
                          dialogoslist.clear();
                          creditvoucherRNo=0;
                          Iterator<ProductsData> dataIterator2 = finalVoucherList.iterator();
                          while (dataIterator2.hasNext())
                          {
                              ProductsData data = dataIterator2.next();

                              total=total+data.PendingValue;
                              creditvoucherRNo++;
                              HashMap<String, String> map = new HashMap<String, String>();
                              map.put("RNo", String.valueOf(creditvoucherRNo));
                              map.put("CV No", data.VoucherNo);

                              map.put("CV Amount", dForm.format(data.PendingValue));

                              dialogoslist.add(map);
                              adapter = new SimpleAdapter(POS_Activity.this, dialogoslist, R.layout.listitem_creditvoucher,
                                      new String[]{"RNo", "CV No", "CV Amount"},
                                      new int[]{R.id.row1, R.id.row2, R.id.row3});

                              cvlistview.setAdapter(adapter);
                          }
                          sum.setText(dForm.format(total));
                          cVN.setText("");
                      }



                  }
                  else
                  {

                      Toast.makeText(POS_Activity.this, "There are no Pendings.", Toast.LENGTH_SHORT).show();
                      cVN.setText("");
                  }
              }

            }
        });
        // set dialog message
        alertDialogBuilder
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Marks the list as accepted, so later Cancel presses keep the
                                // entries present when the dialog opened.
                                isCreditVoucherOKclicked = true;



                                dialog.cancel();

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(!isCreditVoucherOKclicked)
                                {

                                    finalVoucherList.clear();
                                    dialogoslist.clear();
                                    cvlistview.setAdapter(null);

                                   dialog.cancel();

                                }
                                else
                                {
                                    // okVoucherList holds the rows present at opening, so
                                    // retainAll removes those added in this session; the table and
                                    // total are not rebuilt here.
                                    finalVoucherList.retainAll(okVoucherList);
                                }

                            }
                        });
        // Set as soon as the dialog is built, whether or not vouchers change, so the next
        // collection dialog starts from the default amounts.
        tvBillModified.setText("1");
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
    /**
     * Wraps the voucher key in a POSReturns VoucherData request and waits for
     * GetCreditVoucherDetails. An interrupted or failed wait returns the empty list created first;
     * a task that caught an error returns null.
     */
    public List<ProductsData> GetCreditVoucherAmount(String voucherSeriesNo)
    {

        List<ProductsData> creditVoucherList=new ArrayList<>();

        // TransId carries the typed "series number" key, XML-escaped.
        String xele = "<VoucherData MenuItemId='" + MenuItemId.POSReturns.getValue() + "' TransId='" + TextUtils.htmlEncode(voucherSeriesNo) + "'/>";
        String inputxele = "<Voucher>" + xele + "</Voucher>";

        try
        {
            creditVoucherList = new GetCreditVoucherDetails().execute(inputxele).get();

        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e)
        {
            e.printStackTrace();
        }

 return creditVoucherList;
    }

    /**
     * Fetches the pending credit-voucher amounts for one voucher from the reports service and
     * turns each PendingData element into a row with its id, value and voucher number.
     */
    class GetCreditVoucherDetails extends AsyncTask<String, String, List<ProductsData>>
    {
        @Override
        protected List<ProductsData> doInBackground(String... strings)
        {
            String xele=strings[0];
            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            // Each query value is URL-encoded so the XML's quotes, spaces and angle brackets
            // survive in the query string.
            String parameters = "spName=" + URLEncoder.encode(SPName.USP_AccountingPOS.toString()) + "&inputxele=" + URLEncoder.encode(xele)
                    + "&transType=" + URLEncoder.encode(TransType.GetAccountingCreditVouchersData.toString());
            String ur = url + parameters;
            InputStream instream;

            List<ProductsData> resultdata = null;

            HttpURLConnection urlConnection = null;
            try
            {

                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                // Only a 200 reply is parsed; any other status leaves the result null, as an
                // exception does.
                if (urlConnection.getResponseCode() == 200)
                {
                    instream = urlConnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    // A null encoding lets the parser take the encoding from the reply itself.
                    myparser.setInput(instream, null);
                    resultdata = CreditVoucherParsing(myparser);

                }

            } catch (Exception e)
            {
                e.printStackTrace();
                resultdata = null;
            } finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }

            return resultdata;

        }

        /**
         * Walks the reply and adds a row at the end of each PendingData element. A malformed
         * number stops the walk, and the rows read before it are still returned.
         */
        public List<ProductsData> CreditVoucherParsing(XmlPullParser myParser)
        {
            List<ProductsData> parselist =new ArrayList<>();
            ProductsData parsedata = new ProductsData();
            try
            {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    String name = myParser.getName();
                    switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("PendingData"))
                            {
                                parsedata = new ProductsData();
                                parsedata.setPendingId(Long.parseLong(myParser.getAttributeValue(null, "PendingId")));
                                parsedata.setPendingValue(Double.parseDouble(myParser.getAttributeValue(null, "PendingValue")));
                                parsedata.setVoucherNo(myParser.getAttributeValue(null, "VoucherNo"));
                               parselist.add(parsedata);
                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return parselist;
        }
    }



    /**
     * Adds the typed barcode to the bill. A case-insensitive match on an existing row raises its
     * Qty by one and recomputes Gross = Qty × Rate and the tax chain, so Qty 2 at Rate 50 becomes
     * Qty 3 with Gross 150. Otherwise the barcode is looked up on the server for the header's bin:
     * no reply means an invalid barcode, exactly one product is priced and appended, and more than
     * one adds nothing. The footer, list and field are refreshed in every case.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void BarcodeFetchingMechanism()
    {
        if (barcodeValue.getText().toString().length() > 0)
        {
            String _barcode = barcodeValue.getText().toString();
            // Starts empty rather than null, so a matched row or a failed lookup passes all three
            // result checks below without effect.
            ArrayList<ProductsData> barcodedatalist = new ArrayList<>();
            Iterator<ProductsData> dataIterator = bodyDataList.iterator();
            while (dataIterator.hasNext())
            {
                ProductsData data = dataIterator.next();
                // Every row needs a non-null barcode, or toLowerCase throws.
                if (data.getBarCode().toLowerCase().equals(_barcode.toLowerCase()))
                {
                    data.Qty++;

                    data.Gross = data.Qty * data.Rate;
                    data.Disc = data.Gross * data.DiscRate / 100.0;
                    data.GMD = data.Gross - data.Disc;

                    data.AssVal = ch.AssValueCalculation(data.GMD, data.VATRate, data.STRate, data.EdCessRate);
                    data.VAT = ch.VATCalculation(data.AssVal, data.VATRate);
                    data.ST = ch.STCalculation(data.AssVal, data.STRate);
                    data.EdCess = ch.CESSCalculation(data.AssVal, data.EdCessRate);
                    data.AssVal = ch.SetAssesbleValueFormat(data.GMD, data.AssVal, data.ST, data.VAT, data.EdCess);
                    String net = dForm.format(data.AssVal + data.VAT + data.ST + data.EdCess);
                    data.Net = Double.parseDouble(net);

                    // The search stops at the first match, so of several rows with one barcode
                    // only the first ever grows.
                    BarCodeExists = true;
                    break;
                }
            }
            if (!BarCodeExists)
            {
                // htmlEncode keeps a quote in a scanned value from closing the BarcodeString
                // attribute.
                String inputxele = "<RMA><RMAData BarcodeString='" + TextUtils.htmlEncode(_barcode) + "' BinId='" + _headerData.BinId + "' /></RMA>";

                try
                {
                    barcodedatalist = new GetBarcodeDetails().execute(SPName.USP_MA_Barcode.toString(), inputxele, TransType.GetProductDatabyBarcode.toString()).get();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (barcodedatalist == null)
            {
                ct.ToastLongMessage(this,"Invalid Barcode");

            } else if (barcodedatalist != null && barcodedatalist.size() == 1)
            {
                GetBarcodeRatesDataList(barcodedatalist);
            } else if (barcodedatalist != null && barcodedatalist.size() > 1)
            {
            }
            UpdateFooter();
            billvalue.setText("BillValue : " + String.format("%.2f", _summaryData.BillValue));
            // A new layout manager and adapter are set on every scan; the adapter gets the
            // _summaryData that UpdateFooter just created.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            _recyclerView.setLayoutManager(layoutManager);
            POSRecycler_Adapter adapter = new POSRecycler_Adapter(this, bodyDataList, _summaryData, _loginData.MaxDiscRate);
            _recyclerView.setAdapter(adapter);
            _recyclerView.setHasFixedSize(true);
            barcodeValue.setText("");
            // Reset for the next scan; being a field, it would otherwise skip the server lookup
            // for every later barcode.
            BarCodeExists = false;
        }
    }

    /**
     * Prices the first product of a barcode reply. It blocks on GetProductDetails for rate, MRP,
     * brand and HSN under the header's price list and tax class, starts Gross at one unit's rate,
     * and takes GMD from the product's own Disc. Tax type "1" uses the returned VAT rate; type
     * "12" fetches GST rates for today, takes the first non-null entry and returns without adding
     * the row if that fetch fails; other types keep the rates already on the product.
     */
    public void GetBarcodeRatesDataList(ArrayList<ProductsData> barcodedatalist)
    {

        Iterator<ProductsData> pDataIterator = barcodedatalist.iterator();
        if (pDataIterator.hasNext())
        {
            ProductsData _pData = pDataIterator.next();

            String inputxele = "<Mst MstId='" + _pData.getProductId() + "' PriceListId='" + _headerData.PriceListId + "' TaxClassId='" + _headerData.TaxClassId + "' />";

            try
            {
                ProductsData _data = new GetProductDetails().execute(SPName.USP_MA_Barcode.toString(), inputxele, TransType.GetProductRatesDatabyProduct.toString()).get();
                if (_data != null)
                {
                    _pData.UnitId = _data.UnitId;
                    _pData.Brand = _data.Brand;
                    _pData.BrandId = _data.BrandId;
                    _pData.Category = _data.Category;
                    _pData.CategoryId = _data.CategoryId;
                    _pData.BarCodeType = _data.BarCodeType;
                    _pData.TaxTypeId = _data.TaxTypeId;
                    _pData.HSN = _data.HSN;
                    _pData.MRP = _data.MRP;
                    _pData.Rate = _data.Rate;
                    _pData.Gross = _data.Rate * 1.0;
                    _pData.MinRate = _data.MinRate;
                    _pData.MaxRate = _data.MaxRate;


                    _pData.GMD = _pData.Gross - _pData.Disc;

                    if (_pData.TaxTypeId.equals("1"))
                    {
                        _pData.VATRate = _data.VATRate;

                    } else if (_pData.TaxTypeId.equals("12"))
                    {
                        // Sends today's date in yyyy-MM-dd form together with the rate and tax
                        // class.
                        inputxele1 = "<Mst><MstData MstId='" + _pData.ProductId + "' TaxClassId='" + _headerData.TaxClassId + "' Rate='" + _pData.Rate + "' Date='" + dtFyyyyMMdd.format(new Date()) + "' /></Mst>";

                        try
                        {
                            // GetTaxRates also sets Constant.DoesNotPostToSalesAccount while
                            // parsing, as a side effect of this call.
                            List<ProductsData> list = new GetTaxRates().execute(inputxele1, _data.ProductId).get();

                            if (list != null)
                            {
                                for (ProductsData data : list)
                                {
                                    if (data != null)
                                    {
                                        _pData.VATRate = data.VATRate;
                                        _pData.STRate = data.STRate;
                                        _pData.EdCessRate = data.EdCessRate;
                                        _pData.STAccId = data.STAccId;
                                        _pData.VATAccId = data.VATAccId;
                                        _pData.CESSAccId = data.CESSAccId;
                                        _pData.FromValue = data.FromValue;
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                ct.ToastLongMessage(this, "GST Rates could not be fetched.");
                                return;
                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            ct.ToastLongMessage(this, "GST Rates could not be fetched.");
                            return;
                        }

                    }
                    _pData.AssVal = ch.AssValueCalculation(_pData.GMD, _pData.VATRate, _pData.STRate, _pData.EdCessRate);
                    _pData.VAT = ch.VATCalculation(_pData.AssVal, _pData.VATRate);
                    _pData.ST = ch.STCalculation(_pData.AssVal, _pData.STRate);
                    _pData.EdCess = ch.CESSCalculation(_pData.AssVal, _pData.EdCessRate);
                    _pData.AssVal = ch.SetAssesbleValueFormat(_pData.GMD, _pData.AssVal, _pData.ST, _pData.VAT, _pData.EdCess);
                    // Net is the assessable value plus the three taxes, rounded to cents through
                    // dForm: 100.00 + 9.00 + 9.00 + 0 gives 118.00.
                    String net = dForm.format(_pData.AssVal + _pData.VAT + _pData.ST + _pData.EdCess);
                    _pData.Net = Double.parseDouble(net);
                    bodyDataList.add(_pData);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds _summaryData from the rows, the credit vouchers and the collection. Every numeric
     * row field is summed, DiscRate included, so the summary DiscRate is a sum of per-row rates,
     * not an average. The bill value is Net rounded to whole units and RoundOff the difference:
     * Net 123.40 gives 123 and about −0.40, Net 123.50 gives 124 and 0.50. Cash is the accepted
     * collection cash after OK, otherwise the bill value minus credit vouchers, so a bill with no
     * collection is paid in cash by default.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void UpdateFooter()
    {

        double pvalue=0.0;
        if(finalVoucherList!=null&&finalVoucherList.size()>0)
        {
            Iterator<ProductsData> dataIterator = finalVoucherList.iterator();
            while (dataIterator.hasNext())
            {
                ProductsData data = dataIterator.next();
                if(data!=null)
                {
                    pvalue=pvalue+data.PendingValue;
                }
            }
        }
        // The voucher total goes into _collectionData first so the copies at the end carry it into
        // _summaryData.
        _collectionData.PendingValue=pvalue;
        // A fresh object on each call, so anything holding the previous instance keeps the old
        // totals.
        _summaryData = new ProductsData();
        Iterator<ProductsData> dataIterator = bodyDataList.iterator();
        while (dataIterator.hasNext())
        {
            ProductsData data = dataIterator.next();
            _summaryData.Qty = _summaryData.Qty + data.Qty;
            _summaryData.Gross += data.Gross;
            _summaryData.Disc += data.Disc;
            _summaryData.DiscRate+= data.DiscRate;
            _summaryData.GMD += data.GMD;
            _summaryData.AssVal += data.AssVal;
            _summaryData.VAT += data.VAT;
            _summaryData.ST += data.ST;
            _summaryData.EdCess += data.EdCess;
            _summaryData.Net += data.Net;

        }

        double beforeRoundoff = _summaryData.Net;
        // Rounded to the cents the rows carry first, so a sum stored just below .50 still rounds up
        BigDecimal billValue = BigDecimal.valueOf(beforeRoundoff).setScale( 2, BigDecimal.ROUND_HALF_UP).setScale( 0, BigDecimal.ROUND_HALF_UP);
        double roundoff = billValue.doubleValue() - beforeRoundoff;

        _summaryData.BillValue = billValue.doubleValue();
        _summaryData.RoundOff = roundoff;
        /*
        Paid Value should be equals to the BillValue.
         */
        if(isCollectionOKclicked)
       _summaryData.Cash=_collectionData.Cash;
        else
        _summaryData.Cash=_summaryData.BillValue-_collectionData.PendingValue;

        _summaryData.Card=_collectionData.Card;
        _summaryData.PendingValue=_collectionData.PendingValue;
        _summaryData.TotalBalance=_collectionData.TotalBalance;
        _summaryData.TotalValue=_collectionData.TotalValue;
        _summaryData.Refund=_collectionData.Refund;


    }

    /**
     * Starts GetMaxVoucherNo without waiting; the voucher label updates when it finishes.
     */
    private void GetLastVoucherSeriesNo()
    {
        GetMaxVoucherNo maxVoucherNo = new GetMaxVoucherNo();
        maxVoucherNo.execute();
    }

    /**
     * Reads the user's last POS voucher series and number and shows them as "series number" in the
     * maxvn label.
     */
    class GetMaxVoucherNo extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {

            String result = "";
            String inputxele = "<MaxData MenuItemId='" + menuItemId +
                    "' UserId='" + _loginData.UserId + "' />";

            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(SPName.USP_MA_RetailPOSHelper.toString()) + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(TransType.GetMaxVN.toString());
            String ur = url + parameters;
            InputStream instream = null;
            HttpURLConnection urlConnection = null;
            try {

                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == 200) {
                    instream = urlConnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    result = parseXMLAndStoreIt(myparser);

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        public String parseXMLAndStoreIt(XmlPullParser myParser) {
            String result = null;

            try {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;

                        case XmlPullParser.END_TAG:
                            if (name.equals("Data")) {
                                // Sets the activity's vn and vs from the background thread; a
                                // missing VN makes parseInt throw, the caught error leaves the
                                // result null and the label keeps its text.
                                vn = Integer.parseInt(myParser.getAttributeValue(null, "VN"));
                                vs = myParser.getAttributeValue(null, "VS");
                                result = vs + " " + vn;
                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Views are set on the UI thread
            if (result != null && result.length() > 0) {
                maxvoucher.setText(result);
            }
        }
    }

    /**
     * Starts the save chain: GetMaxTransId computes transid, then GetMaxPendingId computes
     * pendingid and calls SaveProcess when both are non-empty. Neither task is awaited, so nothing
     * has been saved when this returns; the catch only covers starting them.
     */
    public void SaveMechanisum()
    {

        try
        {
           new GetMaxTransId().execute();
           new GetMaxPendingId().execute();

        } catch (Exception e)
        {
        }
    }

    /**
     * Reads the VSNo and BranchId attributes of each Data element into one HeaderData, a later
     * element overwriting an earlier one; a parse error returns what was read so far.
     */
    public static HeaderData parseBranchData(XmlPullParser myParser)
    {
        HeaderData parseData = new HeaderData();
        try
        {
            int event;
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The attributes are read at the start tag; an absent one reads as ""
                        if (name.equals("Data"))
                        {
                            parseData.VS = Objects.toString(myParser.getAttributeValue( null, "VSNo" ), "");
                            parseData.BranchId = Objects.toString(myParser.getAttributeValue( null, "BranchId" ), "");
                         }
                        break;

                }
                event = myParser.next();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return parseData;
    }

    /**
     * Shows a non-cancelable progress dialog, validates, and posts the bill as one Trans XML that
     * VoucherHelper builds from voucher, header, products, ledger, stock ledger, stock valuation,
     * collection, summary, barcode and pending set-off sections, in that order. It waits on
     * SaveMechanism, and only the reply "success" continues to GetVoucherNoBYTransId, which
     * prints, clears the bill and dismisses the dialog. Every other path dismisses the dialog here
     * and keeps the bill on screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void SaveProcess()
    {

        pd = new ProgressDialog(this);
        pd.setMessage( "Please wait...." );
        pd.setCancelable( false );
        pd.show();
        if (Validation())
        {
            Date currentDate = new Date();
            // Only the header's display date string is set here; VoucherHelper receives the Date
            // object itself.
            _headerData.Date = dtFddMMyyyy.format( currentDate );

            String sxele = "<Trans>";
            String exele = "</Trans>";

            // The series comes from Constant.POSVoucherSeries, not from GetMaxVoucherNo; an empty
            // series ends the save with only the dialog closed.
            vs = Constant.POSVoucherSeries;

            if (!vs.equals(""))
            {
                // transid identifies this transaction to VoucherHelper, and GetVoucherNoBYTransId
                // later reads the assigned number by the same id.
                VoucherHelper vh = new VoucherHelper(transid, menuItemId);
                String voucherxele = vh.GetVoucherXelementData(vs, 1, _loginData.UserId, currentDate);
                String headerxele = vh.GetHeaderXelementData(currentDate, selectedExecutive.MstId, _headerData.BranchId, _headerData.LocationId, _headerData.AccountId, _headerData.ContraAccountId, _headerData.PriceListId,
                        Constant.InclusiveInSales, 0, "0", _headerData.ContraAccountId, _headerData.TaxClassId, _loginData.CompanyCurrencyId, _headerData.BinId);
                String productxele = vh.GetProductsXelementData(bodyDataList, selectedExecutive.MstId, _headerData.LocationId, _headerData.BinId, _headerData.ContraAccountId);
                String ledgerxele = vh.GetLedgerXelementData(bodyDataList, currentDate, _headerData, _summaryData);
                String stockledgerxele = vh.GetStockLedgerXelementData(bodyDataList, currentDate, _headerData.BranchId, _headerData.LocationId, _headerData.BinId);
                String stockValuationxele = vh.GetStockValuationXelementData(bodyDataList, currentDate, _headerData.BinId, _loginData.CompanyCurrencyId);
                String collectionxele = vh.GetCollectionXelementData(_headerData, _summaryData);
                String summaryxele = vh.GetSummaryXelementData(_summaryData);
                String accountingBarcodesxele = vh.GetAccountingBarcodesXelementData(bodyDataList, _headerData, _loginData.CompanyCurrencyId);
                // finalVoucherList feeds the pending set-off section, so the credit vouchers
                // listed in the dialog are sent with this bill.
                String pendingsetoffxele=vh.GetPendingSetoffXelementData(finalVoucherList);

                String inputxele = sxele + voucherxele +headerxele+productxele+ledgerxele+stockledgerxele+stockValuationxele+collectionxele+summaryxele+accountingBarcodesxele+pendingsetoffxele+exele;
                try
                {
                    String result = new SaveMechanism().execute(SPName.USP_MA_RetailPOS.toString(), inputxele, TransType.CreateVoucher.toString()).get();

                    if ("success".equals(result))
                    {
                       new GetVoucherNoBYTransId().execute();
                    }
                    else
                    {
                       ct.ToastShortMessage( this,"Transaction not saved" );
                        pd.dismiss();
                     }

                } catch (Exception e)
                {
                    e.printStackTrace();
                    ct.ToastShortMessage( this,"Transaction not saved" );
                    pd.dismiss();

                }
            }else
            {
                pd.dismiss();
            }
        }
        else
            pd.dismiss();
    }

    /**
     * Passes when the bill has rows, cash + card + credit vouchers cover the rounded bill value,
     * and the vouchers do not exceed it. A bill of 500 with vouchers of 100 and the default cash
     * of 400 passes; vouchers of 600 make CreditVoucherBillValidation true, so it fails and both
     * messages show.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean Validation()
    {
        if (bodyDataList != null && bodyDataList.size() > 0 )
        {
            // Recomputes the totals first so the check uses the current rows and collection.
            UpdateFooter();
            /*
            Paid Amount should be equals
             to BillValue.
             */
            if(_summaryData.BillValue<=_summaryData.Cash+_summaryData.PendingValue+_summaryData.Card && !CreditVoucherBillValidation())
            {
                return true;

            }

            ct.ToastLongMessage( this,"Paid amount should be equals to Bill Value." );
            if(CreditVoucherBillValidation())
            {
                ct.ToastLongMessage( this,"Credit Voucher Amount Should be Lessthan Or Equals to BillValue." );

            }

        }
        else
        {
            ct.ToastLongMessage( this,"At least select one product." );

        }
        return false;
    }

    /**
     * True when the credit vouchers exceed the bill value, e.g. 600 against 500.
     */
    private boolean CreditVoucherBillValidation()
    {

       if(_summaryData.BillValue<_summaryData.PendingValue)
       {
           return true;
       }
       return false;
    }

    /**
     * Asks for the highest transaction id under this branch and user prefix and derives the next
     * one in onPostExecute.
     */
    class GetMaxTransId extends AsyncTask<String,String,LoginData>
    {
        @Override
        protected LoginData doInBackground(String... params)
        {
            // BranchCodeId is filled by GetBranchCodeId, started during setup, so this prefix
            // depends on that task having finished.
            String branchcode="100"+_loginData.BranchCodeId+_loginData.UserCodeId+'%';
            String inputxele = "<Trans BranchCode='" +branchcode+'\''+" />";
            String Main_Url=IpConstants.IpAddress+":"+IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(SPName.USP_MA_Helper.toString()) + "&inputxele=" + URLEncoder.encode( inputxele )
                    + "&transType=" + URLEncoder.encode(TransType.GetMaxTransId.toString());
            String ur = url + parameters;
            InputStream instream;

            LoginData resultdata = null;

            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == 200)
                {
                    instream = urlConnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = TransIdParsing(myparser);

                }

            } catch (Exception e)
            {
                e.printStackTrace();
                resultdata = null;
            } finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
            return resultdata;

        }

        public LoginData TransIdParsing(XmlPullParser myParser)
        {
            LoginData parseData = new LoginData();
            try
            {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    String name = myParser.getName();
                         switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("Data"))
                            {
                                // A later Data element replaces the id read from an earlier one.
                                parseData.TransId = myParser.getAttributeValue(null, "TransId");

                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return parseData;
        }

        @Override
        protected void onPostExecute(LoginData result)
        {
            super.onPostExecute(result);
            // A failed lookup gives no id to count on: the save stops at the pending id task
            if (result == null)
            {
                transid = "";
                return;
            }
            long tid=0;
                if(result.TransId==null)
                {
                    tid=0;
                }else
                {
                    tid=Long.parseLong(result.TransId);
                }



            // With no previous id the sequence starts at "100" + branch code + user code +
            // "0000001", so branch 2 and user 15 give "1002150000001"; otherwise the next id is
            // the maximum plus one, 1002150000041 becoming 1002150000042. parseLong throws on a
            // non-numeric id.
            if(tid==0)
            {
               transid="100"+_loginData.BranchCodeId+_loginData.UserCodeId+"0000001";
            }
            else
            {
                transid=String.valueOf(1+tid);
             }

        }
    }

    /**
     * Same lookup as GetMaxTransId but for the pending-entry id; its onPostExecute is the step
     * that starts SaveProcess.
     */
    class GetMaxPendingId extends AsyncTask<String,String,LoginData>
     {
        @Override
        protected LoginData doInBackground(String... params)
        {
            String branchcode="100"+_loginData.BranchCodeId+_loginData.UserCodeId+'%';
            String inputxele = "<Trans BranchCode='" +branchcode+'\''+" />";
            String Main_Url=IpConstants.IpAddress+":"+IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(SPName.USP_MA_Helper.toString()) + "&inputxele=" + URLEncoder.encode( inputxele )
                    + "&transType=" + URLEncoder.encode(TransType.GetMaxPendingId.toString());
            String ur = url + parameters;
            InputStream instream;

            LoginData resultdata = null;

            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == 200)
                {
                    instream = urlConnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = PendingIdParsing(myparser);

                }

            } catch (Exception e)
            {
                e.printStackTrace();
                resultdata = null;
            } finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
            return resultdata;

        }

        public LoginData PendingIdParsing(XmlPullParser myParser)
        {
            LoginData parsedata=new LoginData();
            try
            {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    String name = myParser.getName();
                    switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("Data"))
                            {
                                // A new object per Data element, so the last element read wins.
                                parsedata = new LoginData();
                                parsedata.PendingId = myParser.getAttributeValue( null, "PendingId" );

                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return parsedata;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(LoginData result)
        {
            super.onPostExecute(result);
            long pid=0;

            if (result != null)
            {
                if (result.PendingId == null)
                {
                    pid = 0;
                } else
                {
                    pid = Long.parseLong( result.PendingId );
                }
            }

            // Unlike GetMaxTransId, a null result also falls into this first-id branch, so
            // pendingid is never empty here and the check below turns on transid.
            if(pid==0)
            {
                pendingid="100"+_loginData.BranchCodeId+_loginData.UserCodeId+"0000001";
             }
            else
            {
                pendingid=String.valueOf(1+pid);
            }

            // transid is set by GetMaxTransId's onPostExecute, which runs before this one when the
            // two tasks run in order on AsyncTask's default serial executor.
            if(transid.length()>0&&pendingid.length()>0)
            {
                SaveProcess();
            }
            else
            {
                ct.ToastShortMessage(POS_Activity.this,"TransId Could not be genrated");
            }


        }
    }

    /**
     * Reads back the series and number the server gave transid, stores them in _headerData for the
     * receipt, prints, reports success and clears the bill. A failed lookup only closes the
     * progress dialog, leaving the saved bill on screen.
     */
    class GetVoucherNoBYTransId extends AsyncTask<String,String, HeaderData>
     {
        @Override
        protected HeaderData doInBackground(String... params)
        {
            String inputxele = "<Trans TransId='" + transid + "' />";
            String Main_Url=IpConstants.IpAddress+":"+IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(SPName.USP_MA_RetailPOSHelper.toString()) + "&inputxele=" + URLEncoder.encode( inputxele )
                    + "&transType=" + URLEncoder.encode(TransType.GetVoucherNoByTransId.toString());
            String ur = url + parameters;
            InputStream instream;

            HeaderData resultdata = null;

            HttpURLConnection urlConnection = null;
            try
            {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == 200)
                {
                    instream = urlConnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = VoucherNoParsing(myparser);

                }

            } catch (Exception e)
            {
                e.printStackTrace();
                resultdata = null;
            } finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
            return resultdata;

        }

        public HeaderData VoucherNoParsing(XmlPullParser myParser)
        {
            HeaderData parseData = new HeaderData();
            try
            {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    String name = myParser.getName();
                    switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("Data"))
                            {
                                parseData.VS = myParser.getAttributeValue( null, "VS" );
                                parseData.VN = myParser.getAttributeValue( null, "VN" );
                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return parseData;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(HeaderData result)
        {
            super.onPostExecute(result);

            if (result != null)
            {
                _headerData.VS = result.VS;
                _headerData.VN = result.VN;
                // VSNo joins series and number with one space, the same form as the voucher label.
                _headerData.VSNo = result.VS + " " + result.VN;


                if (Constant.printerType == 1 || Constant.printerType == 2)
                {

                    PrintMechanismForBuilder();

                } else if (Constant.printerType == 3)
                {

                    AidlUtil.getInstance().connectPrinterService(POS_Activity.this);

                    AidlUtil.getInstance().initPrinter();
                    String printData = PrintMechanismForSunMI();

                    // Sends Constant.posnoofprints copies of the text through printByBluTooth.
                    printByBluTooth(printData);


                }

                ct.ToastLongMessage( POS_Activity.this,"Transaction Saved Successfully" );

                pd.dismiss();
                ClearProcess();

            }
            else
                pd.dismiss();

        }
    }

    /**
     * Sends the receipt text posnoofprints times, each time to the AIDL printer service at size 26
     * and as raw bytes over Bluetooth followed by line feeds; a count of 0 or less prints nothing.
     */
    private void printByBluTooth(String printData)
    {


        for(int i=1;i<=Constant.posnoofprints;i++)
        {
            AidlUtil.getInstance().printText(printData, 26, false, false);
            BluetoothUtil.sendData(printData.getBytes());
            BluetoothUtil.sendData(ESCUtil.nextLine(3));

        }


    }

    /**
     * Builds the narrow plain-text receipt: company header, bill number, executive and date, then
     * a barcode line and a GST/HSN/qty/rate/amount line per row, totals, the payment split, the
     * amount due in figures and words, and closing text. For a reprint it prints "Duplicate", the
     * typed voucher number, the fetched executive and date, and tax and discount totals summed
     * from the fetched rows.
     */
    public String PrintMechanismForSunMI()
    {
        String vat = null, st = null, bill = null;
        double totalassVal = 0, totalST = 0, totalVAT = 0,totDisc=0;
        int totQty = 0;
        double totRate = 0;

        StringBuilder textData = new StringBuilder();

        String companyName = new SetStringSizes().SetStringDataSize( this._loginData.CompanyName, 0 );
        textData.append( "         " ).append( companyName ).append( "\n" );
        textData.append( "\n" );
        textData.append( "   " ).append( _loginData.Address1 ).append( "\n" );
        textData.append( " " ).append( _loginData.Address2 );
        textData.append( "\n" );
        textData.append( "   GST NO :" ).append( _loginData.GST ).append( "\n" );

        if (IsReprint)
        {
            textData.append("                    Duplicate\n");
             // Replaces the header's VS and VN with the typed reprint voucher; they keep these
             // values after printing.
             _headerData.VS = editvs;
            _headerData.VN = editvn;

        }else
        textData.append( "\n" );

        textData.append( "Bill No:" ).append( _headerData.VS ).append( " " ).append( _headerData.VN ).append( "\n" );
        String printValue;

            if (!IsReprint)
        {
            // The int third argument picks the overload that cuts or right-pads to exactly 18
            // characters.
            printValue = StringFormatForPrinting( selectedExecutive.Name, 18, 0 );
        } else
        {
            if (_headerData.CustomerEmail == null)
            {
                _headerData.CustomerEmail = "";
            }
            printValue = StringFormatForPrinting( _headerData.CustomerEmail, 18, 0 );
        }
        textData.append( "Sm     :" ).append( printValue ).append( "\n" );

        Date currentDate = new Date();
        String date = dtFddMMyyyy.format( currentDate );
        String time = dtFHHmmss.format( currentDate );

      if(!IsReprint)
        textData.append( "Date   :" ).append( date ).append( " " ).append( time ).append( "\n" );
      else
      textData.append( "Date   :" ).append( _headerData.Date ).append("\n");



        textData.append( "-----------------------------\n" );
        textData.append("Barcode                      \n");
        textData.append( "  GST% HSN  Qty  Rate  Amount\n" );
        textData.append( "-----------------------------\n" );
        double totGst = 0.0;
        Iterator<ProductsData> dataIterator = bodyDataList.iterator();
        while (dataIterator.hasNext()) {
            ProductsData data = dataIterator.next();
            totalST += data.ST;
            totalVAT += data.VAT;
            totDisc+=data.Disc;
            totQty += data.Qty;
            totRate += data.Rate;
            // Per-row GST is the ST rate plus the VAT rate, cast to int: 9 + 9 prints "18%", and
            // 2.5 + 2.5 prints "5%", left-padded to " 5%".
            totGst = data.STRate + data.VATRate;
            String qty = StringFormatForPrinting( String.valueOf( data.Qty ), 3, false );
            String rate = StringFormatForPrinting( String.format( "%.2f", data.Rate ), 7, false );
            String gst = StringFormatForPrinting( (int) totGst + "%", 3, false );
            String assVal = StringFormatForPrinting( String.format( Locale.US, "%.2f", data.AssVal ), 8, false );
            String hsn = StringFormatForPrinting( data.HSN, 6, false );
            String barcode=StringFormatForPrinting(data.BarCode,10,true);

            // Summing the formatted amounts makes the printed total equal the sum of the printed
            // two-decimal amounts.
            totalassVal = totalassVal+Double.parseDouble( assVal );
            textData.append("").append(barcode).append("\n");
            textData.append("  ").append(gst).append(hsn).append("").append(qty).append(rate).append(assVal).append("\n");

        }


        String totalqty = StringFormatForPrinting( String.valueOf( totQty ), 2, true );
        String totalrate = StringFormatForPrinting( String.format( "%.2f", totRate ), 7, false );
        String totalassval = StringFormatForPrinting( String.format( "%.2f", totalassVal ), 7,false );

        textData.append( "-----------------------------\n" );
        textData.append( "Total Bill   " ).append(totalqty).append("").append(totalrate).append("").append(totalassval).append("\n");
        textData.append( "-----------------------------\n" );
        // The reprint fetch does not set VAT, ST or Disc in _summaryData, so they are rebuilt from
        // the fetched rows here.
        if(IsReprint)
        {
            _summaryData.VAT=totalVAT;
            _summaryData.ST=totalST;

            _summaryData.Disc=totDisc;
        }

         vat = StringFormatForPrinting( String.format( "%.2f", _summaryData.VAT ),7,false);

        st = StringFormatForPrinting( String.format( "%.2f", _summaryData.ST ), 7,false );

        String disc = StringFormatForPrinting( String.format( "%.2f", _summaryData.Disc ), 7, false );
        String cash = StringFormatForPrinting( String.format( "%.2f", _summaryData.Cash ), 8, false );
        String card = StringFormatForPrinting( String.format( "%.2f", _summaryData.Card ), 8, false );
        String exchange = StringFormatForPrinting( String.format( "%.2f", _summaryData.PendingValue ), 8, false );


        textData.append("CASH :").append(cash).append("  Disc :").append(disc).append("\n");
        // VAT prints as SGST and ST as CGST, matching GetTaxRates, which reads GSTRate into
        // VATRate and CGSTRate into STRate.
        textData.append("CARD :").append(card).append("  SGST :").append(vat).append("\n");
        textData.append("RT   :").append(exchange).append("  CGST :").append(st).append("\n");
        textData.append("\n");

        // The total due leaves out credit vouchers: a bill of 500 with 100 in vouchers prints
        // 400.00.
        bill = StringFormatForPrinting( String.format( "%.2f", _summaryData.BillValue-_summaryData.PendingValue ), 9, false );

        textData.append( "           TOTAL Rs:" ).append( bill ).append( "\n" );
        textData.append( "-----------------------------\n" );

        String amountInWords="";
        double val=_summaryData.BillValue-_summaryData.PendingValue;
        // Only the whole part goes to the converter, cut toward zero: 399.75 passes 399.
        int number=(int) val;
        amountInWords =new NumberToWordsConverter().convert( number );
        textData.append( "Amt In Words : \n" );
        textData.append( " " ).append(amountInWords).append(" Only.").append( "\n\n" );
        textData.append( "-----------------------------\n" );

        textData.append("-->Prices Inclusive of GST,. Goods once sold   will not be taken back or exchanged.\n");
        textData.append("-----------------------------\n");
        textData.append("      -->No Guarantee<-- \n" );


        textData.append( "  **THANK YOU VISIT AGAIN**\n" );

        return textData.toString();
    }

    /**
     * Lays out the same receipt content with the ePOS Builder, switching alignment, size and the
     * emphasis style flag around headings. It opens the printer over TCP for type 1 and over
     * Bluetooth otherwise, and sends one copy for a reprint or posnoofprints copies for a new
     * bill. A print error shows a toast and closes the printer; the method returns true whenever
     * it returns normally.
     */
    public boolean PrintMechanismForBuilder()
    {
        int totQty = 0;
        double totRate = 0,totalassVal = 0,totalST=0,totalVAT=0,totDisc=0;
        String vat = null, st = null,bill=null;

        Print printer = new Print();
        int[] status = new int[1];


        try
        {
            StringBuilder textData = new StringBuilder();
            // "TM-T88V" is the printer model name passed to the ePOS builder.
            Builder builder = new Builder( "TM-T88V", 0 );
            builder.addTextAlign( Builder.ALIGN_CENTER );
            builder.addTextSize( 2, 1 );
            // Text reaches the builder in chunks: each addText takes the buffer, which is then
            // emptied, so style calls made between chunks apply to the next chunk only.
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.TRUE, 0 );
            textData.append("").append(_loginData.CompanyName).append("\n");
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextSize( 1, 1 );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            builder.addTextAlign( Builder.ALIGN_CENTER );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            textData.append( "\n" );
            textData.append("").append(_loginData.Address1).append("\n");
            textData.append(" ").append(_loginData.Address2);
            textData.append("\n");

            textData.append("GST NO :").append(_loginData.GST).append("\n");
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );

            builder.addTextAlign( Builder.ALIGN_LEFT );
            if (IsReprint)
            {
                textData.append( "\n" );
                textData.append( "Duplicate" );
                // Pads with 12 spaces after "Duplicate", and with 21 on a new bill, so "Bill No:"
                // sits in about the same place on the paper either way.
                textData.append( "" ).append( StringFormatForPrinting( "", 12 ,0) );


                _headerData.VS = editvs;
                _headerData.VN = editvn;

            }else
            {
                textData.append( "\n" );
                textData.append( "" ).append( StringFormatForPrinting( "", 21,0 ) );
            }
            textData.append( "Bill No:" ).append( _headerData.VS ).append( " " ).append( _headerData.VN ).append( "\n" );

            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextAlign( Builder.ALIGN_LEFT );

            String printValue;

            if (!IsReprint)
            {
                printValue = StringFormatForPrinting( selectedExecutive.Name, 18, 0 );
            } else
            {
                if (_headerData.CustomerEmail == null)
                {
                    _headerData.CustomerEmail = "";
                }
                printValue = StringFormatForPrinting( _headerData.CustomerEmail, 18, 0 );
            }
            textData.append( "Sm:" ).append( printValue );


            Date currentDate = new Date();
            String date = dtFddMMyyyy.format( currentDate );
            String time = dtFHHmmss.format( currentDate );

            if(!IsReprint)
                textData.append( "Date   :" ).append( date ).append( " " ).append( time ).append( "\n" );
            else
                textData.append( "Date   :" ).append( _headerData.Date ).append("\n");


            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.TRUE, 0 );

            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            builder.addTextAlign( Builder.ALIGN_LEFT );
            textData.append( "------------------------------------------------\n" );

            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.TRUE, 0 );
            textData.append( " Barcode     GST%   HSN   Qty    Rate   Amount\n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            textData.append( "------------------------------------------------\n" );

            double totGst = 0.0;
            Iterator<ProductsData> dataIterator = bodyDataList.iterator();
            while (dataIterator.hasNext())
            {
                ProductsData data = dataIterator.next();
                totalST += data.ST;
                totalVAT += data.VAT;
                totDisc+=data.Disc;
                totQty += data.Qty;
                totRate += data.Rate;
                totGst = data.STRate + data.VATRate;
                String qty = StringFormatForPrinting(String.valueOf(data.Qty), 3,true );
                String rate = StringFormatForPrinting( String.format( "%.2f", data.Rate ), 8, false );
                String gst = StringFormatForPrinting( (int) totGst + "%", 4, false );
                String assVal = StringFormatForPrinting( String.format( Locale.US, "%.2f", data.AssVal ), 9, false );
                String hsn = StringFormatForPrinting( data.HSN, 8, false );
                String barcode=StringFormatForPrinting(data.BarCode,10,true);

                totalassVal=totalassVal+Double.parseDouble( assVal );
                textData.append( " " ).append( barcode ).append( " " ).append( gst ).
                        append(hsn).append("  ").append(qty).append(rate).append(assVal).append("\n");
            }



            String totalqty = StringFormatForPrinting( String.valueOf( totQty ), 4, false );
            String total1 = StringFormatForPrinting( String.format( "%.2f", totalassVal ), 8, false );
            String totalrate =StringFormatForPrinting( String.format( "%.2f", totRate ), 9, false );
            textData.append( "-----------------------------------------------\n" );
            textData.append("          Total Bill   ").append(totalqty).append(" ").append(totalrate).append(" ").append(total1).append("\n");

            textData.append( "-----------------------------------------------\n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );


             if(IsReprint)
             {
                 _summaryData.VAT=totalVAT;
                 _summaryData.ST=totalST;

                 _summaryData.Disc=totDisc;
             }


             vat = StringFormatForPrinting( String.format( "%.2f", _summaryData.VAT ), 9,false );

             st = StringFormatForPrinting( String.format( "%.2f", _summaryData.ST ), 9,false );

            String cash = StringFormatForPrinting( String.format( "%.2f", _summaryData.Cash ), 9,false );
            String card = StringFormatForPrinting( String.format( "%.2f", _summaryData.Card ), 9,false );
            String disc = StringFormatForPrinting( String.format( "%.2f", _summaryData.Disc ), 9,false );

            String exchange = StringFormatForPrinting( String.format( "%.2f", _summaryData.PendingValue ), 9, false );


            textData.append( "CASH  :" ).append( cash ).append( "           Discount :" ).append( disc ).append("\n");
            textData.append("\n");
            textData.append( "CARD  :" ).append( card ).append( "           SGST     :" ).append( vat).append("\n");
            textData.append("\n");
            textData.append("RT    :").append(exchange).append("           CGST     :").append(st).append("\n");
            textData.append("\n");

            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );

            bill = StringFormatForPrinting( String.format( "%.2f", _summaryData.BillValue-_summaryData.PendingValue ), 9,false );

            builder.addTextSize( 1, 1 );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.TRUE, 0 );
            builder.addText( "                           TOTAL Rs :" + bill + "\n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );

            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            textData.append( "-----------------------------------------------\n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );

            String amountInWords="";
            double val=_summaryData.BillValue-_summaryData.PendingValue;
            int number=(int) val;
            amountInWords =new NumberToWordsConverter().convert( number );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.TRUE, 0 );
            textData.append(" Amt In Words : \n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            textData.append( " " ).append(amountInWords).append(" Only.").append( "\n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            textData.append("-----------------------------------------------\n");
            textData.append("-->Prices Inclusive of GST,. Goods once sold    will not be taken back or exchanged.\n");
            textData.append("\n");
            textData.append("-----------------------------------------------\n");

            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextAlign( Builder.ALIGN_CENTER );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.FALSE, 0 );
            textData.append( " -->No Guarantee<-- \n" );
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );
            builder.addTextStyle( Builder.FALSE, Builder.FALSE, Builder.TRUE, 0 );
            textData.append("**THANK YOU VISIT AGAIN**\n");
            builder.addText( textData.toString() );
            textData.delete( 0, textData.length() );


            // Two feed lines, then a feed-and-cut, end the receipt.
            builder.addFeedLine( 2 );

            builder.addCut( Builder.CUT_FEED );

            // Type 1 prints to Constant.PrinterIP over the network; any other type reaching here
            // uses the Bluetooth address stored under "Address" as "BluetoothAdress".
            if (Constant.printerType == 1)
            {
                printer.openPrinter( Print.DEVTYPE_TCP, Constant.PrinterIP ); //TCP
            } else
            {
                SharedPreferences sp1 = this.getSharedPreferences( "Address", MODE_PRIVATE );
                printerip = sp1.getString( "BluetoothAdress", "" );
                printer.openPrinter( Print.DEVTYPE_BLUETOOTH, printerip ); //Bluetooth
            }

            if(IsReprint){
                // sendData waits up to 20000 ms for each job and writes the printer status into
                // status[0].
                printer.sendData(builder, 20000, status);
            }else
            for(int i=1;i<=Constant.posnoofprints;i++)
            {
                printer.sendData( builder, 20000, status );
            }
            printer.closePrinter();
        } catch (EposException e)
        {
            ct.ToastLongMessage(POS_Activity.this,"Print UnSuccessfull");
            e.printStackTrace();
            // Closed in the handler too so a failed send does not leave the connection open; a
            // failure to close is only logged.
            try
            {
                printer.closePrinter();
            } catch (EposException closeException)
            {
                closeException.printStackTrace();
            }
        }

        return true;
    }

    //POS Collection Process
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void CollectionClickProcess()
    {
        // Opens the collection dialog for the amount due after credit vouchers, BillValue −
        // PendingValue. The cash and card watchers keep cash, refund and balance in step as the
        // user types, and the card checkbox moves the whole due to card. OK accepts the split only
        // if cash + card covers the due and card does not exceed it, storing it in _collectionData
        // and the remembered values; Cancel just clears isCollectionOKclicked. UpdateFooter runs
        // first so the dialog starts from current totals.
        UpdateFooter();
        LayoutInflater inflater = LayoutInflater.from( this );
        View view = inflater.inflate( R.layout.window_collection, null );
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );
        String title="Collection";
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(
                foregroundColorSpan,
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        alertDialog.setTitle( ssBuilder);

        final EditText cash = (EditText) view.findViewById( R.id.etcash );
        final EditText card = (EditText) view.findViewById( R.id.etcard );
        final EditText bill = (EditText) view.findViewById( R.id.etbillvalue );
        final CheckBox cbCard = (CheckBox) view.findViewById( R.id.checkByCard );
        final EditText refund = (EditText) view.findViewById( R.id.etrefund );
        final EditText cvamount=(EditText)view.findViewById( R.id.etCVAmount );
        final EditText totalval = (EditText) view.findViewById( R.id.etTotalVal );
        final EditText totalBal = (EditText) view.findViewById( R.id.etTotalBal );

        String modifiedVal =tvBillModified.getText().toString();
         // Start values: after a bill change ("1") cash is the full due; if the remembered cash +
         // card still equal the due, or a refund was recorded, the last accepted split is
         // restored; otherwise cash is the due and refund the last summary refund. A due of 400
         // with a remembered 250 cash and 150 card restores both.
         if(modifiedVal.equals("1"))
        {
            if(_summaryData.BillValue>_summaryData.PendingValue)
            cash.setText(dForm.format(_summaryData.BillValue-_summaryData.PendingValue));
            else
                cash.setText("0.00");
            card.setText("0.00");
            refund.setText("0.00");
        }
        else if(_summaryData.BillValue-_summaryData.PendingValue==cardvalue+cashvalue)
        {
            card.setText(dForm.format( cardvalue ) );
            cash.setText(dForm.format( cashvalue ) );
            refund.setText(dForm.format( refundvalue ) );

        }
        else if(refundvalue>0.0)
        {
            card.setText(dForm.format( cardvalue ) );
            cash.setText(dForm.format( cashvalue ) );
            refund.setText(dForm.format( refundvalue ) );

        }
        else
        {
            if(_summaryData.BillValue>_summaryData.PendingValue)
                 cash.setText(dForm.format(_summaryData.BillValue-_summaryData.PendingValue));
            else
            cash.setText("0.00");
            card.setText("0.00");
            refund.setText(dForm.format( _summaryData.Refund ) );

        }
        bill.setText(dForm.format( _summaryData.BillValue ) );
        totalBal.setText( "0.00" );
        cvamount.setText(dForm.format( _summaryData.PendingValue ));


        // TotalValue keeps the due after vouchers even when negative, while the field shows 0.00
        // once vouchers cover the bill.
        _summaryData.TotalValue= _summaryData.BillValue-_summaryData.PendingValue;
        if(_summaryData.BillValue>_summaryData.PendingValue)
            totalval.setText( dForm.format( _summaryData.TotalValue ));
        else
            totalval.setText( "0.00" );

        // Selected here and again in the delayed task so typing replaces the prefilled cash
        // amount.
        cash.selectAll();

        cash.requestFocus();
        cash.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(cash, 0);
                cash.selectAll();
            }
        }, 200);


        alertDialog.setView( view );
        card.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Setting cash and refund below re-enters the cash watcher, which recomputes
                // refund and balance from the new cash; an emptied card field is refilled with
                // "0.00", which runs this watcher once more with a non-empty value.
                if (!s.toString().equals("") && !s.equals("0"))
                {
                    double cas = 0.0, car = 0.0, ref = 0.0;
                    double bil = _summaryData.BillValue -_summaryData.PendingValue ;

                    if(!cardchecked)
                    {
                        // Card first, cash makes up the rest: due 400 and card 150 give cash 250
                        // and refund 0; card 450 gives cash 0 and refund 50. When vouchers exceed
                        // the bill, cash and refund are both 0.
                        if (bil >=0.0)
                        {
                            car = Double.parseDouble( GetEditTextValue( card ) );
                            cas = Double.parseDouble( GetEditTextValue( cash ) );

                            if (car >= bil)
                            {
                                cas = 0.0;
                                ref = car - bil;
                                totalBal.setText( "0.00" );
                            }
                            else if(car<bil)
                            {
                                cas = bil - car;
                                ref = 0.0;

                                totalBal.setText( "0.00" );
                            }
                        }
                        else
                        {
                            cas = 0.0;
                            ref = 0.0;

                            totalBal.setText( "0.00" );
                        }

                    }
                    else {
                        // In card-only mode cash is forced to 0 and any shortfall shows as
                        // balance: due 400 and card 300 give a balance of 100, computed as
                        // BillValue − (vouchers + card). A negative due refunds the whole card
                        // amount.
                        car = Double.parseDouble( GetEditTextValue( card ) );
                        if (bil >= 0.0)
                        {
                            if (car >= bil)

                            {
                                ref = car - bil;
                                totalBal.setText( "0.00" );


                            } else if (car < bil)
                            {
                                ref = 0.0;

                                totalBal.setText( dForm.format( _summaryData.BillValue - ( _summaryData.PendingValue + car ) ) );
                            }
                        }
                        else
                        {
                            ref = car;
                            totalBal.setText( "0.00" );
                        }

                    }
                    cash.setText( dForm.format( cas ) );
                    refund.setText( dForm.format( ref ) );
                }
                else
                    card.setText( "0.00" );

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        } );

        cash.addTextChangedListener( new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!s.toString().equals("") && !s.equals("0"))
                {
                    double cas = 0.0, car = 0.0, ref = 0.0;
                    double bil = ( _summaryData.BillValue -_summaryData.PendingValue);

                    // Cash covers what card leaves and any excess is refund: with a bill of 500
                    // and 100 in vouchers the due is 400, so card 150 with cash 300 gives refund
                    // 50, while cash 200 leaves a balance of 500 − (200 + 150 + 100) = 50. With a
                    // negative due the whole cash is refunded.
                    cas = Double.parseDouble( GetEditTextValue( cash ) );
                    car = Double.parseDouble( GetEditTextValue( card ) );

                    if (bil >= 0)
                    {
                        if (cas >= bil-car)
                        {
                            ref = cas + car - bil;
                            totalBal.setText( "0.00" );
                        } else if (cas + car < bil)
                        {
                            ref = 0.0;
                            double billv = ( _summaryData.BillValue - ( cas + car +_summaryData.PendingValue ) );
                            totalBal.setText( dForm.format( billv ) );
                        }
                        refund.setText( dForm.format( ref ) );
                    } else
                    {
                        refund.setText( dForm.format( cas ) );
                        totalBal.setText( "0.00" );
                    }
                }

                else
                    cash.setText( "0.00" );
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        } );

        cbCard.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking moves the full due to card and zeroes cash; unchecking does the
                // reverse. Both setText calls fire the watchers above.
                if (isChecked)
                {
                    cardchecked = true;
                    cash.setText( "0.00" );
                    card.setText( dForm.format( _summaryData.BillValue -_summaryData.PendingValue ) );
                    card.requestFocus();
                    card.postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager keyboard = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(card, 0);
                            card.selectAll();
                        }
                    }, 200);

                }
                else if (!isChecked)
                {
                    cardchecked = false;
                    card.setText("0.00");

                    cash.setText(dForm.format(_summaryData.BillValue-_summaryData.PendingValue));

                    cash.requestFocus();
                    cash.postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager keyboard = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(cash, 0);
                            cash.selectAll();
                        }
                    }, 200);
                    cash.selectAll();

                }
            }
        } );

        alertDialog.setPositiveButton( "OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                isCollectionOKclicked = true;

                double cashd=Double.parseDouble(GetEditTextValue(cash));
                double cardd=Double.parseDouble(GetEditTextValue(card));
                double refundd=Double.parseDouble(GetEditTextValue(refund));
                double totbal=Double.parseDouble(GetEditTextValue(totalBal));
                double totval=Double.parseDouble(GetEditTextValue(totalval));
                double cv=Double.parseDouble(GetEditTextValue(cvamount));

                // Accepted only when cash + card reach the due and card alone does not exceed it,
                // so a due of 400 rejects card 450 even though it covers the bill.
                if((_summaryData.BillValue-_summaryData.PendingValue<=cashd+cardd))
                {
                    if(cardd<=_summaryData.BillValue-_summaryData.PendingValue)
                    {
                        // When the summary's cash + card + vouchers equal TotalValue, the old
                        // collection is replaced by a fresh object before the new figures are
                        // written.
                        if((_summaryData.Cash+_summaryData.Card+_summaryData.PendingValue)==_summaryData.TotalValue)
                        {
                            _collectionData=new ProductsData();
                        }
                        _collectionData.Cash=cashd;
                        _collectionData.Card=cardd;
                        _collectionData.Refund=refundd;
                        _collectionData.TotalBalance=totbal;
                        _collectionData.TotalValue=totval;
                        _collectionData.PendingValue=cv;
                        _collectionData.Disc=_summaryData.Disc;

                        cashvalue=cashd;
                        cardvalue=cardd;
                        refundvalue=refundd;
                        _summaryData.Cash=cashvalue;
                        _summaryData.Card=cardvalue;
                        _summaryData.Refund=refundvalue;
                        // The flag is cleared only when a card amount was taken; a cash-only
                        // collection leaves its text as it was.
                        if(cardvalue>0.0)
                        tvBillModified.setText("");

                    }
                    else
                    {
                        ct.ToastLongMessage( POS_Activity.this,"Card amount should be Equals to the Bill Value." );

                    }
                }
                else
                {
                    // Rejected: _collectionData keeps its earlier figures, cardvalue is zeroed and
                    // the flag set to "1" so the next opening starts from the default split.
                    ct.ToastLongMessage( POS_Activity.this,"Paid amount should be Equals to the Bill Value." );
                    cardvalue=0;
                    tvBillModified.setText("1");
                }

            }
        } );

        alertDialog.setNegativeButton( "CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            // Clearing the flag sends UpdateFooter back to paying the due in cash; the remembered
            // values stay for the next opening.
            isCollectionOKclicked=false;
            }
        } );

        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }


    /**
     * Returns the field's text with an empty field read as "0", so parseDouble callers get a
     * number; other non-numeric text passes through unchanged.
     */
    private String GetEditTextValue(EditText editText)
    {
        String str   = editText.getText().toString();
        if(str.equals(""))
            str = "0";
        return str;
    }
//Clears the current bill and refreshes the Items
    public void ClearProcess()
    {
        barcodeValue.setText( "" );
        spExecutive.setSelection( 0 );
        _headerData.CustomerName = "";
        _headerData.CustomerEmail = "";
        _headerData.CustomerMobileNo = "";
        billvalue.setText("BillValue : 0.00");
        // Cleared in place, so the adapter created below shares the same list, now empty.
        bodyDataList.clear();
        finalVoucherList.clear();
        dialogoslist.clear();
        _collectionData=new ProductsData();

        _summaryData = new ProductsData();
        POSRecycler_Adapter adapter = new POSRecycler_Adapter(this, bodyDataList, _summaryData, _loginData.MaxDiscRate );
        _recyclerView.setAdapter(adapter);
        // Reloads the voucher label for the next bill.
        GetLastVoucherSeriesNo();
        if (pd != null)
            pd.dismiss();
        // Resets the remembered collection, the discount and the dialog flags so the next bill
        // starts from defaults.
        cashvalue=0.0; cardvalue=0.0; refundvalue=0.0; Discrate = 0.0; isCollectionOKclicked = false; cardchecked = false; isCreditVoucherOKclicked = false;
    }



    //Splits the string at the given length and joins both parts with spaces
    public String SplittingStringForPrintNextLine(String name, int length)
    {

        // name must be at least length characters long or substring throws; "ABCDEFGH" at 5 gives
        // "ABCDE    FGH", with four spaces between the parts.
        String result = name.substring(0, length);
        int leng = result.length();
        int len = name.length();
        String res = name.substring(leng, len);
        result = result + "    " + res;
        return result;
    }

    // Dialogbox Creation and initialization and to Pass the Customer Info(Name,MobileNo,OtherDetails)
    public void CustomerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.window_customerinfo);
        dialog.setTitle("Customer Info");

        final EditText name = (EditText) dialog.findViewById(R.id.etcustomername);
        final EditText mobileno = (EditText) dialog.findViewById(R.id.etcustomermobile);
        final EditText emailId = (EditText) dialog.findViewById(R.id.etcustomeremail);
        Button save = (Button) dialog.findViewById(R.id. btncustomer);

        name.setText(_headerData.CustomerName);
        mobileno.setText(_headerData.CustomerMobileNo);
        emailId.setText(_headerData.CustomerEmail);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                    _headerData.CustomerName = name.getText().toString();
                    _headerData.CustomerMobileNo = mobileno.getText().toString();
                    _headerData.CustomerEmail = emailId.getText().toString();
                    dialog.cancel();
            }
        });
        dialog.show();
    }
    /**
     * Returns the first length characters when name is longer than length, and an empty string
     * otherwise: ("ABCDEF", 4) gives "ABCD" but ("ABC", 4) gives "".
     */
    public String StringFormatForPrinting(String name, int length)
{

    String result= "";

    if(name.length()>length)
        result=name.substring(0,length);



    return  result;
}

    /**
     * Fits name to exactly length characters by cutting it or padding spaces on the right, so
     * ("Tea", 6, 0) gives "Tea   " and ("", 21, 0) gives 21 spaces.
     */
    public String StringFormatForPrinting(String name, int length,int leng) {

        String result;


        if(name.length()>length)
            result=name.substring(0,length) ;
        else
        {
            result=name;
            for(int i=name.length();i<length;i++)
            {
                result =result+" ";

            }

        }
        return  result;
    }
    /**
     * Pads a short name with spaces to maxlength, on the right when spaceToRight is true and on
     * the left otherwise so numbers right-align: ("12.50", 7, false) gives "  12.50". A longer
     * name is not cut but split after maxlength with four spaces inserted, so ("ABCDEFGHIJKL", 10,
     * true) gives "ABCDEFGHIJ    KL" and widens that column on the receipt.
     */
    public String StringFormatForPrinting(String name, int maxlength, boolean spaceToRight) {
        String result;

        if(name.length()>maxlength)
        {
            result= name.substring(0, maxlength);
            String res="";
            int len=name.length();
            res=name.substring(maxlength,len);
            result=result+"    "+res;

        }
        else
        {
            result=name;
            for(int i=name.length();i<maxlength;i++)
            {
                if(spaceToRight)
                    result =result+" ";

                else
                    result =" "+result;
            }
        }
        return  result;
    }

    /**
     * Reports whether the active network is connected, false when there is none, keeping the
     * NetworkInfo in activeNetworkInfo.
     */
    private  boolean IsNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService( Context.CONNECTIVITY_SERVICE);
        this.activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return this.activeNetworkInfo != null ? activeNetworkInfo.isConnected():false;
    }

    /**
     * Looks up the branch code for _headerData.BranchId and stores it in _loginData.BranchCodeId,
     * the part of the id prefix used by GetMaxTransId and GetMaxPendingId. A failed request keeps
     * the previous value.
     */
    class GetBranchCodeId extends AsyncTask<String,String,String>
    {

        @Override
        protected String doInBackground(String... params)
        {

            String inputxele = "<Trans BranchId='" + _headerData.BranchId + "' />";

            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;

            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(SPName.USP_MA_RetailPOSHelper.toString()) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(TransType.GetBranchCodeId.toString());
            String ur = url + parameters;

            InputStream instream;

            String resultdata = null;

            HttpURLConnection urlConnection = null;
            try
            {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == 200)
                {
                instream = urlConnection.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser myparser = xmlFactoryObject.newPullParser();
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myparser.setInput(instream, null);
                resultdata = BranchCodeIdParsing(myparser);

                }

            } catch (Exception e)
            {
                e.printStackTrace();
                resultdata = null;
            } finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }

            return resultdata;

        }

        public String BranchCodeIdParsing(XmlPullParser myParser)
        {
            String parseData = "";
            try
            {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    String name = myParser.getName();
                    switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("Data"))
                            {
                                // A later Data element overwrites this; an absent attribute gives
                                // null, which onPostExecute skips.
                                parseData = myParser.getAttributeValue(null, "BranchId");

                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return parseData;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            if (result != null)
            {

               _loginData.BranchCodeId=result;
            }

        }
    }

    /**
     * Fetches the GST rate rows for one product and tax class, one ProductsData per Data element.
     */
    class GetTaxRates extends AsyncTask<String, String, List<ProductsData>> {
        @Override
        protected List<ProductsData> doInBackground(String... strings) {
            String inputxele = strings[0];
            spname1 = SPName.USP_MA_Helper.toString();
            transtype1 = "GetProductGSTRatesDatabyProduct";

            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(spname1) + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(transtype1);
            String ur = url + parameters;
            InputStream instream;

            List<ProductsData> resultdata = null;

            HttpURLConnection httpconnection = null;
            try {
                URL uri = new URL(ur);
                httpconnection = (HttpURLConnection) uri.openConnection();
                httpconnection.setRequestMethod("GET");
                if (httpconnection.getResponseCode() == 200) {
                    instream = httpconnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = ProductsGSTXelementParsing(myparser);
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            } finally {
                if (httpconnection != null) {
                    httpconnection.disconnect();
                }
            }


            return resultdata;

        }

        public List<ProductsData> ProductsGSTXelementParsing(XmlPullParser myParser) {

            List<ProductsData> parselist = new ArrayList<>();

            try {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("Data")) {
                                ProductsData parsedata = new ProductsData();
                                // The row's ProductId holds the TaxRateId; GSTRate goes into
                                // VATRate and CGSTRate into STRate, which the receipts print as
                                // SGST and CGST.
                                parsedata.ProductId = myParser.getAttributeValue(null, "TaxRateId");
                                parsedata.STRate = Double.parseDouble(myParser.getAttributeValue(null, "CGSTRate"));
                                parsedata.VATRate = Double.parseDouble(myParser.getAttributeValue(null, "GSTRate"));
                                parsedata.FromValue = Double.parseDouble(myParser.getAttributeValue(null, "FromValue"));
                                parsedata.EdCessRate = Double.parseDouble(myParser.getAttributeValue(null, "CessRate"));
                                // Writes a static flag while parsing, so with several Data
                                // elements the last value stays; a missing attribute throws and
                                // ends parsing with the rows read so far.
                                Constant.DoesNotPostToSalesAccount = Integer.parseInt(myParser.getAttributeValue(null, "DoesNotPostToSalesAccount"));
                                parsedata.STAccId = myParser.getAttributeValue(null, "STAccountIdForSales");
                                parsedata.VATAccId = myParser.getAttributeValue(null, "VATAccountIdForSales");
                                parsedata.CESSAccId = myParser.getAttributeValue(null, "CessAccountIdForSales");

                                parselist.add(parsedata);
                            }
                            break;

                    }
                    event = myParser.next();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parselist;
        }
    }

    /**
     * Fetches an earlier bill by voucher and returns its product rows, writing header and
     * collection values straight into the activity's _headerData and _summaryData as it parses.
     */
    public class GetReprintDataForPOS extends AsyncTask<String, Integer, List<ProductsData>> {

        XmlPullParser myparser;

        @Override
        protected List<ProductsData> doInBackground(String... params) {
            String spname = params[0];
            String inputxele = params[1];
            String transtype = params[2];


            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(transtype);
            String ur = url + parameters;
            InputStream instream;
            List<ProductsData> list = null;
            HttpURLConnection urlConnection = null;

            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == 200) {
                    instream = urlConnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    list = parseBillData(myparser);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return list;
        }

        public List<ProductsData> parseBillData(XmlPullParser myParser) {

            List<ProductsData> parselist = new ArrayList<>();

            ProductsData _data;

            try {
                int event;
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;

                        case XmlPullParser.END_TAG:

                            if (name.equals("ProductsData"))
                            {
                                _data = new ProductsData();
                                // The printed barcode column comes from the Product attribute.
                                _data.setBarCode(myParser.getAttributeValue(null, "Product"));
                                _data.setQty(Integer.parseInt(myParser.getAttributeValue(null,"Qty")));
                                _data.setRate(Double.parseDouble(myParser.getAttributeValue(null,"Rate")));
                                _data.setAssVal(Double.parseDouble(myParser.getAttributeValue(null,"Amount")));
                                _data.setST(Double.parseDouble(myParser.getAttributeValue(null,"ST")));
                                _data.setVAT(Double.parseDouble(myParser.getAttributeValue(null,"VAT")));
                                _data.setVATRate(Double.parseDouble(myParser.getAttributeValue(null,"VATRate")));
                                _data.setSTRate(Double.parseDouble(myParser.getAttributeValue(null,"STRate")));
                                _data.setDisc(Double.parseDouble(myParser.getAttributeValue(null,"Disc")));
                                _data.setHSN(myParser.getAttributeValue(null,"HSN"));
                                parselist.add(_data);
                            }
                            else if(name.equals("HeaderData"))
                               {
                                   _headerData.Date=myParser.getAttributeValue(null,"Date");
                                   // The Executive attribute is stored in CustomerEmail, which the
                                   // print methods show on the "Sm" row of a reprint;
                                   // GetDataForReprint restores the customer's own email
                                   // afterwards.
                                   _headerData.CustomerEmail=myParser.getAttributeValue(null,"Executive");


                               }
                               else if(name.equals("CollectionData"))
                                {
                                    _summaryData.Cash=Double.parseDouble(myParser.getAttributeValue(null,"Cash"));
                                    _summaryData.Card=Double.parseDouble(myParser.getAttributeValue(null,"Card"));
                                    _summaryData.RoundOff=Double.parseDouble(myParser.getAttributeValue(null,"RoundOff"));
                                    _summaryData.ProductName=myParser.getAttributeValue(null,"Customer");
                                    // Customer name and mobile number are kept in the ProductName
                                    // and VoucherNo fields of _summaryData.
                                    _summaryData.VoucherNo=myParser.getAttributeValue(null,"MobileNo");
                                    _summaryData.PendingValue=Double.parseDouble(myParser.getAttributeValue(null,"PendingValue"));

                                }
                             else if(name.equals("SummaryData"))
                                {
                                    // The reprint's bill value is the stored Net, not recomputed
                                    // from the rows.
                                    _summaryData.BillValue=Double.parseDouble(myParser.getAttributeValue(null,"Net"));

                                }

                            break;

                    }
                    event = myParser.next();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return parselist;
        }
    }
}
