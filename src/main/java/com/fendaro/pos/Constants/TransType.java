/*
 * Lists operation names as plain enum constants without stored values, so each constant offers
 * only name() and ordinal().
 */
package com.fendaro.pos.Constants;

public enum TransType {
    GetMobileLogin,
    GetProductDatabyBarcode,
    GetMaxTransId,
    GetMaxPendingId,
    GetMaxVN,
    GetBranchCodeId,
    GetVoucherNoByTransId,
    GetOptions,
    GetComboData,
    CreateVoucher,
    GetProductRatesDatabyProduct,
    UserLogin,

    GetConfigurationValues,
    GetPOSSalesReport,
    GetPOSItemWiseSalesReport,
    GetPOSBillWiseSalesReport,
    GetPOSDayWiseSalesReport,

    GetPOSInvoiceNoData,
    GetMstDataUsingMstId,
    GetAccountingCreditVouchersData,
    GetRegInfoData,
    GetBranchWiseVoucherSeries,
    GetBranchWiseVoucherSerieses,
    GetReturnsDefaultVoucherSeriesText,
    GetEditVoucherData,
    GetUserApplicableBranch,
    GetNetSalesSummaryData,
    GetReleaseInfoData

    ,GetServerDate
    ,GetCompanyStatus
    ,GetAmcDetails
;
}
