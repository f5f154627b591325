package standin;

import static standin.Xml.a;
import static standin.Xml.d;
import static standin.Xml.dmy;
import static standin.Xml.find;
import static standin.Xml.num;
import static standin.Xml.whole;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.w3c.dom.Element;

import standin.Store.Voucher;
import standin.Xml.Refused;
import standin.Xml.Rows;

/**
 * Part of the stand-in for the shop's backend web service, the vendor's address directory and the
 * receipt printer's raw port: the answers of GetAllReportsMethod, one per stored-procedure name and
 * transaction type the app calls, computed from the seed and the saved vouchers.
 */
final class Calls {
    /** The licence answers always refuse: the AMC lapsed this many grace days ago, and more. */
    private static final int GRACE_DAYS = 30;

    private Calls() {
    }

    static String answer(Store s, String spName, String transType, String inputxele) {
        if (spName == null || transType == null || inputxele == null) {
            throw new Refused(400, "spName, inputxele and transType are needed");
        }
        Element in = Xml.parse("<In>" + inputxele + "</In>");
        Rows r = new Rows();
        synchronized (s) {
            switch (spName + "/" + transType) {
                case "USP_MA_LoginHelper/GetReleaseInfoData": {
                    Element rel = s.seedOne("Release");
                    r.row("Data", "DBReleaseNo", a(rel, "DBReleaseNo"), "MobileReleaseNo", a(rel, "MobileReleaseNo"));
                    break;
                }
                case "USP_MA_LoginHelper/GetCompanyStatus":
                    r.row("Data", "CompanyStatus", "0");
                    break;
                case "USP_MA_LoginHelper/GetAmcDetails": {
                    LocalDate today = LocalDate.now();
                    r.row("Data", "ServerDate", dmy(today), "AmcDate", dmy(today.minusDays(GRACE_DAYS + 31L)),
                            "GraceDays", String.valueOf(GRACE_DAYS));
                    break;
                }
                case "USP_MA_LoginHelper/GetRegInfoData":
                    for (Element m : s.seedAll("Machine")) {
                        r.row("Data", "MachineId", a(m, "MachineId"));
                    }
                    break;
                case "USP_MA_RetailPOS/GetMobileLogin":
                    login(s, in, r);
                    break;
                case "USP_MA_RetailPOSHelper/GetOptions":
                    for (Element o : s.seedAll("Option")) {
                        r.row("Data", "OptionName", a(o, "OptionName"), "Enable", a(o, "Enable"));
                    }
                    break;
                case "USP_MA_Helper/GetBranchWiseVoucherSerieses": {
                    Element b = s.branch(a(s.user(find(in, "UserId")), "BranchId"));
                    if (b != null) {
                        r.row("Data", "BranchId", a(b, "BranchId"), "VSNo", a(b, "VSNo"));
                    }
                    break;
                }
                case "USP_MA_Helper/GetComboData":
                    for (Element m : s.seedAll("Mst")) {
                        if (m.getAttribute("TypeId").equals(find(in, "TypeId"))) {
                            r.row("Data", "MstId", a(m, "MstId"), "Name", a(m, "Name"));
                        }
                    }
                    break;
                case "USP_MA_RetailPOSHelper/GetConfigurationValues":
                    for (Element c : s.seedAll("Config")) {
                        r.row("HeaderData", "ColumnName", a(c, "ColumnName"), "DefaultValue", a(c, "DefaultValue"));
                    }
                    break;
                case "USP_MA_RetailPOSHelper/GetBranchCodeId": {
                    Element b = s.branch(find(in, "BranchId"));
                    if (b != null) {
                        r.row("Data", "BranchId", a(b, "Code"));
                    }
                    break;
                }
                case "USP_MA_RetailPOSHelper/GetMaxVN":
                    maxVoucherNo(s, in, r);
                    break;
                case "USP_MA_Helper/GetMaxTransId":
                    r.row("Data", "TransId", s.maxId(prefix(in), "VoucherData", "TransId"));
                    break;
                case "USP_MA_Helper/GetMaxPendingId":
                    r.row("Data", "PendingId", s.maxId(prefix(in), "PendingData", "PendingId"));
                    break;
                case "USP_MA_RetailPOSHelper/GetVoucherNoByTransId": {
                    Voucher v = s.byTransId(String.valueOf(find(in, "TransId")));
                    if (v != null) {
                        r.row("Data", "VS", v.vs, "VN", String.valueOf(v.vn));
                    }
                    break;
                }
                case "USP_MA_Barcode/GetProductDatabyBarcode":
                    barcode(s, in, r);
                    break;
                case "USP_MA_Barcode/GetProductRatesDatabyProduct":
                    rates(s, in, r);
                    break;
                case "USP_MA_Helper/GetProductGSTRatesDatabyProduct":
                    gstRates(s, in, r);
                    break;
                case "USP_AccountingPOS/GetAccountingCreditVouchersData":
                    creditVouchers(s, in, r);
                    break;
                case "USP_MA_Helper/GetEditVoucherData":
                    reprint(s, in, r);
                    break;
                case "USP_InvoiceNoData/GetPOSInvoiceNoData":
                    invoiceForReturn(s, in, r);
                    break;
                case "USP_Tools/GetMstDataUsingMstId": {
                    Element m = s.master(find(in, "MstId"));
                    if (m != null) {
                        r.row("MstData", "MstId", a(m, "MstId"), "Name", a(m, "Name"), "TypeId", a(m, "TypeId"));
                    }
                    break;
                }
                case "USP_MA_POSReports/GetPOSSalesReport":
                    salesReport(s, in, r);
                    break;
                case "USP_MA_POSReports/GetPOSItemWiseSalesReport":
                    itemWiseReport(s, in, r);
                    break;
                case "USP_MA_POSReports/GetPOSBillWiseSalesReport":
                    billWiseReport(s, in, r);
                    break;
                case "USP_MA_POSReports/GetPOSDayWiseSalesReport":
                    dayWiseReport(s, in, r);
                    break;
                default:
                    throw new Refused(400, "unknown call " + spName + " / " + transType);
            }
        }
        return r.toString();
    }

