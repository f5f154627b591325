/*
 * Holds session details as public fields with no methods; every field except MaxDiscRate,
 * including ids and GST, is a String starting empty, and MaxDiscRate is a double starting at zero.
 */
package com.fendaro.pos.Model;

public class LoginData {
    public String UserId="";
    public String UserName="";
    public String UserRoleId="";
    public String UserVS="";
    public String BranchCodeId="";
    public String UserCodeId="";
    public String BranchId="";
    public String CompanyName="";
    public String Address1="";
    public String Address2="";
    public String City="";
    public String TransId="";
    public String PendingId="";
    public String CompanyCurrencyId="";
    public String GST="";
    public double MaxDiscRate=0;
}
