/*
 * Exercises returns made against an earlier invoice, through the screen and through the helpers
 * behind it. against() opens the returns screen, enters a voucher series and number in the
 * "against invoice" dialog and confirms it; the invoice's returnable lines are then listed.
 * editRow() opens a row's quantity dialog, and line() and text() read what the screen shows. After
 * a save, attr() pulls single attributes out of the Trans XML that backend.vouchers() recorded.
 * Most tests log in, build a return, save, and check both the reset screen and the saved XML. A
 * few tests call the voucher helper or the master-data parser directly.
 */
package com.fendaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendaro.pos.Constants.MstTypeId;
import com.fendaro.pos.Helper.GetMstDataUsingMstId;
import com.fendaro.pos.Helper.POSReturnVoucherHelper;
import com.fendaro.pos.Model.CommonMstData;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.ProductsData;

import java.io.StringReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** Returns against an invoice. */
public class ReturnsTest extends PosTestBase {

    /** Opens a listed row's quantity dialog. */
    private static View editRow(View screen, int position) {
        // Clicking a listed row opens its quantity dialog, which is then the latest dialog.
        row(list(screen), position).performClick();
        return latestDialog().getWindow().getDecorView();
    }

    /** Opens the returns screen and lists the invoice VS VN through "against invoice". */
    private static View against(String vs, String vn) {
        View screen = open(POSReturns_Activity.class).getWindow().getDecorView();
        click(screen, R.id.againstinvoice);
        // Both fields must be typed into the latest dialog before its positive button sends the
        // lookup.
        View window = latestDialog().getWindow().getDecorView();
        type(window, R.id.etVS, vs);
        type(window, R.id.etVN, vn);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    /** A listed line: name, size, brand, category and quantity as the row shows them. */
    private static String line(View screen, int position) {
        View row = row(list(screen), position);
        return String.join("|", text(row, R.id.productname), text(row, R.id.productsize), text(row, R.id.productbrand),
                text(row, R.id.productcategory), text(row, R.id.productqty));
    }

    /** The first value of the attribute on the first element of that tag in a saved Trans. */
    private static String attr(String trans, String tag, String name) {
        // The \b keeps a longer tag name from matching, [^>]*? stays inside the same element, and
        // \s keeps the match to a whole attribute name. For example, "<HeaderData
        // ExecutiveId='702'/>" gives "702". Only single-quoted values match; with no match the
        // result is null.
        Matcher m = Pattern.compile("<" + tag + "\\b[^>]*?\\s" + name + "='([^']*)'").matcher(trans);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void returnAgainstAnInvoiceIsSavedWithItsLinkAndCreditVoucher() {
        loginAndOpenHome();
        View screen = against("POS", "1");
        // The next return voucher number is shown as series plus number.
        assertEquals("POSRT 1", text(screen, R.id.maxvn));
        assertEquals("Cotton Shirt|Size: M|Brand: Loomcraft|Category: Shirts|Qty : 2", line(screen, 0));
        assertEquals("Silk Saree|Size: Free Size|Brand: Loomcraft|Category: Ethnic Wear|Qty : 1", line(screen, 1));
        // Bill value 3280 is the invoice's 3400 gross less its 120 discount.
        assertEquals("BillValue : 3280.00", text(screen, R.id.billvalue));

        ((Spinner) screen.findViewById(R.id.spExecutive)).setSelection(2);
        settle();
        click(screen, R.id.account);
        Dialog customer = latestDialog();
        type(customer.getWindow().getDecorView(), R.id.etcustomername, "Meera");
        click(customer.getWindow().getDecorView(), R.id.btncustomer);
        // Saving without ticking amount return keeps the full 3280 as a pending value, as the
        // PendingData assertion below checks.
        click(screen, R.id.btnsave);

        assertEquals("Transaction Saved Successfully", toast());
        List<String> saved = backend.vouchers();
        assertEquals(1, saved.size());
        String trans = saved.get(0);
        assertEquals("POSRT", attr(trans, "VoucherData", "VS"));
        assertEquals("2137", attr(trans, "VoucherData", "MenuItemId"));
        assertEquals("702", attr(trans, "HeaderData", "ExecutiveId"));
        // LinkedTransIdData ties the return to the original invoice's transaction id.
        assertEquals("1001010000001", attr(trans, "LinkedTransIdData", "LinkedTransId"));
        assertEquals("3280.0", attr(trans, "PendingData", "PendingValue"));
        assertEquals("Meera", attr(trans, "CollectionData", "Customer"));
        assertEquals("3280.0", attr(trans, "SummaryData", "BillValue"));
        // After the save the screen is reset: the next number is POSRT 2, the list is empty, the
        // bill value is zero and the customer name is blank.
        assertEquals("POSRT 2", text(screen, R.id.maxvn));
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals("BillValue : 0.00", text(screen, R.id.billvalue));
        click(screen, R.id.account);
        assertEquals("", text(latestDialog().getWindow().getDecorView(), R.id.etcustomername));
    }

    @Test
    public void aRowTakenDownToNothingLeavesTheStockRowsInStepWithTheProducts() {
        loginAndOpenHome();
        View screen = against("POS", "1");
        View window = editRow(screen, 0);
        // Two presses take Cotton Shirt's quantity from 2 to 0.
        click(window, R.id.minus);
        click(window, R.id.minus);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);
        String trans = backend.vouchers().get(0);
        // The first product, stock ledger and stock valuation rows all name product 103, so
        // leaving out the zero-quantity row kept the three lists aligned.
        assertEquals("103", attr(trans, "ProductsData", "ProductId"));
        assertEquals("103", attr(trans, "StockLedgerData", "ProductId"));
        assertEquals("103", attr(trans, "StockValuationData", "ProductId"));
    }

    @Test
    public void aBarcodeAfterARowOfNothingPointsAtItsOwnProductRow() {
        // `none` keeps its defaults, while `scarf` is one manual-barcode unit following it.
        ProductsData none = new ProductsData(), scarf = new ProductsData();
        scarf.Qty = 1;
        scarf.BarCodeType = MstTypeId.BarCodeTypeId.ManualBarcodeProduct.getValue();
        POSReturnVoucherHelper vh = new POSReturnVoucherHelper("1", 2137, "0");
        List<ProductsData> rows = List.of(none, scarf);
        // The scarf's product row is numbered 1, and its barcode row refers back to that same row
        // number 1.
        assertEquals("1", attr(vh.GetProductsXelementData(rows, 0, "21", "22", "32"), "ProductsData", "RNo"));
        assertEquals("1", attr(vh.GetAccountingBarcodesXelementData(rows, new HeaderData(), "1"), "AccountingBarcodesData", "RefRowNo"));
    }

    @Test
    public void aMasterRecordIsReadFromAnElementWithContent() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // The MstData element is written with an explicit end tag, not self-closed.
        parser.setInput(new StringReader("<Rows><MstData MstId='403' Name='Free Size' TypeId='4'></MstData></Rows>"));
        CommonMstData size = new GetMstDataUsingMstId().parseBillData(parser);
        assertEquals(403, size.MstId);
        assertEquals("Free Size", size.Name);
        assertEquals(4, size.TypeId);
    }

