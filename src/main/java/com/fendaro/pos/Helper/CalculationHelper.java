/*
 * Splits a sale amount into an assessable value and three tax amounts, each rounded to two
 * decimals, and then absorbs the rounding drift. Whether amounts are treated as tax-inclusive
 * depends on Constant.InclusiveInSales being 1. The base from AssValueCalculation feeds the three
 * rate methods, and SetAssesbleValueFormat takes all four results back.
 */
package com.fendaro.pos.Helper;

import com.fendaro.pos.Constants.Constant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalculationHelper {

    private DecimalFormat dForm;
    public CalculationHelper(){
        // US symbols keep the decimal separator a dot, so the formatted text parses back with
        // Double.parseDouble; format-then-parse is how every method here rounds to two places.
        dForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }


    public double AssValueCalculation(double gross, double vatRate, double stRate, double cessRate){
        double assV;
        if (Constant.InclusiveInSales == 1) //Setting Is have to Inclusive in Sales
        {
            // Backs the tax out of a tax-inclusive gross: gross 112 with rates 5, 5 and 2 gives
            // 100 * 112 / 112 = 100.00.
            assV = Double.parseDouble(dForm.format(( 100 * gross) / (100 + vatRate + stRate + cessRate)));
        }else{
            assV = gross;
        }
        return assV;
    }

    public double VATCalculation(double assV, double vatRate){
        double vatt = 0;
        // A zero or negative rate yields 0 with no rounding step, and STCalculation and
        // CESSCalculation follow the same rule.
        if(vatRate > 0)
        vatt = Double.parseDouble(dForm.format((assV * (vatRate / 100))));

        return vatt;
    }


    public double STCalculation(double assV, double stRate){
        double st = 0;
        if(stRate>0) {
            st = Double.parseDouble(dForm.format(assV * (stRate / 100)));
        }
        return  st;
    }

    public double CESSCalculation(double assV, double cessRate){
        double cess = 0;
        if(cessRate>0) {
            cess = Double.parseDouble(dForm.format(assV * (cessRate / 100)));
        }
        return  cess;
    }

    public double SetAssesbleValueFormat(double gmd, double assV,double st,double vat, double cess){
        double assVal = 0;

        if (Constant.InclusiveInSales == 1) //Setting Is have to Inclusive in Sales
        {
            if ((gmd > 0))
            {
                double assValDiff = 0;
                // Pushes the rounding difference into the assessable value so the parts add up to
                // gmd: with assV 89.29, vat 5.36, st 5.36, cess 0 and gmd 100, the sum is 100.01,
                // the difference -0.01 and the result 89.28. In inclusive mode a gmd of 0 or less
                // returns 0.
                assValDiff =  gmd - (assV+st+vat+cess); //Assesable Value Difference
                assVal  = Double.parseDouble(dForm.format((assV + assValDiff))); //Assigning Back to Assesable Value
            }
        }else{
            assVal = gmd;
        }

        return assVal;
    }

}
