/*
 * Tests the splash start, the IP configuration and the login checks. Pointing the http.proxyPort
 * property at port 1 cuts the directory off, and pointing it at the backend's port restores it.
 * The resolved address lands in the static IpConstants fields and in a local table, which
 * storedAddresses() polls because it is written from another thread. Login tests type credentials,
 * click login and check the toasts, error dialogs, saved preferences, Constant fields and next
 * screen.
 */
package com.fendaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.DataUtils.InputXeleUtil;
import com.fendaro.pos.Helper.GetDocumentResultFromDataBase;

import java.util.ArrayList;
import java.util.List;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;
import myapplication.com.m_fendaro.com.ipportlib.IpPortGSProcess;
import myapplication.com.m_fendaro.com.ipportlib.LiteDbConnection;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, the IP configuration and the login. */
public class StartAndLoginTest extends PosTestBase {

    /**
     * Polls up to 50 times at 40 ms (about two seconds) until the table has a row, returning each
     * row as "ip:port".
     */
    private static List<String> storedAddresses() throws InterruptedException {
        List<String> rows = new ArrayList<>();
        // The start stores the address from a thread of its own
        for (int wait = 0; wait < 50 && rows.isEmpty(); wait++) {
            Thread.sleep(40);
            Cursor c = new LiteDbConnection(app()).onSelectTableVaues();
            while (c.moveToNext())
                rows.add(c.getString(0) + ":" + c.getString(1));
            // Each pass opens a new cursor and closes it before the next wait.
            c.close();
        }
        return rows;
    }

    @Test
    public void startAsksTheDirectoryOnceThenUsesTheStoredAddress() throws Exception {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserLogin_Activity.class, classOf(login));
        // The splash hands the login screen Mode 3.
        assertEquals(3, login.getIntExtra("Mode", 0));
        String backendAddress = "127.0.0.1:" + backend.port();
        assertEquals(backendAddress, IpConstants.IpAddress + ":" + IpConstants.PortNo);
        // Exactly one address row is stored, and it is the backend's.
        assertEquals(List.of(backendAddress), storedAddresses());

