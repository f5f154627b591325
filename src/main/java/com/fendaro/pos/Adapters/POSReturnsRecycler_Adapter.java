/*
 * Shows the lines of a sales return in a RecyclerView and lets the user change or drop them while
 * keeping the bill total in step. Tapping a row opens a dialog where the quantity is the only
 * input, changed by plus and minus buttons that stop at what is still returnable. OK checks the
 * rate, then recomputes the row's gross, discount, taxes and net. The delete icon removes the row
 * from the shared list. After either change, UpdateFooter rebuilds _summaryData from all rows, the
 * activity's bill value label is rewritten, and the list is redrawn.
 */
package com.fendaro.pos.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.CalculationHelper;
import com.fendaro.pos.Model.ProductsData;
import com.fendaro.pos.POSReturns_Activity;
import com.fendaro.pos.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class POSReturnsRecycler_Adapter extends RecyclerView.Adapter<POSReturnsRecycler_Adapter.CustomViewHolder>
{
    /**
     * This is the caller's own list, not a copy, so removals and edits made here change it for the
     * activity too.
     */
    ArrayList<ProductsData> productsDataArrayList;
    /**
     * Must be a POSReturns_Activity, because both edit paths cast it to find the bill value label.
     */
    Context mContext;
    /**
     * Footer totals. UpdateFooter swaps in a new object on each change rather than filling in the
     * one given to the constructor.
     */
    ProductsData _summaryData;
    CalculationHelper ch ;
    /**
     * Uses two decimals with US symbols, so the text always has a dot and Double.parseDouble can
     * read it back, as the Net calculation does.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    boolean isdiscRateChanged=false;
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView pname,pimei;
        TextView pcolor,psize,pbrand,pcategory;
        TextView prate,pqty;
        TextView pgross, pdiscRate,pdisc,pnet;
        ImageView delete;
        /**
         * Looks up every row view once. The row and its delete icon share this one listener, and
         * onClick tells them apart by view id.
         */
        public CustomViewHolder(View itemView)
        {
            super(itemView);
            pname = (TextView)itemView.findViewById(R.id.productname);
            pimei = (TextView)itemView.findViewById(R.id.productimei);


            pcolor = (TextView)itemView.findViewById(R.id.productcolor);
            psize = (TextView)itemView.findViewById(R.id.productsize);
            pbrand = (TextView)itemView.findViewById(R.id.productbrand);
            pcategory = (TextView)itemView.findViewById(R.id.productcategory);

            prate = (TextView)itemView.findViewById(R.id.productrate);
            pqty = (TextView)itemView.findViewById(R.id.productqty);

            pgross = (TextView)itemView.findViewById(R.id.productGross);
            pdiscRate = (TextView)itemView.findViewById(R.id.productdiscRate);
            pdisc = (TextView)itemView.findViewById(R.id.productdisc);
            pnet = (TextView)itemView.findViewById(R.id.productNet);
            delete=(ImageView)itemView.findViewById(R.id.delete);
            itemView.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onClick(View v)
        {
            // The position is read at click time, not bind time, so it still matches the row after
            // earlier deletes.
            final int position = getAdapterPosition();
            // A second tap before the list is laid out again finds the row already gone.
            if(position == RecyclerView.NO_POSITION)
                return;
            if(v.getId() == R.id.delete)
            {
                // Removes the row from the shared list first, so UpdateFooter sums only the
                // remaining rows. notifyDataSetChanged then rebinds every row, since positions
                // after this one shift down.
                productsDataArrayList.remove(position);
                UpdateFooter();
                // The label is in the activity layout, not in the row, so it is found through the
                // context.
                TextView txtView = (TextView)((POSReturns_Activity)mContext ).findViewById(R.id.billvalue);
                txtView.setText("BillValue : " +dForm.format(_summaryData.BillValue));
                notifyDataSetChanged();
            }
            else
            {
                // Builds the row edit dialog from the row's stored values. Rate, discount rate and
                // discount are disabled below, so quantity is the only field the user edits.
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View view = inflater.inflate(R.layout.window_qantity_edit_rowwise,null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                final EditText qty, rate,discrate,disc;
                final ImageView minus, plus;
                qty = (EditText) view.findViewById(R.id.qty);
                minus = (ImageView) view.findViewById(R.id.minus);
                plus = (ImageView) view.findViewById(R.id.plus);

                rate = (EditText) view.findViewById(R.id.rate);
                discrate = (EditText) view.findViewById(R.id.etDiscRate);
                disc = (EditText) view.findViewById(R.id.etDisc);

                qty.setText(String.valueOf(productsDataArrayList.get(position).Qty));
                rate.setText("" + dForm.format(productsDataArrayList.get(position).Rate));
                // The discount rate is shown whole, 12.75 as 12.75 and 10.0 as 10, and the plus
                // and minus handlers parse it as a double.
                discrate.setText(BigDecimal.valueOf(productsDataArrayList.get(position).DiscRate).stripTrailingZeros().toPlainString());
                discrate.setEnabled(false);
                // The first discount shown is Gross times DiscRate over 100; for example, gross
                // 200.00 at 5 percent shows 10.00.
                double dsc = productsDataArrayList.get(position).Gross * productsDataArrayList.get(position).DiscRate;
                disc.setText("" + dForm.format(dsc/100));
                rate.setEnabled(false);
                disc.setEnabled(false);
                // Selecting all on focus lets typed digits replace the old quantity instead of
                // being added to it.
                qty.setSelectAllOnFocus(true);
                minus.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int edtqty=Integer.parseInt(GetEditTextValue(qty));
                        // A line can be set to 0 to leave it out of the return, but not below.
                        qty.setText(String.valueOf(Math.max(edtqty - 1, 0)));

                        // Recomputes the discount from the new quantity. For example, rate 50.00
                        // at 10 percent with quantity going from 3 to 2 gives gross 100 and
                        // discount 10.0, written unformatted by String.valueOf.
                        int qtty=Integer.parseInt(GetEditTextValue(qty));
                        double ratte=Double.parseDouble(GetEditTextValue(rate));
                        double gross= qtty*ratte;

                        double dscr=Double.parseDouble(GetEditTextValue(discrate));
                        // With a zero rate the discount field is left as it was, and that is
                        // already 0.00 from Gross times 0.
                        if(dscr > 0)
                        {
                            double dsc = (dscr * gross) / 100;
                            isdiscRateChanged= true;
                            disc.setText(String.valueOf(dsc));
                            isdiscRateChanged= false;
                        }
                    }
                });
                plus.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int edtqty=Integer.parseInt( GetEditTextValue(qty));
                        // quantity still available for return on this invoice line
                        int posqty=productsDataArrayList.get(position).InvQty - productsDataArrayList.get(position).ReturnQty;
                        // The quantity can rise to the returnable amount and no further. For
                        // example, InvQty 5 with ReturnQty 2 gives 3, so 2 goes to 3, and a tap at
                        // 3 only shows the toast.
                        if(edtqty < posqty)
                        {
                            qty.setText(String.valueOf(edtqty + 1));

                            int qtty=Integer.parseInt(GetEditTextValue(qty));
                            double ratte=Double.parseDouble(GetEditTextValue(rate));
                            double gross= qtty*ratte;

                            double dscr=Double.parseDouble(GetEditTextValue(discrate));
                            if(dscr > 0) {
                                double dsc = (dscr * gross) / 100.0;
                                disc.setText(String.valueOf(dsc));
                                isdiscRateChanged= true;
                                // Writes the rate back in the same whole form the dialog opened
                                // with.
                                discrate.setText(BigDecimal.valueOf(dscr).stripTrailingZeros().toPlainString());
                                isdiscRateChanged= false;
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext, "Available Qty Exceeded.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                alertDialog.setView(view);
                // OK commits the dialog values to the row, but only if the rate passes
                // RateValidation. The dialog closes either way.
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override @RequiresApi(api = Build.VERSION_CODES.N)
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ModifySelectedItemData(position, qty, rate, discrate, disc);
                    }
                })
                ;
                // Cancel leaves the row untouched, because nothing is written to it before OK.
                alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                final AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }

        /**
         * Turns empty text into "0" so the parse calls don't fail on a cleared field. Any other
         * text is passed on as it is.
         */
        private String GetEditTextValue(EditText textbox) {
            String str = textbox.getText().toString();
            if(str.equals(""))
            {
                str="0";
            }
            return str;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        private void ModifySelectedItemData(int position, EditText qty, EditText rate, EditText discRate, EditText disc) {
            // If the rate fails a check, a toast is shown and no field of the row changes.
            if(RateValidation(position, rate))
            {
                int qtyy=Integer.parseInt(GetEditTextValue(qty));
                double ratee=Double.parseDouble(GetEditTextValue(rate));
                // The discount rate is read back from the dialog's text, which shows it whole.
                double dscr=Double.parseDouble(GetEditTextValue(discRate));
                // The discount amount is taken as shown in the dialog, not recomputed here, so it
                // matches what the plus or minus handler last wrote.
                double dsc=Double.parseDouble(GetEditTextValue(disc));
                productsDataArrayList.get(position).Qty = qtyy;
                productsDataArrayList.get(position).Rate = ratee;
                // Gross is rate times quantity, e.g. 3 at 50.00 is 150.00. GMD below is gross less
                // the discount.
                double gross = ratee * qtyy;
                productsDataArrayList.get(position).Gross = gross;

                double vatRate = productsDataArrayList.get(position).VATRate;
                double stRate = productsDataArrayList.get(position).STRate;
                double cessRate = productsDataArrayList.get(position).EdCessRate;

                productsDataArrayList.get(position).DiscRate = dscr;
                productsDataArrayList.get(position).Disc = dsc;
                productsDataArrayList.get(position).GMD = gross - dsc;
                // CalculationHelper derives the assessable value from GMD and the three tax rates,
                // and each tax is then computed on that assessable value.
                double assValue  = ch.AssValueCalculation(productsDataArrayList.get(position).GMD, vatRate,stRate, cessRate);
                double vatValue  = ch.VATCalculation( assValue, vatRate);
                double stValue   = ch.STCalculation(assValue, stRate);
                double cessValue = ch.CESSCalculation(assValue, cessRate);
                productsDataArrayList.get(position).AssVal = assValue;

                productsDataArrayList.get(position).VAT = vatValue;
                productsDataArrayList.get(position).ST = stValue;
                productsDataArrayList.get(position).EdCess = cessValue;
                // AssVal is replaced by the helper's adjusted value from GMD and the computed
                // taxes, and that adjusted value, not assValue, goes into Net.
                productsDataArrayList.get(position).AssVal = ch.SetAssesbleValueFormat(productsDataArrayList.get(position).GMD,
                        productsDataArrayList.get(position).AssVal,
                        productsDataArrayList.get(position).ST,
                        productsDataArrayList.get(position).VAT,
                        productsDataArrayList.get(position).EdCess );

                double assv = productsDataArrayList.get(position).AssVal;
                // Net is formatted to two decimals and parsed back, so the row stores it rounded
                // to cents.
                String net = dForm.format(assv + vatValue + stValue + cessValue);
                productsDataArrayList.get(position).Net = Double.parseDouble(net);

                // The footer is rebuilt only after the row is fully updated, so its sums include
                // the new values.
                UpdateFooter();
                TextView txtView = (TextView)((POSReturns_Activity)mContext ).findViewById(R.id.billvalue);
                txtView.setText("BillValue : " + String.format("%.2f",_summaryData.BillValue));
                notifyDataSetChanged();
            }
        }

        private boolean RateValidation(int position, EditText rate) {
            // The checks run only when at least one store setting is 1. With all three off, any
            // rate passes.
            if (Constant.DoNotAllowIfRateSmallerThanMinRate == 1 ||
                    Constant.DoNotAllowIfRateGreaterThanMaxRate == 1 ||
                    Constant.DoNotAllowIfRateGreaterThanMRP == 1) {
                CustomToast ct = new CustomToast();
                double ratee = Double.parseDouble(GetEditTextValue(rate));
                // Checks run in the order minimum, maximum, MRP and stop at the first failure, so
                // only one message shows. A rate equal to a limit passes; for example, minimum
                // 40.00 rejects 39.99 but accepts 40.00.
                if(Constant.DoNotAllowIfRateSmallerThanMinRate == 1){
                    double minRate = productsDataArrayList.get(position).getMinRate();
                    if(minRate > ratee){
                        ct.ToastLongMessage(mContext, "Rate should be greater than Minimum Rate.");
                        return false;
                    }
                }
                if(Constant.DoNotAllowIfRateGreaterThanMaxRate == 1){
                    double maxRate = productsDataArrayList.get(position).getMaxRate();
                    if(maxRate < ratee){
                        ct.ToastLongMessage(mContext, "Rate should be less than Maximum Rate.");
                        return false;
                    }
                }
                if(Constant.DoNotAllowIfRateGreaterThanMRP == 1){
                    double mrp = productsDataArrayList.get(position).getMRP();
                    if(mrp < ratee){
                        ct.ToastLongMessage(mContext, "Rate should be less than MRP.");
                        return false;
                    }
                }
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        private void UpdateFooter()
        {
            // Starts from a fresh ProductsData, so any field not set below keeps its default. Each
            // total is a plain sum over all rows, and an empty list gives 0 for every one, so
            // BillValue and RoundOff are 0 too.
            _summaryData = new ProductsData();
            _summaryData.Qty = productsDataArrayList
                    .stream()
                    .mapToInt(q -> q.Qty)
                    .sum();
            _summaryData.Gross = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.Gross)
                    .sum();
            _summaryData.Disc = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.Disc)
                    .sum();
            _summaryData.DiscRate = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.DiscRate)
                    .sum();
            _summaryData.GMD = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.GMD)
                    .sum();
            _summaryData.AssVal = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.AssVal)
                    .sum();
            _summaryData.VAT = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.VAT)
                    .sum();
            _summaryData.ST = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.ST)
                    .sum();
            _summaryData.EdCess = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.EdCess)
                    .sum();
            _summaryData.Net = productsDataArrayList
                    .stream()
                    .mapToDouble(q -> q.Net)
                    .sum();
            double beforeRoundoff = _summaryData.Net;
            // The summed Net is rounded to whole units with half-up, so 99.50 becomes 100 and
            // 99.49 becomes 99.
            // It is first rounded to the cents the rows carry, so a sum stored just below .50 still
            // rounds up.
            BigDecimal billValue = BigDecimal.valueOf(beforeRoundoff).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP);
            // RoundOff is what rounding added; for example, 99.50 gives +0.50 and 99.49 gives
            // -0.49.
            double roundoff = billValue.doubleValue() - beforeRoundoff;
            _summaryData.BillValue = billValue.doubleValue();
            _summaryData.RoundOff = roundoff ;
            // The whole bill is recorded as cash, with card and refund set to 0.
            _summaryData.Cash = _summaryData.BillValue;
            _summaryData.Card = 0.0d;
            _summaryData.Refund = 0.0d;
        }

    }


    public POSReturnsRecycler_Adapter(Context context, ArrayList<ProductsData> productslist,ProductsData summaryData)
    {
        this.productsDataArrayList= productslist;
        this.mContext = context;
        this._summaryData = summaryData;
        // The helper is created once and shared by every row's calculation.
        ch = new CalculationHelper();
    }

    @Override
    public POSReturnsRecycler_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_pos_returns, viewGroup, false);
        return new POSReturnsRecycler_Adapter.CustomViewHolder(view);
    }


    /**
     * Sets only text. The click listeners were set once in the holder, which reads the position
     * when clicked.
     */
    @Override
    public void onBindViewHolder(POSReturnsRecycler_Adapter.CustomViewHolder holder, int i)
    {
        holder.pname.setText(productsDataArrayList.get(i).ProductName);
        holder.pimei.setText(productsDataArrayList.get(i).BarCode);

        // Missing attributes still show their label with a blank value, so every row has the same
        // lines.
        if(productsDataArrayList.get(i).Color != null)
            holder.pcolor.setText("Color: " + productsDataArrayList.get(i).Color);
        else
            holder.pcolor.setText("Color:  ");

        if(productsDataArrayList.get(i).Size != null)
            holder.psize.setText("Size: " + productsDataArrayList.get(i).Size);
        else
            holder.psize.setText("Size:  ");

        if(productsDataArrayList.get(i).Brand != null)
            holder.pbrand.setText("Brand: " + productsDataArrayList.get(i).Brand);
        else
            holder.pbrand.setText("Brand:  ");

        if(productsDataArrayList.get(i).Category != null)
            holder.pcategory.setText("Category: " + productsDataArrayList.get(i).Category);
        else
            holder.pcategory.setText("Category:  ");

        holder.prate.setText("Rate : " + dForm.format(productsDataArrayList.get(i).Rate));
        holder.pqty.setText("Qty : " + String.valueOf(productsDataArrayList.get(i).Qty));
        holder.pgross.setText("Gross : " +dForm.format(productsDataArrayList.get(i).Gross));

        // The list shows the discount rate with two decimals, while the edit dialog shows it
        // without trailing zeros.
        holder.pdiscRate.setText("Disc Rate : " + dForm.format(productsDataArrayList.get(i).DiscRate));
        holder.pdisc.setText("Disc : " + dForm.format(productsDataArrayList.get(i).Disc));
        holder.pnet.setText("Net : " + dForm.format(productsDataArrayList.get(i).Net));
    }

    @Override
    public int getItemCount()
    {
        // Reads the live list, so a delete shows up once notifyDataSetChanged runs.
        return productsDataArrayList.size();
    }
}
