/*
 * Groups a transaction header's ids, the customer's name, mobile number and email, and the VS, VN
 * and VSNo values as public String fields with no methods; every field starts as an empty string,
 * not null.
 */
package com.fendaro.pos.Model;

public class HeaderData {
    public String TransId="";
    public String Date="";
    public String BranchId="";
    public String LocationId="";
    public String BinId="";
    public String AccountId="";
    public String ContraAccountId="";
    public String CashAccountId="";
    public String CardAccountId="";
    public String TaxClassId="";
    public String PriceListId="";
    public String CustomerName="";
    public String CustomerMobileNo="";
    public String CustomerEmail="";
    public String VS="";
    public String VN="";
    public String VSNo="";

}
