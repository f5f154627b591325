/*
 * Records a sales return against an earlier POS invoice: the user loads that invoice's lines by
 * voucher series and number, can pick an executive and enter customer details, and saves a return
 * voucher to a remote service. On start it reads login values from the LoginInfo preferences and
 * blocks on lookups for configuration defaults and the executive list. It also starts background
 * fetches of the branch code and the last voucher number. Saving is a chain: SaveMechanisum starts
 * GetMaxTransId and GetMaxPendingId, and the pending-id task's onPostExecute calls SaveProcess
 * once both ids are set. SaveProcess posts one XML document built by POSReturnVoucherHelper, and
 * on success GetVoucherNoBYTransId shows the new voucher number and clears the screen. The fields
 * bodyDataList, _summaryData, _headerData, transid and pendingid are the state these steps share.
 */
package com.fendaro.pos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaro.pos.Adapters.POSRecycler_Adapter;
import com.fendaro.pos.Adapters.POSReturnsRecycler_Adapter;
import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.Master;
import com.fendaro.pos.Constants.MenuItemId;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.CalculationHelper;
import com.fendaro.pos.Helper.GetCommonMstData;
import com.fendaro.pos.Helper.GetConfigurationDetails;
import com.fendaro.pos.Helper.GetEditedVoucherData;
import com.fendaro.pos.Helper.GetMstDataUsingMstId;
import com.fendaro.pos.Helper.GetUserBranch;
import com.fendaro.pos.Helper.POSReturnVoucherHelper;
import com.fendaro.pos.Helper.SaveMechanism;
import com.fendaro.pos.Model.CommonMstData;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.ProductsData;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements both listener interfaces itself, so onCreate registers this activity on the executive
 * spinner and on the four clickable views, and onClick and onItemSelected tell the sources apart
 * by view id.
 */
public class POSReturns_Activity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener {

    /**
     * Filled in onCreate from the LoginInfo preferences. BranchCodeId is added later by
     * GetBranchCodeId and, together with UserCodeId, forms the prefix of new trans and pending
     * ids.
     */
    private LoginData _loginData;
    Spinner spExecutive ;
    /**
     * Holds the branch, location, bin, account, tax class and price list defaults from the
     * configuration lookup, the customer details from CustomerDialog and the saved voucher number.
     * The defaults and customer details are fed into the voucher XML on save.
     */
    HeaderData _headerData;
    CalculationHelper ch ;
    CustomToast ct ;
    /**
     * Its listener copies the checked state into isAmountReturnChecked, which SaveProcess passes
     * to the header, ledger and pending XML builders.
     */
    CheckBox checkAmtRtn = null ;
    /**
     * Updated by onItemSelected; its MstId is written into the header and product XML on save.
     */
    CommonMstData selectedExecutive = new CommonMstData();
    TextView billvalue ;
    Button savebtn,clearbtn,againstInvoice ;
    /**
     * Shows a voucher as series and number separated by a space, first from GetMaxVoucherNo and,
     * after a save, from GetVoucherNoBYTransId.
     */
    TextView maxvoucher  ;
    RecyclerView _recyclerView ;
    /**
     * Totals over bodyDataList, rebuilt from scratch by UpdateFooter and replaced by an empty
     * object in ClearProcess.
     */
    ProductsData _summaryData ;
    /**
     * Set by GetMaxTransId.onPostExecute to the next trans id, or to empty when its lookup fails;
     * SaveProcess and GetVoucherNoBYTransId both read it.
     */
    String transid = "" ;
    /**
     * Set by GetMaxPendingId.onPostExecute just before it calls SaveProcess.
     */
    String pendingid = "" ;
    XmlPullParserFactory xmlFactoryObject;
    /**
     * Shared scratch value: GetMaxVoucherNo's parser writes it and then resets it, and SaveProcess
     * overwrites it with the returns voucher series before building the voucher XML.
     */
    String vs = "";
    /**
     * Scratch value for the parsed voucher number, reset to 0 after each Data element.
     */
    int vn ;
    SimpleDateFormat dtFddMMyyyy,dtFddMMyy;
    /**
     * Written by IsNetworkAvailable on each check.
     */
    NetworkInfo activeNetworkInfo;
    /**
     * Resolved once in onCreate and sent with the configuration, max voucher and save requests.
     */
    int menuItemId = 0;
    boolean isAmountReturnChecked = false ;
    /**
     * Lines of the invoice being returned. GetEditMechanism replaces the whole list, and
     * ClearProcess empties it in place. Index 0 supplies the linked trans id on save.
     */
    ArrayList<ProductsData> bodyDataList = new ArrayList<>();
    /**
     * Kept index-aligned with the spinner items: GetStringListAndSetSpinnerAdapter rebuilds it
     * with a blank entry at index 0, matching the blank first spinner item.
     */
    ArrayList<CommonMstData> executiveList = new ArrayList<>();
    /**
     * Created anew for each save and shown without a cancel option. Each outcome of SaveProcess
     * and of GetVoucherNoBYTransId dismisses it, and ClearProcess also dismisses it if one exists.
     */
    ProgressDialog pd ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posreturns);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowTitleEnabled(true);
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // opening POS_Activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        _loginData = new LoginData();
        _headerData = new HeaderData();
        ch = new CalculationHelper();
        ct = new CustomToast();
        _summaryData = new ProductsData();
        // Two formats: dd-MM-yyyy for the header date string set on save, and ddMMyy as the
        // six-digit date prefix of a generated returns voucher series.
        dtFddMMyyyy =   new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dtFddMMyy =   new SimpleDateFormat("ddMMyy", Locale.US);

        spExecutive = (Spinner) findViewById(R.id.spExecutive) ;
        maxvoucher = (TextView) findViewById(R.id.maxvn) ;
        billvalue = (TextView) findViewById(R.id.billvalue) ;
        savebtn = (Button) findViewById(R.id.btnsave);
        savebtn.setOnClickListener(this);
        clearbtn = (Button) findViewById(R.id.btnclear);
        clearbtn.setOnClickListener(this);
        againstInvoice = (Button) findViewById(R.id.againstinvoice);
        againstInvoice.setOnClickListener(this);
        findViewById(R.id.account).setOnClickListener(this);

        checkAmtRtn = (CheckBox) findViewById(R.id.checkAmtReturn) ;
        _recyclerView = (RecyclerView) findViewById(R.id.recyclerview) ;

        // Same text that ClearProcess restores and the same format GetEditMechanism writes with
        // two decimals.
        billvalue.setText("BillValue : 0.00");
        spExecutive.setOnItemSelectedListener(this);
        // Enum lookup by constant name, which throws IllegalArgumentException if MenuItemId has no
        // POSReturns constant. It yields the same value as the MenuItemId.POSReturns.getValue()
        // used in EditProcess.
        menuItemId = MenuItemId.valueOf("POSReturns").getValue();

        //User Login Information
        SharedPreferences sp = getSharedPreferences("LoginInfo",MODE_PRIVATE);
        // Missing keys become empty strings, so ids built from them later lose those parts rather
        // than failing.
        _loginData.UserCodeId = sp.getString("UserCodeId", "");
        _loginData.UserId = sp.getString("UserId", "") ;
        _loginData.UserRoleId = sp.getString("UserRoleId", "");
        _loginData.UserVS = sp.getString("UserVS", "") ;
        _loginData.CompanyName = sp.getString("CompanyName", "");
        _loginData.Address1 = sp.getString("Address1", "");
        _loginData.Address2 = sp.getString("Address2", "");
        _loginData.CompanyCurrencyId = sp.getString("CompanyCurrencyId", "");
        _loginData.GST = sp.getString("GST","");

        // Runs before the voucher lookup. It blocks on the configuration request and then starts
        // the branch-code task, which sets the BranchCodeId used in the trans and pending id
        // prefixes.
        GetConfigurationDefaultValues();
        GetLastVoucherSeriesNo();

        //EmpMst Values
        try {
            // Requests the executive master entries as combo data; the result list feeds the
            // spinner.
            String executiveXele = "<Mst TypeId='" + Master.Executive.getValue() + "' />" ;

            // get() makes the UI thread wait for the task's result. An interrupt or a failure
            // inside the task is only logged, and the spinner is then left without an adapter.
            executiveList = (ArrayList<CommonMstData>) new GetCommonMstData().execute(SPName.USP_MA_Helper.toString(),executiveXele,TransType.GetComboData.toString()).get();
            // A null or empty list leaves the spinner without items, and selectedExecutive keeps
            // its initial object.
            if(executiveList!=null && executiveList.size()>0){
                GetStringListAndSetSpinnerAdapter(executiveList,spExecutive);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        checkAmtRtn.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            isAmountReturnChecked = true ;
                        } else {
                            isAmountReturnChecked = false ;

                        }
                    }
                });
    }

    /**
     * Builds the spinner's string items and rebuilds executiveList in the same order, skipping
     * null entries. It then inserts a blank name, and a blank entry with MstId 0, at index 0 of
     * both lists. Example: entries A, null, B give spinner items "", A, B and executiveList blank,
     * A, B, so position 2 is B in both.
     */
    private void GetStringListAndSetSpinnerAdapter(List<CommonMstData> dataList,Spinner spinner) {
        List<String> strList = new ArrayList<String>();

        // iterate a copy, dataList may be executiveList itself, which is filled afresh here
        executiveList = new ArrayList<>();
        for (CommonMstData data : new ArrayList<>(dataList)) {
            if(data!=null){
                strList.add(data.Name);
                executiveList.add(data);
            }
        }
        // The blank first item lets the user choose no executive, which maps to MstId 0.
        strList.add(0, "");
        CommonMstData emptyData = new CommonMstData();
        emptyData.Name = "";
        emptyData.MstId = 0;
        executiveList.add(0, emptyData);

        // strList always holds at least the blank item here, so the adapter is always set.
        if(strList!=null && strList.size()>0){
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, strList);
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Maps the chosen spinner text back to an executiveList entry by name. The first entry with a
     * matching name wins, so with duplicate names the earlier one is chosen. If nothing matches,
     * the loop ends holding a fresh blank object. The blank first item matches the entry with
     * MstId 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;

        //Executive
        if (spinner.getId() == R.id.spExecutive){
            String selectedItem = spExecutive.getSelectedItem().toString();

            for (CommonMstData data : executiveList) {
                String name = data.Name ;

                if(selectedItem.equals(name)) {
                    selectedExecutive = data;
                    break;
                }
                else{
                    // Reset on every miss; a later match overwrites it and breaks out, so only the
                    // final outcome counts.
                    selectedExecutive = new CommonMstData();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posreturns,menu);
        return true;
    }

    /**
     * Each menu choice starts the target activity on top of this one without finishing it. The
     * refresh item starts a fresh instance of this screen above the current one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if(item.getItemId()==R.id.pos_menu){
            startActivity(new Intent(this,POS_Activity.class));
        }

        else if(item.getItemId()==R.id.reports_menu){
            startActivity(new Intent(this, Reports_Activity.class));
        }

        else if(item.getItemId()==R.id.home_menu){
            startActivity(new Intent(this,Home_Activity.class));

        }
        else if(item.getItemId()==R.id.logout_menu){
            startActivity(new Intent(this,UserLogin_Activity.class));
        }
        else if(item.getItemId()==R.id.refresh_menu_item ){
            startActivity(new Intent(this,POSReturns_Activity.class));
        }
        else if(item.getItemId()==android.R.id.home){
            Intent home = new Intent(this,POS_Activity.class);
            startActivity(home);
        }

        // Reached for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches by view id: the account view opens customer entry, save starts the id lookups,
     * clear resets the screen, and against-invoice asks for the invoice to return.
     */
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.account){
            CustomerDialog();
        }
        else if(v.getId()==R.id.btnsave){
            SaveMechanisum();
        }
        else if(v.getId()==R.id.btnclear){
            ClearProcess();
        }
        else if(v.getId()==R.id.againstinvoice){
            EditProcess();
        }

    }

    /**
     * Starts the task without waiting; its result only updates the maxvoucher label.
     */
    private void GetLastVoucherSeriesNo() {
        GetMaxVoucherNo maxVoucherNo = new GetMaxVoucherNo();
        maxVoucherNo.execute();
    }

    /**
     * Blocks on the configuration request and copies its defaults into _headerData. It starts
     * GetBranchCodeId only when data arrives, because that task reads the _headerData.BranchId set
     * here. A null result or any exception leaves the header defaults unchanged and does not start
     * the branch-code fetch.
     */
    private void GetConfigurationDefaultValues() {
        String inputxele = "<Options MenuItemId='"+menuItemId+"' UserRoleId='"+_loginData.UserRoleId+"' />";
        HeaderData data = null ;
        try {
            data = new GetConfigurationDetails().execute(SPName.USP_MA_RetailPOSHelper.toString(),inputxele,TransType.GetConfigurationValues.toString()).get();

            if(data!=null){
                _headerData.BranchId = data.BranchId ;
                _headerData.LocationId = data.LocationId ;
                _headerData.BinId = data.BinId;
                _headerData.AccountId = data.AccountId ;
                _headerData.ContraAccountId = data.ContraAccountId ;
                _headerData.CashAccountId = data.CashAccountId ;
                _headerData.CardAccountId = data.CardAccountId ;
                _headerData.TaxClassId = data.TaxClassId ;
                _headerData.PriceListId = data.PriceListId ;

                GetBranchCodeId bData = new GetBranchCodeId();
                bData.execute();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requires at least one invoice line. On success it also runs UpdateFooter, so SaveProcess
     * builds its XML from totals that match the current lines.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean Validation() {

        if(bodyDataList!=null && bodyDataList.size()>0){
            UpdateFooter();
            return true;
        }
        else{
            ct.ToastLongMessage(this, "At least select one product.");
            return false;
        }

    }


    /**
     * Starts the two id lookups in this order. AsyncTask.execute runs tasks one after another on a
     * shared background thread, so GetMaxTransId's onPostExecute is posted before
     * GetMaxPendingId's. The latter calls SaveProcess only if transid is non-empty by then.
     */
    public void SaveMechanisum() {
        if(IsNetworkAvailable()){
            try{
                GetMaxTransId maxTrans = new GetMaxTransId() ;
                maxTrans.execute();

                GetMaxPendingId maxpen = new GetMaxPendingId() ;
                maxpen.execute();
            }
            catch (Exception e){

            }
        }
        else{
            // While offline no ids are fetched and nothing is saved; the user is sent to the
            // no-connection screen instead.
            Intent i = new Intent(POSReturns_Activity.this,NoInternetConnection_Activity.class);
            startActivity(i);
            Constant.IsReturnsNetwork = true ;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; the network info is
     * also kept in activeNetworkInfo.
     */
    private boolean IsNetworkAvailable(){

        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo!=null){

            return activeNetworkInfo.isConnected();
        }
        else{
            return false ;
        }
    }

    /**
     * Chooses the returns voucher series by Constant.isVSConfig. With 1 it is the current date as
     * six ddMMyy digits followed by the default returns series, and the result is stored in
     * Constant.POSReturnsVoucherSeries. With 2 it is a branch series followed by RT; any other
     * value gives the default series alone. Example: isVSConfig 2 with POSVoucherSeries "AB" gives
     * "ABRT".
     */
    private String GetTransVoucherSeries() {

        String voucherSeries = "" ;
        if(Constant.isVSConfig == 1){
            voucherSeries = dtFddMMyy.format(new Date()) + Constant.POSReturnsDefaultVoucherSeries;
            Constant.POSReturnsVoucherSeries = voucherSeries ;
        }
        else if(Constant.isVSConfig == 2){
            // When no POS series is known, the branch series is fetched with a blocking call and
            // parsed by POS_Activity.parseBranchData. Only a non-empty VS is used and stored;
            // otherwise the result stays empty.
            if(Constant.POSVoucherSeries.equals("")){
                String branchxele = "<BranchData UserId='"+_loginData.UserId+"' />";
                try {
                    XmlPullParser branchdata = null ;
                    branchdata = new GetUserBranch().execute(SPName.USP_MA_Helper.toString(),branchxele,TransType.GetBranchWiseVoucherSerieses.toString()).get();
                    if(branchdata!=null){
                        HeaderData data = POS_Activity.parseBranchData(branchdata);
                        if(data!=null && !data.VS.equals("")){
                            voucherSeries = data.VS+"RT" ;
                            Constant.POSReturnsVoucherSeries = voucherSeries ;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            else{
                // This branch returns the derived series without storing it in
                // Constant.POSReturnsVoucherSeries.
                voucherSeries = Constant.POSVoucherSeries+"RT" ;
            }

        }
        else{
            voucherSeries = Constant.POSReturnsDefaultVoucherSeries ;

        }

        return voucherSeries ;
    }

    /**
     * Called from GetMaxPendingId.onPostExecute once transid and pendingid are set. Builds one
     * Trans document from the voucher, header, product, ledger, stock ledger, stock valuation,
     * collection, summary, pending and linked-trans fragments, and saves it with a blocking call.
     * On success it hands off to GetVoucherNoBYTransId, which dismisses the dialog and clears the
     * screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void SaveProcess() {
        // The dialog cannot be cancelled, so the user cannot leave mid-save; each failure branch
        // below dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait....");
        pd.setCancelable(false);
        pd.show();
        if(Validation()){

            Date currentDate = new Date();
            // Stored on the header as a dd-MM-yyyy string; the helpers receive the Date object
            // itself.
            _headerData.Date = dtFddMMyyyy.format(currentDate);

            String sxele = "<Trans>";
            String exele = "</Trans>";

            // Uses the series last stored in Constant.POSReturnsVoucherSeries rather than deriving
            // one here.
            vs = Constant.POSReturnsVoucherSeries;
            // Created for each save with the new trans id, the menu item id and the pending id.
            POSReturnVoucherHelper vh = new POSReturnVoucherHelper(transid,menuItemId,pendingid);

            String voucherxele = vh.GetVoucherXelementData(vs,1,_loginData.UserId,currentDate);
            // Only the first line's TransId is sent as the invoice being returned; Validation has
            // already ensured that index 0 exists.
            String headerxele = vh.GetHeaderXelementData(currentDate,selectedExecutive.MstId,_headerData.BranchId,_headerData.LocationId,_headerData.AccountId,_headerData.ContraAccountId,_headerData.PriceListId,Constant.InclusiveInSales,0,"0",_headerData.ContraAccountId,_headerData.TaxClassId,_loginData.CompanyCurrencyId,_headerData.BinId,_headerData.CashAccountId,bodyDataList.get(0).TransId,isAmountReturnChecked);
            String productxele = vh.GetProductsXelementData(bodyDataList,selectedExecutive.MstId,_headerData.LocationId,_headerData.BinId,_headerData.ContraAccountId);
            // The ledger, collection, summary and pending fragments read _summaryData, which
            // Validation has just recomputed.
            String ledgerxele = vh.GetLedgerXelementData(bodyDataList,currentDate,_headerData,_summaryData,isAmountReturnChecked);
            String stockledgerxele = vh.GetStockLedgerXelementData(bodyDataList,currentDate,_headerData.BranchId,_headerData.LocationId,_headerData.BinId);
            String stockValuationxele = vh.GetStockValuationXelementData(bodyDataList,currentDate,_headerData.BinId,_loginData.CompanyCurrencyId);
            String collectionxele = vh.GetCollectionXelementData(_headerData,_summaryData);
            String summaryxele = vh.GetSummaryXelementData(_summaryData);
            String pendingxele = vh.GetPendingXelementdata(_summaryData,_headerData,isAmountReturnChecked);
            String linkedtransid = vh.GetLinkedTransIdDataXElement(bodyDataList.get(0).TransId);

            // The fragments are joined in this fixed order between the opening and closing Trans
            // tags.
            String inputxele = sxele+voucherxele+headerxele+productxele+ledgerxele+stockledgerxele+stockValuationxele+collectionxele+summaryxele+pendingxele+linkedtransid+exele;
            try{
                String result = new SaveMechanism().execute(SPName.USP_MA_RetailPOS.toString(),inputxele,TransType.CreateVoucher.toString()).get();

                // Comparing from the literal side means a null result counts as a failure instead
                // of throwing.
                if("success".equals(result)){
                    GetVoucherNoBYTransId voucherNo = new GetVoucherNoBYTransId();
                    voucherNo.execute();
                }
                else{
                    ct.ToastLongMessage(this, "Transaction not saved");
                    pd.dismiss();
                }

            }
            catch (Exception e){
                e.printStackTrace();
                pd.dismiss();
            }
        }
        else{
            pd.dismiss();
        }
    }

    /**
     * Recomputes every total from scratch by summing each field over bodyDataList, then rounds Net
     * to a whole bill value. RoundOff holds the difference, and Cash is set to the bill value.
     * Example: nets 49.80 and 50.25 sum to about 100.05, giving BillValue 100 and RoundOff about
     * -0.05.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private  void UpdateFooter() {

        // A fresh object, so totals never carry over from an earlier call.
        _summaryData = new ProductsData() ;

        for (ProductsData data : bodyDataList) {
            _summaryData.Qty = _summaryData.Qty + data.Qty;
            _summaryData.Gross = _summaryData.Gross + data.Gross;
            _summaryData.Disc = _summaryData.Disc + data.Disc;
            _summaryData.GMD = _summaryData.GMD + data.GMD;
            _summaryData.AssVal = _summaryData.AssVal + data.AssVal;
            _summaryData.VAT = _summaryData.VAT + data.VAT;
            _summaryData.ST = _summaryData.ST + data.ST;
            _summaryData.EdCess = _summaryData.EdCess + data.EdCess;
            _summaryData.Net = _summaryData.Net + data.Net;
        }

        double beforeRoundoff = _summaryData.Net ;
        // Rounded to the cents the rows carry first, so a sum stored just below .50 still rounds up
        BigDecimal billValue = BigDecimal.valueOf(beforeRoundoff).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP);
        // Positive when Net was rounded up and negative when it was rounded down; for example, a
        // sum stored as 12.499999999999998 becomes 13 with a RoundOff of about 0.5.
        double roundoff = billValue.doubleValue() - beforeRoundoff ;
        _summaryData.BillValue = billValue.doubleValue();
        _summaryData.RoundOff = roundoff ;
        _summaryData.Cash = _summaryData.BillValue;
    }

    /**
     * Makes a typed value usable inside a quoted XML attribute. The ampersand is replaced first so
     * the entities added by the later steps are not escaped a second time. Example: a&b'c becomes
     * a&amp;b&apos;c. A null value throws NullPointerException.
     */
    private static String EscapeXmlAttribute(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * Asks for the series and number of the POS invoice to return and passes them to
     * GetEditMechanism; the series field starts with the current POS voucher series.
     */
    public void EditProcess() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.window_pos_invoice_edit_in_returns, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        String title = "Invoice Edit Window";
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialogBuilder.setTitle(ssBuilder);

        final EditText vs = (EditText) promptsView.findViewById(R.id.etVS);
        final EditText vn = (EditText) promptsView.findViewById(R.id.etVN);
        vs.setText(Constant.POSVoucherSeries);

        vn.requestFocus();
        // The keyboard request runs 200 ms later on the field's handler, after the dialog below
        // has been shown.
        vn.postDelayed(new Runnable(){

            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(vn, 0);
            }
        }, 200);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            public void onClick(DialogInterface dialog,int id) {

                                String vseries = vs.getText().toString();
                                String vno = vn.getText().toString();
                                // getText().toString() always returns a string, so a request is
                                // sent even when a field is empty.
                                if(vseries!=null && vno!=null){

                                    // Sends the POS and POSReturns menu item ids with the typed
                                    // series and number, escaped because they sit inside quoted
                                    // attributes.
                                    String inputxele = "<Voucher><VoucherData MenuItemId='" + MenuItemId.POS.getValue() + "' SRMenuItemId='" + MenuItemId.POSReturns.getValue() + "' VS='"+EscapeXmlAttribute(vseries)+"' VN='"+EscapeXmlAttribute(vno)+"' /></Voucher>";
                                    GetEditMechanism(inputxele);

                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Loads the chosen invoice's lines with a blocking call, replacing bodyDataList, fills in
     * display names for each line, recomputes totals and shows the lines through a returns
     * adapter. Ids are strings in which "0" means no value, and every other id costs one more
     * blocking master lookup, so a line can need up to four. An empty result shows a toast, and
     * any exception is only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void GetEditMechanism(String input) {
        try{
            bodyDataList = (ArrayList<ProductsData>) new GetEditedVoucherData().execute(SPName.USP_InvoiceNoData.toString(),input,TransType.GetPOSInvoiceNoData.toString()).get();
            // A null result becomes an empty list, so Validation and ClearProcess can rely on a
            // non-null list.
            if(bodyDataList==null){
                bodyDataList = new ArrayList<>();
            }

            double total = 0 ;
            if(bodyDataList!=null && bodyDataList.size()>0){

                for (ProductsData data : bodyDataList) {

                    if(!data.ProductId.equals("0")){
                        String productMstXele = "<Mst MstId='"+data.ProductId+"'/>";
                        CommonMstData _mstData = GetMstdata(productMstXele);
                        // A null lookup result keeps the line's existing name.
                        if(_mstData!=null){
                            data.ProductName = _mstData.Name ;
                        }
                    }

                    if(!data.SizeId.equals("0")){
                        String productMstXele = "<Mst MstId='"+data.SizeId+"'/>";
                        CommonMstData _mstData = GetMstdata(productMstXele);
                        if(_mstData!=null){
                            data.Size = _mstData.Name ;
                        }
                    }

                    if(!data.BrandId.equals("0")){
                        String productMstXele = "<Mst MstId='"+data.BrandId+"'/>";
                        CommonMstData _mstData = GetMstdata(productMstXele);
                        if(_mstData!=null){
                            data.Brand = _mstData.Name ;
                        }
                    }

                    if(!data.CategoryId.equals("0")){
                        String productMstXele = "<Mst MstId='"+data.CategoryId+"'/>";
                        CommonMstData _mstData = GetMstdata(productMstXele);
                        if(_mstData!=null){
                            data.Category = _mstData.Name ;
                        }

                    }
                    if(data!=null){
                        total = total+data.Net;
                    }
                }

                // Totals are recomputed before the adapter is created, so the adapter receives the
                // current _summaryData.
                UpdateFooter();

                // String.format uses the default locale, so the decimal separator can differ from
                // the dot in the initial label.
                billvalue.setText("BillValue : "+String.format("%.2f", _summaryData.BillValue));

                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                _recyclerView.setLayoutManager(layoutManager);
                POSReturnsRecycler_Adapter adapter = new POSReturnsRecycler_Adapter(this,bodyDataList,_summaryData);
                _recyclerView.setAdapter(adapter);
                _recyclerView.setHasFixedSize(true);

            }
            else{
                Toast.makeText(this,"Entered Voucher No is Not Valid Or Returned Or Exchanged.",Toast.LENGTH_LONG).show();

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Blocking lookup of one master record by id. An interrupt or a task failure returns the blank
     * object created here, and a null from the task is passed through; the callers check for null.
     */
    public CommonMstData GetMstdata(String xele){
        CommonMstData data = new CommonMstData();
        try {
            data = new GetMstDataUsingMstId().execute(SPName.USP_Tools.toString(),xele,TransType.GetMstDataUsingMstId.toString()).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return data ;
    }

    /**
     * Resets the form after a save or on the clear button. Unchecking the box fires its listener,
     * which resets isAmountReturnChecked. The list is emptied in place and shown through a new
     * POSRecycler_Adapter with a fresh summary, and the last voucher number is fetched again.
     * transid and pendingid keep their values, because each save fetches new ones.
     */
    public void ClearProcess() {

        // Position 0 is the blank item, which maps to the executive entry with MstId 0.
        spExecutive.setSelection(0);
        _headerData.CustomerName = "" ;
        _headerData.CustomerEmail = "";
        _headerData.CustomerMobileNo = "" ;
        checkAmtRtn.setChecked(false);
        billvalue.setText("BillValue : 0.00");
        bodyDataList.clear();
        _summaryData = new ProductsData();
        POSRecycler_Adapter adapter = new POSRecycler_Adapter(this,bodyDataList,_summaryData,_loginData.MaxDiscRate);
        _recyclerView.setAdapter(adapter);
        GetLastVoucherSeriesNo();

        // pd exists only after a save has started, hence the null check.
        if(pd!=null){
            pd.dismiss();
        }
    }

    /**
     * Edits the customer name, mobile number and email held in _headerData. Values are copied back
     * only when the dialog's button is pressed, so closing the dialog any other way keeps the
     * previous ones.
     */
    public void CustomerDialog() {

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.window_customerinfo);
        dialog.setTitle("Customer Info");
        final EditText name = (EditText) dialog.findViewById(R.id.etcustomername);
        final EditText mobileno = (EditText) dialog.findViewById(R.id.etcustomermobile);
        final EditText emailId = (EditText) dialog.findViewById(R.id.etcustomeremail) ;
        Button save = (Button) dialog.findViewById(R.id.btncustomer);


        name.setText(_headerData.CustomerName);
        mobileno.setText(_headerData.CustomerMobileNo);
        emailId.setText(_headerData.CustomerEmail);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                POSReturns_Activity.this._headerData.CustomerName = name.getText().toString();
                POSReturns_Activity.this._headerData.CustomerMobileNo = mobileno.getText().toString();
                POSReturns_Activity.this._headerData.CustomerEmail = emailId.getText().toString();
                dialog.cancel();
            }
        });

        dialog.show();

    }


    /**
     * Fetches the branch code for _headerData.BranchId and stores it in _loginData.BranchCodeId,
     * which the trans and pending id prefixes use. A failed request returns null and leaves the
     * code unchanged.
     */
    class GetBranchCodeId extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String inputxele = "<Trans BranchId='"+_headerData.BranchId+"' />" ;

            String SP_Name = SPName.USP_MA_RetailPOSHelper.toString();
            String TransName = TransType.GetBranchCodeId.toString();

            // Same request pattern as the other tasks here: a GET to the configured host and port
            // with spName, inputxele and transType URL-encoded as query parameters. Only an HTTP
            // 200 response is parsed, and the connection is closed in the finally block either
            // way.
            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo ;
            String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";

            String parameters = "spName=" + URLEncoder.encode(SP_Name)
                    + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(TransName);

            String ur = url + parameters;
            String resultdata = null;
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream instream = urlConnection.getInputStream();

                    // xmlFactoryObject is a field that each task reassigns for its own response.
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = BranchCodeIdParsing(myparser);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            } finally {
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
            }
            return resultdata;
        }

        /**
         * Returns the BranchId attribute of the last Data end tag seen, or "10" if parsing never
         * reaches one.
         */
        public String BranchCodeIdParsing(XmlPullParser myParser) {
            int event;
            String text = null;
            String parseData = "10";
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();

                    switch (event) {
                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            break;

                        case XmlPullParser.END_TAG:

                            if (name.equals("Data")) {
                                parseData = myParser.getAttributeValue(null, "BranchId");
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                _loginData.BranchCodeId = result ;
            }
        }
    }

    /**
     * Looks up the highest pending id for this branch and user prefix and computes the next one.
     * If a trans id is also ready, it starts SaveProcess. Both this task and GetMaxTransId build
     * the prefix from 100, then BranchCodeId, then UserCodeId.
     */
    class GetMaxPendingId extends AsyncTask<String, String, LoginData> {

        @Override
        protected LoginData doInBackground(String... params) {
            // Example: BranchCodeId 7 and UserCodeId 12 give "100712%", the prefix followed by a
            // trailing %.
            String branchcode = "100"+_loginData.BranchCodeId+_loginData.UserCodeId+"%";
            String inputxele = "<Trans BranchCode='"+branchcode+"' />" ;

            String SP_Name = SPName.USP_MA_Helper.toString();
            String TransName = TransType.GetMaxPendingId.toString();

            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo ;
            String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";

            String parameters = "spName=" + URLEncoder.encode(SP_Name)
                    + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(TransName);

            String ur = url + parameters;
            LoginData resultdata = null;
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream instream = urlConnection.getInputStream();

                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = PendingIdParsing(myparser);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            } finally {
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
            }
            return resultdata;
        }

        /**
         * Creates a new LoginData for each Data element, so the last one wins. With no Data
         * element PendingId stays null, which onPostExecute treats as 0.
         */
        public LoginData PendingIdParsing(XmlPullParser myParser) {
            int event;
            String text = null;
            LoginData parsedata = new LoginData();
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();

                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;

                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            break;

                        case XmlPullParser.END_TAG:

                            if (name.equals("Data")) {
                                parsedata = new LoginData();
                                parsedata.PendingId = myParser.getAttributeValue(null, "PendingId");
                            }
                            break;
                    }
                    event = myParser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return parsedata;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(LoginData result) {
            super.onPostExecute(result);

            long pid = 0 ;

            if(result!=null){
                if(result.PendingId==null){
                    pid = 0 ;
                }
                else{
                    pid = Long.parseLong(result.PendingId);
                }
            }
            else{
                // A failed lookup gives no id to count on
                ct.ToastLongMessage(POSReturns_Activity.this, "TransId Could not be genrated");
                return;
            }

            // Zero means no earlier pending id, so the first one is the prefix followed by
            // 0000001; for example, prefix 100712 gives 1007120000001. Otherwise the id is the
            // maximum plus one, so 1007120000041 gives 1007120000042.
            if(pid == 0){
                pendingid = "100"+_loginData.BranchCodeId+_loginData.UserCodeId+"0000001";
            }
            else{
                pendingid = String.valueOf(pid + 1);
            }

            // Both ids must be non-empty; transid is empty when GetMaxTransId's lookup failed.
            if((transid.length()>0) && (pendingid.length()>0)){

                SaveProcess();
            }
            else{
                ct.ToastLongMessage(POSReturns_Activity.this, "TransId Could not be genrated");
            }
        }
    }
    /**
     * Same lookup as GetMaxPendingId but for trans ids. Its only effect is setting transid, which
     * GetMaxPendingId checks before saving.
     */
    class GetMaxTransId extends AsyncTask<String, String, LoginData> {

        @Override
        protected LoginData doInBackground(String... params) {

            String branchcode = "100"+_loginData.BranchCodeId+_loginData.UserCodeId+"%";
            String inputxele = "<Trans BranchCode='"+branchcode+"' />" ;

            String SP_Name = SPName.USP_MA_Helper.toString();
            String TransName = TransType.GetMaxTransId.toString();

            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo ;
            String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";

            String parameters = "spName=" + URLEncoder.encode(SP_Name)
                    + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(TransName);

            String ur = url + parameters;
            LoginData resultdata = null;
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream instream = urlConnection.getInputStream();

                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = TransIdParsing(myparser);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            } finally {
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
            }
            return resultdata;
        }
        /**
         * Reuses one object, so the TransId of the last Data element wins. With no Data element
         * TransId stays null, which is read as 0.
         */
        public LoginData TransIdParsing(XmlPullParser myParser) {
            int event;
            String text = null;
            LoginData parseData = new LoginData();
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;

                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            break;

                        case XmlPullParser.END_TAG:

                            if (name.equals("Data")) {

                                parseData.TransId = myParser.getAttributeValue(null, "TransId");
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
        protected void onPostExecute(LoginData result) {
            super.onPostExecute(result);

            long tid = 0 ;

            if(result!=null){
                if(result.TransId==null){
                    tid = 0 ;
                }
                else{
                    tid = Long.parseLong(result.TransId);
                }
            }
            else{
                // A failed lookup gives no id to count on: the save stops at the pending id task
                transid = "" ;
                return;
            }

            // Same rule as for pending ids: the prefix plus 0000001 when none exists, otherwise
            // the maximum plus one.
            if(tid == 0){
                transid = "100"+_loginData.BranchCodeId+_loginData.UserCodeId+"0000001";
            }
            else{
                transid = String.valueOf(tid + 1);
            }
        }
    }
    /**
     * Fetches the last voucher series and number for this menu item and user and shows them as
     * "series number". A failed request leaves the result empty and the label unchanged.
     */
    class GetMaxVoucherNo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String inputxele = "<MaxData MenuItemId='"+menuItemId+"' UserId='"+_loginData.UserId+"' />";

            String SP_Name = SPName.USP_MA_RetailPOSHelper.toString();
            String TransName = TransType.GetMaxVN.toString();

            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo ;
            String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";

            String parameters = "spName=" + URLEncoder.encode(SP_Name)
                    + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(TransName);

            String ur = url + parameters;

            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream instream = urlConnection.getInputStream();

                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    result = parseXMLAndStoreIt(myparser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }

            }
            return result;
        }

        /**
         * Writes the VS and VN attributes into the activity's vs and vn fields, joins them, then
         * resets both, so the last Data element decides the result. A missing attribute uses the
         * field's current value. Example: VS AB and VN 42 give "AB 42". A VN that is not an
         * integer ends parsing with the result found so far.
         */
        public String parseXMLAndStoreIt(XmlPullParser myParser) {
            int event;
            String text = null;
            String result = null;
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();

                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;

                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            break;

                        case XmlPullParser.END_TAG:

                            if (name.equals("Data")) {
                                if(myParser.getAttributeValue(null, "VN")!=null){
                                    vn = Integer.parseInt(myParser.getAttributeValue(null, "VN"));
                                }
                                if(myParser.getAttributeValue(null, "VS")!=null){
                                    vs = myParser.getAttributeValue(null, "VS");
                                }

                                result = vs+" "+vn;

                                vs = "" ;
                                vn = 0 ;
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
            if(result!=null && result.length()>0){
                maxvoucher.setText(result);
            }
        }

    }

    /**
     * Runs after a successful save. It asks for the voucher series and number stored under
     * transid, shows them, reports success, dismisses the progress dialog and clears the screen. A
     * failed request only dismisses the dialog, so the lines stay on screen.
     */
    class GetVoucherNoBYTransId extends AsyncTask<String, String, HeaderData> {


        @Override
        protected HeaderData doInBackground(String... params) {
            String inputxele = "<Trans TransId='"+transid+"' />" ;

            String SP_Name = SPName.USP_MA_RetailPOSHelper.toString();
            String TransName = TransType.GetVoucherNoByTransId.toString();

            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo ;
            String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";

            String parameters = "spName=" + URLEncoder.encode(SP_Name)
                    + "&inputxele=" + URLEncoder.encode(inputxele)
                    + "&transType=" + URLEncoder.encode(TransName);

            String ur = url + parameters;
            HeaderData resultdata = null;
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(ur);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setRequestMethod("GET");
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream instream = urlConnection.getInputStream();

                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                    resultdata = VoucherNoParsing(myparser);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            } finally {
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
            }
            return resultdata;
        }
        /**
         * Keeps the VS and VN of the last Data element; without one, both keep HeaderData's
         * defaults.
         */
        public HeaderData VoucherNoParsing(XmlPullParser myParser) {
            int event;
            String text = null;
            HeaderData parseData = new HeaderData();
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = myParser.getName();

                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("Data")) {
                                parseData.VS  = myParser.getAttributeValue(null, "VS");
                                parseData.VN  = myParser.getAttributeValue(null, "VN");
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
        protected void onPostExecute(HeaderData result) {
            super.onPostExecute(result);
            if(result!=null){
                _headerData.VS = result.VS ;
                _headerData.VN = result.VN ;
                // Shown as series and number separated by a space, the same form GetMaxVoucherNo
                // uses.
                _headerData.VSNo = result.VS+" "+result.VN ;
                maxvoucher.setText(_headerData.VSNo);

                ct.ToastLongMessage(POSReturns_Activity.this, "Transaction Saved Successfully");
                pd.dismiss();
                // Clearing also starts GetMaxVoucherNo, which replaces this label whenever it gets
                // a non-empty result.
                ClearProcess();
            }
            else{
                pd.dismiss();
            }
        }
    }

}