    /** A refused login is a 404, which the app shows as "Invalid Password". */
    private static void login(Store s, Element in, Rows r) {
        String name = find(in, "UserName");
        String password = find(in, "UserPassword");
        Element u = null;
        for (Element e : s.seedAll("User")) {
            if (e.getAttribute("UserName").equals(name) && e.getAttribute("Password").equals(password)) {
                u = e;
                break;
            }
        }
        if (u == null) {
            throw new Refused(404, "wrong user name or password");
        }
        Element b = s.branch(a(u, "BranchId"));
        Element c = s.seedOne("Company");
        r.row("Data", "UserId", a(u, "UserId"), "UserName", a(u, "UserName"), "UserRoleId", a(u, "UserRoleId"),
                "UserVS", a(b, "VSNo"), "BranchCodeId", a(b, "Code"), "UserCodeId", a(u, "UserCodeId"),
                "BranchId", a(b, "BranchId"), "CompanyName", a(c, "Name"), "Address1", a(c, "Address1"),
                "Address2", a(c, "Address2"), "City", a(c, "City"), "GST", a(c, "GST"),
                "CompanyCurrencyId", a(c, "CurrencyId"), "MaxDiscRate", num(d(u, "MaxDiscRate")));
    }

    /** The user's branch series (returns use it with "RT" added) and the next number in it. */
    private static void maxVoucherNo(Store s, Element in, Rows r) {
        String menu = find(in, "MenuItemId");
        Element b = s.branch(a(s.user(find(in, "UserId")), "BranchId"));
        if (!Store.SALE.equals(menu) && !Store.RETURN.equals(menu)) {
            throw new Refused(400, "MenuItemId must be 2131 or 2137");
        }
        if (b != null) {
            String vs = b.getAttribute("VSNo") + (Store.RETURN.equals(menu) ? "RT" : "");
            r.row("Data", "VS", vs, "VN", String.valueOf(s.nextVn(vs)));
        }
    }

