/*
 * Exercises the four report screens over the invoices in the shared test data. Setup logs in,
 * sells two products today and returns invoice POS 1 today. Each test then opens a report, sets
 * the from and to dates through the date picker, presses view and reads back the rendered list
 * rows and footer totals. view() runs that sequence in the order the screen needs: open, from
 * date, to date, then the view button. rows(), texts() and footer() join each row's or footer's
 * visible texts with a separator. shown() counts rows whether the report uses a list or day-wise
 * cards.
 */
package com.fendaro.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The sales, item-wise, bill-wise and day-wise reports over the seed's sale of
 * 01-12-2026, a sale made today and today's return of the seed's sale.
 */
public class ReportsTest extends PosTestBase {
    /**
     * Date of invoice POS 1; used as the from date so that invoice's lines fall inside the range.
     */
    private static final LocalDate SEED_DAY = LocalDate.of(2026, 12, 1);
    /**
     * Row text ids in display order; rows() reads only the first N of them, so a report with 9
     * columns reads row1 to row9.
     */
    private static final int[] COLUMNS = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6,
            R.id.row7, R.id.row8, R.id.row9, R.id.row10, R.id.row11};
    /**
     * The order here must match the expected row counts in
     * viewLeavesTheScreenFreeWhileTheReportIsFetched.
     */
    private static final List<Class<? extends Activity>> REPORTS = List.of(SalesReport_Activity.class,
            ItemWiseReport_Activity.class, BillWiseReport_Activity.class, DayWiseReport_Activity.class);
    /**
     * Today in the dd-MM-yyyy form the reports print, so expected rows can include today's date.
     */
    private String today;

    @Before
    public void twoDaysOfSalesAndAReturn() {
        // Login must come first: the sale becomes POS 2 and the return becomes POSRT 1, both dated
        // today.
        loginAndOpenHome();
        sell("8901001", "8901004");
        returnInvoice("POS", "1");
        today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Sets a date field through the picker its touch opens. */
    private static void pick(Activity screen, int field, LocalDate date) {
        // A single synthesised ACTION_DOWN at 0,0 is enough to make the field open its picker.
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePickerDialog months are zero-based, so December (12) is passed as 11.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Only the positive button writes the chosen date back into the field.
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static <T extends Activity> T view(Class<T> report, LocalDate from, LocalDate to) {
        T screen = open(report);
        pick(screen, R.id.etfromdate, from);
        pick(screen, R.id.ettodate, to);
        // Clicking through the decor view finds the button anywhere in the activity's window.
        click(screen.getWindow().getDecorView(), R.id.btnview);
        return screen;
    }

    private static String texts(View root, String separator, int... ids) {
        // For ids row1,row2 holding "1" and "Cotton Shirt" with separator " ", the result is "1
        // Cotton Shirt".
        StringJoiner j = new StringJoiner(separator);
        for (int id : ids)
            j.add(((TextView) root.findViewById(id)).getText());
        return j.toString();
    }

    /** The list's rows as shown, columns row1..rowN. */
    private static List<String> rows(Activity screen, int columns) {
        ListView list = screen.findViewById(R.id.listview1);
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // With no adapter yet the loop never runs, so an unfilled report gives an empty list.
        // getView with a null convertView builds a fresh row view for each position.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            rows.add(texts(adapter.getView(i, null, list), " ", Arrays.copyOf(COLUMNS, columns)));
        return rows;
    }

    private static String footer(Activity screen, int... ids) {
        return texts(screen.getWindow().getDecorView(), " ", ids);
    }

    @Test
    public void salesReportListsTheUsersSaleLinesOfBothDays() {
        // From the seed day to today covers both the seed sale and today's sale.
        SalesReport_Activity screen = view(SalesReport_Activity.class, SEED_DAY, LocalDate.now());
        // Only sale lines are listed; the return POSRT 1 does not appear. The seed invoice has 2
        // shirts at 500 and a saree at 2400 with 120 discount; today's POS 2 has one shirt and one
        // scarf.
        assertEquals(List.of(
                "1 01-12-2026 POS 1 Cotton Shirt 2 500.00 1000.00 0.00 1000.00",
                "2 01-12-2026 POS 1 Silk Saree 1 2400.00 2400.00 120.00 2280.00",
                "3 " + today + " POS 2 Cotton Shirt 1 500.00 500.00 0.00 500.00",
                "4 " + today + " POS 2 Wool Scarf 1 300.00 300.00 0.00 300.00"), rows(screen, 9));
        // Footer totals: quantity 2+1+1+1 = 5, gross 1000+2400+500+300 = 4200, discount 120, net
        // 4200-120 = 4080.
        assertEquals("5 4200.00 120.00 4080.00", footer(screen, R.id.tvftrQty, R.id.tvftrGross, R.id.tvftrDisc, R.id.tvftrNet));
    }

    @Test
    public void itemWiseReportSumsEachProductOverBothDays() {
        ItemWiseReport_Activity screen = view(ItemWiseReport_Activity.class, SEED_DAY, LocalDate.now());
        // Cotton Shirt from both days is merged: 2+1 = 3 units, gross 1500.
        assertEquals(List.of(
                "1 Cotton Shirt 3 500.00 1500.00 0.00 1500.00",
                "2 Silk Saree 1 2400.00 2400.00 120.00 2280.00",
                "3 Wool Scarf 1 300.00 300.00 0.00 300.00"), rows(screen, 7));
        assertEquals("5 4200.00 120.00 4080.00", footer(screen, R.id.tvftrQty, R.id.tvftrGross, R.id.tvftrDisc, R.id.tvftrNet));
    }

    @Test
    public void billWiseReportListsEachBillWithTheReturnTakenOff() {
        BillWiseReport_Activity screen = view(BillWiseReport_Activity.class, SEED_DAY, LocalDate.now());
        // Each bill's assessable value, SGST and CGST add up to its net: 2988.10+169.76+122.14 =
        // 3280.00. The return row repeats POS 1 with every figure negated.
        assertEquals(List.of(
                "1 01-12-2026 POS 1 Harbour Lane 3 3400.00 120.00 2988.10 169.76 122.14 3280.00",
                "2 " + today + " POS 2 Harbour Lane 2 800.00 0.00 761.91 30.95 7.14 800.00",
                "3 " + today + " POSRT 1 Harbour Lane -3 -3400.00 -120.00 -2988.10 -169.76 -122.14 -3280.00"),
                rows(screen, 11));
        // The footer sums all three rows, so POS 1 and POSRT 1 cancel and only POS 2 remains: qty
        // 3+2-3 = 2, net 800.
        assertEquals("2 800.00 0.00 761.91 30.95 7.14 800.00", footer(screen, R.id.tvftrQty, R.id.tvftrGross,
                R.id.tvftrDisc, R.id.tvftrAssVal, R.id.tvftrSGST, R.id.tvftrCGST, R.id.tvftrNet));
    }

    @Test
    public void dayWiseReportShowsEachDaysCollectionAndReturns() {
        DayWiseReport_Activity screen = view(DayWiseReport_Activity.class, SEED_DAY, LocalDate.now());
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // One card per day in the range.
        assertEquals(2, list.getAdapter().getItemCount());
        int[] ids = {R.id.date, R.id.cash, R.id.card, R.id.refund, R.id.billvalue, R.id.creditvoucher, R.id.totalreturns};
        // On the seed day the whole 3280 bill was taken in cash and nothing was returned.
        assertEquals("Date : 01-12-2026|Cash : 3280.00|Card : 0.00|Refund : 0.00|BillValue : 3280.00|CV Amt : 0.00|Ret Amt : 0.00",
                texts(row(list, 0), "|", ids));
        // Today's card shows POS 2's 800 cash and, as returns, the 3280 of POS 1 returned today.
        assertEquals("Date : " + today + "|Cash : 800.00|Card : 0.00|Refund : 0.00|BillValue : 800.00|CV Amt : 0.00|Ret Amt : 3280.00",
                texts(row(list, 1), "|", ids));
    }

    @Test
    public void rowsWrittenWithAnEndTagAreReadWhole() throws IOException {
        // The backend answers with one Data row closed by an explicit end tag instead of a
        // self-closing one. Both reports must read its attributes rather than treat the row as
        // empty.
        HttpServer server = backendAnswering("<Data Date='01-12-2026' VoucherNo='POS 1' "
                + "Branch='Harbour Lane' Product='Cotton Shirt' Qty='2' Rate='500' Gross='1000' Disc='0' Net='1000'></Data>");
        try {
            Activity sales = view(SalesReport_Activity.class, SEED_DAY, SEED_DAY);
            assertEquals(List.of("1 01-12-2026 POS 1 Cotton Shirt 2 500.00 1000.00 0.00 1000.00"), rows(sales, 9));
            Activity bills = view(BillWiseReport_Activity.class, SEED_DAY, SEED_DAY);
            // The reply carries no tax fields, so the bill-wise row shows zero assessable value,
            // SGST and CGST.
            assertEquals(List.of("1 01-12-2026 POS 1 Harbour Lane 2 1000.00 0.00 0.00 0.00 0.00 1000.00"), rows(bills, 11));
        } finally {
            // Stopping in finally keeps the server from outliving the test even when an assertion
            // fails.
            server.stop(0);
        }
    }

    /** How many rows the report shows (list or day-wise cards); none without an adapter. */
    private static int shown(Activity screen) {
        // Only the day-wise report lacks listview1; it shows cards in a RecyclerView instead.
        ListView list = screen.findViewById(R.id.listview1);
        if (list != null)
            return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        RecyclerView.Adapter<?> cards = ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter();
        return cards == null ? 0 : cards.getItemCount();
    }

    @Test
    public void viewLeavesTheScreenFreeWhileTheReportIsFetched() {
        // Expected rows per report in REPORTS order: 4 sale lines, 3 products, 3 bills, 2 days.
        int[] rows = {4, 3, 3, 2};
        for (int r = 0; r < REPORTS.size(); r++) {
            Activity screen = open(REPORTS.get(r));
            pick(screen, R.id.etfromdate, SEED_DAY);
            // Only the from date is picked, and the click is made directly, with no settle before
            // the first count.
            screen.findViewById(R.id.btnview).performClick();
            // Right after the click nothing is listed yet, because the fetch has not completed.
            assertEquals(REPORTS.get(r).getSimpleName(), 0, shown(screen));
            settle();
            // Once settle() has run, the full result is listed.
            assertEquals(REPORTS.get(r).getSimpleName(), rows[r], shown(screen));
        }
    }

    @Test
    public void aReportThatCannotBeFetchedIsNotShownAsEmpty() throws IOException {
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // every report request to that port fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            IpConstants.PortNo = String.valueOf(closed.getLocalPort());
        }
        for (Class<? extends Activity> report : REPORTS) {
            ShadowToast.reset();
            Activity screen = view(report, SEED_DAY, LocalDate.now());
            assertEquals(report.getSimpleName(), "Report could not be loaded.", toast());
            // After the failure the screen shows no rows at all rather than an empty result.
            assertEquals(report.getSimpleName(), 0, shown(screen));
        }
    }

    @Test
    public void aFromDateAfterTheToDateIsRefusedAndClearGoesBackToToday() {
        List<Class<? extends Activity>> reports = List.of(SalesReport_Activity.class, ItemWiseReport_Activity.class,
                BillWiseReport_Activity.class, DayWiseReport_Activity.class);
        // Rows dated today only: sales 2 (shirt, scarf), items 2, bills 2 (POS 2 and POSRT 1),
        // days 1.
        int[] todaysRows = {2, 2, 2, 1};
        for (int r = 0; r < reports.size(); r++) {
            String name = reports.get(r).getSimpleName();
            Activity screen = view(reports.get(r), SEED_DAY, LocalDate.now());
            View root = screen.getWindow().getDecorView();
            // From today to the seed day puts the from date after the to date.
            pick(screen, R.id.etfromdate, LocalDate.now());
            pick(screen, R.id.ettodate, SEED_DAY);
            click(root, R.id.btnview);
            assertEquals(name, "Please Select Valid Date.", toast());

            // Clear resets both dates to today and empties the report.
            click(root, R.id.btnclear);
            assertEquals(name, today + " " + today, texts(root, " ", R.id.etfromdate, R.id.ettodate));
            assertEquals(name, 0, shown(screen));
            // Only the first three reports have their quantity and net footer checked; the
            // day-wise report, index 3, is skipped.
            if (r < 3)
                assertEquals(name, "0 0", footer(screen, R.id.tvftrQty, R.id.tvftrNet));
            // With both dates now today, viewing again lists just today's rows.
            click(root, R.id.btnview);
            assertEquals(name, todaysRows[r], shown(screen));
        }
    }
}
