/*
 * Runs a blocking HTTP GET on an AsyncTask background thread. The four string parameters, in
 * order, are a procedure name, an XML input, a transaction type and a host; they become a query on
 * the reports endpoint. The result is an XmlPullParser positioned over the response body, or null
 * when the status is not 200 or any step throws.
 */
package com.fendaro.FusilDataLib;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetResultsFromDataBase extends AsyncTask<String, Integer, XmlPullParser> {
    public  XmlPullParserFactory xmlFactoryObject;
    @Override
    protected XmlPullParser doInBackground(String... params) {
        String spname=params[0];
        String inputxele=params[1];
        String transtype=params[2];
        String mainurl=params[3];
        String url = "http://"+mainurl+"/MobileServices.svc/GetAllReportsMethod?";
        // Each value is URL-encoded, so the XML markup in the input survives inside the query
        // string.
        String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
        String ur=url+parameters;
        HttpURLConnection urlConnection = null;
        URL uri = null;
        InputStream instream = null;
        XmlPullParser xmlPullParser=null;
        try {
            uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");
            // Only a 200 response produces a parser. Any other status disconnects and leaves the
            // result null.
            if (urlConnection.getResponseCode() == 200) {
                instream = urlConnection.getInputStream();
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                xmlPullParser = xmlFactoryObject.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser detect it from the stream. The connection stays
                // open here because the caller reads the body later through the returned parser.
                xmlPullParser.setInput(instream, null);
            }
            else
                urlConnection.disconnect();
        } catch (Exception e) {
            // Failures are only printed, so callers see nothing but a null result.
            e.printStackTrace();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return xmlPullParser;
    }
}
