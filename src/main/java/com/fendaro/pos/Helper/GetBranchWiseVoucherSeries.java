/*
 * Fetches a voucher series text in the background from the GetAllReportsMethod endpoint.
 * doInBackground builds the query from three arguments, and on a 200 reply parseTableData scans
 * the XML for VoucherData elements and returns one string. The result is null when the status is
 * not 200, when the request throws, or when parsing throws.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetBranchWiseVoucherSeries extends AsyncTask<String,String, String> {
    private XmlPullParserFactory xmlFactoryObject;
    @Override
    protected String doInBackground(String... strings) {
        String spname = strings[0];
        String inputxele = strings[1];
        // The arguments are expected in the order spName, inputxele, transType.
        String transType = strings[2];
        String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
        String parameters = "spName="+URLEncoder.encode(spname) + "&inputxele="+URLEncoder.encode(inputxele) + "&transType="+URLEncoder.encode(transType);
        String ur = url+parameters;
        String _Data= null;
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(ur);
                  urlConnection = (HttpURLConnection) uri.openConnection();
                  urlConnection.setRequestMethod("GET");

            int code = urlConnection.getResponseCode();
            // A non-200 status leaves _Data null, which callers cannot tell apart from a parse
            // failure.
            if(code ==200)
            {
                InputStream instream = urlConnection.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser myparser = xmlFactoryObject.newPullParser();
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myparser.setInput(instream,null);
                _Data = parseTableData(myparser);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {

            if(urlConnection!=null)
            {
                urlConnection.disconnect();
            }
        }
        return _Data;
    }

    /**
     * Returns the VoucherSeriesText of the last closing VoucherData element, because each match
     * overwrites parseData. For example, two elements carrying "A" and "B" return "B". The result
     * is "" when there is no such element, or when the last one has no such attribute.
     */
    private String parseTableData(XmlPullParser myParser) {

     int event;
     String text = null,parseData="";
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
                                     // name is only read on END_TAG, where a tag name is always
                                     // present.
                                     if (name.equals("VoucherData")) {

                                         if (myParser.getAttributeValue("", "VoucherSeriesText") != null)
                                     {
                                      parseData=myParser.getAttributeValue("", "VoucherSeriesText");
                                     }
                                     else
                                     {
                                      parseData="";
                                     }
                                     }
                                     break;
                     }
                     event = myParser.next();
             }
     } catch (Exception e) {
         e.printStackTrace();
         // An exception discards any text already found and signals failure with null.
         parseData = null;
     }
     return parseData;
    }
}
