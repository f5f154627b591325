/*
 * Drives the home screen, the no-internet screen and logout through Robolectric. It checks which
 * screen each action opens and the shared Constant values it sets. The tests rely on PosTestBase
 * helpers for login, opening screens, clicks, dialogs and a backend that answers over HTTP.
 */
package com.fendaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.fendaro.pos.Constants.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Home, the no-internet screen and logout. */
public class HomeTest extends PosTestBase {

    /**
     * Makes the connectivity manager report a connected Wi-Fi network, or no active network at all
     * when offline; this is what the screens' online checks see.
     */
    private static void setOnline(boolean online) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online ? wifi : null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeResolvesBranchAndSeriesAndOpensEveryScreen() {
        loginAndOpenHome();
        // Both values are blanked first, so the asserted branch 11 and series POS can only come
        // from Home reading them when it opens.
        Constant.ApplicableBranch = "";
        Constant.POSVoucherSeries = "";
        Home_Activity home = open(Home_Activity.class);
        assertEquals("11", Constant.ApplicableBranch);
        assertEquals("POS", Constant.POSVoucherSeries);
        assertEquals("POSRT", Constant.POSReturnsVoucherSeries);

        View screen = home.getWindow().getDecorView();
        click(screen, R.id.invoice);
        assertEquals(POS_Activity.class, nextScreen(home));
        click(screen, R.id.report);
        assertEquals(Reports_Activity.class, nextScreen(home));
        // The menu items and the screens they must open are paired by index.
        int[] items = {R.id.pos_menu, R.id.posreturns_menu, R.id.reports_menu, R.id.setting_menu};
        Class<?>[] screens = {POS_Activity.class, POSReturns_Activity.class, Reports_Activity.class, BlueToothSettings_Activity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i], nextScreen(home));
        }

        shadowOf(home).clickMenuItem(R.id.app_info_menu);
        // The app info dialog's version, database version and release date fields are compared as
        // shown text.
        View info = latestDialog().getWindow().getDecorView();
        assertEquals("1", text(info, R.id.tvVersionNo));
        assertEquals("5", text(info, R.id.tvDBVersionNo));
        assertEquals("09-06-2020", text(info, R.id.tvReleaseDate));

        // Each report tile must open its report screen, checked with the same index pairing.
        Reports_Activity reports = open(Reports_Activity.class);
        int[] tiles = {R.id.salesreport, R.id.itemwisereport, R.id.billwisereport, R.id.daywisereport};
        Class<?>[] reportScreens = {SalesReport_Activity.class, ItemWiseReport_Activity.class, BillWiseReport_Activity.class, DayWiseReport_Activity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(reports.getWindow().getDecorView(), tiles[i]);
            assertEquals(reportScreens[i], nextScreen(reports));
        }
    }

    @Test
    public void homeReadsABranchRowWrittenWithAnEndTag() throws IOException {
        // The branch row comes with a separate end tag instead of self-closing, and must be read
        // the same way.
        HttpServer branch = backendAnswering("<Data BranchId='11' VSNo='POS'></Data>");
        try {
            open(Home_Activity.class);
        } finally {
            // Stopped in finally so the port is freed even when opening Home throws.
            branch.stop(0);
        }
        assertEquals("11", Constant.ApplicableBranch);
        assertEquals("POS", Constant.POSVoucherSeries);
    }

    @Test
    public void aBranchWithoutAVoucherSeriesIsNotApplied() throws IOException {
        // A row with a branch but no VSNo leaves the branch unset, and the returns series is RT.
        HttpServer branch = backendAnswering("<Data BranchId='12'/>");
        try {
            open(Home_Activity.class);
        } finally {
            branch.stop(0);
        }
        assertEquals("", Constant.ApplicableBranch);
        assertEquals("RT", Constant.POSReturnsVoucherSeries);
    }

    @Test
    public void homeReadsTheBranchReplyOffTheMainThread() {
        loginAndOpenHome();
        // Holds every thread seen reading the reply; it is a concurrent set because the reading
        // thread is not the test's own.
        Set<Thread> readers = ConcurrentHashMap.newKeySet();
        // Every byte of the branch reply passes through this cache as the app reads it
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Never serving from the cache keeps the request going to the backend.
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Only the branch call is recorded; null for every other call means those
                // responses are not cached at all.
                return !uri.toString().contains("GetBranchWiseVoucherSerieses") ? null : new CacheRequest() {
                    @Override
                    public OutputStream getBody() {
                        return new OutputStream() {
                            @Override
                            public void write(int b) {
                                readers.add(Thread.currentThread());
                            }
                        };
                    }

                    @Override
                    public void abort() {
                    }
                };
            }
        });
        try {
            Constant.POSVoucherSeries = "";
            open(Home_Activity.class);
        } finally {
            // The cache is process-wide, so it is removed even when opening fails, before other
            // tests run.
            ResponseCache.setDefault(null);
        }
        assertEquals("POS", Constant.POSVoucherSeries);
        // A non-empty set shows the reply passed through the cache. Excluding the current thread
        // shows the read ran on another thread.
        assertFalse(readers.isEmpty());
        assertFalse(readers.contains(Thread.currentThread()));
    }

    @Test
    public void noInternetScreenLeadsBackToPosOrReturns() {
        loginAndOpenHome();
        POS_Activity pos = open(POS_Activity.class);
        setOnline(false);
        // Offline, adding a barcode opens the no-internet screen.
        type(pos.getWindow().getDecorView(), R.id.barcode_value, "8901001");
        click(pos.getWindow().getDecorView(), R.id.btnadd);
        assertEquals(NoInternetConnection_Activity.class, nextScreen(pos));

        NoInternetConnection_Activity noInternet = open(NoInternetConnection_Activity.class);
        click(noInternet.getWindow().getDecorView(), R.id.btnrefresh);
        // Refresh while still offline starts nothing.
        assertNull(nextScreen(noInternet));
        setOnline(true);
        click(noInternet.getWindow().getDecorView(), R.id.btnrefresh);
        assertEquals(POS_Activity.class, nextScreen(noInternet));

        POSReturns_Activity returns = open(POSReturns_Activity.class);
        setOnline(false);
        // Saving a return offline raises IsReturnsNetwork, which decides where refresh leads next.
        click(returns.getWindow().getDecorView(), R.id.btnsave);
        assertEquals(NoInternetConnection_Activity.class, nextScreen(returns));
        assertTrue(Constant.IsReturnsNetwork);
        setOnline(true);
        // The earlier no-internet instance now leads to returns, and refreshing clears the flag
        // again.
        click(noInternet.getWindow().getDecorView(), R.id.btnrefresh);
        assertEquals(POSReturns_Activity.class, nextScreen(noInternet));
        assertFalse(Constant.IsReturnsNetwork);
    }

    @Test
    public void logoutFromEachScreenReturnsToLogin() {
        loginAndOpenHome();
        // Each of these screens asks for confirmation before logging out.
        Class<?>[] confirmed = {Home_Activity.class, POS_Activity.class, Reports_Activity.class, SalesReport_Activity.class,
                ItemWiseReport_Activity.class, BillWiseReport_Activity.class, DayWiseReport_Activity.class};
        for (Class<?> screen : confirmed) {
            Activity activity = open(screen.asSubclass(Activity.class));
            shadowOf(activity).clickMenuItem(R.id.logout_menu);
            // The negative button keeps the user on the screen; the positive one starts login with
            // CLEAR_TOP set.
            press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
            assertNull(nextScreen(activity));
            shadowOf(activity).clickMenuItem(R.id.logout_menu);
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            Intent login = nextIntent(activity);
            // The screen's name is the failure message, so a failure names the screen that broke.
            assertEquals(screen.getSimpleName(), UserLogin_Activity.class, classOf(login));
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }

        Home_Activity home = open(Home_Activity.class);
        // Back on Home asks for the same confirmation as the logout menu.
        home.onBackPressed();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(UserLogin_Activity.class, nextScreen(home));

        POSReturns_Activity returns = open(POSReturns_Activity.class);
        // Returns logs out without a dialog, going straight to login.
        shadowOf(returns).clickMenuItem(R.id.logout_menu);
        assertEquals(UserLogin_Activity.class, nextScreen(returns));
    }
}
