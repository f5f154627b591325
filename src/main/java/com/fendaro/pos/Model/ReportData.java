/*
 * Holds one row of report values as public fields, most with a getter and setter that store or
 * return the value unchanged. Branch, AssVal and ReturnsAmount have no accessors and are reached
 * only as fields. Text fields start empty except ProductName, which starts null, and numbers start
 * at zero.
 */
package com.fendaro.pos.Model;

public class ReportData {

    public String Date="",Branch="",VS="",VN="",VSNo="";
    public int RNo;
    /**
     * ProductName has no initializer, so getProductName returns null for a row whose product name
     * was never set, unlike ProductId and HSN.
     */
    public String ProductId="",ProductName;
    public String HSN="";
    /**
     * DiscRate is an int, unlike the double DiscRate in ProductsData, so a rate such as 7.5 fits
     * only after a cast that truncates it to 7.
     */
    public int Qty=0,DiscRate=0;
    public double Rate=0,Gross=0,Disc=0,Net=0;
    /**
     * CGST, SGST and CESS amounts are stored apart from their rates and from AssVal; nothing here
     * multiplies a rate by AssVal.
     */
    public double CGST=0,CGSTRate=0,SGST=0,AssVal=0,SGSTRate=0,CESS=0;
    /**
     * TotVal and BillValue are set directly and are not summed from Cash, Card, CreditVoucher or
     * Refund.
     */
    public double Cash=0,Card=0,Refund=0,ReturnsAmount=0,BillValue=0,CreditVoucher=0,TotVal=0;

    public double getCreditVoucher() {
        return CreditVoucher;
    }

    public void setCreditVoucher(double creditVoucher) {
        CreditVoucher = creditVoucher;
    }

    public double getTotVal() {
        return TotVal;
    }

    public void setTotVal(double totVal) {
        TotVal = totVal;
    }

    public int getRNo() {
        return RNo;
    }

    public void setRNo(int RNo) {
        this.RNo = RNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getVS() {
        return VS;
    }

    public void setVS(String VS) {
        this.VS = VS;
    }

    public String getVN() {
        return VN;
    }

    public void setVN(String VN) {
        this.VN = VN;
    }

    public String getVSNo() {
        return VSNo;
    }

    public void setVSNo(String VSNo) {
        this.VSNo = VSNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getHSN() {
        return HSN;
    }

    public void setHSN(String HSN) {
        this.HSN = HSN;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double rate) {
        Rate = rate;
    }

    public double getGross() {
        return Gross;
    }

    public void setGross(double gross) {
        Gross = gross;
    }

    /**
     * Returns Net as last set; it is not derived from Gross minus Disc.
     */
    public double getNet() {
        return Net;
    }

    public double getDisc() {
        return Disc;
    }

    public void setDisc(double disc) {
        Disc = disc;
    }

    public void setNet(double net) {
        Net = net;
    }

    public double getCash() {
        return Cash;
    }

    public void setCash(double cash) {
        Cash = cash;
    }

    public double getCard() {
        return Card;
    }

    public void setCard(double card) {
        Card = card;
    }

    public double getRefund() {
        return Refund;
    }

    public void setRefund(double refund) {
        Refund = refund;
    }

    public double getBillValue() {
        return BillValue;
    }

    public void setBillValue(double billValue) {
        BillValue = billValue;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public int getDiscRate() {
        return DiscRate;
    }

    /**
     * Accepts only an int, so a caller holding a double rate must convert it first.
     */
    public void setDiscRate(int discRate) {
        DiscRate = discRate;
    }

    public double getCGST() {
        return CGST;
    }

    public void setCGST(double CGST) {
        this.CGST = CGST;
    }

    public double getCGSTRate() {
        return CGSTRate;
    }

    public void setCGSTRate(double CGSTRate) {
        this.CGSTRate = CGSTRate;
    }

    public double getSGST() {
        return SGST;
    }

    public void setSGST(double SGST) {
        this.SGST = SGST;
    }

    public double getSGSTRate() {
        return SGSTRate;
    }

    public void setSGSTRate(double SGSTRate) {
        this.SGSTRate = SGSTRate;
    }

    /**
     * Returns the CESS amount last stored; no CESS rate field sits beside CGSTRate and SGSTRate.
     */
    public double getCESS() {
        return CESS;
    }

    public void setCESS(double CESS) {
        this.CESS = CESS;
    }
}
