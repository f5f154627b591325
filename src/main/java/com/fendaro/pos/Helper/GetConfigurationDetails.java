/*
 * Reads default header settings from the GetAllReportsMethod endpoint in the background into one
 * HeaderData. doInBackground builds the query from three arguments and passes a pull parser over
 * the 200 reply to parseHeaderData. That method matches each closing HeaderData element's
 * ColumnName against nine fixed labels and copies the DefaultValue into the matching field. A
 * non-200 status or a request exception returns null; a parse failure returns the fields filled so
 * far.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Model.HeaderData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetConfigurationDetails extends AsyncTask<String, Integer, HeaderData> {
    public XmlPullParserFactory xmlFactoryObject;
    @Override
    protected HeaderData doInBackground(String... params) {
        String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
        // The arguments are expected in the order spName, inputxele, transType, each URL-encoded.
        String parameters = "spName="+URLEncoder.encode(params[0]) + "&inputxele="+URLEncoder.encode(params[1]) + "&transType="+ URLEncoder.encode(params[2]);
        String ur = url+parameters;

        HeaderData resultdata = null;
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");

            int code = urlConnection.getResponseCode();
            // Any status other than 200 skips parsing, and the method returns null.
            if(code ==200)
            {
                InputStream instream = urlConnection.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(instream,null);
                resultdata =  parseHeaderData(xmlPullParser);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return resultdata;
    }
    /**
     * A HeaderData object is always returned once parsing starts, even when no element matches or
     * an exception cuts parsing short; fields that were not matched keep their defaults.
     */
    public HeaderData parseHeaderData(XmlPullParser myParser) {
        int event;
        String text = null;
        HeaderData parsedata = new HeaderData();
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
                        // name is only read on END_TAG, where the tag name is always present.
                        if(name.equals("HeaderData"))
                        {

                            // The nine checks are separate ifs, but the labels are distinct, so at
                            // most one field is set per element. For example, ColumnName "Cash
                            // A/C" with DefaultValue "12" sets CashAccountId to "12". A later
                            // element with the same label overwrites the earlier one, and an
                            // unknown label is ignored.
                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Branch"))
                            {
                                parsedata.BranchId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Location"))
                            {
                                parsedata.LocationId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Storage Bin"))
                            {
                                parsedata.BinId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Party"))
                            {
                                parsedata.AccountId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Sales A/C"))
                            {
                                parsedata.ContraAccountId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Cash A/C"))
                            {
                                parsedata.CashAccountId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Card A/C"))
                            {
                                parsedata.CardAccountId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Tax Class"))
                            {
                                parsedata.TaxClassId = myParser.getAttributeValue(null,"DefaultValue");
                            }

                            if((myParser.getAttributeValue(null, "ColumnName")).equals("Price List"))
                            {
                                parsedata.PriceListId = myParser.getAttributeValue(null,"DefaultValue");
                            }
                        }
                        break;
                }
                event = myParser.next();
            }

        } catch (Exception e) {
            // A missing ColumnName makes equals throw NullPointerException here; parsing stops,
            // but the partly filled result is still returned.
            e.printStackTrace();
        }
        return parsedata;
    }
}
