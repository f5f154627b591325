/*
 * Posts a save request in the background to the server's DataInsertionMethod endpoint, with the
 * host and port read from IpConstants on each run. The three string parameters are the
 * stored-procedure name, the XML input and the transaction type, sent in a JSON body. The task
 * returns "success" only when the server answers with HTTP status 200. Exceptions are printed and
 * leave the result null.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONStringer;

public class SaveMechanism extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        // At least three parameters are required. Fewer throws ArrayIndexOutOfBoundsException
        // here, outside every try block.
        String spname = params[0];
        String inputxele = params[1];
        String transtype = params[2];

        String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url = "http://" + Main_Url + "/MobileServices.svc/DataInsertionMethod?";

        String result = null;

        try {
            //setup HTTPClient to POST the save request to url as a JSON entity
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = null;

            try{
                httppost = new HttpPost(url);
                // The body has the shape {"savedata":{"spName":…,"inputxele":…,"transType":…}},
                // with the XML sent as one JSON string value.
                JSONStringer json = new JSONStringer().object().key("savedata").object().key("spName").value(spname).key("inputxele").value(inputxele).key("transType").value(transtype).endObject().endObject();

                StringEntity se = new StringEntity(json.toString());
                httppost.setEntity(se);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            HttpResponse response = null;
            // If building the request threw, httppost is null here, and the resulting exception is
            // caught by the outer handler, so the result stays null.
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");

            //Execute POST
            try {
                response = httpclient.execute(httppost);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // If execute threw, response is null, the outer handler catches the failure and null
            // is returned. Any status other than 200 also returns null.
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                result = "success";
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
