package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetUserBranch extends AsyncTask<String , String ,XmlPullParser>{
    public XmlPullParserFactory xmlFactoryObject;
    XmlPullParser myparser;
    @Override
    protected XmlPullParser doInBackground(String... strings) {

        String spname = strings[0];
        String inputxele = strings [1];
        String transtype = strings[2];
        String Main_Url = IpConstants.IpAddress+":"+ IpConstants.PortNo;
        String url= "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
        //set the parameter specified
        String parameters = "spName="+ URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
        //url string
        String ur = url+parameters;
        URL uri = null;
        //create the httpurl connection
        HttpURLConnection urlConnection = null;

        try {
            uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET"); //use get method instead of post method
            //get the response code if it is successfully connected
            int code = urlConnection.getResponseCode();
            //read the xml stream from the http connection if its response code successful
            if (code ==200) {
                InputStream instream = urlConnection.getInputStream();
                //read the whole reply here, off the main thread, so the parser needs no network
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = instream.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                instream.close();

                //initialize the xml Factory
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                //initialize the xml pull parser
                myparser = xmlFactoryObject.newPullParser();
                //set parser setFeature
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                //input the reply read above
                myparser.setInput(new ByteArrayInputStream(reply.toByteArray()) ,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //return the parser over the reply read in full (null when the lookup failed) to onPostexecute
        return myparser;
    }
}
