/*
 * Runs the login screen of a point-of-sale app. It reads the device identifiers once phone-state
 * permission is held, checks the typed credentials locally, then starts server lookups whose XML
 * results all come back through processFinishing, keyed by a string tag. Tags "1" to "3" check the
 * release number, company status and AMC dates, and set boolean flags that gate the handling of
 * later tags. A successful user result (tag "5") is stored in LoginUserSession and shared
 * preferences, then chains requests for options ("6"), for branch voucher series ("7") or straight
 * to the home screen, and for executives ("8"). Option and voucher settings end up in static
 * fields of Constant that other screens read.
 */
package com.fendaro.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.Master;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.DataUtils.DataUtil;
import com.fendaro.pos.DataUtils.DateUtil;
import com.fendaro.pos.DataUtils.InputXeleUtil;
import com.fendaro.pos.Helper.GetDocumentResultFromDataBase;
import com.fendaro.pos.Helper.GetPrinterProperties;
import com.fendaro.pos.Helper.GetResultFromDocumentData;
import com.fendaro.pos.Model.CommonMstData;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.LoginValidationData;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;
import myapplication.com.m_fendaro.com.ipportlib.IpPortGSProcess;

import org.w3c.dom.Document;

/**
 * Acts as the AsyncResponse delegate for every GetDocumentResultFromDataBase task it starts, so
 * one callback serves all login steps.
 */
public class UserLogin_Activity extends Activity implements AsyncResponse {

