/*
 * Fetches a report from the configured server's GetAllReportsMethod service and turns its XML
 * reply into a list of ReportData rows on a background thread. doInBackground sends a GET request
 * whose three query values are the caller's first three arguments. On HTTP 200 it hands the reply
 * stream to parseReportData, which reads the stream as it arrives. Each Data element becomes one
 * row, filled from its attributes. onPostExecute receives the list, or null when the request, the
 * status or the parse fails.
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

/**
 * Takes String arguments, publishes no progress in this code, and yields a List of ReportData as
 * its result.
 */
public class GetSalesReportList extends AsyncTask<String , Integer ,List <ReportData>> {

    /**
     * Reassigned on every 200 reply, and no other code here reads it after doInBackground returns.
     */
    public XmlPullParserFactory xmlFactoryObject;

    /**
     * params must hold at least three values, in the order spName, inputxele, transType; fewer
     * values throw ArrayIndexOutOfBoundsException while the query is built, before the try block,
     * so that exception is not caught here.
     */
    @Override
    protected List<ReportData> doInBackground(String... params) {
        // Host and port are read from the shared static settings each time the task runs, so a
        // change to them applies to the next execute.
        String Main_Url = IpConstants.IpAddress+":"+ IpConstants.PortNo;
        String url= "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
        //set the parameter specified
        String parameters = "spName="+ URLEncoder.encode(params[0])+"&inputxele="+URLEncoder.encode(params[1])+"&transType="+URLEncoder.encode(params[2]);
        //url string
        String ur = url+parameters;
        URL uri = null;
        //create the httpurl connection
        HttpURLConnection urlConnection = null;
        // Stays null unless the status is 200 and parsing runs, so a caller must tell null (a
        // failed fetch) from an empty list (a reply with no Data elements).
        List<ReportData> resultdata = null;
        try {
            uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET"); //use get method instead of post method
            //get the response code if it is successfully connected
            int code = urlConnection.getResponseCode();
            //read the xml stream from the http connection if its response code successful
            if (code ==200) {
                // The stream is not buffered first, so network reads happen inside
                // parseReportData, still on this background thread.
                InputStream instream = urlConnection.getInputStream();

                //initialize the xml Factory
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                //initialize the xml pull parser
                XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
                //set parser setFeature
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                //input the instream
                xmlPullParser.setInput(instream ,null);
                // May still be null, because parseReportData returns null when reading the reply
                // throws.
                resultdata = parseReportData(xmlPullParser);
            }
        } catch (Exception e) {
            // Any failure here, such as a malformed URL or an unreachable host, leaves resultdata
            // null.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; urlConnection is null only when building the URL or
            // opening the connection failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        //return the arraylist, or null when the report could not be fetched, to onPostexecute
        return resultdata;
    }
    /**
     * Walks pull events from the parser's current position to END_DOCUMENT and adds one ReportData
     * per Data start tag, in document order, skipping all other elements, end tags and text.
     */
    public List<ReportData> parseReportData(XmlPullParser myParser) {
        // return data for each nodes of the root XML
        List<ReportData> parseList = new ArrayList<>();
        try {
            int event = myParser.getEventType();
            //check the event type of the parser
            while (event != XmlPullParser.END_DOCUMENT) {
                //get the name of the parser
                String name = myParser.getName();
                // getName returns null for text events, but name is only dereferenced in the
                // START_TAG branch, where it always holds the tag name.
                switch (event) {
                    //check what is the current value of event
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.START_TAG:

                        // Attributes are read while the parser sits on this start tag, the only
                        // event where XmlPullParser exposes them; nested or repeated Data elements
                        // each yield their own row.
                        if (name.equals("Data")) {
                            ReportData parsedata = new ReportData();
                            // String fields whose attribute is absent keep ReportData's default
                            // value; only the discount, tax and Net fields further down are set to
                            // zero explicitly.
                            if (myParser.getAttributeValue("", "Date") != null) {
                                parsedata.Date = myParser.getAttributeValue("", "Date");
                            }
                            if (myParser.getAttributeValue("", "VS") != null) {
                                parsedata.VS = myParser.getAttributeValue("", "VS");
                            }
                            if (myParser.getAttributeValue("", "VN") != null) {
                                parsedata.VN = myParser.getAttributeValue("", "VN");
                            }
                            if (myParser.getAttributeValue("", "VoucherNo") != null) {
                                // Some attributes land in fields with other names: VoucherNo goes
                                // into VSNo, Product into ProductName, and further down ReturnsAmt
                                // into TotVal.
                                parsedata.VSNo = myParser.getAttributeValue("", "VoucherNo");
                            }
                            if (myParser.getAttributeValue("", "Product") != null) {
                                parsedata.ProductName = myParser.getAttributeValue("", "Product");
                            }
                            if (myParser.getAttributeValue("", "Qty") != null) {
                                // Qty is parsed as an int, so a value such as "2.5" throws
                                // NumberFormatException, which stops the whole parse and makes the
                                // returned list null.
                                parsedata.Qty = Integer.parseInt(myParser.getAttributeValue(null, "Qty"));
                            }
                            if (myParser.getAttributeValue("", "Rate") != null) {
                                parsedata.Rate = Double.parseDouble(myParser.getAttributeValue(null, "Rate"));
                            }
                            if (myParser.getAttributeValue("", "Gross") != null) {
                                parsedata.Gross = Double.parseDouble(myParser.getAttributeValue(null, "Gross"));
                            }
                            if (myParser.getAttributeValue("", "BillValue") != null) {
                                parsedata.BillValue = Double.parseDouble(myParser.getAttributeValue(null, "BillValue"));
                            }
                            if (myParser.getAttributeValue("", "CreditVoucher") != null) {
                                parsedata.CreditVoucher = Double.parseDouble(myParser.getAttributeValue(null, "CreditVoucher"));
                            }
                            if (myParser.getAttributeValue("", "ReturnsAmt") != null) {
                                parsedata.TotVal = Double.parseDouble(myParser.getAttributeValue(null, "ReturnsAmt"));
                            }
                            if (myParser.getAttributeValue("", "Cash") != null) {
                                parsedata.Cash = Double.parseDouble(myParser.getAttributeValue(null, "Cash"));
                            }
                            if (myParser.getAttributeValue("", "Card") != null) {
                                parsedata.Card = Double.parseDouble(myParser.getAttributeValue(null, "Card"));
                            }
                            if (myParser.getAttributeValue("", "Refund") != null) {
                                parsedata.Refund = Double.parseDouble(myParser.getAttributeValue(null, "Refund"));
                            }
                            if (myParser.getAttributeValue("", "ReturnsAmount") != null) {
                                parsedata.ReturnsAmount = Double.parseDouble(myParser.getAttributeValue(null, "ReturnsAmount"));
                            }
                            // From here on, a missing attribute sets its field to zero, so these
                            // fields read 0 whenever the reply omits them.
                            if (myParser.getAttributeValue("", "Disc") != null) {
                                parsedata.Disc = Double.parseDouble(myParser.getAttributeValue(null, "Disc"));
                            } else {
                                parsedata.Disc = 0.0;
                            }
                            // DiscRate is also parsed as an int, so "12.5" fails the same way Qty
                            // does.
                            if (myParser.getAttributeValue("", "DiscRate") != null) {
                                parsedata.DiscRate = Integer.parseInt(myParser.getAttributeValue(null, "DiscRate"));
                            } else {
                                parsedata.DiscRate = 0;
                            }
                            if (myParser.getAttributeValue("", "ST") != null) {
                                // ST, STRate, VAT, VATRate and EdCess are stored under CGST,
                                // CGSTRate, SGST, SGSTRate and CESS respectively.
                                parsedata.CGST = Double.parseDouble(myParser.getAttributeValue(null, "ST"));
                            } else {
                                parsedata.CGST = 0.0;
                            }
                            if (myParser.getAttributeValue("", "STRate") != null) {
                                parsedata.CGSTRate = Double.parseDouble(myParser.getAttributeValue(null, "STRate"));
                            } else {
                                parsedata.CGSTRate = 0.0;
                            }
                            if (myParser.getAttributeValue("", "VAT") != null) {
                                parsedata.SGST = Double.parseDouble(myParser.getAttributeValue(null, "VAT"));
                            } else {
                                parsedata.SGST = 0.0;
                            }
                            if (myParser.getAttributeValue("", "VATRate") != null) {
                                parsedata.SGSTRate = Double.parseDouble(myParser.getAttributeValue(null, "VATRate"));
                            } else {
                                parsedata.SGSTRate = 0.0;
                            }
                            if (myParser.getAttributeValue("", "EdCess") != null) {
                                parsedata.CESS = Double.parseDouble(myParser.getAttributeValue(null, "EdCess"));
                            } else {
                                parsedata.CESS = 0.0;
                            }
                            if (myParser.getAttributeValue("", "Net") != null) {
                                parsedata.Net = Double.parseDouble(myParser.getAttributeValue(null, "Net"));
                            } else {
                                parsedata.Net = 0.0;
                            }
                            // A row is added only after every one of its attributes has parsed; a
                            // failing attribute discards the whole list, not just this row.
                            parseList.add(parsedata);
                        }
                        break;
                }
                // next can throw on malformed XML or a dropped connection, and the catch below
                // then turns the result into null.
                event = myParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            //a reply that cannot be read to its end is a failed fetch, not a shorter report
            parseList = null;
        }
        // Returns the full list, an empty list when no Data element appeared, or null after any
        // exception.
        return parseList;
    }
}
