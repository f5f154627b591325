/*
 * Looks up a single master record through the same GetAllReportsMethod service call and returns it
 * as a CommonMstData, on a background thread. doInBackground sends the three arguments as
 * URL-encoded query parameters to the host and port in IpConstants and, on a 200 reply, hands the
 * stream to parseBillData, which fills the object from the attributes of a MstData start tag.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Model.CommonMstData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetMstDataUsingMstId extends AsyncTask<String,Integer,CommonMstData> {
    XmlPullParserFactory xmlFactoryObject;
    XmlPullParser myparser;
    public GetMstDataUsingMstId(){

    }
    @Override
    protected CommonMstData doInBackground(String... strings) {
        // Expects at least three arguments, used as spName, inputxele and transType in that order.
        String spname=strings[0];
        String inputxele=strings[1];
        String transtype=strings[2];

        String Main_Url= IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url="http://"+ Main_Url +"/MobileServices.svc/GetAllReportsMethod?";
        String parameters="spName="+ URLEncoder.encode(spname)+"&inputxele="+ URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
        String ur=url+parameters;
        CommonMstData pdata=null;
        HttpURLConnection urlConnection=null;
        try {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");
            int resp = urlConnection.getResponseCode();
            // Any other status, or an exception before parsing, leaves the result null.
            if (resp == 200) {
                InputStream instream = urlConnection.getInputStream();
                //parsing
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                myparser = xmlFactoryObject.newPullParser();
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myparser.setInput(instream, null);
                pdata = parseBillData(myparser);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return pdata;
    }

    public CommonMstData parseBillData(XmlPullParser myParser) {
        // Stays null when the reply has no MstData element.
        CommonMstData mstData = null;
        try {
            int event = 0;
            event = myParser.getEventType();
            while (event != myParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event){
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.START_TAG:
                        // Matched on the start tag, where the element's attributes are available;
                        // if several MstData elements occur, each replaces the previous object, so
                        // the last one is returned.
                        if(name.equals("MstData"))
                        {
                            mstData = new CommonMstData();
                            mstData.MstId = Long.parseLong(myParser.getAttributeValue(null,"MstId"));
                            mstData.Name = myParser.getAttributeValue(null,"Name");
                            // A missing or non-numeric MstId or TypeId throws; the catch below
                            // then returns the object as filled so far, for example with MstId and
                            // Name set but TypeId unset.
                            mstData.TypeId = Integer.parseInt(myParser.getAttributeValue(null,"TypeId"));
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
            e.printStackTrace();
        }

        return mstData;
    }
}
