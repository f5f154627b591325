/*
 * Fetches the pricing and classification details of one product from the GetAllReportsMethod
 * service and returns them as a single ProductsData, on a background thread. doInBackground sends
 * its three arguments as URL-encoded query parameters to the host and port in IpConstants and, on
 * a 200 reply, passes the stream to parseProductDetails, which copies the attributes of the Data
 * element into one object.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Model.ProductsData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetProductDetails extends AsyncTask<String,Integer,ProductsData> {
    public XmlPullParserFactory xmlFactoryObject;

    public GetProductDetails(){
    }

    @Override
    protected ProductsData doInBackground(String... strings) {
        String Main_Url= IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url="http://"+ Main_Url +"/MobileServices.svc/GetAllReportsMethod?";
        // Needs at least three arguments, sent as spName, inputxele and transType in that order;
        // fewer throw before the try and fail the task.
        String parameters="spName="+URLEncoder.encode(strings[0])+"&inputxele="+URLEncoder.encode(strings[1])+"&transType="+URLEncoder.encode(strings[2]);
        String ur=url+parameters;
        ProductsData resultdata=null;
        HttpURLConnection urlConnection=null;
        try {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");
            int resp = urlConnection.getResponseCode();
            // A non-200 status or an exception before parsing makes the task return null; once
            // parsing starts, a non-null object is always returned.
            if (resp == 200)
            {
                InputStream instream = urlConnection.getInputStream();
                //parse here
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(instream, null);
                resultdata = parseProductDetails(xmlPullParser);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally{
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return resultdata;
    }

    public ProductsData parseProductDetails(XmlPullParser myParser){
        // Created before parsing, so callers receive an object with unset fields rather than null
        // when the reply has no Data element.
        ProductsData parsedata=new ProductsData();
        try{
            int event=0;
            event=myParser.getEventType();
            while (event!=myParser.END_DOCUMENT)
            {
                // getName() is null for text events; name is only compared in the tag case.
                String name=myParser.getName();
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        // Filled when the closing tag is reached; with several Data elements each
                        // one overwrites the same object, so the last element's values win.
                        if(name.equals("Data"))
                        {
                            parsedata.setProductId(myParser.getAttributeValue("","ProductId"));
                            parsedata.setUnitId(myParser.getAttributeValue("","Unit"));
                            // Rate, MRP, MinRate, MaxRate and VATRate must be present numbers; a
                            // missing or bad one throws, and the object is returned with only the
                            // fields set before it.
                            parsedata.setRate(Double.parseDouble(myParser.getAttributeValue(null,"Rate")));
                            parsedata.setMRP(Double.parseDouble(myParser.getAttributeValue(null,"MRP")));
                            parsedata.setMinRate(Double.parseDouble(myParser.getAttributeValue(null,"MinRate")));
                            parsedata.setMaxRate(Double.parseDouble(myParser.getAttributeValue(null,"MaxRate")));
                            parsedata.setVATRate(Double.parseDouble(myParser.getAttributeValue(null,"VATRate")));
                            parsedata.setBrandId(myParser.getAttributeValue("","BrandId"));
                            parsedata.setBrand(myParser.getAttributeValue("","ProductBrand"));
                            parsedata.setCategoryId(myParser.getAttributeValue("","CategoryId"));
                            parsedata.setCategory(myParser.getAttributeValue("","ProductCategory"));
                            // TaxTypeId and HSN become empty strings when absent instead of null.
                            if( myParser.getAttributeValue(null,"TaxTypeId") != null ) {
                                parsedata.setTaxTypeId(myParser.getAttributeValue("", "TaxTypeId"));
                            }
                            else{
                                parsedata.setTaxTypeId("");
                            }
                            if( myParser.getAttributeValue(null,"HSN") != null )
                                parsedata.HSN = myParser.getAttributeValue("", "HSN");
                            else
                                parsedata.HSN = "";
                            // IsSerialNoProduct is parsed as an integer and stored as the barcode
                            // type; it is read last, so if it fails every other field is already
                            // set.
                            parsedata.setBarCodeType(Integer.parseInt(myParser.getAttributeValue(null,"IsSerialNoProduct")));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String Text=myParser.getText();
                        break;
                    default:
                        break;
                }
                event=myParser.next();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return parsedata;
    }

}
