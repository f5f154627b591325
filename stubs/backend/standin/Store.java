package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the stand-in for the shop's backend web service, the vendor's address directory and the
 * receipt printer's raw port: the data, kept in memory. It holds the seed file (company, branch,
 * users, options, masters, products, printer and directory settings, earlier vouchers) and every
 * voucher the app saves, whole, numbered in its series. Callers synchronize on the store.
 */
final class Store {
    static final String SALE = "2131";
    static final String RETURN = "2137";

    private final Element seed;
    private final Map<String, Element> masters = new HashMap<>();
    private final Map<String, Double> stock = new HashMap<>();
    private final List<Voucher> saved = new ArrayList<>();
    /** The Trans texts the app posted, in order (seed vouchers are not among them). */
    final List<String> posted = new ArrayList<>();

    Store(Path seedFile) throws IOException {
        try {
            seed = Xml.parse(Files.readString(seedFile, StandardCharsets.UTF_8));
            for (Element e : Xml.children(seed, null)) {
                if (e.hasAttribute("MstId") && e.hasAttribute("TypeId")) {
                    masters.put(e.getAttribute("MstId"), e);
                }
                if (e.getTagName().equals("Product")) {
                    stock.put(e.getAttribute("MstId"), Xml.d(e, "Stock"));
                }
            }
            for (Element trans : Xml.children(seed, "Trans")) {
                save(trans);
            }
        } catch (Xml.Refused e) {
            throw new IOException("seed file " + seedFile + ": " + e.getMessage(), e);
        }
    }

    // ---- seed look-ups ----

    List<Element> seedAll(String tag) {
        return Xml.children(seed, tag);
    }

