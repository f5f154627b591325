/*
 * Fetches the lines of a bill for reprinting from the GetAllReportsMethod service and returns them
 * as a list of ProductsData, on a background thread. Unlike the other request helpers, it takes
 * the host and port as a fourth argument instead of reading IpConstants. parseBillData adds one
 * object per ReprintData element carrying product id and name, whole-number quantity, rate and
 * gross.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetReprintDataForPOS extends AsyncTask<String,Integer,List<ProductsData>> {
    XmlPullParserFactory xmlFactoryObject;
    XmlPullParser myparser;
    /**
     * Refers to the latest row built, which is also already in the returned list.
     */
    ProductsData _data;
    public GetReprintDataForPOS(){

    }
    @Override
    protected List<ProductsData> doInBackground(String... strings) {
        String spname=strings[0];
        String inputxele=strings[1];
        String transtype=strings[2];
        String mainurl=strings[3];

        String url="http://"+ mainurl +"/MobileServices.svc/GetAllReportsMethod?";
        String parameters="spName="+URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
        String ur=url+parameters;
        List<ProductsData> pdata=null;
        HttpURLConnection urlConnection=null;
        try {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");
            int resp = urlConnection.getResponseCode();
            // A non-200 status or an exception before parsing returns null; once parsing starts,
            // the result is a list, possibly empty.
            if (resp == 200) {
                InputStream instream = urlConnection.getInputStream();
                //parse here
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

    public List<ProductsData> parseBillData(XmlPullParser myParser){

        List<ProductsData> parselist=new ArrayList<ProductsData>();
        try{
            int event=0;
            event=myParser.getEventType();
            while (event!=myParser.END_DOCUMENT)
            {
                // name is null for text events and is only compared at end tags.
                String name=myParser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        // Only these five attributes are read; gross is taken as sent, not
                        // recomputed from quantity and rate.
                        if(name.equals("ReprintData"))
                        {
                            _data=new ProductsData();
                            _data.setProductId(myParser.getAttributeValue(null, "ProductId"));
                            _data.setProductName(myParser.getAttributeValue(null,"ProductName"));
                            String  qty[]=myParser.getAttributeValue(null,"Qty").split("\\."); //keep only the integer part of the quantity
                            // For "3.75" the split gives "3", so Qty is 3; "-0.5" gives "-0",
                            // which parses as 0. A missing Qty attribute throws and ends parsing.
                            _data.setQty(Integer.parseInt(qty[0]));
                            _data.setRate(Double.parseDouble(myParser.getAttributeValue(null,"Rate")));
                            _data.setGross(Double.parseDouble(myParser.getAttributeValue(null,"Gross")));
                            parselist.add(_data);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text=myParser.getText();
                        break;
                    default:
                        break;
                }
                event=myParser.next();
            }

        }catch (Exception e) {
            // Rows parsed before the error are still returned.
            e.printStackTrace();
        }

        return parselist;
    }
}
