package standin;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Part of the stand-in for the shop's backend web service, the vendor's address directory and the
 * receipt printer's raw port: small XML helpers (reading the app's fragments and the seed, writing
 * the row replies the app's readers expect).
 */
final class Xml {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private Xml() {
    }

    /** Parses a document; a text that is not well-formed XML is the caller's error (400). */
    static Element parse(String text) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
        } catch (Exception e) {
            throw new Refused(400, "XML that cannot be read: " + e.getMessage());
        }
    }

    /** An attribute's value, or null when the element or the attribute is absent. */
    static String a(Element e, String name) {
        return e != null && e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /** An attribute read as a number; absent, empty or not a number counts as 0. */
    static double d(Element e, String name) {
        String v = a(e, name);
        try {
            return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** The value of the first attribute so named in the tree under root (root included). */
    static String find(Element root, String name) {
        if (root.hasAttribute(name)) {
            return root.getAttribute(name);
        }
        for (Element c : children(root, null)) {
            String v = find(c, name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Child elements of e, all of them or only those with the given tag. */
    static List<Element> children(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /** Every element with the given tag anywhere under e. */
    static List<Element> all(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList l = e.getElementsByTagName(tag);
        for (int i = 0; i < l.getLength(); i++) {
            out.add((Element) l.item(i));
        }
        return out;
    }

    /** The first element with the given tag anywhere under e, or null. */
    static Element one(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** A money or rate figure: two decimals at most, no trailing zeros ("1000", "47.62"). */
    static String num(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A quantity as a whole number, for the readers that use Integer.parseInt. */
    static String whole(double v) {
        return String.valueOf(Math.round(v));
    }

    /** yyyy-MM-dd (the vouchers' form) to dd-MM-yyyy (the form the app shows). */
    static String dmy(String ymd) {
        return LocalDate.parse(ymd).format(DMY);
    }

    static String dmy(LocalDate date) {
        return date.format(DMY);
    }

    /** The reply of GetAllReportsMethod: leaf rows under Rows, no text between the elements. */
    static final class Rows {
        private final StringBuilder rows = new StringBuilder();

        /** Adds one leaf element; pairs whose value is null are left out (absent attribute). */
        Rows row(String tag, String... namesAndValues) {
            rows.append('<').append(tag);
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (namesAndValues[i + 1] != null) {
                    rows.append(' ').append(namesAndValues[i]).append("='")
                            .append(esc(namesAndValues[i + 1])).append('\'');
                }
            }
            rows.append("/>");
            return this;
        }

        @Override
        public String toString() {
            return "<GetAllReportsMethodResponse><GetAllReportsMethodResult><Rows>" + rows
                    + "</Rows></GetAllReportsMethodResult></GetAllReportsMethodResponse>";
        }
    }

    /** A refused request: the HTTP status and a short reason for the reply body. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }
}