    @Test
    public void aFailedTransOrPendingIdLookupSavesNothing() {
        loginAndOpenHome();
        // Each name added to backend.failing makes that backend call fail; here the trans id
        // lookup fails.
        backend.failing.add("GetMaxTransId");
        returnInvoice("POS", "1");
        assertEquals("TransId Could not be genrated", toast());
        // Clearing first means only the pending id lookup fails on the second attempt.
        backend.failing.clear();
        backend.failing.add("GetMaxPendingId");
        // Resetting the toasts makes the next toast() check read the second attempt's message.
        ShadowToast.reset();
        returnInvoice("POS", "1");
        assertEquals("TransId Could not be genrated", toast());
        // Neither failed lookup led to a voucher being saved.
        assertTrue(backend.vouchers().isEmpty());
    }

    @Test
    public void anUnknownOrFullyReturnedInvoiceAndAnEmptySaveAreRefused() {
        loginAndOpenHome();
        // Voucher number 99 is not a known invoice, so nothing is listed.
        View screen = against("POS", "99");
        assertEquals("Entered Voucher No is Not Valid Or Returned Or Exchanged.", toast());
        assertNull(list(screen).getAdapter());

        // Saving an empty return is refused and records nothing.
        click(screen, R.id.btnsave);
        assertEquals("At least select one product.", toast());
        assertTrue(backend.vouchers().isEmpty());

        // Once POS 1 has been fully returned, looking it up again is refused the same way as an
        // unknown number.
        returnInvoice("POS", "1");
        assertEquals(1, backend.vouchers().size());
        screen = against("POS", "1");
        assertEquals("Entered Voucher No is Not Valid Or Returned Or Exchanged.", toast());
        assertNull(list(screen).getAdapter());
    }