    /** BranchCode='100{code}{user}%': the id prefix, without the SQL wildcard. */
    private static String prefix(Element in) {
        String p = String.valueOf(find(in, "BranchCode"));
        return p.endsWith("%") ? p.substring(0, p.length() - 1) : p;
    }

    private static Element product(Store s, Element in) {
        Element p = s.product(find(in, "MstId"));
        if (p == null) {
            throw new Refused(404, "unknown product");
        }
        return p;
    }

    /** An unknown barcode is a 404, which the app shows as "Invalid Barcode". */
    private static void barcode(Store s, Element in, Rows r) {
        Element p = s.productByBarcode(find(in, "BarcodeString"));
        if (p == null) {
            throw new Refused(404, "unknown barcode");
        }
        String id = p.getAttribute("MstId");
        r.row("RMAData", "ProductId", id, "ProductName", a(p, "Name"), "Barcode", a(p, "Barcode"),
                "Qty", whole(s.stock(id)), "Color", s.masterName(a(p, "ColorId")), "ColorId", a(p, "ColorId"),
                "Size", s.masterName(a(p, "SizeId")), "SizeId", a(p, "SizeId"));
    }

    /** Rates of the one price list; a GST product's rate comes from GetProductGSTRatesDatabyProduct. */
    private static void rates(Store s, Element in, Rows r) {
        Element p = product(s, in);
        boolean gst = "12".equals(a(p, "TaxTypeId"));
        r.row("Data", "ProductId", a(p, "MstId"), "Unit", a(p, "UnitId"), "Rate", num(d(p, "Rate")),
                "MRP", num(d(p, "MRP")), "MinRate", num(d(p, "MinRate")), "MaxRate", num(d(p, "MaxRate")),
                "VATRate", gst ? "0" : num(d(p, "TaxRate")), "BrandId", a(p, "BrandId"),
                "ProductBrand", s.masterName(a(p, "BrandId")), "CategoryId", a(p, "CategoryId"),
                "ProductCategory", s.masterName(a(p, "CategoryId")), "TaxTypeId", a(p, "TaxTypeId"),
                "HSN", a(p, "HSN"), "IsSerialNoProduct", "5");
    }

    /** GST splits evenly: CGSTRate and GSTRate (the state half) are each half the product's rate. */
    private static void gstRates(Store s, Element in, Rows r) {
        Element p = product(s, in);
        if ("12".equals(a(p, "TaxTypeId"))) {
            double rate = d(p, "TaxRate");
            Element acc = s.seedOne("GstAccounts");
            r.row("Data", "TaxRateId", whole(rate), "CGSTRate", num(rate / 2), "GSTRate", num(rate / 2),
                    "FromValue", "0", "CessRate", "0", "DoesNotPostToSalesAccount", "0",
                    "STAccountIdForSales", a(acc, "CGSTAccountId"), "VATAccountIdForSales", a(acc, "SGSTAccountId"),
                    "CessAccountIdForSales", a(acc, "CessAccountId"));
        }
    }

    /** A return voucher's credit still open: its pending value less every setoff made against it. */
    private static void creditVouchers(Store s, Element in, Rows r) {
        String no = String.valueOf(find(in, "TransId")).trim();
        int space = no.lastIndexOf(' ');
        Voucher v = space < 0 ? null : s.byNumber(find(in, "MenuItemId"), no.substring(0, space), no.substring(space + 1));
        if (v != null) {
            for (Element p : Xml.all(v.trans, "PendingData")) {
                double open = s.openValue(p);
                if (open > 0.005) {
                    r.row("PendingData", "PendingId", a(p, "PendingId"), "PendingValue", num(open), "VoucherNo", v.number());
                }
            }
        }
    }

    private static Voucher byNumber(Store s, Element in) {
        String menu = find(in, "MenuItemId");
        String vs = find(in, "VS");
        String vn = find(in, "VN");
        return vs == null || vn == null ? null : s.byNumber(menu, vs, vn);
    }