    private EditText username, userpassword;
    /**
     * user and password are filled by LoginValidation and sent with the tag "5" request. imeiSlot1
     * stays null until a device id is read.
     */
    private String user = "", password = "", imeiSlot1;
    /**
     * Set to 1 once READ_PHONE_STATE is known to be held. While it is 0, GetIMEINoOfCurrentDevice
     * does nothing.
     */
    private int PHONE_STATE = 0;
    private String imeiSlot2 = "";
    DataUtil _dataUtil;
    DateUtil _dateUtil;
    InputXeleUtil _inputXeleUtil;
    CustomToast ct = new CustomToast();
    String userapplicableBranchId = "";
    /**
     * Gate flags set by the tag handlers. They are only ever changed by those handlers, so within
     * one activity instance they keep their last value across repeated login clicks.
     */
    boolean isvalidRelease = false, isvalidIMEI = false, isvalidCompany = false, isvalidAmc = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin);
        // A positive "Mode" extra overrides the library-wide IpConstants.Mode. A missing or zero
        // extra leaves the current mode alone, and that mode is what IpConfigurationClick later
        // reads.
        int mode = getIntent().getIntExtra("Mode", 0);
        if (mode > 0) {
            IpConstants.Mode = mode;
        }

        username = findViewById(R.id.username);
        userpassword = findViewById(R.id.userpassword);
        userpassword.setFocusable(true);

        _dataUtil = new DataUtil(this);
        _dateUtil = new DateUtil();
        _inputXeleUtil = new InputXeleUtil();

        if (Build.VERSION.SDK_INT > 22) {
            // If API Version is more than 22 than we should Check Permission at runtime
            CheckPermission();
        } else {
            // Below API 23 the permission is granted at install time, so the flag can be set
            // without asking.
            PHONE_STATE = 1;
        }
    }

    // This for runtime Phone State read Permission...
    private void CheckPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case handled in onRequestPermissionsResult, or the
            // grant is never seen.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        } else {
            PHONE_STATE = 1;
        }
    }

    // This for Get the State of all Permission ....
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PHONE_STATE = 1;
                    // Reads the identifiers right away, because onStart has already run with the
                    // flag still 0 and did nothing.
                    GetIMEINoOfCurrentDevice();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the identifiers are re-read whenever the activity
        // becomes visible and the permission is held.
        GetIMEINoOfCurrentDevice();
    }

    // This for Get I.M.E.I Number of Current Device
    private void GetIMEINoOfCurrentDevice() {
        if (PHONE_STATE == 1) {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Checked again even with the flag set, because the user can revoke the permission
            // from settings after it was granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
                Class<?>[] parameter = new Class[1];
                parameter[0] = int.class;
                // Looks up getDeviceId(int) by reflection on the runtime class and passes a slot
                // index, 0 then 1, to read both SIM slots.
                Method getFirst = clazz.getMethod("getDeviceId", parameter);
                Object[] obParameter = new Object[1];
                obParameter[0] = 0;
                imeiSlot1 = (String) getFirst.invoke(telephonyManager, obParameter);
                obParameter[0] = 1;
                imeiSlot2 = (String) getFirst.invoke(telephonyManager, obParameter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // It is for Login button click.....
    public void OnLoginClick(View v) {
        // With no network, nothing is validated or sent; a separate no-connection screen is opened
        // instead.
        if (_dataUtil.IsNetworkAvailable()) {
            if (LoginValidation()) {
                // Release info....
                GetDocumentResultFromDataBase task1 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "1");
                task1.delegate = UserLogin_Activity.this;
                task1.execute(SPName.USP_MA_LoginHelper.toString(), _inputXeleUtil._releaseInfoXele, TransType.GetReleaseInfoData.toString(), Constant.MAIN_URL);

                // Company status....
                GetDocumentResultFromDataBase task2 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "2");
                task2.delegate = UserLogin_Activity.this;
                task2.execute(SPName.USP_MA_LoginHelper.toString(), _inputXeleUtil._companyXele, TransType.GetCompanyStatus.toString(), Constant.MAIN_URL);

                // Amc details....
                GetDocumentResultFromDataBase task3 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "3");
                task3.delegate = UserLogin_Activity.this;
                task3.execute(SPName.USP_MA_LoginHelper.toString(), _inputXeleUtil._amcXele, TransType.GetAmcDetails.toString(), Constant.MAIN_URL);

                // IMEI info....
                GetDocumentResultFromDataBase task4 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "4");
                task4.delegate = UserLogin_Activity.this;
                task4.execute(SPName.USP_MA_LoginHelper.toString(), _inputXeleUtil._imeiXele, TransType.GetRegInfoData.toString(), Constant.MAIN_URL);

                // UserLoginDetails According to Username and Password....
                GetDocumentResultFromDataBase task5 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "5");
                task5.delegate = UserLogin_Activity.this;
                // Only this request carries the credentials captured by LoginValidation just
                // before.
                task5.execute(SPName.USP_MA_RetailPOS.toString(), _inputXeleUtil.LoginDataInputxele(user, password), TransType.GetMobileLogin.toString(),Constant.MAIN_URL);
            }
        } else {
            startActivity(new Intent(UserLogin_Activity.this, NoInternetConnection_Activity.class));
        }

    }

    //******Login Validation ******
    public boolean LoginValidation() {
        boolean _userAuth = true;

        // Reads the fields into user and password, which the tag "5" request then uses. Text is
        // not trimmed, so a single space counts as entered.
        user = username.getText().toString();
        password = userpassword.getText().toString();

        // When both fields are empty, only the toast is shown and focus is not moved.
        if (user.equals("") && password.equals("")) {
            ct.ToastLongMessage(getBaseContext(), "Please enter username and password.");
            _userAuth = false;
        } else if (user.equals("")) {
            ct.ToastLongMessage(getBaseContext(), "Please enter username.");
            _userAuth = false;
            username.requestFocus();
        } else if (password.equals("")) {
            ct.ToastLongMessage(getBaseContext(), "Please enter password.");
            _userAuth = false;
            userpassword.requestFocus();
        }
        return _userAuth;
    }


    // This is for calling AsyncResponse....
    @Override
    public void processFinishing(Document output, String tag) {
        // Gating works as a chain. A tag "2" result is handled only if isvalidRelease is already
        // true, tag "3" also needs isvalidCompany, and tags "5" to "8" also need isvalidAmc. A
        // result that arrives while its gate is still false is dropped, not queued.
        if (output != null) {
            // For ReleaseInfoData
            if (tag.equals("1")) {
                ReleaseProcess(output);
            } else if (isvalidRelease) {
                // For Company Status
                if (tag.equals("2")) {
                    CompanyStatusProcess(output);
                } else if (isvalidCompany) {
                    // For AmcDetails
                    if (tag.equals("3")) {
                        AmcCheckProcess(output);
                    } else if (isvalidAmc) {
                        // For UserLoginData
                        if (tag.equals("5")) {
                            GetUserLoginDetails(output);
                        }
                        // For Options
                        else if (tag.equals("6")) {
                            GetOptionsData(output);
                        }
                        // For BranchWiseVoucherSerieses
                        else if (tag.equals("7")) {
                            GetBranchWiseVoucherSeries(output);
                        }
                        // For ExecutiveList
                        else if (tag.equals("8")) {
                            GetExecutiveList(output);
                        }
                    }
                }
            }
        } else if (!tag.equals("1") && !tag.equals("6") && !tag.equals("7") && !tag.equals("8")) {
            // A failed release, options, voucher series or executives request says nothing of the password
            ct.ToastShortMessage(this, "Invalid Password");
            userpassword.setText("");
            userpassword.requestFocus();
        }

    }

    // Compares the server's mobile release number with the app's release number....
    private void ReleaseProcess(Document output) {
        // A null parse result leaves isvalidRelease unchanged, so tags "2" and later stay blocked
        // unless an earlier click already set it.
        Object objReleaseData = new GetResultFromDocumentData(new LoginValidationData()).GetReportRestultData(output);
        if (objReleaseData != null) {
            LoginValidationData releaseData = (LoginValidationData) objReleaseData;
            if (releaseData != null) {
                // The app's own release number is fixed at 1 here. Any other MobileReleaseNo from
                // the server closes the gate and shows the support dialog.
                if (1 != releaseData.MobileReleaseNo) {
                    isvalidRelease = false;
                    ShowErrorDialog("App Version No:  1\nDB  Release No:  " + releaseData.DBReleaseNo + "\n\nRelease MisMatch!!!\n\nPlease Contact Support\n+00 000-00000000 &\n+00 0000000000 &\n+00 0000000001");

                } else {
                    isvalidRelease = true;
                    // Keeps the release record in the shared session for use by other screens.
                    LoginUserSession._loginvalidationData = releaseData;
                }
            } else {
                isvalidRelease = false;
                ShowErrorDialog("Mobile ReleaseInfo Doesn't Exist");
            }
        }
    }

    // It is Getting CompanyInfo for Company Activation or Deactivation....
    private void CompanyStatusProcess(Document output) {
        Object objCompany = new GetResultFromDocumentData(new LoginValidationData()).GetReportRestultData(output);
        if (objCompany != null) {
            LoginValidationData companyData = (LoginValidationData) objCompany;
            // Only the exact string "1" counts as active. Any other value, including an empty one,
            // closes the gate.
            if (companyData.CompanyStatus.equals("1")) {
                isvalidCompany = true;
            } else {
                isvalidCompany = false;
                ShowErrorDialog("Company Deactivated");

            }
        }

    }

    // It is Getting Amc Details Validation....
    private void AmcCheckProcess(Document output) {
        Object objAmc = new GetResultFromDocumentData(new LoginValidationData()).GetReportRestultData(output);
        if (objAmc != null) {
            LoginValidationData amcData = (LoginValidationData) objAmc;
            // The date rule lives in AmcDateValidation. This method only turns its answer into the
            // flag and the error dialog.
            boolean amcvalid = AmcDateValidation(amcData);
            if (amcvalid) {
                isvalidAmc = true;
            } else {
                isvalidAmc = false;
                ShowErrorDialog("Amc Expired");
            }
        }
    }

    //  Amc Validation: valid up to the AMC date, or within the grace days after it
    private boolean AmcDateValidation(LoginValidationData amcData) {
        _dateUtil = new DateUtil();
        Date serverDate = _dateUtil.getDAte(amcData.ServerDate);
        _dateUtil = new DateUtil();
        Date amcDate = _dateUtil.getDAte(amcData.AmcDate);
        // GraceDays is parsed with Integer.parseInt, so a non-numeric or empty value throws
        // NumberFormatException here.
        String amcWithGraceDays = addDays(Integer.parseInt(amcData.GraceDays), amcData.AmcDate);
        Date amcWithGrace = _dateUtil.getDAte(amcWithGraceDays);
        boolean isamc = false;

        // Valid on or before the AMC date. After it, valid only up to the AMC date plus the grace
        // days. For example, with GraceDays "5", a server date three days past the AMC date passes
        // and one six days past fails.
        if (serverDate.before(amcDate) || serverDate.equals(amcDate)) {
            return true;
        } else if (!isamc) {

            return serverDate.before(amcWithGrace) || serverDate.equals(amcWithGrace);
        }
        return true;
    }

    // Adds the given number of days to a dd-MM-yyyy date
    public String addDays(int days, String _date) {
        String newDate = "";
        // The input and output are both in dd-MM-yyyy form, and the result is passed back through
        // DateUtil.getDAte.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(_date));
        } catch (ParseException e) {
            // If parsing fails, the calendar still holds the current time, so the result becomes
            // today plus the given days instead of an error.
            e.printStackTrace();
        }
        // Calendar.add rolls over month and year boundaries, so adding 5 days to the 30th of a
        // month lands early in the next month.
        c.add(Calendar.DATE, days);  // number of days to add
        newDate = sdf.format(c.getTime());
        return newDate;

    }

    // It is Getting IMEI Details And Validation....
    private void IMEIProcess(Document output) {
        String imeiStr = "";
        List<Object> objImeiList = new GetResultFromDocumentData(new LoginValidationData()).GetReportRestultListData(output);

        if (objImeiList != null && objImeiList.size() > 0) {
            for (Object objImei : objImeiList) {
                LoginValidationData imeiData = (LoginValidationData) objImei;
                if (imeiSlot1 != null && imeiSlot1.equals(imeiData.MachineId)) {
                    imeiStr = imeiData.MachineId;
                    break;
                }
            }
            if (!imeiSlot1.equals(imeiStr)) {
                isvalidIMEI = false;
                ShowErrorDialog("Invalid Mobile User,\nPlease Contact Admin.");
            } else {
                Constant.IMEI_NO = imeiStr;
                isvalidIMEI = true;
            }
        }
    }


    // Show Message In Alert Dialog......
    private void ShowErrorDialog(String errMsg) {
        // Uses a custom layout for the message text. The OK button only dismisses the dialog, and
        // the user stays on the login screen.
        final View promptsView = LayoutInflater.from(this).inflate(R.layout.release_error_window, null);
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(this, R.style.customAlertDialog);
        TextView errorMsg = promptsView.findViewById(R.id.errorMsg);
        errorMsg.setText(errMsg);
        dBuilder.setView(promptsView);
        dBuilder.setTitle("Message");

        dBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dBuilder.show();
    }

    // Stores the logged-in user and requests the options data
    private void GetUserLoginDetails(Document output) {

        // A null parse result stops the chain here: no session, no preferences and no options
        // request.
        Object objLoginData = new GetResultFromDocumentData(new LoginData()).GetReportRestultData(output);
        if (objLoginData != null) {
            LoginUserSession._loginUser = (LoginData) objLoginData;
            // Writes the preferences before the options request starts, so the stored user details
            // exist even if a later step fails.
            SetSharedPreferences();
            GetDocumentResultFromDataBase task1 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "6");
            task1.delegate = UserLogin_Activity.this;
            task1.execute(SPName.USP_MA_RetailPOSHelper.toString(), _inputXeleUtil._optionsXele, TransType.GetOptions.toString(), Constant.MAIN_URL);

        }
    }

    /**
     * Overwrites the "LoginInfo" preferences with the current session user on each successful
     * login. commit writes synchronously and returns only when the write is done.
     */
    public void SetSharedPreferences() {
        SharedPreferences spf = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        SharedPreferences.Editor e = spf.edit();
        e.putString("UserId", LoginUserSession._loginUser.UserId);
        e.putString("UserRoleId", LoginUserSession._loginUser.UserRoleId);
        e.putString("UserName", LoginUserSession._loginUser.UserName);
        e.putString("UserCodeId", LoginUserSession._loginUser.UserCodeId);
        e.putString("UserVS", LoginUserSession._loginUser.UserVS);
        e.putString("CompanyName", LoginUserSession._loginUser.CompanyName);
        e.putString("Address1", LoginUserSession._loginUser.Address1);
        e.putString("Address2", LoginUserSession._loginUser.Address2);
        e.putString("CompanyCurrencyId", LoginUserSession._loginUser.CompanyCurrencyId);
        e.putString("GST", LoginUserSession._loginUser.GST);
        // MaxDiscRate is stored as text through String.valueOf, so anyone reading it back must
        // parse the string.
        e.putString("MaxDiscRate", String.valueOf(LoginUserSession._loginUser.MaxDiscRate));
        e.commit();
    }

    // Here we will get options data................
    private void GetOptionsData(Document output) {
        List<Object> optionObjList = new GetResultFromDocumentData(new LoginValidationData()).GetReportRestultListData(output);
        if (optionObjList != null && optionObjList.size() > 0) {
            // The raw cast lets the parsed objects reach AssignOptionValues as
            // LoginValidationData. Each element must really be that type, or the loop there throws
            // ClassCastException.
            AssignOptionValues((List) optionObjList);

            GetPrinterProperties prints = new GetPrinterProperties();
            try {
                // get() blocks the calling thread until the printer properties task finishes, so
                // those properties are loaded before the next step goes on.
                prints.execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a voucher-series configuration of 2 needs the per-branch lookup before the home
            // screen. Any other value opens the home screen at once and clears the password.
            if (Constant.isVSConfig == 2) {
                GetDocumentResultFromDataBase task1 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "7");
                task1.delegate = UserLogin_Activity.this;
                task1.execute(SPName.USP_MA_Helper.toString(), _inputXeleUtil.BranchWiseVSXele(LoginUserSession._loginUser.UserId), TransType.GetBranchWiseVoucherSerieses.toString(), Constant.MAIN_URL);
            } else {
                Intent home = new Intent(this, Home_Activity.class);
                startActivity(home);
                userpassword.setText("");
            }
            // Sent whether or not the home screen was opened. Its result is still handled by
            // processFinishing, because it is delivered to this activity as delegate.
            GetDocumentResultFromDataBase task1 = new GetDocumentResultFromDataBase(UserLogin_Activity.this, "8");
            task1.delegate = UserLogin_Activity.this;
            task1.execute(SPName.USP_MA_Helper.toString(), _inputXeleUtil.MstXele(Master.Executive.getValue()), TransType.GetComboData.toString(), Constant.MAIN_URL);
        }
    }

    // Here we will get VoucherSeries For User...........
    private void GetBranchWiseVoucherSeries(Document output) {
        Object vsObject = new GetResultFromDocumentData(new HeaderData()).GetReportRestultData(output);
        if (vsObject != null) {

            HeaderData vsData = (HeaderData) vsObject;
            userapplicableBranchId = "";
            // Example: BranchId "3" with an empty VSNo falls back to the default series and leaves
            // ApplicableBranch unchanged. BranchId "3" with VSNo set uses that series and records
            // branch "3".
            if (!vsData.BranchId.equals("")) {
                userapplicableBranchId = vsData.BranchId;
                if (vsData.VSNo == null || vsData.VSNo.equals("")) {
                    Constant.POSVoucherSeries = Constant.POSDefaultVoucherSeries;
                } else {
                    Constant.POSVoucherSeries = vsData.VSNo;
                    Constant.ApplicableBranch = vsData.BranchId;
                }
            }
            // An empty BranchId from the server blocks entry even though the user's credentials
            // were accepted.
            if (!userapplicableBranchId.equals("")) {
                Intent home = new Intent(this, Home_Activity.class);
                startActivity(home);
                userpassword.setText("");
            } else {
                Toast.makeText(this, "User Don't have applicable branch.", Toast.LENGTH_LONG).show();
                userpassword.setText("");
                userpassword.requestFocus();
            }

        }
    }

    // Here we will get While login the Executives list......
    private void GetExecutiveList(Document output) {
        List<Object> objExeList = new GetResultFromDocumentData(new CommonMstData()).GetReportRestultListData(output);
        if (objExeList != null && objExeList.size() > 0) {
            // The double cast through List<?> is unchecked. The elements are CommonMstData because
            // that was the template given to the parser. An empty or null result keeps any earlier
            // executive list.
            LoginUserSession._executiveList=(List<CommonMstData>)(List<?>) objExeList;
        }
    }

    /**
     * Option names not matched here are ignored. For a matched name, Enable must parse as an
     * integer, otherwise NumberFormatException stops the loop and later options are not assigned.
     */
    public void AssignOptionValues(List<LoginValidationData> optionsList) {
        for (LoginValidationData optionObj : optionsList) {
            if (optionObj != null) {
                if (optionObj.OptionName.equals("InclusiveInSales")) {
                    Constant.InclusiveInSales = Integer.parseInt(optionObj.Enable);
                }
                if (optionObj.OptionName.equals("DoNotAllowIfRateSmallerThanMinRate")) {
                    Constant.DoNotAllowIfRateSmallerThanMinRate = Integer.parseInt(optionObj.Enable);
                }
                if (optionObj.OptionName.equals("DoNotAllowIfRateGreaterThanMaxRate")) {
                    Constant.DoNotAllowIfRateGreaterThanMaxRate = Integer.parseInt(optionObj.Enable);
                }
                if (optionObj.OptionName.equals("DoNotAllowIfRateGreaterThanMRP")) {
                    Constant.DoNotAllowIfRateGreaterThanMRP = Integer.parseInt(optionObj.Enable);
                }
            }
        }
    }

    // Maps a version code to its version name
    private String GetVersionNameByVersionCode(int versionCode) {
        String result = "";
        switch (versionCode) {
            case 0:
                result = "0";
                break;
            case 1:
                result = "1";
                break;
            case 2:
                result = "2";
                break;
            case 3:
                result = "3";
                break;
        }
        return result;
    }

    public void IpConfigurationClick(View view) {
        int mode = IpConstants.Mode;

        // The single & evaluates both sides. Since mode > 1 already implies a non-zero mode,
        // configuration opens only for mode 2 and above; for example, mode 1 does nothing.
        boolean isValidMode = mode != 0;

        boolean hasServerURL = mode > 1;

        if(isValidMode & hasServerURL){
            IpPortGSProcess _ipPortGSProcess = new IpPortGSProcess(this, mode);
            _ipPortGSProcess.ProcessConfig();
        }

    }

}
