/*
 * Holds one product line as public fields, each with a setter and getter that store or return the
 * value unchanged. No method derives one value from another, so totals, taxes and payment amounts
 * stay as the last caller set them. Most fields start empty or zero, but the ids and names in the
 * first declaration that have no initializer start null.
 */
package com.fendaro.pos.Model;

public class ProductsData {
    /**
     * Only Color, Size, Brand and Category have initializers; ProductName, BarCode, ProductId,
     * UnitId and the four matching Id fields start null, so a product built with only
     * setProductName returns null from getBarCode but an empty string from getColor.
     */
    public String ProductName,BarCode,ProductId,UnitId,Color="",ColorId,Size="",SizeId,Brand="",BrandId,Category="",CategoryId;
    /**
     * Quantities are ints, so only whole units fit; all four start at zero by Java's default.
     */
    public int Qty,BalQty,ReturnQty,RNo;
    public String TransId="";
    /**
     * Every account, tax and voucher text field here starts empty rather than null, so each can be
     * concatenated or compared without a null check until a setter is given null.
     */
    public String STAccId="",VATAccId="",CESSAccId="",TaxClassId="",HSN="",TaxTypeId="",VoucherNo="",LineInfo="";
    /**
     * Gross, Disc, AssVal, VAT and Net are independent fields: setting Qty to 3 and Rate to 100
     * leaves Gross at 0 until setGross is called with a value.
     */
    public double Rate=0,MRP=0,PRate=0,MinRate=0,MaxRate=0,Gross=0,DiscRate=0,Disc=0,GMD=0,AssVal=0,VATRate=0,VAT=0,Net=0;
    /**
     * The payment and tax amounts here are plain doubles, so sums of them carry binary rounding
     * error, such as 0.1 plus 0.2 giving 0.30000000000000004.
     */
    public double Cash=0,Card=0,Exchange=0,RoundOff=0,BillValue=0,Refund=0,STRate=0,ST=0,EdCessRate=0,EdCess=0,FromValue=0;
    public int BarCodeType=0,InvQty=0;
    public long PendingId=0;
    /**
     * TotalValue, TotalBalance and PendingValue change only through their setters; none is
     * recomputed from Net, Cash or Card.
     */
    public double TotalValue=0,TotalBalance=0,PendingValue=0;


    public void setTotalBalance(double totalBalance) {
        TotalBalance = totalBalance;
    }

    public void setTotalValue(double totalValue) {
        TotalValue = totalValue;
    }

    public void setVoucherNo(String voucherNo) {
        VoucherNo = voucherNo;
    }

    /**
     * Takes a long, so ids beyond the int range fit; zero is the value before any call.
     */
    public void setPendingId(long pendingId) {
        PendingId = pendingId;
    }

    public void setPendingValue(double pendingValue) {
        PendingValue = pendingValue;
    }

    /**
     * Stores InvQty apart from Qty, BalQty and ReturnQty; none of the four setters checks or
     * adjusts the others, so a ReturnQty above Qty is kept as given.
     */
    public void setInvQty(int invQty) {
        InvQty = invQty;
    }

    public void setLineInfo(String lineInfo) {
        LineInfo = lineInfo;
    }

    public void setReturnQty(int returnQty) {
        ReturnQty = returnQty;
    }