    /** A saved sale's lines, header, collection and total, for the duplicate receipt. */
    private static void reprint(Store s, Element in, Rows r) {
        Voucher v = byNumber(s, in);
        if (v == null) {
            return;
        }
        for (Element l : v.lines()) {
            r.row("ProductsData", "Product", a(l, "LineInfo"), "Qty", whole(d(l, "Qty")), "Rate", num(d(l, "Rate")),
                    "Amount", num(d(l, "AssVal")), "ST", num(d(l, "ServiceTax")), "VAT", num(d(l, "VAT")),
                    "VATRate", num(d(l, "VATRate")), "STRate", num(d(l, "ServiceTaxRate")), "Disc", num(d(l, "Disc")),
                    "HSN", a(s.product(a(l, "ProductId")), "HSN"));
        }
        String executive = s.masterName(a(v.part("HeaderData"), "ExecutiveId"));
        r.row("HeaderData", "Date", dmy(v.date), "Executive", executive == null ? "" : executive);
        Element c = v.part("CollectionData");
        if (c != null) {
            r.row("CollectionData", "Cash", num(d(c, "Cash")), "Card", num(d(c, "Card")), "RoundOff", num(d(c, "Roundoff")),
                    "Customer", a(c, "Customer"), "MobileNo", a(c, "MobileNo"),
                    "PendingValue", num(d(c, "CreditVoucherAmount")));
        }
        r.row("SummaryData", "Net", num(v.billValue()));
    }

    /** The invoice lines that can still be returned, with the quantity already returned on each. */
    private static void invoiceForReturn(Store s, Element in, Rows r) {
        Voucher v = byNumber(s, in);
        if (v == null) {
            return;
        }
        String returnMenu = find(in, "SRMenuItemId");
        int row = 0;
        for (Element l : v.lines()) {
            row++;
            String rno = l.hasAttribute("RNo") ? l.getAttribute("RNo") : String.valueOf(row);
            double qty = d(l, "Qty");
            double back = s.returnedQty(v, returnMenu, rno);
            if (qty - back <= 0) {
                continue;
            }
            Element p = s.product(a(l, "ProductId"));
            r.row("ProductsData", "ProductId", a(l, "ProductId"), "TransId", v.transId, "ProductName", a(p, "Name"),
                    "Qty", whole(qty), "Rate", num(d(l, "Rate")), "Gross", num(d(l, "Gross")), "UnitId", a(l, "UnitId"),
                    "RNo", rno, "MRP", num(d(l, "MRP")), "DiscRate", num(d(l, "DiscRate")),
                    "GrossMinusDisc", num(d(l, "Gross") - d(l, "Disc")), "VATRate", num(d(l, "VATRate")),
                    "VAT", num(d(l, "VAT")), "Net", num(d(l, "Net")), "ServiceTax", num(d(l, "ServiceTax")),
                    "ServiceTaxRate", num(d(l, "ServiceTaxRate")), "ReturnQty", whole(back), "AssVal", num(d(l, "AssVal")),
                    "LineInfo", a(l, "LineInfo"), "SizeId", a(l, "SizeId"), "ColorId", a(l, "ColorId"),
                    "BrandId", a(p, "BrandId"), "CategoryId", a(p, "CategoryId"));
        }
    }

    /** Saved vouchers dated FromDate..ToDate (yyyy-MM-dd, both included) that pass the test, by date. */
    private static List<Voucher> pick(Store s, Element in, Predicate<Voucher> test) {
        String from = find(in, "FromDate");
        String to = find(in, "ToDate");
        if (from == null || to == null) {
            throw new Refused(400, "FromDate and ToDate are needed");
        }
        List<Voucher> out = new ArrayList<>();
        for (Voucher v : s.vouchers()) {
            if (v.date.compareTo(from) >= 0 && v.date.compareTo(to) <= 0 && test.test(v)) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((Voucher v) -> v.date));
        return out;
    }

