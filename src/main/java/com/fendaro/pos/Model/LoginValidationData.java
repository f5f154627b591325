/*
 * Carries values as public fields with no methods; text fields start empty, and DefaultValue and
 * both release numbers start at zero.
 */
package com.fendaro.pos.Model;

public class LoginValidationData {

    public  String MachineId="";
    public int DBReleaseNo,MobileReleaseNo;
    public String OptionName="",Enable="",ColumnName="";
    public long DefaultValue=0;
    public String CompanyStatus="";
    public String AmcDate="";
    public String GraceDays="";
    public String ServerDate="";

}
