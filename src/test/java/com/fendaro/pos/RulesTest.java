/*
 * Tests the rules behind sales figures, receipts and login data by calling helpers directly,
 * without screens. They cover tax split from inclusive or exclusive prices, round-off and ledger
 * balance in the voucher XML, amounts in words, and mapping server XML rows onto model fields.
 * Constant.InclusiveInSales is static state that each tax test sets before its calculations.
 */
package com.fendaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.Helper.CalculationHelper;
import com.fendaro.pos.Helper.GetResultFromDocumentData;
import com.fendaro.pos.Helper.NumberToWordsConverter;
import com.fendaro.pos.Helper.VoucherHelper;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.ProductsData;

import java.io.StringReader;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The rules the sale, the receipt and the login rest on. */
public class RulesTest extends PosTestBase {

    @Test
    public void taxIsTakenOutOfInclusivePricesAndAddedToExclusiveOnes() {
        CalculationHelper ch = new CalculationHelper();
        // Inclusive prices: 1000 / 1.12 = 892.857, which rounds to 892.86; 6% of that is 53.57.
        Constant.InclusiveInSales = 1;
        double assVal = ch.AssValueCalculation(1000, 6, 6, 0);
        assertEquals(892.86, assVal, 0);
        assertEquals(53.57, ch.VATCalculation(assVal, 6), 0);
        // The rounding difference goes to the assessable value, so the parts add up to the price
        assertEquals(892.86, ch.SetAssesbleValueFormat(1000, assVal, 53.57, 53.57, 0), 1e-9);
        // With 53.58 as the first tax, the assessable value absorbs the difference: 1000 - 53.58 -
        // 53.57 = 892.85.
        assertEquals(892.85, ch.SetAssesbleValueFormat(1000, assVal, 53.58, 53.57, 0), 1e-9);

        // Exclusive prices: the assessable value is the price itself, and 6% of 1000 is 60.
        Constant.InclusiveInSales = 0;
        assertEquals(1000, ch.AssValueCalculation(1000, 6, 6, 0), 0);
        assertEquals(60, ch.STCalculation(1000, 6), 0);
        assertEquals(0, ch.CESSCalculation(1000, 0), 0);
        assertEquals(1000, ch.SetAssesbleValueFormat(1000, 1000, 60, 60, 0), 0);
    }

    @Test
    public void taxAndRoundOffAreFiguredUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // Germany uses a comma as the decimal separator, so rerunning the tax checks here shows
        // the figures do not depend on the default locale. The finally block restores the previous
        // default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            taxIsTakenOutOfInclusivePricesAndAddedToExclusiveOnes();
            ProductsData summary = new ProductsData();
            summary.RoundOff = -0.375;
            VoucherHelper vh = new VoucherHelper("1", 2131);
            String ledger = vh.GetLedgerXelementData(List.of(), new Date(), new HeaderData(), summary);
            // A round-off of -0.375 is posted as a credit of 0.38.
            assertTrue(ledger, ledger.contains("Debit='0.0' Credit='0.38'"));
            String summaryXele = vh.GetSummaryXelementData(summary);
            assertTrue(summaryXele, summaryXele.contains("Roundoff='-0.38'"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void amountsInWordsGroupInThousandsLakhsAndCrores() {
        NumberToWordsConverter words = new NumberToWordsConverter();
        assertEquals("Zero", words.convert(0));
        assertEquals("Nineteen", words.convert(19));
        assertEquals("Forty", words.convert(40));
        assertEquals("One Hundred Five", words.convert(105));
        assertEquals("Three Thousand Four Hundred", words.convert(3400));
        // Indian grouping: 1234567 is 12,34,567, read as lakhs, thousands and hundreds.
        assertEquals("Twelve Lakh Thirty Four Thousand Five Hundred Sixty Seven", words.convert(1234567));
        assertEquals("One Hundred Twenty Crore", words.convert(1200000000));
        assertEquals("Minus Two Hundred", words.convert(-200));
    }

    @Test
    public void everyLedgerPairBalances() {
        ProductsData line = new ProductsData();
        line.AssVal = 892.86;
        line.VAT = 53.57;
        line.ST = 53.57;
        ProductsData summary = new ProductsData();
        summary.Cash = 600;
        summary.Card = 400;
        summary.RoundOff = -0.375;
        // One line carrying tax, plus cash 600, card 400 and a round-off of -0.375.
        String ledger = new VoucherHelper("1", 2131).GetLedgerXelementData(List.of(line), new Date(), new HeaderData(), summary);

        // Each Debit/Credit pair in the ledger XML is matched and summed.
        Matcher row = Pattern.compile("Debit='([^']*)' Credit='([^']*)'").matcher(ledger);
        double debit = 0, credit = 0;
        int rows = 0;
        while (row.find()) {
            debit += Double.parseDouble(row.group(1));
            credit += Double.parseDouble(row.group(2));
            rows++;
        }
        assertEquals(12, rows);
        assertEquals(debit, credit, 1e-9);
        // Debits total 892.86 + 53.57 + 53.57 + 600 + 400 + 0.38 = 2000.38, equal to the credits.
        assertEquals(892.86 + 53.57 + 53.57 + 600 + 400 + 0.38, debit, 1e-9);
    }

    @Test
    public void serverRowsFillFieldsByNameAndType() throws Exception {
        // The first row has an empty UserName and an attribute with no matching field; the second
        // row lacks UserName.
        Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<R><GetAllReportsMethodResult><Rows><Data UserId='7' UserName='' MaxDiscRate='12.5' Unknown='x'/>"
                        + "<Data UserId='8' MaxDiscRate='3'/></Rows></GetAllReportsMethodResult></R>")));

        // The single-result read keeps the last row, so UserId is "8" and "3" is parsed into the
        // double MaxDiscRate.
        LoginData last = (LoginData) new GetResultFromDocumentData(new LoginData()).GetReportRestultData(reply);
        assertEquals("8", last.UserId);
        assertEquals(3, last.MaxDiscRate, 0);

        // The list read keeps every row in document order; the unknown attribute is ignored and
        // the empty UserName stays "".
        List<Object> all = new GetResultFromDocumentData(new LoginData()).GetReportRestultListData(reply);
        LoginData first = (LoginData) all.get(0);
        assertEquals(2, all.size());
        assertEquals("7", first.UserId);
        assertEquals("", first.UserName);
        assertEquals(12.5, first.MaxDiscRate, 0);
    }
}
