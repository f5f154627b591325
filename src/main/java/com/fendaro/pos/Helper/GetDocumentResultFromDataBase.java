/*
 * Runs a GetAllReportsMethod query in the background and parses the whole XML reply into a DOM
 * Document for a caller-supplied AsyncResponse. The context constructor makes onPreExecute show a
 * blocking progress dialog. onPostExecute dismisses that dialog and reports the document together
 * with the stored _value. A non-200 status, a request error or a parse error produces a null
 * document.
 */
package com.fendaro.pos.Helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaro.pos.AsyncResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

import org.w3c.dom.Document;

public class GetDocumentResultFromDataBase extends AsyncTask<String, String, Document> {
    Context _context;
    String _value;
    ProgressDialog pd;
    /**
     * With a context supplied, this must be assigned before the task finishes; onPostExecute calls
     * it without a null check.
     */
    public AsyncResponse delegate= null;

    /**
     * Leaves _context null, so no dialog is shown. Because onPostExecute only reports when a
     * dialog exists, delegate is never called for tasks created this way.
     */
    public GetDocumentResultFromDataBase(){

    }

    /**
     * value is not used in the request; it is handed back unchanged to processFinishing, so the
     * caller can tell which request a result belongs to.
     */
    public GetDocumentResultFromDataBase(Context context,String value){
        _context = context;
        _value = value;
    }

    /**
     * Runs on the UI thread before doInBackground; setCancelable(false) keeps the dialog up until
     * onPostExecute dismisses it.
     */
    protected void onPreExecute(){
        super.onPreExecute();
        if(_context!=null)
        {
            pd = new ProgressDialog(_context);
            pd.setMessage("Processing Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }
    }

    protected void onPostExecute(Document l) {
        super.onPostExecute(l);
        if(pd != null)
        {
            pd.dismiss();
            // Both branches hand the delegate the same value, l or null, along with _value.
            if(l!=null) {
                delegate.processFinishing(l,_value);
            } else {
                delegate.processFinishing(null,_value);
            }
        }
    }


    @Override
    protected Document doInBackground(String... strings) {
        String spname = strings[0];
        String inputxele = strings[1];
        // The arguments are expected in the order spName, inputxele, transType.
        String transtype = strings[2];
        String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
        String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
        String parameters = "spName="+URLEncoder.encode(spname) + "&inputxele="+URLEncoder.encode(inputxele) + "&transType="+URLEncoder.encode(transtype);
        String ur = url + parameters;
        Document doc = null;
        HttpURLConnection urlConnection = null;
        try
        {
            URL uri = new URL(ur);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");

            int code = urlConnection.getResponseCode();
            // Only a 200 reply is parsed; any other status leaves doc null.
            if(code ==200)
            {
                InputStream instream = urlConnection.getInputStream();
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DTDs and entity expansion in the server response where the parser supports it
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // Reads the entire reply into memory; a malformed reply throws, is caught below,
                // and leaves doc null.
                doc = builder.parse(instream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return doc;
    }
}
