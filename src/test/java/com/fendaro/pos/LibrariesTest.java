/*
 * Calls the bundled data, device and toast libraries directly, outside any screen. The data
 * library's reader and saver run as tasks whose get waits for the backend's answer, so each result
 * can be asserted at once.
 */
package com.fendaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.fendaro.FusilDataLib.GetResultsFromDataBase;
import com.fendaro.FusilDataLib.SaveMechanism;
import com.fendaro.pos.Helper.VoucherHelper;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.ProductsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import LormeTix.IMEI;
import VelsaVo.CustomToast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

/** The bundled libraries. */
public class LibrariesTest extends PosTestBase {

    @Test
    public void fusilDataLibReadsAndSavesAtTheGivenAddress() throws Exception {
        // The libraries take the backend as host:port, here the test server's port on this
        // machine.
        String address = "127.0.0.1:" + backend.port();
        XmlPullParser parser = new GetResultsFromDataBase().execute("USP_MA_Helper", "<Mst TypeId='1106' />", "GetComboData", address).get();
        List<String> names = new ArrayList<>();
        // Collects the Name of each Data row in the reply, in order.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            if (event == XmlPullParser.END_TAG && parser.getName().equals("Data"))
                names.add(parser.getAttributeValue(null, "Name"));
        assertEquals(List.of("Anil", "Priya"), names);
        // An unknown call name gives null instead of a parser.
        assertNull(new GetResultsFromDataBase().execute("USP_MA_Helper", "<Mst TypeId='1106' />", "NoSuchCall", address).get());

        Date now = new Date();
        ProductsData summary = new ProductsData();
        VoucherHelper vh = new VoucherHelper("1001020000001", 2131);
        // A voucher assembled from VoucherHelper's sections inside one Trans element, with an
        // empty product list.
        String trans = "<Trans>" + vh.GetVoucherXelementData("POS", 1, "2", now)
                + vh.GetHeaderXelementData(now, 0, "11", "21", "31", "32", "42", 1, 0, "0", "32", "41", "1", "22")
                + vh.GetProductsXelementData(new ArrayList<>(), 0, "21", "22", "32")
                + vh.GetCollectionXelementData(new HeaderData(), summary) + vh.GetSummaryXelementData(summary) + "</Trans>";
        assertEquals("success", new SaveMechanism().execute("USP_MA_RetailPOS", trans, "CreateVoucher", address).get());
        // The backend keeps exactly the XML sent, so the saved voucher is compared as a string.
        assertEquals(List.of(trans), backend.vouchers());
        // An unclosed Trans gives null instead of success.
        assertNull(new SaveMechanism().execute("USP_MA_RetailPOS", "<Trans>", "CreateVoucher", address).get());
    }

    @Test
    public void imeiCheckAndToasts() {
        // CheckIMEI is true for the same number given twice and false when one digit differs.
        assertTrue(new IMEI().CheckIMEI("350000000000001", "350000000000001"));
        assertFalse(new IMEI().CheckIMEI("350000000000001", "350000000000002"));

        // ShadowToast exposes the last toast shown, so each helper's text and duration are checked
        // right after it.
        new CustomToast().ToastLongMessage(app(), "long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        new CustomToast().ToastShortMessage(app(), "short");
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