    public void setRNo(int RNo) {
        this.RNo = RNo;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public void setTaxTypeId(String taxTypeId) {
        TaxTypeId = taxTypeId;
    }

    public void setHSN(String HSN) {
        this.HSN = HSN;
    }

    /**
     * Stores any int, including negatives, with no range check.
     */
    public void setBarCodeType(int barCodeType) {
        BarCodeType = barCodeType;
    }

    public void setTaxClassId(String taxClassId) {
        TaxClassId = taxClassId;
    }

    public void setSTAccId(String STAccId) {
        this.STAccId = STAccId;
    }

    public void setVATAccId(String VATAccId) {
        this.VATAccId = VATAccId;
    }

    public void setCESSAccId(String CESSAccId) {
        this.CESSAccId = CESSAccId;
    }

    public void setFromValue(double fromValue) {
        FromValue = fromValue;
    }

    public void setEdCess(double edCess) {
        EdCess = edCess;
    }

    public void setEdCessRate(double edCessRate) {
        EdCessRate = edCessRate;
    }

    public void setST(double ST) {
        this.ST = ST;
    }

    public void setExchange(double exchange) {
        Exchange = exchange;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setColorId(String colorId) {
        ColorId = colorId;
    }

    public void setSize(String size) {
        Size = size;
    }

    public void setSizeId(String sizeId) {
        SizeId = sizeId;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    /**
     * Qty is an int, so the caller must round or cast a fractional quantity before this call; a
     * cast such as (int) 2.7 gives 2.
     */
    public void setQty(int qty) {
        Qty = qty;
    }

    public void setBalQty(int balQty) {
        BalQty = balQty;
    }

    /**
     * Stores Rate with no check against MinRate or MaxRate, so a rate outside that pair is kept as
     * given.
     */
    public void setRate(double rate) {
        Rate = rate;
    }

    public void setMRP(double MRP) {
        this.MRP = MRP;
    }

    public void setPRate(double PRate) {
        this.PRate = PRate;
    }

    public void setMinRate(double minRate) {
        MinRate = minRate;
    }

    public void setMaxRate(double maxRate) {
        MaxRate = maxRate;
    }

    public void setGross(double gross) {
        Gross = gross;
    }

    public void setDiscRate(double discRate) {
        DiscRate = discRate;
    }

    public void setDisc(double disc) {
        Disc = disc;
    }

    public void setGMD(double GMD) {
        this.GMD = GMD;
    }

    public void setAssVal(double assVal) {
        AssVal = assVal;
    }

    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }

    public void setVAT(double VAT) {
        this.VAT = VAT;
    }

    public void setNet(double net) {
        Net = net;
    }

    public void setSTRate(double STRate) {
        this.STRate = STRate;
    }

    /**
     * RoundOff is stored as given and is not added into BillValue or Net by this class.
     */
    public void setRoundOff(double roundOff) {
        RoundOff = roundOff;
    }

    public void setCash(double cash) {
        Cash = cash;
    }

    public void setCard(double card) {
        Card = card;
    }

    public void setBillValue(double billValue) {
        BillValue = billValue;
    }

    /**
     * Refund is stored apart from Cash and Card; nothing here offsets one against another.
     */
    public void setRefund(double refund) {
        Refund = refund;
    }


    /**
     * Returns null when setProductName was never called, since ProductName has no initializer.
     */
    public String getProductName() {
        return ProductName;
    }

    public String getBarCode() {
        return BarCode;
    }

    public String getProductId() {
        return ProductId;
    }

    public String getUnitId() {
        return UnitId;
    }

    public String getColor() {
        return Color;
    }

    /**
     * Returns null until setColorId is called, while getColor returns an empty string in that
     * state.
     */
    public String getColorId() {
        return ColorId;
    }

    public String getSize() {
        return Size;
    }

    public String getSizeId() {
        return SizeId;
    }

    public String getBrand() {
        return Brand;
    }

    public String getBrandId() {
        return BrandId;
    }

    public String getCategory() {
        return Category;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public int getQty() {
        return Qty;
    }

    public int getBalQty() {
        return BalQty;
    }

    public double getRate() {
        return Rate;
    }

    public double getMRP() {
        return MRP;
    }

    public double getPRate() {
        return PRate;
    }

    public double getMinRate() {
        return MinRate;
    }

    public double getMaxRate() {
        return MaxRate;
    }

    public double getGross() {
        return Gross;
    }

    public double getDiscRate() {
        return DiscRate;
    }

    public double getDisc() {
        return Disc;
    }

    public double getGMD() {
        return GMD;
    }

    public double getAssVal() {
        return AssVal;
    }

    public double getVATRate() {
        return VATRate;
    }

    public double getVAT() {
        return VAT;
    }

    public double getNet() {
        return Net;
    }

    public double getSTRate() {
        return STRate;
    }

    public double getExchange() {
        return Exchange;
    }

    public int getBarCodeType() {
        return BarCodeType;
    }

    public String getHSN() {
        return HSN;
    }

    public String getTaxTypeId() {
        return TaxTypeId;
    }

    public String getTransId() {
        return TransId;
    }

    public int getRNo() {
        return RNo;
    }

    public int getReturnQty() {
        return ReturnQty;
    }

    public String getLineInfo() {
        return LineInfo;
    }

    public int getInvQty() {
        return InvQty;
    }

    public double getPendingValue() {
        return PendingValue;
    }

    public long getPendingId() {
        return PendingId;
    }

    public String getVoucherNo() {
        return VoucherNo;
    }

    /**
     * Returns the value last given to setTotalValue unchanged; it is not computed from Net or
     * BillValue.
     */
    public double getTotalValue() {
        return TotalValue;
    }

    public double getTotalBalance() {
        return TotalBalance;
    }

    public double getST() {
        return ST;
    }

    public double getEdCessRate() {
        return EdCessRate;
    }

    public double getEdCess() {
        return EdCess;
    }

    public double getFromValue() {
        return FromValue;
    }

    public String getCESSAccId() {
        return CESSAccId;
    }

    public String getVATAccId() {
        return VATAccId;
    }

    public String getSTAccId() {
        return STAccId;
    }

    public String getTaxClassId() {
        return TaxClassId;
    }

    public double getCash() {
        return Cash;
    }

    public double getCard() {
        return Card;
    }

    public double getRoundOff() {
        return RoundOff;
    }

    public double getBillValue() {
        return BillValue;
    }

    /**
     * Returns the Refund last stored, or 0 if setRefund was never called.
     */
    public double getRefund() {
        return Refund;
    }
}
