/*
 * Turns one point-of-sale transaction into XML fragment strings: a voucher record, a header,
 * product lines, ledger postings, stock ledger and valuation rows, collection and summary totals,
 * pending setoffs and barcode rows. Each public method builds its elements by string concatenation
 * of single-quoted attributes and returns the fragment; the caller joins them. All methods stamp
 * the transaction id and menu item id given to the constructor, and the date-only fields not
 * passed in come from the instant the helper was created. Row numbers follow the order of the list
 * passed in, starting at 1, so the same list yields matching numbers across products, stock and
 * ledger fragments.
 */
package com.fendaro.pos.Helper;

import com.fendaro.pos.Constants.MstTypeId;
import com.fendaro.pos.Model.HeaderData;
import com.fendaro.pos.Model.ProductsData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoucherHelper {
    /**
     * Overwritten by the constructor; written into every element as TransId.
     */
    String  _transId = "";
    /**
     * Overwritten by the constructor; written into every element as MenuItemId.
     */
    int _menuItemId = 0;
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so one helper instance should
     * not format from several threads at once. Locale.US fixes the digits and calendar.
     */
    SimpleDateFormat dtFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat dtFHHmmss = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * Fixed date written where no real date applies: BRSClearDate, Date1 and ExpiryDate.
     */
    String defaultDate = "1800-01-01";

    /**
     * US symbols force '.' as the decimal separator, which the ledger code needs because it parses
     * this output back with Double.parseDouble. Rounding uses DecimalFormat's default half-even
     * mode, so 0.254 formats as 0.25.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Taken once at construction, so DueDate, RefBillDate, LRDate, Date2, Date3 and DOB show when
     * the helper was created, not when each method runs.
     */
    Date currenDate;

    public VoucherHelper(String transId,int menuItemId){
        _transId = transId;
        _menuItemId = menuItemId;
        currenDate = new Date();
    }

    // Escapes text for use inside a single-quoted XML attribute; null stays null
    private String EscapeXml(String value){
        if(value == null)
            return null;
        // The ampersand must be replaced first; otherwise the entities added by later replacements
        // would be escaped again. For example, "a<b" must become "a&lt;b", not "a&amp;lt;b".
        return value.replace("&","&amp;")
                .replace("<","&lt;")
                .replace(">","&gt;")
                .replace("'","&apos;")
                .replace("\"","&quot;");
    }

    /**
     * Builds one self-closing VoucherData element; Status is always 0, and the created date and
     * time are split into separate yyyy-MM-dd and HH:mm:ss attributes from the same Date.
     */
    public String GetVoucherXelementData(String vs,int vn,String userId, Date createdDate){
        String xele = "<VoucherData TransId='" + _transId
                + "' MenuItemId='" + _menuItemId
                + "' VS='" + vs + "' VN='" + vn
                + "' UserId='" + userId
                + "' Status='" + 0
                + "' CreatedDate='" + dtFyyyyMMdd.format(createdDate)
                + "' CreatedTime='" + dtFHHmmss.format(createdDate) + "' />";
        return xele;
    }

    /**
     * Builds one HeaderData element; many dimension ids are fixed at 0 and the exchange rate at 1.
     */
    public String GetHeaderXelementData(Date hDate,long executiveId ,String branchId,String locationId,String accId,String contraAccId,String priceListId,int inclusive,int cardpayment,String vatAccId,String roundOfAccId,String taxClassId,String currencyId,String binId){
        String xele = "<HeaderData  MenuItemId='" + _menuItemId
                + "' TransId='" + _transId
                + "' Date='" + dtFyyyyMMdd.format(hDate)
                + "' DueDate='" + dtFyyyyMMdd.format(currenDate)
                + "' BranchId='" + branchId
                + "' LocationId='" + locationId
                + "' AccountId='" + accId
                + "' ContraAccountId='" + contraAccId
                + "' VoucherTypeId='" + 0
                + "' ExecutiveId='" + executiveId
                + "' DepartmentId='" + 0
                + "' DivisionId='" + 0
                + "' ProjectId='" + 0
                + "' ProfitCentreId='" + 0
                + "' CostCentreId='" + 0
                + "' WarehouseId='" + 0
                + "' AreaId='" + 0
                + "' BeatId='" + 0
                + "' RouteId='" + 0
                + "' TaxTypeId='" + 0
                + "' PriceListId='" + priceListId
                + "' AgentId='" + 0
                + "' TransporterId='" + 0
                + "' OrderVNoId='" + inclusive + "'"
                + " MRVNoId='" + cardpayment + "'"
                + " RefBillNo='" + ' ' + "'"
                + " RefBillDate='" + dtFyyyyMMdd.format(currenDate) + "'"
                + " LRNo='" + "" + "'"
                + " LRDate='" + dtFyyyyMMdd.format(currenDate) + "'"
                + " Remarks='" + "" + "'"
                + " VATAccountId='" + vatAccId + "'"
                + " RoundoffAccountId='" + roundOfAccId + "'"
                + " CSTAccountId='" + 0 + "'"
                + " TaxClassId='" + taxClassId + "'"
                + " ServiceTaxAccountId='" + 0 + "'"
                + " BEDAccountId='" + contraAccId
                + "' EdCessAccountId='" + 0
                + "' SHEdCessAccountId='" + 0
                + "' Broker='" + ""
                + "' Waybill='" + ""
                + "' Vehicle='" + ""
                + "' Driver='" + ""
                + "' CurrencyId='" + currencyId
                + "' ExchangeRateTypeId='" + 0
                + "' ExchangeRate='" + 1
                + "' BinId='" + binId
                + "' BRSStatus='" + "" + "'"
                + " BRSClearDate='" + defaultDate + "' />";
        return xele;
    }

    /**
     * Emits one ProductsData element per body row inside a Products wrapper; an empty list yields
     * just the opening and closing Products tags.
     */
    public String GetProductsXelementData(List<ProductsData> bodyList,long executiveId ,String locationId,String binId,String contraAccId){
        String xele = "<Products>";
        int i = 0;
        for(ProductsData data:bodyList){
            // Pre-increment makes RNo start at 1 for the first row.
            ++i;
            String xeleData = "<ProductsData TransId='" + _transId
                    + "' MenuItemId='" + _menuItemId
                    + "' RNo='" + i
                    + "' ProductId='" + data.ProductId
                    + "' ContraAccountId='" + contraAccId
                    + "' UnitId='" + data.UnitId
                    + "' CF='" + 1
                    + "' Qty='" + data.Qty
                    + "' FreeUnitId='" + 0
                    + "' FreeCF='" + 0
                    + "' FreeQty='" + 0
                    + "' FreeQtyInBase='" + 0
                    + "' Rate='" + data.Rate
                    + "' Gross='" + data.Gross
                    + "' DiscRate='"+ data.DiscRate +"'"
                    + " Disc='"+data.Disc+"' AddlDiscRate='"+0+"' AddlDisc='"+0+"' GrossMinusDisc='"+(data.Gross-data.Disc)+"' AssVal='"
                    + data.AssVal+"' ServiceTaxRate='"+data.STRate+"' ServiceTax='"+data.ST+"' BEDRate='"+data.MinRate+"' BED='"+0+"' EdCessRate='"+data.EdCessRate
                    + "' EdCess='"+data.EdCess+"' SHEdCessRate='"+0+"' SHEdCess='"+0+"' CSTRate='"+0+"' CST='"+0+"' VATRate='"+data.VATRate+"' VAT='"
                    + data.VAT+"' Net='"+data.Net+"'"
                    + " ExecutiveId='"+executiveId+"'"
                    + " DepartmentId='"+0+"'"
                    + " DivisionId='"+0+"'"
                    + " ProjectId='"+0+"'"
                    + " ProfitCentreId='"+0+"'"
                    + " CostCentreId='"+0+"'"
                    + " BinId='"+binId+"'"
                    + " WarehouseId='"+0+"'"
                    + " AreaId='"+0+"'"
                    + " BeatId='"+0+"'"
                    + " RouteId='"+0+"'"
                    + " LineInfo='"+data.BarCode+"'"
                    + " LocationId='"+locationId+"'"
                    + " AgentId='"+0+"'"
                    + " TransporterId='"+0+"'"
                    + " MRP='"+data.MRP+"'"
                    + " MRPAmount='"+data.Qty*data.MRP+"' PendingId='"+0+"' SizeId='"+data.SizeId+"' ColorId='"+data.ColorId+"'"
                    + " DueDate='"+dtFyyyyMMdd.format(currenDate)+"' Narration1='"+""+"' Narration2='"+""+"'"
                    + " Narration3='"+""+"' Narration4='"+""+"'"
                    + " Narration5='"+""+"' Date1='"+defaultDate+"' Date2='"+dtFyyyyMMdd.format(currenDate)+"' Date3='"+dtFyyyyMMdd.format(currenDate)
                    + "' CustomsDutyRate='"+data.MaxRate+"' CustomsDuty='"+0+"' AddlDutyRate='"+0+"' AddlDuty='"+0+"' TypeId='"+0+"' SubTypeId='"+0+"' StyleId='"+0
                    + "' VariantId='"+0+"' MarginRate='"+0+"' SDiscRate='"+0+"' RackId='"+0+"' StyleNo='"+""+"'"
                    +" UPLUG='"+0+"' />";
            // Repeated String concatenation copies the accumulated text each time, so cost grows
            // with the square of the row count.
            xele = xele + xeleData;
        }
        xele = xele+"</Products>";
        return xele;
    }

    private String GetLedgerCommonXElement(String date, String branchId, String accId, String contraAccId, double value, int rno,boolean ledgerType,boolean roundOff){
        double debit = 0,credit = 0;
        String acc = "",contraAcc = "";
        if(ledgerType){
            acc = accId;
            contraAcc = contraAccId;
            debit = value;
            credit = 0;
        }
        else{
            if(roundOff){
                acc = contraAccId;
                contraAcc = accId;
                debit = value;
                credit = value;
            }
            else{
                acc = contraAccId;
                contraAcc = accId;
                debit = 0;
                credit = value;
            }
        }
        String xele = "<LedgerData TransId='" + _transId
                + "' MenuItemId='" + _menuItemId
                + "' RNo='" + rno
                + "' Date='" + date
                + "' BranchId='" + branchId
                + "' AccountId='" + acc
                + "' ContraAccountId='" + contraAcc
                + "' Debit='" + debit + "'"
                + " Credit='" + credit+"'"
                +" Narration='" + "" +"'"
                + " TabId='"+0+"'"
                + " DebitInCC='" + debit + "'"
                + " CreditInCC='" + credit + "' />";
        return xele;
    }

    /**
     * Returns a balanced pair of LedgerData rows sharing one RNo: the first posts the given debit
     * and credit from accId against contraAccId, the second swaps both the accounts and the
     * amounts. For accId A, contraAccId B, debit 100 and credit 0, the rows are A/B Debit 100
     * Credit 0 and B/A Debit 0 Credit 100.
     */
    private String GetLedgerCommonXElementData(String date, String branchId, String accId, String contraAccId, double debit,double credit, int rno){
        String xele = "<LedgerData TransId='" + _transId
                + "' MenuItemId='" + _menuItemId
                + "' RNo='" + rno
                + "' Date='" + date
                + "' BranchId='" + branchId
                + "' AccountId='" + accId
                + "' ContraAccountId='" + contraAccId
                + "' Debit='" + debit + "'"
                + " Credit='" + credit+"'"
                +" Narration='" + "" +"'"
                + " TabId='"+0+"'"
                + " DebitInCC='" + debit + "'"
                + " CreditInCC='" + credit + "' />";
        // The mirror row; the CC amounts are swapped the same way so each pair nets to zero in
        // both columns.
        String xele1 = "<LedgerData TransId='" + _transId
                + "' MenuItemId='" + _menuItemId
                + "' RNo='" + rno
                + "' Date='" + date
                + "' BranchId='" + branchId
                + "' AccountId='" + contraAccId
                + "' ContraAccountId='" + accId
                + "' Debit='" + credit + "'"
                + " Credit='" + debit+"'"
                +" Narration='" + "" +"'"
                + " TabId='"+0+"'"
                + " DebitInCC='" + credit + "'"
                + " CreditInCC='" + debit + "' />";
        xele = xele + xele1;
        return xele;
    }

    /**
     * Builds the Ledger fragment from the body rows and the summary totals, posting everything
     * between the header's account and contra account through the pair builder above. Product
     * postings use the row's position as RNo; cash, card, refund and round-off postings all use
     * RNo 0.
     */
    public String GetLedgerXelementData(List<ProductsData> bodyList,Date hDate,HeaderData headerData,ProductsData summaryData){
        String xele = "<Ledger>";
        int i = 0;
        // The header date is formatted once and reused as the Date of every ledger row.
        String _hdate = dtFyyyyMMdd.format(hDate);
        for(ProductsData data:bodyList){
            ++i;
            //assval
            String assValXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.AssVal,0,i);
            xele = xele + assValXeleData;
            // VAT, service tax and cess pairs are added only when strictly positive, so zero or
            // negative amounts produce no rows.
            if(data.VAT>0){
                String vatXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.VAT,0,i);
                xele = xele + vatXeleData;
            }
            if(data.ST>0){
                String stXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.ST,0,i);
                xele = xele + stXeleData;
            }
            if(data.EdCess>0){
                String cessXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,data.EdCess,0,i);
                xele = xele + cessXeleData;
            }
        }

        // Payment totals go on the credit side of the pair, mirroring the debit postings of the
        // product rows.
        if(summaryData.Cash>0){
            String cashXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,0,summaryData.Cash,0);
            xele = xele + cashXeleData;
        }
        if(summaryData.Card>0){
            String cardXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,0,summaryData.Card,0);
            xele = xele + cardXeleData;
        }
        if(summaryData.Refund>0){
            String refundXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,0,summaryData.Refund,0);
            xele = xele + refundXeleData;
        }

        // A zero round-off adds no rows; otherwise its sign chooses the side.
        if(summaryData.RoundOff!=0d){
            if((summaryData.RoundOff)>0){
                // The value is rounded to two decimals by formatting and reparsing: 0.254 becomes
                // 0.25 and is posted as a debit.
                double roundoff = Double.parseDouble(dForm.format(summaryData.RoundOff));
                String roundOffXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,roundoff,0,0);
                xele = xele + roundOffXeleData;
            }
            else{
                // A negative round-off is rounded and then negated so the credit amount is
                // positive: -0.256 becomes -0.26 and then 0.26.
                double roundoff = -Double.parseDouble(dForm.format(summaryData.RoundOff));
                String roundOffXeleData = this.GetLedgerCommonXElementData(_hdate,headerData.BranchId,headerData.AccountId,headerData.ContraAccountId,0,roundoff,0);
                xele = xele + roundOffXeleData;
            }
        }
        xele = xele +"</Ledger>";
        return xele;
    }

    /**
     * Writes one StockLedgerData row per body row, recording only outgoing stock: input quantity
     * and value are 0, the output quantity is the row's Qty and the output value is its assessable
     * value.
     */
    public String GetStockLedgerXelementData(List<ProductsData> bodyList,Date hDate,String branchId,String locationId,String binId){
        String xele = "<StockLedger>";
        int i = 0;
        for(ProductsData data:bodyList){
            ++i;
            String xeleData = "<StockLedgerData TransId='" + _transId
                    + "' MenuItemId='" + _menuItemId
                    + "' RNo='" + i
                    + "' Date='" + dtFyyyyMMdd.format(hDate)
                    + "' BranchId='" + branchId
                    + "' LocationId='" + locationId
                    + "' ProductId='" + data.ProductId
                    + "' InputQty='" + 0
                    + "' InputValue='" + 0
                    + "' OutputQty='" + data.Qty + "'"
                    + " OutputValue='" + data.AssVal + "'"
                    + " SizeId='" + data.SizeId + "'"
                    + " ColorId='" + data.ColorId + "'"
                    + " BinId='" + binId + "'"
                    + " BatchId='"+0+"'"
                    + " SerialNo='" + "" +"'"
                    + " TabId='"+0+"' />";
            xele = xele + xeleData;
        }
        xele = xele+"</StockLedger>";
        return xele;
    }

    /**
     * Writes one StockValuationData row per body row with the same outgoing quantity and value;
     * the company-currency value equals the plain value because the exchange rate is fixed at 1.
     */
    public String GetStockValuationXelementData(List<ProductsData> bodyList,Date hDate,String binId,String currencyId){
        String xele = "<StockValuation>";
        int i = 0;
        for(ProductsData data:bodyList){
            ++i;
            String xeleData = "<StockValuationData TransId='" + _transId
                    + "' MenuItemId='" + _menuItemId
                    + "' RNo='" + i
                    + "' Date='" + dtFyyyyMMdd.format(hDate)
                    + "' BinId='" + binId
                    + "' ProductId='" + data.ProductId
                    + "' InputQty='" + 0
                    + "' InputValue='" + 0
                    + "' InputValueInCC='" + 0
                    + "' OutputQty='" + data.Qty + "'"
                    + " OutputValue='" + data.AssVal + "'"
                    + " OutputValueInCC='" + data.AssVal + "'"
                    + " CurrencyId='" + currencyId + "'"
                    + " ExchangeRate='"+1+"'"
                    + " TabId='"+0+"' />";
            xele = xele + xeleData;
        }
        xele = xele+"</StockValuation>";
        return xele;
    }

    /**
     * Builds the single CollectionData element from header and summary totals; the round-off
     * account is the header's contra account.
     */
    public String GetCollectionXelementData(HeaderData headerData,ProductsData summaryData){
        String _currentDate = dtFyyyyMMdd.format(currenDate);
        String xele = "<CollectionData MenuItemId='" + _menuItemId
                + "' TransId='" + _transId
                + "' CashAccountId='" + headerData.CashAccountId
                + "' CardAccountId='" + headerData.CardAccountId
                + "' VATAccountId='" + 0
                + "' RoundoffAccountId='" + headerData.ContraAccountId
                + "' Cash='" + summaryData.Cash
                + "' Card='" + summaryData.Card
                + "' Roundoff='" + dForm.format(summaryData.RoundOff)
                + "' AfterRoundoff='" + 0
                + "' BillDiscount='" + 0
                + "' BillValue='" + summaryData.BillValue
                + "' Refund='" + summaryData.Refund
                + "' Customer='" + EscapeXml(headerData.CustomerName)
                + "' MobileNo='" + EscapeXml(headerData.CustomerMobileNo)
                + "' Email='" + EscapeXml(headerData.CustomerEmail)
                + "' DOB='"+_currentDate
                + "' BillNo='" + "" + "'"
                + " InstrumentNo='" + "" + "'"
                + " InstrumentDetails='" + "" + "'"
                + " CreditVoucherAmount='"+summaryData.PendingValue+"'"
                + " ExchangeAmount='"+0+"'"
                + " RedimValue='"+0+"'"
                + " LoyalityAccId='"+0+"'"
                + " CouponsAmount='" + 0 + "'"
                + " CouponAccId='" + 0 + "' />";
        return xele;
    }

    /**
     * Builds the single SummaryData element; QtyInBase repeats Qty, and Net and BillValue both
     * take the summary's BillValue.
     */
    public String GetSummaryXelementData(ProductsData summaryData){
        String xele = "<SummaryData MenuItemId='" + _menuItemId
                + "' TransId='" + _transId
                + "' Qty='" + summaryData.Qty
                + "' QtyInBase='" + summaryData.Qty
                + "' Gross='" + summaryData.Gross
                + "' Disc='" + summaryData.Disc
                + "' AddlDisc='" + 0
                + "' GrossMinusDisc='" + 0
                + "' AssVal='" + summaryData.AssVal
                + "' ServiceTax='" + summaryData.ST
                + "' BED='" + 0
                + "' EdCess='" + summaryData.EdCess
                + "' SHEdCess='" + 0
                + "' CST='" + 0
                + "' VAT='" + summaryData.VAT
                + "' AddlVAT='" + 0
                + "' Net='" + summaryData.BillValue + "'"
                + " Charges='" + 0 + "'"
                + " Deductions='" + 0 + "'"
                + " RoundoffTypeId='" + 0 + "'"
                + " Roundoff='" + dForm.format(summaryData.RoundOff) + "'"
                + " BillValue='" + summaryData.BillValue + "'"
                + " Payment='" + (summaryData.Cash + summaryData.Card + summaryData.PendingValue) + "'"
                + " Balance='" + summaryData.TotalBalance + "'"
                + " BillDiscRate='" + 0 + "'"
                + " BillDisc='"+0+"' Adjusted='" + 0 + "'"
                + " TDS='"+0+"' OtherCosts='" + 0 + "' />";
        return xele;
    }

    /**
     * Emits one PendingSetoffData per credit voucher entry, each linking a PendingId to the amount
     * applied, numbered from 1 in list order; an empty list gives an empty PendingSetoff wrapper.
     */
    public String GetPendingSetoffXelementData(List<ProductsData> creditvoucherdata){
        String xele = "<PendingSetoff>";
        int i = 0;
        for(ProductsData data:creditvoucherdata){
            ++i;
            String pendingsetoffxele = "<PendingSetoffData PendingId='"+data.PendingId
                    +"' MenuItemId='" + _menuItemId
                    + "' TransId='" + _transId
                    + "' RNo='"+i
                    + "' PendingSetoffValue='"+data.PendingValue+"' />";
            xele = xele + pendingsetoffxele;
        }
        xele = xele + "</PendingSetoff>";
        return xele;
    }

    /**
     * Emits AccountingBarcodesData only for rows whose barcode type passes
     * ValidationForBarCodeType; other rows are skipped but still counted.
     */
    public String GetAccountingBarcodesXelementData(List<ProductsData> bodyList,HeaderData headerData,String currencyId){
        String xele = "<AccountingBarcodes>";
        int i = 0;
        for(ProductsData data:bodyList){
            // The counter advances before the check, so RNo and RefRowNo keep each row's position
            // in bodyList; if only rows 1 and 3 qualify, the output carries RNo 1 and 3.
            ++i;
            if(ValidationForBarCodeType(data.BarCodeType)) {
                String xeleData = "<AccountingBarcodesData TransId='" + _transId
                        + "' MenuItemId='" + _menuItemId
                        + "' RNo='" + i
                        + "' RefRowNo='" + i
                        + "' BranchId='" + headerData.BranchId
                        + "' LocationId='" + headerData.LocationId
                        + "' BinId='" + headerData.BinId
                        + "' Barcode='" + data.BarCode + "'"
                        + " ProductId='" + data.ProductId + "'"
                        + " ColorId='" + data.ColorId + "'"
                        + " SizeId='" + data.SizeId + "'"
                        + " BrandId='" + 0 + "'"
                        + " CategoryId='" + 0 + "'"
                        + " SubCategoryId='" + 0 + "'"
                        + " Qty='" + 0 + "' Rate='" + data.Rate + "'"
                        + " ConsignmentNo='" + "" + "'"
                        + " PartNo2='" + "" + "'"
                        + " InputQty='" + 0 + "'"
                        + " OutputQty='" + data.Qty + "'"
                        + " PRate='" + data.Rate + "'"
                        + " RatioWithVAT='" + 0 + "'"
                        + " RatioWithoutVAT='" + 0 + "'"
                        + " SalesRate='" + 0 + "'"
                        + " CurrencyId='" + currencyId + "'"
                        + " ExchangeRate='" + 1 + "'"
                        + " ExpiryDate='" + defaultDate + "'"
                        + " MRP='" + 0 + "'"
                        + " TypeId='" + 0 + "'"
                        + " SubTypeId='" + 0 + "'"
                        + " StyleId='" + 0 + "'"
                        + " VariantId='" + 0 + "'"
                        + " MarginRate='" + 0 + "'"
                        + " SDiscRate='" + 0 + "'"
                        + " RackId='" + 0 + "' StyleNo='" + "" + "'"
                        + " UPLUG='" + 0 + "' />";
                xele = xele + xeleData;
            }
        }
        xele = xele + "</AccountingBarcodes>";
        return xele;
    }

    /**
     * Returns true only for the serial-number, manual, batch, and batch-with-PLU barcode types
     * from MstTypeId; any other type id returns false.
     */
    public boolean ValidationForBarCodeType(int barcodeType){
        boolean isValid = false;
        if(barcodeType == MstTypeId.BarCodeTypeId.SerialNoBarcodeProduct.getValue() || barcodeType == MstTypeId.BarCodeTypeId.ManualBarcodeProduct.getValue() || barcodeType==MstTypeId.BarCodeTypeId.BatchBarcodeProduct.getValue() || barcodeType==MstTypeId.BarCodeTypeId.BatchBarcodeWithPLU.getValue())
            isValid = true;
        return isValid;
    }
}