        // Started again with the directory out of reach, the stored address is used
        IpConstants.IpAddress = "";
        IpConstants.PortNo = "";
        System.setProperty("http.proxyPort", "1");
        splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle();
        assertEquals(UserLogin_Activity.class, nextScreen(splash));
        assertEquals(backendAddress, IpConstants.IpAddress + ":" + IpConstants.PortNo);
    }

    @Test
    public void ipConfigurationFetchesAndStoresTheAddressAgain() throws Exception {
        // A different address is stored first; configuration must replace it, leaving only the
        // backend's.
        new LiteDbConnection(app()).onInsetTableValues(IpConstants.AppId, "10.9.9.9", "1");
        Intent fromStart = new Intent(app(), UserLogin_Activity.class).putExtra("Mode", 3);
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class, fromStart).setup().get();

        click(login.getWindow().getDecorView(), R.id.btnipconfig);

        String backendAddress = "127.0.0.1:" + backend.port();
        assertEquals("IP Configuration Successful \nConnected to- " + backendAddress, toast());
        assertEquals(List.of(backendAddress), storedAddresses());
        // IP configuration stays on the login screen.
        assertNull(nextScreen(login));
    }

    @Test
    public void aStartOrConfigurationWithoutTheDirectoryStoresNothing() throws Exception {
        System.setProperty("http.proxyPort", "1");
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle();
        // Even with nothing resolved, the start still moves on to the login screen.
        assertEquals(UserLogin_Activity.class, nextScreen(splash));
        Intent fromStart = new Intent(app(), UserLogin_Activity.class).putExtra("Mode", 3);
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class, fromStart).setup().get();
        click(login.getWindow().getDecorView(), R.id.btnipconfig);
        assertEquals("IP Configuration Failed", toast());

        // With the directory back, the next start asks it again, and one process can ask twice
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle();
        String backendAddress = "127.0.0.1:" + backend.port();
        assertEquals(backendAddress, IpConstants.IpAddress + ":" + IpConstants.PortNo);
        // Each store runs on a thread of its own, so each is waited for before the next clears the table
        assertEquals(List.of(backendAddress), storedAddresses());
        // One process instance runs configuration twice, and each run leaves the same single row.
        IpPortGSProcess process = new IpPortGSProcess(login, 3);
        process.ProcessConfig();
        settle();
        assertEquals(List.of(backendAddress), storedAddresses());
        process.ProcessConfig();
        settle();
        assertEquals(List.of(backendAddress), storedAddresses());
    }

    @Test
    public void loginFieldsMustBeFilled() {
        useBackend();
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        View screen = login.getWindow().getDecorView();

        // With both fields empty a single combined message is shown.
        click(screen, R.id.btnlogin);
        assertEquals("Please enter username and password.", toast());

        type(screen, R.id.userpassword, "mgr123");
        click(screen, R.id.btnlogin);
        assertEquals("Please enter username.", toast());
        // The empty field gets the focus so the user can type straight into it.
        assertTrue(screen.findViewById(R.id.username).isFocused());

        type(screen, R.id.username, "manager");
        type(screen, R.id.userpassword, "");
        click(screen, R.id.btnlogin);
        assertEquals("Please enter password.", toast());
        assertTrue(screen.findViewById(R.id.userpassword).isFocused());
        // None of the missing-field cases opens a dialog.
        assertNull(latestDialog());
    }

    @Test
    public void wrongPasswordIsRefused() {
        useBackend();
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.username, "manager");
        type(screen, R.id.userpassword, "wrong");

        click(screen, R.id.btnlogin);

        assertEquals("Invalid Password", toast());
        // A refused password is cleared from its field and the screen stays put.
        assertEquals("", ((TextView) screen.findViewById(R.id.userpassword)).getText().toString());
        assertNull(nextScreen(login));
    }

    @Test
    public void licenceChecksRefuseTheLogin() {
        useBackend();
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.username, "manager");
        type(screen, R.id.userpassword, "mgr123");

        click(screen, R.id.btnlogin);

        // The release check passes, but the company check fails and shows its error dialog.
        assertTrue(login.isvalidRelease);
        assertFalse(login.isvalidCompany);
        assertEquals("Company Deactivated", ((TextView) latestDialog().findViewById(R.id.errorMsg)).getText().toString());
        assertNull(nextScreen(login));

        // Behind the company check, the AMC check refuses too
        login.isvalidCompany = true;
        GetDocumentResultFromDataBase amc = new GetDocumentResultFromDataBase(login, "3");
        amc.delegate = login;
        // Arguments: stored procedure name, input XML, transaction type and service URL.
        amc.execute(SPName.USP_MA_LoginHelper.toString(), new InputXeleUtil()._amcXele, TransType.GetAmcDetails.toString(), Constant.MAIN_URL);
        settle();
        assertFalse(login.isvalidAmc);
        assertEquals("Amc Expired", ((TextView) latestDialog().findViewById(R.id.errorMsg)).getText().toString());
    }

    @Test
    public void loginSavesTheUserAndSettingsAndOpensHome() {
        UserLogin_Activity login = loginBehindLicenceChecks("manager", "mgr123");

        // Login writes the user and company details to the LoginInfo preferences as strings, so
        // MaxDiscRate reads "10.0".
        SharedPreferences info = app().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        assertEquals("1", info.getString("UserId", ""));
        assertEquals("01", info.getString("UserCodeId", ""));
        assertEquals("Harbour Lane Textiles", info.getString("CompanyName", ""));
        assertEquals("1", info.getString("CompanyCurrencyId", ""));
        assertEquals("10.0", info.getString("MaxDiscRate", ""));
        assertEquals(1, Constant.InclusiveInSales);
        assertEquals("127.0.0.1", Constant.PrinterIP);
        assertEquals(2, Constant.isVSConfig);
        assertEquals("POS", Constant.POSVoucherSeries);
        assertEquals("11", Constant.ApplicableBranch);
        // The executive names returned at login are kept in the session list.
        assertEquals("[Anil, Priya]", LoginUserSession._executiveList.toString());
        assertEquals(Home_Activity.class, nextScreen(login));
    }
}
