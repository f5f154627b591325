package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetReturnsBranchWiseVoucherSeries extends AsyncTask<String , String , String> {

    private XmlPullParserFactory xmlFactoryObject;

    @Override
    protected String doInBackground(String... strings) {
        String spname = strings[0];
        String inputxele = strings [1];
        String transType = strings [2];
        String Main_Url = IpConstants.IpAddress+":"+ IpConstants.PortNo;
        String url= "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
        //set the parameter specified
        String parameters = "spName="+ URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transType);
        //url string
        String ur = url+parameters;
        URL uri = null;
        //create the httpurl connection
        HttpURLConnection urlConnection = null;

        String s = null;
        try {
            uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET"); //use get method instead of post method
            //get the response code if it is successfully connected
            int code = urlConnection.getResponseCode();
            //read the xml stream from the http connection if its response code successful
            if (code ==200) {
                InputStream instream = urlConnection.getInputStream();
                //initialize the xml Factory
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                //initialize the xml pull parser
                XmlPullParser myparser = xmlFactoryObject.newPullParser();
                //set parser setFeature
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                //input the instream
                myparser.setInput(instream, null);
                //get the returned data back from doInBackground
                s = parseTableData(myparser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        //return the voucher series text to onPostexecute
        return s;
    }

    private String parseTableData(XmlPullParser myParser) {
        // return data for each nodes of the root XML
        String parseData="";
        try {
            int event = myParser.getEventType();
            //check the event type of the parser
            while (event != XmlPullParser.END_DOCUMENT) {
                //get the name of the parser
                String name = myParser.getName();
                switch (event) {
                    //check what is the current value of event
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        //read the attribute when the tag closes
                        if (name.equals("AdvancedVoucherSeriesData")) {
                            parseData = myParser.getAttributeValue("", "DefaultVoucherSeriesText");
                        }

                        break;
                }
                event = myParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseData;
    }
}
