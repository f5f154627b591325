/*
 * Posts a save request on an AsyncTask background thread. It takes the same four string parameters
 * as the report fetch: procedure name, XML input, transaction type and host. They are wrapped as
 * JSON and sent to the insertion endpoint. The result is "success" for an HTTP 200 reply and null
 * for any other status or any exception.
 */
package com.fendaro.FusilDataLib;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONStringer;

public class SaveMechanism extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String...params) {
        String spname=params[0];
        String inputxele=params[1];
        String transtype=params[2];
        String mainurl=params[3];
        String url = "http://"+mainurl+"/MobileServices.svc/DataInsertionMethod?";
        String result = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = null;

            try {
                httppost = new HttpPost(url);
                // The body takes the shape
                // {"savedata":{"spName":...,"inputxele":...,"transType":...}}, with a nested
                // object under a single key.
                JSONStringer json = new JSONStringer().object().key("savedata").object()
                        .key("spName").value(spname)
                        .key("inputxele").value(inputxele)
                        .key("transType").value(transtype)
                        .endObject().endObject();
                StringEntity se = new StringEntity(json.toString());
                httppost.setEntity(se);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            // Both headers declare JSON, matching the JSONStringer body built above.
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");

            try {
                response = httpclient.execute(httppost);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // If execute threw, response is still null here. Dereferencing it throws, the outer
            // catch handles that, and the method returns null.
            StatusLine statusLine = response.getStatusLine();
            // Only status 200 counts as success. No other status, 2xx or otherwise, does.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                result="success";
            }
            else{
                result=null;
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
