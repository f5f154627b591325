/*
 * Fetches the line items of a stored voucher from the mobile service and turns them into
 * ProductsData objects on a background thread. doInBackground sends a GET request to
 * GetAllReportsMethod on the host and port held in IpConstants, with its three string arguments as
 * query parameters, and hands the reply stream to parseBillData. parseBillData walks the XML
 * events and adds one object per ProductsData element, recomputing quantity, gross, discount and
 * net from the returned values. parseBillData reads two attributes through the parser field, so it
 * expects doInBackground to have set that field first.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Model.ProductsData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetEditedVoucherData extends AsyncTask<String,Integer,List<ProductsData>> {
    XmlPullParserFactory xmlFactoryObject;
    XmlPullParser myparser;
    /**
     * Holds the row being built; it is replaced for each matched element and after parsing still
     * refers to the last one added.
     */
    ProductsData _data;

    public GetEditedVoucherData(){

    }
    @Override
    protected List<ProductsData> doInBackground(String... strings) {
        // Needs at least three arguments, used as spName, inputxele and transType in that order;
        // fewer throw ArrayIndexOutOfBoundsException here, outside the try.
        String spname = strings[0];
        String inputxele = strings[1];
        String transtype = strings[2];

        String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
        // Each value is URL-encoded so characters such as '&', '=' or '<' in the input XML cannot
        // split the query string.
        String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
        String ur = url + parameters;
        List<ProductsData> pdata = null;
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");
            int resp = urlConnection.getResponseCode();
            // Any status other than 200 skips parsing and the task returns null, which differs
            // from the empty list returned when the reply holds no matching elements.
            if (resp == 200) {
                InputStream instream = urlConnection.getInputStream();
                //parse the stream
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                myparser = xmlFactoryObject.newPullParser();
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myparser.setInput(instream, null);
                pdata = parseBillData(myparser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed only after parseBillData has consumed the stream, because
            // the stream belongs to this connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return pdata;
    }

    public List<ProductsData> parseBillData(XmlPullParser myParser) {

        List<ProductsData> parselist = new ArrayList<ProductsData>();
        try {
            int event = 0;
            event = myParser.getEventType();
            while (event != myParser.END_DOCUMENT) {
                // getName() is null for text and document events, so name is only compared inside
                // the tag case.
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        // Rows are built when the closing tag is reached. Every numeric attribute
                        // below must be present and parseable; otherwise the exception ends the
                        // whole loop.
                        if (name.equals("ProductsData")) {
                            _data = new ProductsData();
                            _data.setProductId(myParser.getAttributeValue(null, "ProductId"));
                            _data.setTransId(myParser.getAttributeValue(null, "TransId"));
                            _data.setProductName(myParser.getAttributeValue(null, "ProductName"));
                            // Qty arrives as a decimal. The cast truncates toward zero, so "2.9"
                            // becomes 2.
                            double qty = Double.parseDouble(myParser.getAttributeValue(null, "Qty"));
                            _data.setInvQty((int) qty);
                            _data.setRate(Double.parseDouble(myParser.getAttributeValue(null, "Rate")));
                            _data.setGross(Double.parseDouble(myParser.getAttributeValue(null, "Gross")));
                            _data.setUnitId(myParser.getAttributeValue(null, "UnitId"));
                            _data.setRNo(Integer.parseInt(myParser.getAttributeValue(null, "RNo")));
                            _data.setMRP(Double.parseDouble(myParser.getAttributeValue(null, "MRP")));
                            _data.setDiscRate(Double.parseDouble(myParser.getAttributeValue(null, "DiscRate")));
                            _data.setGMD(Double.parseDouble(myParser.getAttributeValue(null, "GrossMinusDisc")));
                            _data.setVATRate(Double.parseDouble(myParser.getAttributeValue(null, "VATRate")));
                            _data.setVAT(Double.parseDouble(myParser.getAttributeValue(null, "VAT")));
                            _data.setNet(Double.parseDouble(myParser.getAttributeValue(null, "Net")));
                            _data.setST(Double.parseDouble(myParser.getAttributeValue(null, "ServiceTax")));
                            _data.setSTRate(Double.parseDouble(myParser.getAttributeValue(null, "ServiceTaxRate")));
                            // ReturnQty is truncated the same way, so "1.5" becomes 1 before it is
                            // subtracted.
                            double rqty = Double.parseDouble(myParser.getAttributeValue(null, "ReturnQty"));
                            _data.setReturnQty((int) rqty);
                            _data.setAssVal(Double.parseDouble(myParser.getAttributeValue(null, "AssVal")));
                            _data.setRNo(Integer.parseInt(myParser.getAttributeValue(null, "RNo")));
                            // SizeId, ColorId, BrandId and CategoryId fall back to "0" when
                            // absent, unlike the numeric attributes, which throw when absent.
                            if (myParser.getAttributeValue(null, "SizeId") != null) {
                                _data.setSizeId(myParser.getAttributeValue(null, "SizeId"));
                            } else {
                                _data.setSizeId("0");
                            }
                            _data.setLineInfo(myParser.getAttributeValue(null, "LineInfo"));
                            if (myParser.getAttributeValue(null, "ColorId") != null) {
                                _data.setColorId(myParser.getAttributeValue(null, "ColorId"));
                            } else {
                                _data.setColorId("0");
                            }
                            // These two lookups go through the myparser field rather than the
                            // myParser parameter; when called from doInBackground both are the
                            // same parser.
                            if (myparser.getAttributeValue(null, "BrandId") != null) {
                                _data.setBrandId(myparser.getAttributeValue(null, "BrandId"));
                            } else {
                                _data.setBrandId("0");
                            }
                            if (myparser.getAttributeValue(null, "CategoryId") != null) {
                                _data.setCategoryId(myparser.getAttributeValue(null, "CategoryId"));
                            } else {
                                _data.setCategoryId("0");
                            }

                            // Open quantity is invoiced minus returned, and gross is rebuilt from
                            // it: InvQty 5, ReturnQty 2 and Rate 10 give Qty 3 and Gross 30. When
                            // returns equal or exceed the invoice, Qty is 0 and Gross keeps the
                            // value sent by the server.
                            if (_data.InvQty > _data.ReturnQty) {
                                _data.Qty = _data.InvQty - _data.ReturnQty;
                                _data.Gross = _data.Qty * _data.Rate;
                            } else {
                                _data.Qty = 0;
                            }
                            // Discount is a percentage of the recomputed gross: Gross 30 with
                            // DiscRate 10 gives Disc 3.
                            if (myParser.getAttributeValue(null, "DiscRate") != null)
                            {
                                double dsc = (_data.Gross * _data.DiscRate / 100);
                                _data.setDisc(dsc);
                            }
                            // The Net read from the reply is overwritten with gross minus
                            // discount, so the example above ends with Net 27.
                            _data.Net = _data.Gross - _data.Disc;
                            parselist.add(_data);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = myParser.getText();
                        break;
                    default:
                        break;
                }
                event = myParser.next();
            }

        } catch (Exception e) {
            // On any parse error the rows collected so far are still returned, so a malformed
            // reply can yield a shortened list rather than null.
            e.printStackTrace();
        }

        return parselist;
    }

}
