package com.fendaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendaro.pos.Bluetoothutils.BluetoothUtil;
import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Helper.SaveMechanism;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The POS sale, credit vouchers, reprint, receipt printing, the Bluetooth printer settings, the camera scan. */
public class PosSaleTest extends PosTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void add(View screen, String... barcodes) {
        for (String barcode : barcodes) {
            type(screen, R.id.barcode_value, barcode);
            click(screen, R.id.btnadd);
        }
    }

    /** An attribute of the first such element in the last voucher saved on the stand-in. */
    private static String saved(String element, String attribute) {
        List<String> vouchers = backend.vouchers();
        Matcher m = Pattern.compile("<" + element + "\\b[^>]*?\\s" + attribute + "='([^']*)'").matcher(vouchers.get(vouchers.size() - 1));
        return m.find() ? m.group(1) : null;
    }

    /** The printer port's receipts once n have come in: its reader runs on a thread of its own. */
    private static List<String> receipts(int n) throws InterruptedException {
        for (int wait = 0; wait < 100 && backend.receipts().size() < n; wait++)
            Thread.sleep(20);
        return backend.receipts();
    }

    private static View dialog() {
        return latestDialog().getWindow().getDecorView();
    }

    private static POS_Activity openPos() {
        loginAndOpenHome();
        return open(POS_Activity.class);
    }

    @Test
    public void saleIsSavedPrintedAndCleared() throws Exception {
        POS_Activity pos = openPos();
        View screen = pos.getWindow().getDecorView();
        assertEquals("POS 2", text(screen, R.id.maxvn));

        add(screen, "8901001", "8901003", "8901001");
        assertEquals(2, pos.bodyDataList.size());
        assertEquals(2, pos.bodyDataList.get(0).Qty);
        assertEquals("BillValue : 3400.00", text(screen, R.id.billvalue));
        add(screen, "0000000");
        assertEquals("Invalid Barcode", toast());
        assertEquals(2, pos.bodyDataList.size());

        click(screen, R.id.account);
        type(dialog(), R.id.etcustomername, "Ravi Kumar");
        type(dialog(), R.id.etcustomermobile, "9876500000");
        click(dialog(), R.id.btncustomer);
        ((Spinner) screen.findViewById(R.id.spExecutive)).setSelection(2);
        settle();

        click(screen, R.id.btnCollection);
        Dialog collection = latestDialog();
        assertEquals("3400.00", text(dialog(), R.id.etcash));
        type(dialog(), R.id.etcard, "400");
        assertEquals("3000.00", text(dialog(), R.id.etcash));
        press(collection, DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);

        assertEquals("Transaction Saved Successfully", toast());
        assertEquals("1001010000002", saved("VoucherData", "TransId"));
        assertEquals("1001010000001", pos.pendingid);
        assertEquals("3400.0", saved("SummaryData", "BillValue"));
        assertEquals("176.19", saved("SummaryData", "VAT"));
        assertEquals("3000.0", saved("CollectionData", "Cash"));
        assertEquals("400.0", saved("CollectionData", "Card"));
        assertEquals("Ravi Kumar", saved("CollectionData", "Customer"));
        assertEquals("702", saved("HeaderData", "ExecutiveId"));
        String receipt = receipts(1).get(0);
        assertTrue(receipt, receipt.contains("Bill No:POS 2") && receipt.contains("Sm:Priya"));
        assertEquals(0, pos.bodyDataList.size());
        assertEquals("BillValue : 0.00", text(screen, R.id.billvalue));
        assertEquals("POS 3", text(screen, R.id.maxvn));
    }

    @Test
    public void saleIsFiguredAndSavedUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            POS_Activity pos = openPos();
            View screen = pos.getWindow().getDecorView();
            add(screen, "8901001", "8901003");
            click(screen, R.id.btnsave);
            assertEquals("Transaction Saved Successfully", toast());
            assertEquals("2900.0", saved("SummaryData", "BillValue"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void emptyBillAndShortPaymentAreRefused() {
        POS_Activity pos = openPos();
        View screen = pos.getWindow().getDecorView();
        click(screen, R.id.btnsave);
        assertEquals("At least select one product.", toast());

        add(screen, "8901001");
        click(screen, R.id.btnCollection);
        type(dialog(), R.id.etcash, "100");
        assertEquals("400.00", text(dialog(), R.id.etTotalBal));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Paid amount should be Equals to the Bill Value.", toast());
        click(screen, R.id.btnsave);
        assertEquals("Paid amount should be equals to Bill Value.", toast());

        click(screen, R.id.btnCollection);
        type(dialog(), R.id.etcard, "600");
        assertEquals("100.00", text(dialog(), R.id.etrefund));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Card amount should be Equals to the Bill Value.", toast());
        assertEquals(0, backend.vouchers().size());
    }

    @Test
    public void productWhoseGstRatesCannotBeFetchedIsNotAdded() {
        POS_Activity pos = openPos();
        backend.failing.add("GetProductGSTRatesDatabyProduct");
        add(pos.getWindow().getDecorView(), "8901004");
        assertEquals("GST Rates could not be fetched.", toast());
        assertEquals(0, pos.bodyDataList.size());
    }

    @Test
    public void collectionTakesCardRefundAndResetsForTheNextBill() {
        POS_Activity pos = openPos();
        View screen = pos.getWindow().getDecorView();
        add(screen, "8901002");
        click(screen, R.id.btnCollection);
        click(dialog(), R.id.checkByCard);
        assertEquals("1200.00", text(dialog(), R.id.etcard));
        assertEquals("0.00", text(dialog(), R.id.etcash));
        click(dialog(), R.id.checkByCard);
        assertEquals("0.00", text(dialog(), R.id.etcard));
        type(dialog(), R.id.etcash, "1500");
        assertEquals("300.00", text(dialog(), R.id.etrefund));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);
        assertEquals("1500.0", saved("CollectionData", "Cash"));
        assertEquals("300.0", saved("CollectionData", "Refund"));

        // The next bill is paid in cash without the collection dialog
        add(screen, "8901004");
        click(screen, R.id.btnsave);
        assertEquals("Transaction Saved Successfully", toast());
        assertEquals(2, backend.vouchers().size());
        assertEquals("300.0", saved("CollectionData", "Cash"));

        // A bill paid with By Card ticked leaves the next bill's dialog unticked: card 400 leaves 800 in cash
        add(screen, "8901002");
        click(screen, R.id.btnCollection);
        click(dialog(), R.id.checkByCard);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);
        assertEquals("1200.0", saved("CollectionData", "Card"));
        add(screen, "8901002");
        click(screen, R.id.btnCollection);
        type(dialog(), R.id.etcard, "400");
        assertEquals("800.00", text(dialog(), R.id.etcash));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);
        assertEquals(4, backend.vouchers().size());
        assertEquals("800.0", saved("CollectionData", "Cash"));
        assertEquals("400.0", saved("CollectionData", "Card"));
    }

    private static View editRow(POS_Activity pos, int position) {
        row((RecyclerView) pos.findViewById(R.id.recyclerview), position).performClick();
        settle();
        return dialog();
    }

    @Test
    public void rowEditAndDeleteRecomputeTheBill() {
        POS_Activity pos = openPos();
        View screen = pos.getWindow().getDecorView();
        add(screen, "8901001", "8901004");
        View edit = editRow(pos, 0);
        click(edit, R.id.minus);
        assertEquals("Qty Must > 0", toast());
        ShadowToast.reset();
        type(edit, R.id.qty, "");
        click(edit, R.id.minus);
        assertEquals("Qty Must > 0", toast());
        type(edit, R.id.qty, "1");
        click(edit, R.id.plus);
        click(edit, R.id.plus);
        assertEquals("3", text(edit, R.id.qty));
        type(edit, R.id.etDiscRate, "11");
        assertEquals("0", text(edit, R.id.etDiscRate));
        type(edit, R.id.etDiscRate, "10");
        assertEquals("150.0", text(edit, R.id.etDisc));
        click(edit, R.id.minus);
        assertEquals("100.0", text(edit, R.id.etDisc));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, pos.bodyDataList.get(0).Qty);
        assertEquals(900.0, pos.bodyDataList.get(0).Net, 0.001);
        assertEquals("BillValue : 1200.00", text(screen, R.id.billvalue));

        row((RecyclerView) pos.findViewById(R.id.recyclerview), 1).findViewById(R.id.delete).performClick();
        assertEquals(1, pos.bodyDataList.size());
        assertEquals("BillValue : 900.00", text(screen, R.id.billvalue));
        click(screen, R.id.btnsave);
        assertEquals("900.0", saved("SummaryData", "BillValue"));
        assertEquals("100.0", saved("ProductsData", "Disc"));
    }

    @Test
    public void rowRateIsCheckedAgainstMinMaxAndMrpWhenTheOptionsSaySo() {
        POS_Activity pos = openPos();
        add(pos.getWindow().getDecorView(), "8901001");
        String[][] cases = {{"0", "0", "0", "400", null}, {"1", "0", "0", "440", "Rate should be greater than Minimum Rate."},
                {"0", "1", "0", "560", "Rate should be less than Maximum Rate."}, {"0", "0", "1", "551", "Rate should be less than MRP."},
                {"1", "1", "1", "550", null}};
        for (String[] c : cases) {
            Constant.DoNotAllowIfRateSmallerThanMinRate = Integer.parseInt(c[0]);
            Constant.DoNotAllowIfRateGreaterThanMaxRate = Integer.parseInt(c[1]);
            Constant.DoNotAllowIfRateGreaterThanMRP = Integer.parseInt(c[2]);
            double before = pos.bodyDataList.get(0).Rate;
            ShadowToast.reset();
            type(editRow(pos, 0), R.id.rate, c[3]);
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[4], toast());
            assertEquals(c[4] == null ? Double.parseDouble(c[3]) : before, pos.bodyDataList.get(0).Rate, 0.001);
        }
    }

    @Test
    public void discountForAllRowsStaysWithinTheUsersMaximum() {
        POS_Activity pos = openPos();
        View screen = pos.getWindow().getDecorView();
        add(screen, "8901001", "8901002");
        String[][] cases = {{"10", "1530.00"}, {"12", "1530.00"}, {"0", "1700.00"}};
        for (String[] c : cases) {
            shadowOf(pos).clickMenuItem(R.id.discount_menu);
            type(dialog(), R.id.etDiscount, c[0]);
            click(dialog(), R.id.btnApply);
            assertEquals("BillValue : " + c[1], text(screen, R.id.billvalue));
        }
        shadowOf(pos).clickMenuItem(R.id.discount_menu);
        type(dialog(), R.id.etDiscount, "5");
        click(dialog(), R.id.btnApply);
        assertEquals(60.0, pos.bodyDataList.get(1).Disc, 0.001);
        click(screen, R.id.btnsave);
        assertEquals("85.0", saved("SummaryData", "Disc"));
        assertEquals("1615.0", saved("CollectionData", "Cash"));
    }

    /** Opens the credit voucher dialog and gets each returns voucher number in turn. */
    private static Dialog creditVouchers(POS_Activity pos, String... numbers) {
        shadowOf(pos).clickMenuItem(R.id.creditvoucher_menu);
        Dialog cv = latestDialog();
        for (String number : numbers) {
            type(dialog(), R.id.etcvoucherno, number);
            click(dialog(), R.id.btnGet);
        }
        return cv;
    }

    @Test
    public void creditVoucherOfAReturnIsSetOffBySale() throws Exception {
        loginAndOpenHome();
        returnInvoice("POS", "1");
        POS_Activity pos = open(POS_Activity.class);
        View screen = pos.getWindow().getDecorView();
        add(screen, "8901003", "8901002");
        Dialog cv = creditVouchers(pos, "1");
        assertEquals("POSRT", text(dialog(), R.id.etcvno));
        assertEquals("3280.00", text(dialog(), R.id.tvSum));
        press(cv, DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnCollection);
        assertEquals("3280.00", text(dialog(), R.id.etCVAmount));
        assertEquals("320.00", text(dialog(), R.id.etcash));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);

        assertEquals("3280.0", saved("PendingSetoffData", "PendingSetoffValue"));
        assertEquals("3280.0", saved("CollectionData", "CreditVoucherAmount"));
        assertEquals("320.0", saved("CollectionData", "Cash"));
        String receipt = receipts(1).get(0);
        assertTrue(receipt, receipt.contains("TOTAL Rs :   320.00") && receipt.contains(" Three Hundred Twenty Only."));
        creditVouchers(pos, "1");
        assertEquals("There are no Pendings.", toast());
    }

    @Test
    public void creditVoucherWithTwoOpenEntriesTakesBoth() throws Exception {
        loginAndOpenHome();
        // A return whose credit the backend keeps as two pending entries
        new SaveMechanism().execute("USP_MA_RetailPOS", "<Trans><VoucherData TransId='1001010000002' MenuItemId='2137' VS='POSRT' UserId='1'/>"
                + "<HeaderData Date='2026-12-02' BranchId='11'/><PendingData PendingId='1001010000001' PendingValue='300'/>"
                + "<PendingData PendingId='1001010000002' PendingValue='200'/></Trans>", "CreateVoucher").get();
        POS_Activity pos = open(POS_Activity.class);
        add(pos.getWindow().getDecorView(), "8901002");
        Dialog cv = creditVouchers(pos, "1");
        assertEquals("500.00", text(dialog(), R.id.tvSum));
        press(cv, DialogInterface.BUTTON_POSITIVE);
        click(pos.getWindow().getDecorView(), R.id.btnsave);
        assertEquals("1001010000001", saved("PendingSetoffData", "PendingId"));
        assertEquals("500.0", saved("CollectionData", "CreditVoucherAmount"));
    }

    @Test
    public void creditVoucherRefusesRepeatsAndClosedNumbersAndCancelDropsIt() {
        loginAndOpenHome();
        returnInvoice("POS", "1");
        sell("8901001");
        returnInvoice("POS", "2");
        // A bill that takes credit voucher 2 with OK; the next bill's Cancel still drops its voucher
        POS_Activity pos = open(POS_Activity.class);
        add(pos.getWindow().getDecorView(), "8901003");
        press(creditVouchers(pos, "2"), DialogInterface.BUTTON_POSITIVE);
        click(pos.getWindow().getDecorView(), R.id.btnsave);
        assertEquals("500.0", saved("PendingSetoffData", "PendingSetoffValue"));
        add(pos.getWindow().getDecorView(), "8901002");
        Dialog cv = creditVouchers(pos, "1", "1");
        assertEquals("Already CV No 'POSRT 1' Entered.", toast());
        creditVouchers(pos, "7");
        assertEquals("There are no Pendings.", toast());
        assertEquals("3280.00", text(dialog(), R.id.tvSum));
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        click(pos.getWindow().getDecorView(), R.id.btnsave);
        assertEquals(5, backend.vouchers().size());
        assertEquals("1200.0", saved("CollectionData", "Cash"));
        assertEquals(null, saved("PendingSetoffData", "PendingId"));
    }

    @Test
    public void creditAboveTheBillIsRefusedAndCancelDropsOnlyVouchersAddedAfterOk() {
        loginAndOpenHome();
        returnInvoice("POS", "1");
        sell("8901001");
        returnInvoice("POS", "2");
        POS_Activity pos = open(POS_Activity.class);
        View screen = pos.getWindow().getDecorView();
        add(screen, "8901002");
        press(creditVouchers(pos, "1"), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);
        assertEquals("Credit Voucher Amount Should be Lessthan Or Equals to BillValue.", toast());
        assertEquals(3, backend.vouchers().size());
        // Voucher 1 stays taken; voucher 2, got later in the same bill, goes with Cancel
        add(screen, "8901003", "8901003");
        press(creditVouchers(pos, "2"), DialogInterface.BUTTON_NEGATIVE);
        click(screen, R.id.btnsave);
        assertEquals(4, backend.vouchers().size());
        assertEquals("3280.0", saved("CollectionData", "CreditVoucherAmount"));
        assertEquals("2720.0", saved("CollectionData", "Cash"));
    }

    private static final String END = "**THANK YOU VISIT AGAIN**";

    private static void reprint(POS_Activity pos, String vn) {
        shadowOf(pos).clickMenuItem(R.id.reprint_menu);
        assertEquals("POS", text(dialog(), R.id.vs));
        type(dialog(), R.id.vn, vn);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** What reaches the Bluetooth printer: Robolectric's one RFCOMM socket, drained as it is written. */
    private static ByteArrayOutputStream bluetoothPrinter(String address) throws IOException {
        grant("android.permission.BLUETOOTH_CONNECT");
        InputStream sink = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread drain = new Thread(() -> {
            try {
                for (int b; (b = sink.read()) != -1; )
                    out.write(b);
            } catch (IOException e) {
                // the test is over
            }
        });
        drain.setDaemon(true);
        drain.start();
        return out;
    }

    /** The printer's text once the last of the expected pieces has come through. */
    private static String received(ByteArrayOutputStream out, String last, int times) throws InterruptedException {
        String text = "";
        for (int wait = 0; wait < 100 && count(text, last) < times; wait++) {
            Thread.sleep(20);
            text = out.toString(StandardCharsets.UTF_8);
        }
        return text;
    }

    @Test
    public void reprintPrintsASavedBillAsDuplicate() throws Exception {
        POS_Activity pos = openPos();
        reprint(pos, "1");
        List<String> receipts = receipts(1);
        assertEquals(1, receipts.size());
        String r = receipts.get(0);
        assertTrue(r, r.contains("Duplicate            Bill No:POS 1") && r.contains("Sm:Anil") && r.contains("Date   :01-12-2026")
                && r.contains("TOTAL Rs :  3280.00") && r.contains(" Three Thousand Two Hundred Eighty Only."));
    }

    @Test
    public void reprintDuringABillKeepsItsItemsAndCustomer() throws Exception {
        POS_Activity pos = openPos();
        View screen = pos.getWindow().getDecorView();
        add(screen, "8901001");
        click(screen, R.id.account);
        type(dialog(), R.id.etcustomeremail, "ravi@example.com");
        click(dialog(), R.id.btncustomer);
        reprint(pos, "1");
        assertEquals(1, receipts(1).size());
        // A reprint whose bill cannot be fetched leaves the bill to scan on
        backend.failing.add("GetEditVoucherData");
        reprint(pos, "1");
        add(screen, "8901004");
        click(screen, R.id.btnsave);
        assertEquals("800.0", saved("SummaryData", "BillValue"));
        assertEquals("ravi@example.com", saved("CollectionData", "Email"));
    }

    @Test
    public void unknownBillIsNotReprintedAndTheNextReceiptIsNoDuplicate() throws Exception {
        POS_Activity pos = openPos();
        reprint(pos, "99");
        assertEquals(0, backend.receipts().size());
        add(pos.getWindow().getDecorView(), "8901004");
        click(pos.getWindow().getDecorView(), R.id.btnsave);
        String r = receipts(1).get(0);
        assertFalse(r, r.contains("Duplicate"));
        assertTrue(r, r.contains("Bill No:POS 2"));
    }

    @Test
    public void networkPrinterGetsNoofPrintsCopiesWithTheAmountInWords() throws Exception {
        loginAndOpenHome();
        Constant.posnoofprints = 2;
        sell("8901001", "8901003", "8901001");
        List<String> receipts = receipts(2);
        assertEquals(2, receipts.size());
        for (String r : receipts)
            assertTrue(r, r.contains("Bill No:POS 2") && r.contains("TOTAL Rs :  3400.00") && r.contains(" Three Thousand Four Hundred Only."));
    }

    @Test
    public void chosenBluetoothPrinterIsSavedAndGetsTheReceipt() throws Exception {
        grant("android.permission.BLUETOOTH_CONNECT");
        Home_Activity home = loginAndOpenHome();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice desk = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice counter = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(desk).setName("Desk");
        shadowOf(counter).setName("Counter");
        shadowOf(adapter).setBondedDevices(Set.of(desk, counter));
        shadowOf(home).clickMenuItem(R.id.setting_menu);
        BlueToothSettings_Activity settings = open(BlueToothSettings_Activity.class, nextIntent(home));
        ListView list = settings.findViewById(R.id.devicelist);
        int position = list.getAdapter().getItem(0).toString().startsWith("Counter") ? 0 : 1;
        list.performItemClick(null, position, position);

        assertEquals("Counter\n00:11:22:33:44:66", list.getAdapter().getItem(position));
        assertEquals("00:11:22:33:44:66", app().getSharedPreferences("Address", Context.MODE_PRIVATE).getString("BluetoothAdress", ""));
        assertTrue(settings.isFinishing());
        ByteArrayOutputStream printer = bluetoothPrinter("00:11:22:33:44:66");
        Constant.printerType = 2;
        sell("8901002");
        String r = received(printer, END, 1);
        assertTrue(r, r.contains("Bill No:POS 2") && r.contains(" One Thousand Two Hundred Only."));
        assertEquals(0, backend.receipts().size());
    }

    @Test
    public void printFailureIsToldAndTheSaleStaysSaved() {
        loginAndOpenHome();
        Constant.printerType = 2;
        POS_Activity pos = sell("8901001");
        assertTrue(ShadowToast.showedToast("Print UnSuccessfull"));
        assertEquals(1, backend.vouchers().size());
        assertEquals(0, pos.bodyDataList.size());
    }

    @Test
    public void innerPrinterAndBluetoothPrintCopiesAndReprints() throws Exception {
        loginAndOpenHome();
        ByteArrayOutputStream printer = bluetoothPrinter("00:11:22:33:44:77");
        BluetoothUtil.setPrinterAddress("00:11:22:33:44:77");
        Constant.printerType = 3;
        Constant.posnoofprints = 2;
        POS_Activity pos = sell("8901004");
        reprint(pos, "1");

        List<String> printed = innerPrinter.printed;
        assertEquals(3, printed.size());
        assertTrue(printed.get(1), printed.get(1).contains("Bill No:POS 2") && printed.get(1).contains(" Three Hundred Only."));
        assertTrue(printed.get(2), printed.get(2).contains("Duplicate\nBill No:POS 1"));
        String r = received(printer, "\u001bd\u0003", 3);
        assertEquals(3, count(r, END));
        assertEquals(3, count(r, "\u001bd\u0003"));
        assertEquals(0, backend.receipts().size());
    }

    @Test
    public void cameraScanAddsTheProduct() {
        POS_Activity pos = openPos();
        click(pos.getWindow().getDecorView(), R.id.read_barcode);
        ScannerActivity scanner = open(ScannerActivity.class, nextIntent(pos));
        scanner.handleResult(new Result("8901001", null, null, BarcodeFormat.EAN_13));
        settle();
        assertTrue(scanner.isFinishing());
        assertEquals("Cotton Shirt", pos.bodyDataList.get(0).ProductName);
        assertEquals("BillValue : 500.00", text(pos.getWindow().getDecorView(), R.id.billvalue));
    }

    @Test
    public void olderCaptureReturnsTheBarcodeToPos() {
        POS_Activity pos = openPos();
        BarcodeCapture_Activity capture = open(BarcodeCapture_Activity.class);
        capture.handleResult(new Result("8901002", null, null, BarcodeFormat.EAN_13));
        assertTrue(capture.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(capture).getResultCode());
        pos.onActivityResult(9001, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("8901002", text(pos.getWindow().getDecorView(), R.id.barcode_value));
    }
}