    Element seedOne(String tag) {
        List<Element> l = seedAll(tag);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The seed element of that tag whose attribute has that value (case-sensitive), or null. */
    Element seedBy(String tag, String attr, String value) {
        for (Element e : seedAll(tag)) {
            if (value != null && value.equals(e.getAttribute(attr))) {
                return e;
            }
        }
        return null;
    }

    Element user(String userId) {
        return seedBy("User", "UserId", userId);
    }

    Element branch(String branchId) {
        return seedBy("Branch", "BranchId", branchId);
    }

    Element product(String productId) {
        return seedBy("Product", "MstId", productId);
    }

    Element productByBarcode(String barcode) {
        for (Element p : seedAll("Product")) {
            if (barcode != null && p.getAttribute("Barcode").equalsIgnoreCase(barcode.trim())) {
                return p;
            }
        }
        return null;
    }

    /** Any master (product, brand, category, size, colour, unit, executive) by its id. */
    Element master(String mstId) {
        return mstId == null ? null : masters.get(mstId);
    }

    String masterName(String mstId) {
        return Xml.a(master(mstId), "Name");
    }

    double stock(String productId) {
        return stock.getOrDefault(productId, 0.0);
    }

    // ---- vouchers ----

    List<Voucher> vouchers() {
        return saved;
    }

    /**
     * Keeps a sale or return voucher whole, gives it the next number in its series (replacing the
     * number sent) and moves the stock: down by a sale's quantities, up by a return's.
     */
    Voucher save(Element trans) {
        Element vd = Xml.one(trans, "VoucherData");
        String transId = Xml.a(vd, "TransId");
        String menu = Xml.a(vd, "MenuItemId");
        String vs = Xml.a(vd, "VS");
        if (!"Trans".equals(trans.getTagName()) || transId == null || transId.isBlank()
                || vs == null || vs.isBlank() || !(SALE.equals(menu) || RETURN.equals(menu))) {
            throw new Xml.Refused(400, "a Trans needs VoucherData with TransId, VS and MenuItemId 2131 or 2137");
        }
        if (byTransId(transId) != null) {
            throw new Xml.Refused(409, "TransId " + transId + " is already saved");
        }
        vd.setAttribute("VN", String.valueOf(nextVn(vs)));
        Voucher v = new Voucher(trans);
        try {
            LocalDate.parse(v.date);
        } catch (DateTimeParseException e) {
            throw new Xml.Refused(400, "the voucher date must read yyyy-MM-dd");
        }
        double sign = v.isReturn() ? 1 : -1;
        for (Element line : v.lines()) {
            stock.merge(line.getAttribute("ProductId"), sign * Xml.d(line, "Qty"), Double::sum);
        }
        saved.add(v);
        return v;
    }

    int nextVn(String vs) {
        int max = 0;
        for (Voucher v : saved) {
            if (v.vs.equals(vs)) {
                max = Math.max(max, v.vn);
            }
        }
        return max + 1;
    }

    Voucher byTransId(String transId) {
        for (Voucher v : saved) {
            if (v.transId.equals(transId)) {
                return v;
            }
        }
        return null;
    }

    Voucher byNumber(String menu, String vs, String vn) {
        for (Voucher v : saved) {
            if (v.menu.equals(menu) && v.vs.equalsIgnoreCase(vs.trim()) && String.valueOf(v.vn).equals(vn.trim())) {
                return v;
            }
        }
        return null;
    }

    /** The largest numeric value of tag/attr over all vouchers that starts with prefix, or null. */
    String maxId(String prefix, String tag, String attr) {
        Long max = null;
        for (Voucher v : saved) {
            for (Element e : Xml.all(v.trans, tag)) {
                String id = e.getAttribute(attr);
                if (id.startsWith(prefix) && id.matches("\\d{1,18}")) {
                    long n = Long.parseLong(id);
                    max = max == null ? n : Math.max(max, n);
                }
            }
        }
        return max == null ? null : String.valueOf(max);
    }

    /** What is still open on a pending entry: its PendingValue less every setoff saved against it. */
    double openValue(Element pending) {
        String id = pending.getAttribute("PendingId");
        double open = Xml.d(pending, "PendingValue");
        for (Voucher v : saved) {
            for (Element s : Xml.all(v.trans, "PendingSetoffData")) {
                if (s.getAttribute("PendingId").equals(id)) {
                    open -= Xml.d(s, "PendingSetoffValue");
                }
            }
        }
        return open;
    }

    /** Quantity already returned on one invoice row (return lines carry the row number as PendingId). */
    double returnedQty(Voucher invoice, String returnMenu, String rowNo) {
        double qty = 0;
        for (Voucher v : saved) {
            if (v.menu.equals(returnMenu) && invoice.transId.equals(v.linkedTransId())) {
                for (Element line : v.lines()) {
                    if (line.getAttribute("PendingId").equals(rowNo)) {
                        qty += Xml.d(line, "Qty");
                    }
                }
            }
        }
        return qty;
    }

    /** One saved voucher: the whole Trans element plus the fields used to find it. */
    static final class Voucher {
        final Element trans;
        final String transId, menu, vs, userId, date, branchId;
        final int vn;

        Voucher(Element trans) {
            this.trans = trans;
            Element vd = Xml.one(trans, "VoucherData");
            Element hd = Xml.one(trans, "HeaderData");
            transId = vd.getAttribute("TransId");
            menu = vd.getAttribute("MenuItemId");
            vs = vd.getAttribute("VS");
            vn = Integer.parseInt(vd.getAttribute("VN"));
            userId = vd.getAttribute("UserId");
            String d = Xml.a(hd, "Date");
            date = d != null && !d.isBlank() ? d.trim() : vd.getAttribute("CreatedDate");
            branchId = hd == null ? "" : hd.getAttribute("BranchId");
        }

        boolean isReturn() {
            return RETURN.equals(menu);
        }

        String number() {
            return vs + " " + vn;
        }

        List<Element> lines() {
            return Xml.all(trans, "ProductsData");
        }

        /** The first element of that tag in the voucher (HeaderData, CollectionData ...), or null. */
        Element part(String tag) {
            return Xml.one(trans, tag);
        }

        /** The sum of one attribute over the voucher's product lines. */
        double lineSum(String attr) {
            double s = 0;
            for (Element line : lines()) {
                s += Xml.d(line, attr);
            }
            return s;
        }

        double billValue() {
            return Xml.d(part("SummaryData"), "BillValue");
        }

        String linkedTransId() {
            return Xml.a(part("LinkedTransIdData"), "LinkedTransId");
        }
    }
}
