/*
 * Runs a background GET against the MobileServices GetAllReportsMethod endpoint and turns the XML
 * reply into a list of ProductsData. doInBackground builds the URL from three caller arguments,
 * opens the connection, and hands a pull parser over the response stream to parseProductDetails. A
 * list item is built for each closing RMAData element. The result is null when the HTTP status is
 * not 200, when any exception occurs during the request, or when parsing fails partway.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Model.ProductsData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetBarcodeDetails extends AsyncTask<String, Integer, ArrayList<ProductsData>> {
    public XmlPullParserFactory xmlFactoryObject;

    /**
     * Built once when the task object is created, so it holds the IpConstants host and port values
     * from that moment.
     */
    String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;

    ProductsData _pdata;

    @Override
    protected ArrayList<ProductsData> doInBackground(String... params) {
        String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
        // The three arguments must be given in the order spName, inputxele, transType; each one is
        // URL-encoded before it is appended to the query.
        String parameters = "spName="+URLEncoder.encode(params[0]) + "&inputxele="+URLEncoder.encode(params[1]) + "&transType="+ URLEncoder.encode(params[2]);
        String ur = url+parameters;

        ArrayList<ProductsData> resultdata = null;
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");

            int code = urlConnection.getResponseCode();
            // Any status other than 200 skips parsing and leaves resultdata null.
            if(code ==200)
            {
                InputStream instream = urlConnection.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(instream,null);
                resultdata =  parseProductDetails(xmlPullParser);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and failure alike, so the connection is released whichever path
                // is taken.
                urlConnection.disconnect();
            }
        }
        return resultdata;
    }
    /**
     * Walks the events until END_DOCUMENT. Start tags and text are passed over, and only end tags
     * named RMAData produce a list item.
     */
    public ArrayList<ProductsData> parseProductDetails(XmlPullParser myParser) {
        int event;
        String text = null;
        ArrayList<ProductsData> parselist = new ArrayList<ProductsData>();
        try {

            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // name is only dereferenced on END_TAG, where the parser always supplies a
                        // tag name; on TEXT events getName can return null.
                        if(name.equals("RMAData"))
                        {
                            // A fresh object is assigned to the shared _pdata field for each
                            // element, so items already in the list are never overwritten.
                            _pdata = new ProductsData();
                            _pdata.setProductId(myParser.getAttributeValue("","ProductId"));
                            _pdata.setProductName(myParser.getAttributeValue("","ProductName"));
                            _pdata.setBarCode(myParser.getAttributeValue("","Barcode"));

                            // Every item starts with a quantity of 1, whatever the Qty attribute
                            // says.
                            _pdata.setQty(1);
                            if(myParser.getAttributeValue(null, "Qty")!=null)
                            {
                                double bal = Double.parseDouble(myParser.getAttributeValue(null,"Qty"));
                                DecimalFormat dForm = new DecimalFormat("0");
                                // Qty is rounded to a whole number with a "0" pattern before it is
                                // stored as the balance: 3.7 becomes "4", and with the default
                                // half-even rounding 2.5 becomes "2".
                                _pdata.setBalQty(Integer.parseInt(dForm.format(bal)));
                            }
                            _pdata.setColor(myParser.getAttributeValue("","Color"));
                            _pdata.setColorId(myParser.getAttributeValue("","ColorId"));
                            _pdata.setSize(myParser.getAttributeValue("","Size"));
                            _pdata.setSizeId(myParser.getAttributeValue("","SizeId"));

                            parselist.add(_pdata);
                        }
                        break;
                }
                event = myParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // When any step throws, including a non-numeric Qty, the whole result is discarded
            // rather than a partial list being returned.
            parselist = null;
        }
        return parselist;
    }
}
