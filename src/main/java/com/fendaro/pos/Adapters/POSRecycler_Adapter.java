/*
 * Shows the lines of a sale as RecyclerView rows and lets the user delete a line or edit its
 * quantity and discount in a dialog. A tap on the delete icon removes the line; a tap elsewhere on
 * the row opens the dialog, whose watchers and plus/minus buttons keep the discount rate and
 * discount amount in step. The dialog's OK button checks the rate, then recomputes the line's
 * gross, discount, tax and net through CalculationHelper and stores them in the line. After a
 * delete or an edit, the totals of all lines are summed again into a summary ProductsData and
 * rounded to a whole bill value. That value is written to the activity's bill value view and the
 * list is redrawn; the context must be a POS_Activity, because the adapter updates that activity's
 * views directly.
 */
package com.fendaro.pos.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaro.pos.Constants.Constant;
import com.fendaro.pos.CustomControls.CustomToast;
import com.fendaro.pos.Helper.CalculationHelper;
import com.fendaro.pos.Model.ProductsData;
import com.fendaro.pos.POS_Activity;
import com.fendaro.pos.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class POSRecycler_Adapter extends RecyclerView.Adapter<POSRecycler_Adapter.CustomViewHolder> {

    /**
     * The caller's list itself, not a copy: deletes and edits made here change the caller's rows,
     * and getItemCount follows its size.
     */
    List<ProductsData> productsDataArrayList;
    Context mContext;
    /**
     * US symbols fix the decimal point as '.', which matters because Net is formatted with this
     * pattern and parsed back with Double.parseDouble, and the dialog's rate text is parsed the
     * same way.
     */
    private DecimalFormat dForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Totals of all rows; UpdateFooter replaces it with a new object each time, so after the first
     * delete or edit it is no longer the object handed to the constructor.
     */
    ProductsData _summaryData;
    /**
     * Guard shared by the dialog's watchers and buttons: code raises it around its own setText
     * calls so the watchers skip those changes instead of reacting to them and overwriting the
     * other field.
     */
    boolean isdiscRateChanged = false;
    /**
     * Highest discount percent the rate watcher accepts; a typed rate above it is reset to 0.
     */
    double maxDiscRate = 0.0;
    CalculationHelper ch;

    public POSRecycler_Adapter(Context context, List<ProductsData> productslist, ProductsData summaryData, double maxDiscount) {
        productsDataArrayList = productslist;
        mContext = context;
        _summaryData = summaryData;
        maxDiscRate = maxDiscount;
        ch = new CalculationHelper();
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_pos_returns, viewGroup, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int i) {
        holder.pname.setText(productsDataArrayList.get(i).ProductName);
        holder.pimei.setText(productsDataArrayList.get(i).BarCode);
        // Java string concatenation would print a null field as the text null, so a missing Color,
        // Size, Brand or Category shows the label with an empty value instead.
        if (productsDataArrayList.get(i).Color != null)
            holder.pcolor.setText("Color: " +productsDataArrayList.get(i).Color);
        else
            holder.pcolor.setText("Color:  ");

        if (productsDataArrayList.get(i).Size != null)
            holder.psize.setText("Size: " +productsDataArrayList.get(i).Size);
        else
            holder.psize.setText("Size:  ");

        if (productsDataArrayList.get(i).Brand != null)
            holder.pbrand.setText("Brand: " +productsDataArrayList.get(i).Brand);
        else
            holder.pbrand.setText("Brand:  ");

        if (productsDataArrayList.get(i).Category != null)
            holder.pcategory.setText("Category: " +productsDataArrayList.get(i).Category);
        else
            holder.pcategory.setText("Category:  ");

        // Money values show two decimals, e.g. 1234.5 as 1234.50; Qty is shown as stored.
        holder.prate.setText("Rate : "+dForm.format(productsDataArrayList.get(i).Rate));
        holder.pqty.setText("Qty : "+String.valueOf(productsDataArrayList.get(i).Qty));
        holder.pgross.setText("Gross : "+dForm.format(productsDataArrayList.get(i).Gross));
        holder.pdiscRate.setText("Disc Rate : "+dForm.format(productsDataArrayList.get(i).DiscRate));
        holder.pdisc.setText("Disc : "+dForm.format(productsDataArrayList.get(i).Disc));
        holder.pnet.setText("Net : "+dForm.format(productsDataArrayList.get(i).Net));

    }

    @Override
    public int getItemCount() {
        return productsDataArrayList.size();
    }


    /**
     * Handles taps for one row: the whole row and its delete icon share this one listener and are
     * told apart by view id.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView pname;
        TextView pimei;
        TextView pcolor;
        TextView psize;
        TextView pbrand,pcategory;
        TextView prate;
        TextView pqty;
        TextView pgross;
        TextView pdiscRate;
        TextView pdisc;
        TextView pnet;
        ImageView delete;

        public CustomViewHolder(View itemView) {
            super(itemView);
            pname = itemView.findViewById(R.id.productname);
            pimei = itemView.findViewById(R.id.productimei);
            pcolor = itemView.findViewById(R.id.productcolor);
            psize = itemView.findViewById(R.id.productsize);
            pbrand = itemView.findViewById(R.id.productbrand);
            pcategory = itemView.findViewById(R.id.productcategory);
            prate = itemView.findViewById(R.id.productrate);
            pqty = itemView.findViewById(R.id.productqty);
            pgross = itemView.findViewById(R.id.productGross);
            pdiscRate = itemView.findViewById(R.id.productdiscRate);
            pdisc = itemView.findViewById(R.id.productdisc);
            pnet = itemView.findViewById(R.id.productNet);
            delete = itemView.findViewById(R.id.delete);

            itemView.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();
            // A second tap before the list is laid out again finds the row already gone.
            if(position == RecyclerView.NO_POSITION)
                return;
            if(v.getId() == R.id.delete)
            {
                // Every row after the removed one moves up a position, so the whole list is
                // refreshed rather than a single row, and the totals are summed again from the
                // rows that remain.
                productsDataArrayList.remove(position);
                UpdateFooter();
                // The cast needs the context to be a POS_Activity; the bill value view lives in
                // the activity's layout, not in the row.
                TextView footerView = ((POS_Activity)mContext).findViewById(R.id.billvalue);
                footerView.setText("BillValue : "+dForm.format(_summaryData.BillValue));
                notifyDataSetChanged();
            }
            else
            {
                //LAYOUT INFLATER FOR THE CUSTOM VIEW FOR ALERT DIALOG BOX
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflated with no parent because the dialog takes this view through setView
                // below.
                View view = inflater.inflate(R.layout.window_qantity_edit_rowwise,null);

                //CREATING OBJECT FOR THE ALERT DIALOG BOX
                final AlertDialog.Builder alertDialog=new AlertDialog.Builder(mContext);
                String title = "Edit";

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
                ssBuilder.setSpan(foregroundColorSpan,0 /* start */, title.length() /* end */, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //Set the title for the alert
                alertDialog.setTitle(ssBuilder);

                //FINDING VIEWS WHICH ARE PRESENT IN THE CUSTOM VIEW
                final EditText qty= (EditText) view.findViewById(R.id.qty);
                final ImageView minus = view.findViewById(R.id.minus);
                final ImageView plus = view.findViewById(R.id.plus);
                final EditText rate = (EditText) view.findViewById(R.id.rate);
                final EditText discrate = (EditText) view.findViewById(R.id.etDiscRate);
                final EditText disc = (EditText) view.findViewById(R.id.etDisc);

                // These fields are filled before any watcher is added below, so filling them
                // triggers no recalculation and the stored discount amount is shown as it is.
                qty.setText(""+productsDataArrayList.get(position).Qty);
                // Because OK parses this text back into the row, a rate with more than two
                // decimals is stored rounded, e.g. 9.999 as 10.00.
                rate.setText(""+dForm.format(productsDataArrayList.get(position).Rate));
                // The rate is shown whole, e.g. 12.75 as "12.75" and 10.0 as "10". The watchers read
                // this field as a double.
                discrate.setText(BigDecimal.valueOf(productsDataArrayList.get(position).DiscRate).stripTrailingZeros().toPlainString());
                disc.setText(""+dForm.format(productsDataArrayList.get(position).Disc));

                // The rate can't be changed here; it is still read by the OK button's checks and
                // recomputation.
                rate.setEnabled(false);

                // The discount rate gets focus first; the keyboard request runs 200 ms later,
                // after show() at the end of this branch has put the dialog on screen.
                discrate.requestFocus();
                discrate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(discrate, 0);
                        // Selecting all lets the first keystroke replace the current rate.
                        discrate.selectAll();
                    }
                }, 200);

                //DISCOUNT RATE TEXT CHANGE LISTENER
                discrate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Skipped while other code writes to this field with the guard raised,
                        // e.g. the reset to 0 below or the clearing done by the discount watcher.
                        if (!isdiscRateChanged) {
                            if (!s.toString().equals("") && !s.equals("0")) {

                                double dscr = Double.parseDouble(GetEditTextValue(discrate));

                                // Example: with maxDiscRate 5, typing 8 resets the field to 0 and
                                // selects it for retyping, and the discount below is computed with
                                // a rate of 0.
                                if(dscr > maxDiscRate) {
                                    isdiscRateChanged = true;
                                    discrate.setText("0");
                                    discrate.selectAll();
                                    dscr = 0.0;
                                    isdiscRateChanged = false;
                                }

                                int qtty = Integer.parseInt(GetEditTextValue(qty));
                                double ratte = Double.parseDouble(GetEditTextValue(rate));

                                // Example: qty 2, rate 50.00 and a typed rate of 10 give gross
                                // 100.0 and a discount of 10.0, written as "10.0" by
                                // String.valueOf.
                                double gross = qtty * ratte;
                                double dsc = (gross * dscr) / 100;

                                // Raised so the discount watcher doesn't clear this rate field
                                // when the computed amount is written.
                                isdiscRateChanged = true;

                                disc.setText(String.valueOf(dsc));

                                isdiscRateChanged = false;
                            } else {
                                // An emptied rate sets the discount to 0.00; the discount watcher
                                // then clears the rate field, which is already empty, and the
                                // guard it raises stops that from looping back here.
                                disc.setText("0.00");
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                //DISCOUNT TEXT CHANGE LISTENER
                disc.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // A discount typed by hand clears the discount rate, so the row then
                        // carries a fixed amount rather than a percent; writes made with the guard
                        // raised leave the rate alone.
                        if (!s.toString().equals("") && !s.equals("0")) {
                            if (!isdiscRateChanged) {

                                isdiscRateChanged = true;

                                discrate.setText("");

                                isdiscRateChanged = false;
                            }
                        } else {
                            // Writing 0.00 here fires this watcher again with non-empty text,
                            // which then clears the rate field.
                            disc.setText("0.00");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int edtqty = Integer.parseInt(GetEditTextValue(qty));

                        // The quantity never drops below 1. Pressing minus at 1, or on an emptied
                        // field, only shows a message.
                        if(edtqty <= 1) {
                            Toast.makeText(mContext,"Qty Must > 0",Toast.LENGTH_LONG).show();
                            return;
                        }
                        else
                        {
                            edtqty = edtqty - 1;
                            qty.setText(String.valueOf(edtqty));

                            int qtty = Integer.parseInt(GetEditTextValue(qty));
                            double ratte = Double.parseDouble(GetEditTextValue(rate));

                            // The amount is recomputed only while a rate is set; with the rate
                            // field empty, a hand-typed amount stays as it was after the quantity
                            // changes. Example: qty 3 to 2 at rate 40 and rate 5 gives 80 × 5 /
                            // 100 = 4.0.
                            double gross = qtty * ratte;
                            double dscr = Double.parseDouble(GetEditTextValue(discrate));
                            if(dscr > 0) {
                                double dsc = (gross * dscr) / 100;

                                // Raised so the discount watcher keeps the rate field instead of
                                // clearing it.
                                isdiscRateChanged = true;
                                disc.setText(String.valueOf(dsc));
                                isdiscRateChanged = false;
                            }
                        }
                    }
                });

                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plus has no upper limit; an emptied field counts as 0 and becomes 1.
                        int edtqty = Integer.parseInt(GetEditTextValue(qty));

                        edtqty = edtqty + 1;

                        qty.setText(String.valueOf(edtqty));

                        int qtty = Integer.parseInt(GetEditTextValue(qty));
                        double ratte = Double.parseDouble(GetEditTextValue(rate));

                        double gross = qtty * ratte;
                        double dscr = Double.parseDouble(GetEditTextValue(discrate));
                        if(dscr > 0) {
                            double dsc = (gross * dscr) / 100;
                            // Written without the guard, so the discount watcher clears the rate
                            // field; the next lines put the rate back, guarded so the rate watcher
                            // doesn't recompute, and without trailing zeros, e.g. 10.0 as 10.
                            disc.setText(String.valueOf(dsc));

                            isdiscRateChanged = true;
                            discrate.setText(BigDecimal.valueOf(dscr).stripTrailingZeros().toPlainString());
                            isdiscRateChanged = false;
                        }
                    }
                });

                alertDialog.setView(view);

                //SETTING UP THE POSITIVE BUTTON FOR THE DIALOG BOX
                alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // position is the row's adapter position taken when the row was tapped.
                        ModifySelectedItemData(position,qty,rate,discrate,disc);
                    }
                });

                alertDialog.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel leaves the row unchanged; whatever was typed in the dialog is
                        // dropped.
                        return;

                    }
                });

                //DISPLAY THE CUSTOM ALERT DIALOG
                alertDialog.create().show();
            }
        }

        //GET EDIT TEXT VALUE
        private String GetEditTextValue(EditText textbox)
        {
            // Empty text becomes "0" so each parse in this holder sees a number for a cleared
            // field; any other text is returned unchanged for the caller to parse.
            String str = textbox.getText().toString();
            if(str.equals(""))
                str = "0";

            return str;
        }

        //MODIFY THE SELECTED ROW AND RECALCULATE ITS VALUES
        @RequiresApi(api = Build.VERSION_CODES.N)
        private void ModifySelectedItemData(int position,EditText qty,EditText rate,EditText discRate,EditText disc)
        {
            // When a check fails, a message is shown and the row keeps its old values; the dialog
            // has closed anyway, since an AlertDialog button dismisses it.
            if(!RateValidation(position,rate)) {
                return;
            }

            // All values come from the dialog's text, including the disabled rate field; the
            // quantity is parsed as an int and the rest as doubles.
            int qtyy = Integer.parseInt(GetEditTextValue(qty));
            double ratee = Double.parseDouble(GetEditTextValue(rate));
            double dscr = Double.parseDouble(GetEditTextValue(discRate));
            double dsc = Double.parseDouble(GetEditTextValue(disc));


            productsDataArrayList.get(position).Qty = qtyy;
            productsDataArrayList.get(position).Rate = ratee;

            // Example: qty 2 at rate 50 with discount 10 gives gross 100 and GMD 90, the amount
            // the tax calculations start from.
            double gross = qtyy * ratee;
            productsDataArrayList.get(position).Gross = gross;

            double vatRate,stRate,cessRate;
            vatRate = productsDataArrayList.get(position).VATRate;
            stRate = productsDataArrayList.get(position).STRate;
            cessRate = productsDataArrayList.get(position).EdCessRate;

            productsDataArrayList.get(position).DiscRate = dscr;
            productsDataArrayList.get(position).Disc = dsc;
            productsDataArrayList.get(position).GMD = gross - dsc;

            // The assessable value and each tax come from CalculationHelper using the row's VAT,
            // ST and cess rates; the three taxes are computed from this first assessable value.
            double AssValue = ch.AssValueCalculation(productsDataArrayList.get(position).GMD,vatRate,stRate,cessRate);
            double vatValue = ch.VATCalculation(AssValue,vatRate);
            double stValue = ch.STCalculation(AssValue,stRate);
            double cessValue = ch.CESSCalculation(AssValue,cessRate);

            productsDataArrayList.get(position).AssVal = AssValue;
            productsDataArrayList.get(position).VAT = vatValue;
            productsDataArrayList.get(position).ST = stValue;
            productsDataArrayList.get(position).EdCess = cessValue;

            // The assessable value is then replaced by SetAssesbleValueFormat's result, and that
            // replaced value, not the one the taxes came from, is what enters Net below.
            productsDataArrayList.get(position).AssVal = ch.SetAssesbleValueFormat(productsDataArrayList.get(position).GMD,productsDataArrayList.get(position).AssVal,
                    productsDataArrayList.get(position).ST,productsDataArrayList.get(position).VAT,productsDataArrayList.get(position).EdCess);

            AssValue = productsDataArrayList.get(position).AssVal;

            // Formatting and parsing back keeps Net at two decimals, e.g. a sum of 94.567 becomes
            // 94.57.
            String net = dForm.format(AssValue+vatValue+stValue+cessValue);

            productsDataArrayList.get(position).Net = Double.parseDouble(net);

            // Totals are rebuilt from all rows, so the bill value includes this edit.
            UpdateFooter();
            TextView footerView = ((POS_Activity)mContext).findViewById(R.id.billvalue);
            footerView.setText("BillValue : "+String.format("%.2f",_summaryData.BillValue));

            // After an edit the activity's tvempty view is set to "1"; the delete path doesn't set
            // it.
            TextView txtModify = ((POS_Activity)mContext).findViewById(R.id.tvempty);
            txtModify.setText("1");
            notifyDataSetChanged();
        }

        //VALIDATING THE RATE AGAINST MINIMUM RATE, MAXIMUM RATE AND MRP
        private boolean RateValidation(int position,EditText rate)
        {
            // The checks run only when at least one of the three flags in Constant is 1; with all
            // of them off, any rate passes.
            if(Constant.DoNotAllowIfRateSmallerThanMinRate == 1 || Constant.DoNotAllowIfRateGreaterThanMaxRate == 1 ||
                    Constant.DoNotAllowIfRateGreaterThanMRP == 1)
            {
                //INSTANCE OF CUSTOM TOAST
                CustomToast ct = new CustomToast();
                double ratee = Double.parseDouble(GetEditTextValue(rate));

                //CHECKING CONDITION IF RATE LESS THAN MINIMUM RATE
                if(Constant.DoNotAllowIfRateSmallerThanMinRate == 1) {

                    // Example: a min rate of 100 and a rate of 95 fail here; a rate equal to the
                    // min rate passes.
                    double minRate = productsDataArrayList.get(position).getMinRate();

                    if(minRate > ratee) {
                        ct.ToastLongMessage(mContext,"Rate should be greater than Minimum Rate.");
                        return false;
                    }
                }

                //CHECKING CONDITION IF RATE GREATER THAN MAXIMUM RATE
                if(Constant.DoNotAllowIfRateGreaterThanMaxRate == 1)
                {
                    // A rate equal to the max rate passes; only a larger one fails.
                    double maxRate = productsDataArrayList.get(position).getMaxRate();

                    if(maxRate < ratee)
                    {
                        ct.ToastLongMessage(mContext,"Rate should be less than Maximum Rate.");
                        return false;
                    }
                }

                //CHECKING CONDITION IF RATE GREATER THAN MRP
                if(Constant.DoNotAllowIfRateGreaterThanMRP == 1)
                {
                    // A rate equal to the MRP passes too. The checks run in the order min, max,
                    // MRP and stop at the first failure, so only one message shows.
                    double mrp = productsDataArrayList.get(position).getMRP();

                    if(mrp < ratee)
                    {
                        ct.ToastLongMessage(mContext,"Rate should be less than MRP.");
                        return false;
                    }
                }
            }

            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        private void UpdateFooter()
        {
            // A new ProductsData is used each time, so the totals are summed afresh from the
            // current rows rather than added to earlier totals.
            _summaryData = new ProductsData();
            for(ProductsData data : productsDataArrayList)
            {
                _summaryData.Qty = _summaryData.Qty + data.Qty;
                _summaryData.Gross = _summaryData.Gross + data.Gross;
                _summaryData.Disc = _summaryData.Disc + data.Disc;
                _summaryData.GMD = _summaryData.GMD + data.GMD;
                _summaryData.AssVal = _summaryData.AssVal + data.AssVal;
                _summaryData.VAT = _summaryData.VAT + data.VAT;
                _summaryData.ST = _summaryData.ST + data.ST;
                _summaryData.EdCess = _summaryData.EdCess + data.EdCess;
                _summaryData.Net = _summaryData.Net + data.Net;
            }

            double beforeRoundoff = _summaryData.Net;
            // The bill value is Net rounded half-up to a whole unit, e.g. 1234.56 gives 1235 and
            // round-off 0.44. 1234.49 gives 1234 and round-off -0.49.
            // It is first rounded to the cents the rows carry, so a sum stored just below .50 still
            // rounds up.
            BigDecimal billValue = BigDecimal.valueOf(beforeRoundoff).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP);
            // The round-off is positive when Net was rounded up and negative when it was rounded
            // down.
            double roundoff = billValue.doubleValue() - beforeRoundoff;
            _summaryData.BillValue = billValue.doubleValue();
            _summaryData.RoundOff = roundoff;

            // The whole bill value is set as cash, with card and refund reset to 0.
            _summaryData.Cash = _summaryData.BillValue;
            _summaryData.Card = 0;
            _summaryData.Refund = 0;
        }
    }
}
