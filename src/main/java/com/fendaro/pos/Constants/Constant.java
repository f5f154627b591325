/*
 * Holds app-wide settings as public static mutable fields, so any class can read or overwrite them
 * and every reader sees the latest write.
 */
package com.fendaro.pos.Constants;

public class Constant {
    /**
     * Host and port only, with no scheme prefix.
     */
    public static String MAIN_URL = "203.0.113.10:59802";

    public static int DoNotAllowIfRateSmallerThanMinRate = 0;
    public static int DoNotAllowIfRateGreaterThanMaxRate = 0;

    public static int DoNotAllowIfRateGreaterThanMRP = 0;

    public static int InclusiveInSales = 0;
    public static int DoesNotPostToSalesAccount = 0;

    public static int posnoofprints = 1;
    public static int printerType = 1;
    public static int isVSConfig = 0;

    public static String PrinterIP = "";

    public static String IMEI_NO = "";

    public static String POSVoucherSeries = "";
    public static String POSReturnsVoucherSeries = "";

    public static String ApplicableBranch = "";

    public static String POSDefaultVoucherSeries = "POS";
    public static String POSReturnsDefaultVoucherSeries = "POSRT";
    public static boolean IsReturnsNetwork = false;
    /**
     * A bare file name with no directory part.
     */
    public static String FusilIP_FileName="Fusil_IPWithPort.txt";
}
