/*
 * Lists names as plain enum constants with no stored data, so each constant carries only its name
 * and declaration order.
 */
package com.fendaro.pos.Constants;

public enum SPName {
    USP_MA_RetailPOS,
    USP_MA_Barcode,
    USP_MA_Helper,
    USP_MA_RetailPOSHelper,
    USP_MA_POSReports,
    USP_InvoiceNoData,
    USP_Tools,
    USP_AccountingPOS,
    USP_NetSalesSummaryReport,
    USP_MA_LoginHelper

}