    @Test
    public void anInvoiceThatCannotBeFetchedLeavesTheScreenToClear() {
        loginAndOpenHome();
        // With the invoice fetch failing, Clear must still reset the bill value to zero.
        backend.failing.add("GetPOSInvoiceNoData");
        View screen = against("POS", "1");
        click(screen, R.id.btnclear);
        assertEquals("BillValue : 0.00", text(screen, R.id.billvalue));
    }

    @Test
    public void rowQtyStopsAtWhatIsReturnableAndAPartReturnLeavesTheRest() {
        loginAndOpenHome();
        View screen = against("POS", "1");
        View window = editRow(screen, 0);
        // The invoice sold 2 shirts, so a third is refused and the quantity stays at 2.
        click(window, R.id.plus);
        assertEquals("Available Qty Exceeded.", toast());
        assertEquals("2", text(window, R.id.qty));
        click(window, R.id.minus);
        assertEquals("1", text(window, R.id.qty));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cotton Shirt|Size: M|Brand: Loomcraft|Category: Shirts|Qty : 1", line(screen, 0));
        // Returning one shirt fewer: 3280 - 500 = 2780.
        assertEquals("BillValue : 2780.00", text(screen, R.id.billvalue));
        // Deleting the saree row leaves only the single shirt, so the bill value becomes 500.
        row(list(screen), 1).findViewById(R.id.delete).performClick();
        assertEquals("BillValue : 500.00", text(screen, R.id.billvalue));

        // With amount return ticked the saved return has no pending value and uses ContraAccountId
        // 1.
        click(screen, R.id.checkAmtReturn);
        click(screen, R.id.btnsave);
        String trans = backend.vouchers().get(0);
        assertEquals("1", attr(trans, "ProductsData", "Qty"));
        assertEquals("500.0", attr(trans, "SummaryData", "BillValue"));
        assertNull(attr(trans, "PendingData", "PendingValue"));
        assertEquals("1", attr(trans, "HeaderData", "ContraAccountId"));

        // Looking up POS 1 again lists what is still returnable: the one shirt left and the saree
        // that was deleted from the first return.
        screen = against("POS", "1");
        assertEquals("Cotton Shirt|Size: M|Brand: Loomcraft|Category: Shirts|Qty : 1", line(screen, 0));
        assertEquals("Silk Saree|Size: Free Size|Brand: Loomcraft|Category: Ethnic Wear|Qty : 1", line(screen, 1));
        window = editRow(screen, 0);
        click(window, R.id.plus);
        assertEquals("Available Qty Exceeded.", toast());
        // The returnable quantity is now 1, so plus is refused at 1.
        assertEquals("1", text(window, R.id.qty));
    }

    @Test
    public void rowEditKeepsAFractionalDiscountRateAndStopsTheQtyAtZero() {
        loginAndOpenHome();
        POS_Activity pos = open(POS_Activity.class);
        View sale = pos.getWindow().getDecorView();
        // Two scans of the same barcode give one line of two shirts.
        for (int unit = 0; unit < 2; unit++) {
            type(sale, R.id.barcode_value, "8901001");
            click(sale, R.id.btnadd);
        }
        shadowOf(pos).clickMenuItem(R.id.discount_menu);
        // A 2.5% discount is applied before the sale is saved as POS 2.
        type(latestDialog().getWindow().getDecorView(), R.id.etDiscount, "2.5");
        click(latestDialog().getWindow().getDecorView(), R.id.btnApply);
        click(sale, R.id.btnsave);

        View screen = against("POS", "2");
        View window = editRow(screen, 0);
        // The fractional rate comes back as 2.5, not rounded to a whole number.
        assertEquals("2.5", text(window, R.id.etDiscRate));
        click(window, R.id.minus);
        // At one unit the discount is 500 × 1 × 2.5% = 12.5.
        assertEquals("12.5", text(window, R.id.etDisc));
        click(window, R.id.minus);
        click(window, R.id.minus);
        // Two more presses from 1 stop at 0 instead of going below it.
        assertEquals("0", text(window, R.id.qty));
        click(window, R.id.plus);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.btnsave);
        // The sale's voucher was recorded first, so the return is at index 1.
        String trans = backend.vouchers().get(1);
        assertEquals("1", attr(trans, "ProductsData", "Qty"));
        assertEquals("2.5", attr(trans, "ProductsData", "DiscRate"));
        assertEquals("12.5", attr(trans, "ProductsData", "Disc"));
    }
}
