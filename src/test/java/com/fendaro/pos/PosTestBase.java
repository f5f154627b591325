package com.fendaro.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Constants.SPName;
import com.fendaro.pos.Constants.TransType;
import com.fendaro.pos.DataUtils.InputXeleUtil;
import com.fendaro.pos.Helper.GetDocumentResultFromDataBase;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.LoginValidationData;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import innerprinter.InnerPrinterService;
import myapplication.com.m_fendaro.com.ipportlib.IpConstants;
import standin.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the backend stand-in (stubs/backend), started once in this
 * JVM. Each test starts from the seed data and from the app's statics as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PosTestBase {
    static BackendServer backend;
    static final InnerPrinterService innerPrinter = new InnerPrinterService();
    private static final Map<Field, Object> freshStatics = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            for (Class<?> c : new Class<?>[]{Constant.class, IpConstants.class, LoginUserSession.class})
                for (Field f : c.getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
                        freshStatics.put(f, f.get(null) instanceof List ? null : f.get(null));
        }
        backend.reset();
        for (Map.Entry<Field, Object> e : freshStatics.entrySet())
            e.getKey().set(null, e.getValue() == null ? new ArrayList<>() : e.getValue());
        LoginUserSession._loginUser = new LoginData();
        LoginUserSession._loginvalidationData = new LoginValidationData();
        innerPrinter.printed.clear();
        // The vendor directory's fixed host reaches the stand-in through the JVM's proxy setting
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(InnerPrinterService.PACKAGE, "InnerPrinterService"), innerPrinter);
    }

    /** The address the start would have stored: the stand-in on this machine. */
    static void useBackend() {
        IpConstants.IpAddress = "127.0.0.1";
        IpConstants.PortNo = String.valueOf(backend.port());
        IpConstants.Mode = 3;
    }

    /** A backend that answers every call with these rows, for the app to use in place of the stand-in. */
    static HttpServer backendAnswering(String rows) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<GetAllReportsMethodResponse><GetAllReportsMethodResult><Rows>" + rows
                    + "</Rows></GetAllReportsMethodResult></GetAllReportsMethodResponse>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        useBackend();
        IpConstants.PortNo = String.valueOf(server.getAddress().getPort());
        return server;
    }

    /** Waits for the app's AsyncTasks (one serial queue) and runs what they post to the main thread. */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }
                }.execute().get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * Logs in: the login click runs the release check and the licence checks, which the stand-in
     * refuses, then the run goes on from behind them as OnLoginClick's login task.
     */
    static UserLogin_Activity loginBehindLicenceChecks(String user, String password) {
        useBackend();
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.username, user);
        type(login.getWindow().getDecorView(), R.id.userpassword, password);
        click(login.getWindow().getDecorView(), R.id.btnlogin);
        login.isvalidCompany = true;
        login.isvalidAmc = true;
        GetDocumentResultFromDataBase task5 = new GetDocumentResultFromDataBase(login, "5");
        task5.delegate = login;
        task5.execute(SPName.USP_MA_RetailPOS.toString(), new InputXeleUtil().LoginDataInputxele(user, password), TransType.GetMobileLogin.toString(), Constant.MAIN_URL);
        settle();
        return login;
    }

    /** Logs in as the first seed user and opens Home, which resolves the branch and voucher series. */
    static Home_Activity loginAndOpenHome() {
        UserLogin_Activity login = loginBehindLicenceChecks("manager", "mgr123");
        Home_Activity home = open(Home_Activity.class, nextIntent(login));
        settle();
        return home;
    }

    /** Sells the barcodes, typed one by one, paid in cash; returns the POS screen after the save. */
    static POS_Activity sell(String... barcodes) {
        POS_Activity pos = open(POS_Activity.class);
        View screen = pos.getWindow().getDecorView();
        for (String barcode : barcodes) {
            type(screen, R.id.barcode_value, barcode);
            click(screen, R.id.btnadd);
        }
        click(screen, R.id.btnsave);
        return pos;
    }

    /** Returns what is still returnable of the invoice VS VN; returns the screen after the save. */
    static POSReturns_Activity returnInvoice(String vs, String vn) {
        POSReturns_Activity returns = open(POSReturns_Activity.class);
        click(returns.getWindow().getDecorView(), R.id.againstinvoice);
        Dialog invoice = latestDialog();
        type(invoice.getWindow().getDecorView(), R.id.etVS, vs);
        type(invoice.getWindow().getDecorView(), R.id.etVN, vn);
        press(invoice, DialogInterface.BUTTON_POSITIVE);
        click(returns.getWindow().getDecorView(), R.id.btnsave);
        return returns;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName()))
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, was " + intent);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The next screen the activity started, passing over permission requests. */
    static Intent nextIntent(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null)
            next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    static Class<?> nextScreen(Activity from) {
        Intent next = nextIntent(from);
        return next == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Clicks a dialog's button (DialogInterface.BUTTON_POSITIVE, ...), support or framework. */
    static void press(Dialog dialog, int which) {
        if (dialog instanceof android.support.v7.app.AlertDialog)
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    /** Lays out a list and returns the view of its row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
