/*
 * Shows day-wise sales totals in a RecyclerView, one row per ReportData. Each bind fills a
 * listitem_daywise_report row with the day's date and its cash, card, refund, bill value, credit
 * voucher and returns amounts. The adapter keeps the caller's list and reads it by position, so
 * the row count and contents follow that list.
 */
package com.fendaro.pos.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendaro.pos.Model.ReportData;
import com.fendaro.pos.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DayWiseReportRecycler_Adapter extends RecyclerView.Adapter<DayWiseReportRecycler_Adapter.CustomViewHolder> {

    /**
     * The caller's list itself, not a copy; later changes to it reach the screen once the caller
     * notifies the adapter.
     */
    ArrayList<ReportData> reportsDataArrayList;
    Context mContext;
    private SimpleDateFormat dtFddMMyyyy,dtFyyyyMMdd;
    /**
     * Two decimals with the default locale's symbols, e.g. 1234.5 is shown as 1234.50.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00");


    public DayWiseReportRecycler_Adapter(Context context, ArrayList<ReportData> reportlist) {
        reportsDataArrayList = reportlist;
        mContext = context;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_daywise_report, viewGroup, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int i) {
        // The date is shown as stored in the row, with no reformatting.
        holder.date.setText("Date : " +reportsDataArrayList.get(i).Date);
        holder.cash.setText("Cash : " +dForm.format(reportsDataArrayList.get(i).Cash));
        holder.card.setText("Card : " +dForm.format(reportsDataArrayList.get(i).Card));
        holder.refund.setText("Refund : " +dForm.format(reportsDataArrayList.get(i).Refund));
        holder.billvalue.setText("BillValue : " +dForm.format(reportsDataArrayList.get(i).BillValue));
        holder.creditvoucher.setText("CV Amt : " +dForm.format(reportsDataArrayList.get(i).CreditVoucher));
        holder.totalreturnamt.setText("Ret Amt : " +dForm.format(reportsDataArrayList.get(i).ReturnsAmount));
    }

    @Override
    public int getItemCount() {
        return reportsDataArrayList.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView cash;
        TextView card;
        TextView refund;
        TextView billvalue;
        TextView creditvoucher;
        TextView totalreturnamt;


        /**
         * Each view is looked up once per holder, so binding a reused row only sets text.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            cash = itemView.findViewById(R.id.cash);
            card = itemView.findViewById(R.id.card);
            refund = itemView.findViewById(R.id.refund);
            billvalue = itemView.findViewById(R.id.billvalue);
            creditvoucher = itemView.findViewById(R.id.creditvoucher);
            totalreturnamt = itemView.findViewById(R.id.totalreturns);
        }
    }

    public String GetDateFormat(String date)
    {
        return "";
    }
}