    /** One row per sale line of the user's sales. */
    private static void salesReport(Store s, Element in, Rows r) {
        String user = find(in, "UserId");
        String menu = find(in, "MenuItemId");
        for (Voucher v : pick(s, in, v -> v.menu.equals(menu) && v.userId.equals(user))) {
            for (Element l : v.lines()) {
                r.row("Data", "Date", dmy(v.date), "VoucherNo", v.number(), "Product", s.masterName(a(l, "ProductId")),
                        "Qty", whole(d(l, "Qty")), "Rate", num(d(l, "Rate")), "Gross", num(d(l, "Gross")),
                        "Disc", num(d(l, "Disc")), "Net", num(d(l, "Net")));
            }
        }
    }

    /** One row per product sold in the branch: quantities and amounts summed, Rate = Gross / Qty. */
    private static void itemWiseReport(Store s, Element in, Rows r) {
        String branch = find(in, "BranchId");
        String menu = find(in, "MenuItemId");
        Map<String, double[]> byProduct = new LinkedHashMap<>();
        for (Voucher v : pick(s, in, v -> v.menu.equals(menu) && v.branchId.equals(branch))) {
            for (Element l : v.lines()) {
                double[] t = byProduct.computeIfAbsent(a(l, "ProductId"), k -> new double[4]);
                t[0] += d(l, "Qty");
                t[1] += d(l, "Gross");
                t[2] += d(l, "Disc");
                t[3] += d(l, "Net");
            }
        }
        for (Map.Entry<String, double[]> e : byProduct.entrySet()) {
            double[] t = e.getValue();
            r.row("Data", "Product", s.masterName(e.getKey()), "Qty", whole(t[0]), "Rate", num(t[0] == 0 ? 0 : t[1] / t[0]),
                    "Gross", num(t[1]), "Disc", num(t[2]), "Net", num(t[3]));
        }
    }

    /** One row per voucher of the user, sales and returns; a return's figures are negative. */
    private static void billWiseReport(Store s, Element in, Rows r) {
        String user = find(in, "UserId");
        String sale = find(in, "MenuItemId");
        String ret = find(in, "ReturnsMenuItemId");
        for (Voucher v : pick(s, in, v -> v.userId.equals(user) && (v.menu.equals(sale) || v.menu.equals(ret)))) {
            double k = v.menu.equals(ret) ? -1 : 1;
            r.row("Data", "Date", dmy(v.date), "VoucherNo", v.number(), "Branch", a(s.branch(v.branchId), "Name"),
                    "Qty", num(k * v.lineSum("Qty")), "Gross", num(k * v.lineSum("Gross")), "Disc", num(k * v.lineSum("Disc")),
                    "AssVal", num(k * v.lineSum("AssVal")), "VAT", num(k * v.lineSum("VAT")),
                    "ST", num(k * v.lineSum("ServiceTax")), "Net", num(k * v.billValue()));
        }
    }

    /** One row per day in the branch: the sales' collection and the returns' value. */
    private static void dayWiseReport(Store s, Element in, Rows r) {
        String branch = find(in, "BranchId");
        String sale = find(in, "MenuItemId");
        String ret = find(in, "ReturnsMenuItemId");
        Map<String, double[]> days = new TreeMap<>();
        for (Voucher v : pick(s, in, v -> v.branchId.equals(branch) && (v.menu.equals(sale) || v.menu.equals(ret)))) {
            double[] t = days.computeIfAbsent(v.date, k -> new double[6]);
            if (v.menu.equals(sale)) {
                Element c = v.part("CollectionData");
                t[0] += d(c, "Cash");
                t[1] += d(c, "Card");
                t[2] += d(c, "Refund");
                t[3] += v.billValue();
                t[4] += d(c, "CreditVoucherAmount");
            } else {
                t[5] += v.billValue();
            }
        }
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            double[] t = e.getValue();
            r.row("Data", "Date", dmy(e.getKey()), "Cash", num(t[0]), "Card", num(t[1]), "Refund", num(t[2]),
                    "BillValue", num(t[3]), "CreditVoucher", num(t[4]), "ReturnsAmount", num(t[5]));
        }
    }
}
