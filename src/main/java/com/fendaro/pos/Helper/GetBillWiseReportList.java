/*
 * Fetches a bill-wise report from the GetAllReportsMethod endpoint in the background and maps the
 * XML reply to ReportData rows. doInBackground builds the query from three arguments and passes a
 * pull parser over the 200 response to parseReportData. That method produces one row for each
 * opening Data element. A non-200 status or a request exception yields null.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Model.ReportData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetBillWiseReportList extends AsyncTask<String, Integer, List<ReportData>> {
    public XmlPullParserFactory xmlFactoryObject;
    @Override
    protected List<ReportData> doInBackground(String... params) {

        // The host and port are read each time the task runs, not when the task object is
        // constructed.
        String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
        // The arguments are expected in the order spName, inputxele, transType, each of them
        // URL-encoded.
        String parameters = "spName="+URLEncoder.encode(params[0]) + "&inputxele="+URLEncoder.encode(params[1]) + "&transType="+ URLEncoder.encode(params[2]);
        String ur = url+parameters;
        List<ReportData> resultdata = null;
        HttpURLConnection urlConnection = null;

        try
        {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");

            int code = urlConnection.getResponseCode();
            // Only a 200 reply is parsed; any other status leaves resultdata null.
            if(code ==200)
            {
                InputStream instream = urlConnection.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(instream,null);
                resultdata =  parseReportData(xmlPullParser);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // null when the report could not be fetched
        return resultdata;
    }
    /**
     * Unlike the sibling parsers, this one acts on START_TAG for Data elements, which is when the
     * parser exposes an element's attributes. End tags and text are passed over.
     */
    public List<ReportData> parseReportData(XmlPullParser myParser) {
        int event;
        String text = null;
        List<ReportData> parseList = new ArrayList<ReportData>();
        try {

            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName may return null for TEXT events, but name is only used in the START_TAG
                // branch.
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;
                    case XmlPullParser.START_TAG:
                        if(name.equals("Data"))
                        {
                            // Each attribute is optional; a field whose attribute is absent keeps
                            // the default value ReportData gives it.
                            ReportData parsedata = new ReportData();

                            if((myParser.getAttributeValue("","Date")) != null)
                            {
                                parsedata.Date = myParser.getAttributeValue("","Date");
                            }

                            if((myParser.getAttributeValue("","VoucherNo")) != null)
                            {
                                parsedata.VSNo = myParser.getAttributeValue("","VoucherNo");
                            }

                            if((myParser.getAttributeValue("","Branch")) != null)
                            {
                                parsedata.Branch = myParser.getAttributeValue("","Branch");
                            }

                            if((myParser.getAttributeValue("","Qty")) != null)
                            {
                                double qty = Double.parseDouble(myParser.getAttributeValue(null,"Qty"));
                                // The cast truncates toward zero, so 2.9 becomes 2 and -1.5
                                // becomes -1.
                                parsedata.Qty = (int) qty;
                            }

                            if((myParser.getAttributeValue("","Gross")) !=null)
                            {
                                parsedata.Gross = Double.parseDouble(myParser.getAttributeValue(null,"Gross"));
                            }

                            if((myParser.getAttributeValue("","Disc")) !=null)
                            {
                                parsedata.Disc = Double.parseDouble(myParser.getAttributeValue(null,"Disc"));
                            }

                            if((myParser.getAttributeValue("","AssVal")) !=null)
                            {
                                parsedata.AssVal = Double.parseDouble(myParser.getAttributeValue(null,"AssVal"));
                            }

                            if((myParser.getAttributeValue("","VAT")) !=null)
                            {
                                // The reply's VAT attribute is stored in SGST, and ST is stored in
                                // CGST.
                                parsedata.SGST = Double.parseDouble(myParser.getAttributeValue(null,"VAT"));
                            }

                            if((myParser.getAttributeValue("","ST")) !=null)
                            {
                                parsedata.CGST = Double.parseDouble(myParser.getAttributeValue(null,"ST"));
                            }

                            if((myParser.getAttributeValue("","Net")) !=null)
                            {
                                parsedata.Net = Double.parseDouble(myParser.getAttributeValue(null,"Net"));
                            }

                            // Rows are added in document order, one for each Data element.
                            parseList.add(parsedata);
                        }
                        break;
                }
                event = myParser.next();
            }

        } catch (Exception e) {
            // A non-numeric value in any numeric attribute throws NumberFormatException and lands
            // here.
            e.printStackTrace();
            // a reply that cannot be read to its end is a failed fetch, not a shorter report
            parseList = null;
        }
        return parseList;
    }
}
