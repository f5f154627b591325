/*
 * Builds the XML fragments for one POS return transaction as plain strings: voucher, header,
 * products, ledger, stock ledger, stock valuation, collection, summary, barcodes, pending and
 * linked-transaction elements. An instance is tied to one transaction id, menu item id and pending
 * id given at construction, and every element it builds carries the first two. The builders that
 * walk the product list skip lines whose Qty is not positive and number the kept lines from 1, so
 * the row numbers in products, ledger, stock ledger, stock valuation and barcodes refer to the
 * same lines. Text values go through escapeXml before being placed inside single-quoted
 * attributes, while numbers are written with Java's default string conversion.
 */
package com.fendaro.pos.Helper;

import com.fendaro.pos.Constants.MstTypeId;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.ProductsData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class POSReturnVoucherHelper {

    /**
     * Written into every element; _pendingId must hold a decimal whole number because
     * GetPendingXelementdata parses it with Long.parseLong.
     */
    String _transId = "", _pendingId = "";
    int _menuItemId = 0;
    /**
     * Locale.US keeps the digits and separators ASCII whatever the device locale is, so the
     * receiving side always sees yyyy-MM-dd and HH:mm:ss.
     */
    SimpleDateFormat dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat dtFHHmmss = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * Fixed date written into BRSClearDate, Date1 and ExpiryDate.
     */
    String defaultDate = "1800-01-01";
    /**
     * Taken once in the constructor and reused for DueDate, RefBillDate, LRDate, Date2, Date3 and
     * DOB, so all elements from one instance share that date even if they are built later.
     */
    Date currenDate;

    public POSReturnVoucherHelper(String transId, int menuItemId, String pendingId) {
        _transId = transId;
        _menuItemId = menuItemId;
        _pendingId = pendingId;
        currenDate = new Date();
    }

    /**
     * createdDate is split into a date attribute and a time attribute with the two formatters.
     * Status is always written as 0.
     */
    public String GetVoucherXelementData(String vs, int vn, String userId, Date createdDate) {
        String xele = "<VoucherData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' VS='" + escapeXml(vs) + "' VN='" + vn + "' UserId='" + escapeXml(userId) + "' Status='0' CreatedDate='"+dtFyyyyMMdd.format(createdDate)+"' CreatedTime='"+dtFHHmmss.format(createdDate)+"' />";
        return xele;
    }

    public String GetHeaderXelementData(Date hDate, long executiveId, String branchId, String locationId, String accId, String contraAccId,
                                        String priceListId, int inclusive,int cardpayment, String vatAccId,
                                        String roundOfAccId, String taxClassId, String currencyId, String binId,
                                        String transporterId, String mrvno, boolean amtRtnChacked) {
        // When the amount-returned flag is set, ContraAccountId becomes "1". BEDAccountId reuses
        // the same variable, so it changes with it.
        if (amtRtnChacked) {
            contraAccId = "1";
        }
        // Only Date comes from hDate. DueDate, RefBillDate and LRDate use the construction-time
        // date. The inclusive flag is written into OrderVNoId.
        String xele = "<HeaderData  MenuItemId='" + _menuItemId + "' TransId='" + _transId + "' Date='"+dtFyyyyMMdd.format(hDate)+"' DueDate='"+dtFyyyyMMdd.format(currenDate)+"' BranchId='" +
                      escapeXml(branchId) + "' LocationId='" + escapeXml(locationId) + "' AccountId='" + escapeXml(accId) + "' ContraAccountId='" + escapeXml(contraAccId) + "' VoucherTypeId='0' " +
                      "ExecutiveId='" + executiveId + "' DepartmentId='0' DivisionId='0' ProjectId='0' ProfitCentreId='0' " +
                      "CostCentreId='0' WarehouseId='0' AreaId='0' BeatId='0' RouteId='0' TaxTypeId='0' PriceListId='"+escapeXml(priceListId)+"' " +
                      "AgentId='0' TransporterId='"+escapeXml(transporterId)+"' OrderVNoId='"+inclusive+"' MRVNoId='" + escapeXml(mrvno) + "' RefBillNo=' ' RefBillDate='"+dtFyyyyMMdd.format(currenDate)+"' " +
                      "LRNo='' LRDate='"+dtFyyyyMMdd.format(currenDate)+"' Remarks='' VATAccountId='" + escapeXml(vatAccId) + "' RoundoffAccountId='" + escapeXml(roundOfAccId) + "' " +
                      "CSTAccountId='0' TaxClassId='" + escapeXml(taxClassId) + "' ServiceTaxAccountId='0' BEDAccountId='" + escapeXml(contraAccId) + "' EdCessAccountId='0' SHEdCessAccountId='0' " +
                      "Broker='' Waybill='' Vehicle='' Driver='' CurrencyId='" + escapeXml(currencyId) + "' ExchangeRateTypeId='0' ExchangeRate='1' BinId='" + escapeXml(binId) + "' " +
                      "BRSStatus='' BRSClearDate='"+defaultDate+"' />";
        return xele;
    }

    public String GetProductsXelementData(List<ProductsData> bodyList, long executiveId, String locationId, String binId, String contraAccId) {
        String xele = "<Products>";
        int i = 0;
        for (ProductsData data : bodyList) {
            // RNo counts only kept lines. For quantities 2, 0 and 1, the first and third lines get
            // RNo 1 and 2, matching the numbering in the ledger and stock builders.
            if (data.Qty > 0) {
                i++;
                // GrossMinusDisc and MRPAmount are computed here. Gross 100 with Disc 10 gives 90,
                // and Qty 3 with MRP 25 gives 75. BEDRate takes MinRate, CustomsDutyRate takes
                // MaxRate, and PendingId takes the line's own RNo field, not the counter i.
                String xeleData = "<ProductsData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + i + "' ProductId='" + data.ProductId + "' ContraAccountId='" + escapeXml(contraAccId) + "' " +
                                  "UnitId='" + data.UnitId + "' CF='1' Qty='" + data.Qty + "' FreeUnitId='0' FreeCF='0' FreeQty='0' FreeQtyInBase='0' " +
                                  "Rate='" + data.Rate + "' Gross='" + data.Gross + "' DiscRate='" + data.DiscRate + "' Disc='" + data.Disc + "' " +
                                  "AddlDiscRate='0' AddlDisc='0' GrossMinusDisc='" + (data.Gross - data.Disc) + "' AssVal='" + data.AssVal + "' " +
                                  "ServiceTaxRate='" + data.STRate + "' ServiceTax='" + data.ST + "' BEDRate='" + data.MinRate + "' BED='0' " +
                                  "EdCessRate='" + data.EdCessRate + "' EdCess='" + data.EdCess + "' SHEdCessRate='0' SHEdCess='0' " +
                                  "CSTRate='0' CST='0' VATRate='" + data.VATRate + "' VAT='" + data.VAT + "' Net='" + data.Net + "' ExecutiveId='" + executiveId + "' " +
                                  "DepartmentId='0' DivisionId='0' ProjectId='0' ProfitCentreId='0' CostCentreId='0' BinId='" + escapeXml(binId) + "' WarehouseId='0' " +
                                  "AreaId='0' BeatId='0' RouteId='0' LineInfo='" + escapeXml(data.LineInfo) + "' LocationId='" + escapeXml(locationId) + "' " +
                                  "AgentId='0' TransporterId='0' MRP='" + data.MRP + "' MRPAmount='" + (data.Qty*data.MRP) + "' PendingId='" + data.RNo + "' " +
                                  "SizeId='" + data.SizeId + "' ColorId='" + data.ColorId + "' DueDate='"+dtFyyyyMMdd.format(currenDate)+"' Narration1=''" +
                                  " Narration2='' Narration3='' Narration4='' Narration5='' Date1='"+defaultDate+"' Date2='"+dtFyyyyMMdd.format(currenDate)+"' " +
                                  "Date3='"+dtFyyyyMMdd.format(currenDate)+"' " +
                                  "CustomsDutyRate='"+data.MaxRate+"' CustomsDuty='0' " +
                                  "AddlDutyRate='0' AddlDuty='0' TypeId='0' SubTypeId='0' StyleId='0' VariantId='0' MarginRate='0' SDiscRate='0' RackId='0' StyleNo='' " +
                                  "UPLUG='0' " +
                                  "/>";
                xele += xeleData;
            }
        }
        xele += "</Products>";
        return xele;
    }

    /**
     * Three modes. ledgerType debits accId against contraAccId. Otherwise, roundOff posts the
     * value as both debit and credit on contraAccId against accId. With neither set, contraAccId
     * is credited against accId.
     */
    private String GetLedgerCommonXElement(String date, String branchId, String accId, String contraAccId, double value,int rno, boolean ledgerType,boolean roundOff){
        String acc , contraAcc ;
        double debit, credit;
        if(ledgerType){
           acc = accId;
           contraAcc = contraAccId;
           debit = value;
           credit = 0.0;
        }else if(roundOff){
           acc = contraAccId;
           contraAcc = accId;
           debit = value;
           credit = value;
        }else{
           acc = contraAccId;
           contraAcc = accId;
           debit = 0.0;
           credit = value;
        }
            String xele = "<LedgerData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + rno + "' Date='"+escapeXml(date)+"' " +
                    "BranchId='" + escapeXml(branchId) + "' AccountId='" + escapeXml(acc) +"' ContraAccountId='" + escapeXml(contraAcc) + "' " +
                    "Debit='" + debit + "' Credit='" + credit + "' Narration='' TabId='0' DebitInCC='" + debit + "' " +
                    "CreditInCC='" + credit + "' />";
        return xele;
    }

    /**
     * Emits a balanced pair. The first line posts debit/credit on accId against contraAccId, and
     * the second mirrors it on contraAccId with debit and credit swapped. With debit 50 and credit
     * 0, accId gets Debit 50 and contraAccId gets Credit 50. The inputs are escaped once up front
     * because each value is used in both lines.
     */
    private  String GetLedgerCommonXElementData(String date, String branchId, String accId, String contraAccId, double debit, double credit, int rno){
        date = escapeXml(date);
        branchId = escapeXml(branchId);
        accId = escapeXml(accId);
        contraAccId = escapeXml(contraAccId);
        String xele = "<LedgerData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + rno + "' Date='" + date + "' " +
                "BranchId='" + branchId + "' AccountId='" + accId  +"' ContraAccountId='" + contraAccId + "' " +
                "Debit='" + debit + "' Credit='" + credit + "' Narration='' TabId='0' DebitInCC='" + debit + "' " +
                "CreditInCC='" + credit + "' />";
        String xele1 = "<LedgerData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + rno + "' Date='" + date + "' " +
                "BranchId='" + branchId + "' AccountId='" + contraAccId  +"' ContraAccountId='" + accId + "' " +
                "Debit='" + credit + "' Credit='" + debit + "' Narration='' TabId='0' DebitInCC='" + credit + "' " +
                "CreditInCC='" + debit + "' />";

        return xele + xele1;
    }

    /**
     * Every posting uses the header's AccountId and ContraAccountId. Each kept product line adds
     * pairs numbered with that line's RNo. Refund, round-off and bill-value pairs are added
     * afterwards with RNo 0.
     */
    public String GetLedgerXelementData(List<ProductsData> bodyList, Date hDate, HeaderData headerData, ProductsData summaryData, boolean ischecked) {
        String xele = "<Ledger>";
        int i = 0;
        String _hdate =  dtFyyyyMMdd.format(hDate);
        for (ProductsData data : bodyList) {
            if (data.Qty > 0) {
                i++;
                // AssVal is always posted for a kept line, even when it is zero. The VAT, service
                // tax and cess pairs below appear only when their amount is positive.
                String assValXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.AssVal,0.0,i);
                xele += assValXeleData;


                if(data.VAT > 0.0){
                  String vatXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.VAT,0.0,i);
                  xele += vatXeleData;
                }

                if(data.ST > 0.0){
                  String stXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.ST,0.0,i);
                  xele += stXeleData;
                }

                if(data.EdCess > 0.0){
                  String cessXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.EdCess,0.0,i);
                  xele += cessXeleData;
                }

            }
        }

        // Refund goes on the credit side of AccountId, opposite to the item amounts above.
        if(summaryData.Refund > 0.0){
            String refundXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,0.0,summaryData.Refund,0);
            xele += refundXeleData;
        }

        // Only the sign of RoundOff picks the side, and the amount passed is always non-negative.
        // RoundOff 0.25 debits AccountId by 0.25, while -0.25 credits AccountId by 0.25 and debits
        // ContraAccountId by the same amount.
        if(summaryData.RoundOff != 0.0){
            double roundoff;
            if(summaryData.RoundOff > 0.0){
                roundoff = summaryData.RoundOff;
                String roundOffXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,roundoff,0.0,0);
                xele += roundOffXeleData;
            }else{
                roundoff = -summaryData.RoundOff;
                String roundOffXeleData = GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,0.0,roundoff,0);
                xele += roundOffXeleData;
            }

        }

        // When checked, the bill value is added as a debit pair on AccountId.
        if (ischecked) {
            String amtReturnData = GetLedgerCommonXElementData(_hdate, headerData.BranchId, headerData.AccountId, headerData.ContraAccountId, summaryData.BillValue, 0.0, 0);
            xele += amtReturnData;

        }

        xele += "</Ledger>";
        return xele;
    }

    /**
     * A returned item re-enters stock, so Qty and AssVal go into the input columns and the output
     * columns are fixed at 0.
     */
    public String GetStockLedgerXelementData(List<ProductsData> bodyList, Date hDate, String branchId, String locationId, String binId) {
        String xele = "<StockLedger>";
        int i = 0;
        for (ProductsData data : bodyList) {
            if (data.Qty <= 0) continue;
            i++;
            String xeleData = "<StockLedgerData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + i + "' Date='"+dtFyyyyMMdd.format(hDate)+"' BranchId='" + escapeXml(branchId) + "' " +
                    "LocationId='" + escapeXml(locationId) + "' ProductId='" + data.ProductId + "' InputQty='" + data.Qty + "' InputValue='" + data.AssVal + "' OutputQty='0' OutputValue='0' " +
                    "SizeId='" + data.SizeId + "' ColorId='" + data.ColorId + "' BinId='" + escapeXml(binId) + "' BatchId='0' SerialNo='' TabId='0' />";
            xele += xeleData;
        }
        xele += "</StockLedger>";
        return xele;
    }

    /**
     * ExchangeRate is fixed at 1, so the company-currency input value equals AssVal.
     */
    public String GetStockValuationXelementData(List<ProductsData> bodyList, Date hDate, String binId, String currencyId) {
        String xele = "<StockValuation>";
        int i = 0;
        for (ProductsData data : bodyList) {
            if (data.Qty <= 0) continue;
            i++;
            String xeleData = "<StockValuationData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + i + "' Date='" + dtFyyyyMMdd.format(hDate) + "' BinId='" + escapeXml(binId) + "' " +
                    "ProductId='" + data.ProductId + "' InputQty='" + data.Qty + "' InputValue='" + data.AssVal + "' InputValueInCC='" + data.AssVal + "' OutputQty='0' " +
                    "OutputValue='0' OutputValueInCC='0' CurrencyId='" + escapeXml(currencyId) + "' ExchangeRate='1' TabId='0' />";
            xele += xeleData;
        }
        xele += "</StockValuation>";
        return xele;
    }

    /**
     * RoundoffAccountId is filled from the header's ContraAccountId. Roundoff keeps its sign. DOB
     * takes the construction-time date.
     */
    public String GetCollectionXelementData(HeaderData headerData, ProductsData summaryData) {
        String _currentDate =  dtFyyyyMMdd.format(currenDate);
        String xele = "<CollectionData MenuItemId='" + _menuItemId + "' TransId='" + _transId + "' CashAccountId='" + escapeXml(headerData.CashAccountId) + "' " +
                "CardAccountId='" + escapeXml(headerData.CardAccountId) + "' VATAccountId='0' RoundoffAccountId='" + escapeXml(headerData.ContraAccountId) + "' Cash='" + summaryData.Cash + "' " +
                "Card='" + summaryData.Card + "' Roundoff='" + summaryData.RoundOff + "' AfterRoundoff='0' BillDiscount='0' " +
                "BillValue='" + summaryData.BillValue + "' Refund='" + summaryData.Refund + "' Customer='" + escapeXml(headerData.CustomerName) + "' MobileNo='" + escapeXml(headerData.CustomerMobileNo) + "' " +
                "Email='" + escapeXml(headerData.CustomerEmail) + "' DOB='" + _currentDate + "' BillNo='' InstrumentNo='' " +
                "InstrumentDetails='' CreditVoucherAmount='0' ExchangeAmount='0' RedimValue='0' LoyalityAccId='0' " +
                "CouponsAmount='0' CouponAccId='0' />";
        return xele;
    }

    // Escapes user-entered text for use inside a single-quoted XML attribute; null stays null.
    private String escapeXml(String value) {
        if (value == null) return null;
        // The ampersand is replaced first, so the entities produced by the later replacements are
        // not escaped a second time. For example, A&B's becomes A&amp;B&apos;s.
        return value.replace("&", "&amp;").replace("'", "&apos;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String GetSummaryXelementData(ProductsData summaryData) {
        // Net and BillValue both take BillValue, and QtyInBase repeats Qty. Payment is Cash plus
        // Card, and Balance is BillValue minus Payment: bill 500 with cash 300 and card 150 gives
        // Payment 450 and Balance 50.
        String xele = "<SummaryData MenuItemId='" + _menuItemId + "' TransId='" + _transId + "' Qty='" + summaryData.Qty + "' QtyInBase='" + summaryData.Qty + "' " +
                "Gross='" + summaryData.Gross + "' Disc='" + summaryData.Disc + "' AddlDisc='0' GrossMinusDisc='0' " +
                "AssVal='" + summaryData.AssVal + "' ServiceTax='" + summaryData.ST + "' BED='0' EdCess='" + summaryData.EdCess + "' SHEdCess='0' CST='0' VAT='" + summaryData.VAT + "' " +
                "AddlVAT='0' Net='" + summaryData.BillValue + "' Charges='0' Deductions='0' RoundoffTypeId='0' " +
                "Roundoff='" + summaryData.RoundOff + "' BillValue='" + summaryData.BillValue + "' Payment='" + (summaryData.Cash + summaryData.Card) + "' " +
                "Balance='" + (summaryData.BillValue - (summaryData.Cash + summaryData.Card)) + "' " +
                "BillDiscRate='0' BillDisc='0' Adjusted='0' TDS='0' OtherCosts='0' />";
        return xele;
    }

    public String GetAccountingBarcodesXelementData(List<ProductsData> bodyList, HeaderData headerData, String currencyId) {
        String xele = "<AccountingBarcodes>";
        int i = 0;
        for (ProductsData data : bodyList) {
            if (data.Qty <= 0) continue;
            // The counter advances before the barcode-type check, so RNo and RefRowNo keep the
            // product line's row number. A line with another barcode type leaves a gap, for
            // example rows 1 and 3 with no row 2.
            i++;
            if(ValidationForBarCodeType(data.BarCodeType)){
            // The returned quantity is written as OutputQty, and Rate fills both Rate and PRate.
            String xeleData = "<AccountingBarcodesData TransId='" + _transId + "' MenuItemId='" + _menuItemId + "' RNo='" + i + "' RefRowNo='" + i + "' " +
                    "BranchId='" + escapeXml(headerData.BranchId) + "' LocationId='" + escapeXml(headerData.LocationId) + "' BinId='" + escapeXml(headerData.BinId) + "' " +
                    "Barcode='" + escapeXml(data.BarCode) + "' ProductId='" + data.ProductId + "' ColorId='" + data.ColorId + "' SizeId='" + data.SizeId + "' BrandId='0' " +
                    "CategoryId='0' SubCategoryId='0' Qty='0' Rate='" + data.Rate + "' ConsignmentNo='' " +
                    "PartNo2='' InputQty='0' OutputQty='" + data.Qty + "' PRate='" + data.Rate + "' RatioWithVAT='0' RatioWithoutVAT='0' " +
                    "SalesRate='0' CurrencyId='" + escapeXml(currencyId) + "' ExchangeRate='1' ExpiryDate='"+defaultDate+"' " +
                    "MRP='0' TypeId='0' SubTypeId='0' StyleId='0' VariantId='0' MarginRate='0' SDiscRate='0' RackId='0' StyleNo='' UPLUG='0' />";
            xele += xeleData;}
        }
        xele += "</AccountingBarcodes>";
        return xele;
    }

    public  boolean ValidationForBarCodeType(int barcodeType){
        // True only for the four barcode type ids named here; any other type is left out of
        // AccountingBarcodes.
        return barcodeType == MstTypeId.BarCodeTypeId.SerialNoBarcodeProduct.getValue() ||
                barcodeType == MstTypeId.BarCodeTypeId.ManualBarcodeProduct.getValue() ||
                barcodeType == MstTypeId.BarCodeTypeId.BatchBarcodeProduct.getValue() ||
                barcodeType == MstTypeId.BarCodeTypeId.BatchBarcodeWithPLU.getValue();
    }

    public String GetPendingXelementdata(ProductsData summarydata,HeaderData headerData,boolean ischecked){
        // The next pending id is the stored one plus one, so "41" gives 42. A non-numeric or empty
        // _pendingId makes parseLong throw NumberFormatException.
        long pendingid = Long.parseLong(_pendingId)+1;
        String xele = "<Pending>";
        // The single PendingData row is written only when BillValue is nonzero and the flag is
        // unchecked. Otherwise an empty Pending element is returned.
        if(summarydata.BillValue != 0.0) {
            if(!ischecked) {
                String xele1 = "<PendingData MenuItemId='" + _menuItemId + "' TransId='" + _transId + "' RNo='1' PendingId='" + pendingid + "' PendingTypeId='2012012' " +
                        "PendingBranchId='" + escapeXml(headerData.BranchId) + "' PendingBaseId='" + escapeXml(headerData.AccountId) + "' PendingItemId='0' PendingValue='" + summarydata.BillValue + "' " +
                        "PendingToBranchId='0' />";
                xele += xele1;
            }
        }
        xele += "</Pending>";
        return  xele;
    }

    public  String GetLinkedTransIdDataXElement(String linkedTransId){
        String linkedTransIdDataXele = "<LinkedTransId>";
        // The linked transaction id is escaped like other text and wrapped in a LinkedTransId
        // container holding exactly one entry.
        String linkedTransIdXElement = "<LinkedTransIdData MenuItemId='"+_menuItemId+"' TransId='"+_transId+"' LinkedTransId='"+escapeXml(linkedTransId)+"'/>";
        return linkedTransIdDataXele+linkedTransIdXElement+"</LinkedTransId>";
    }
}
