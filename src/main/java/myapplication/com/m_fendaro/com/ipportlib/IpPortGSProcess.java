/*
 * Resolves a server IP address and port into IpConstants, choosing the source by mode: 1 fetches
 * from a web service, 2 reads a private file, 3 reads a SQLite table, and any other value also
 * reads SQLite. When the file is absent or the table is empty, it falls back to the web fetch. For
 * modes 2 and 3, a successful fetch is then saved back to that store on a background thread. Each
 * path ends in RunLogo, which after a short delay either opens the main activity or, after
 * ProcessConfig, shows a result toast.
 */
package myapplication.com.m_fendaro.com.ipportlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

public class IpPortGSProcess {
    /**
     * Cast to Activity to finish it and to request permissions, so it must be an Activity.
     */
    Context ctx;
    /**
     * Source mode, 1 to 3; it is also passed to the main activity as the Mode extra.
     */
    int mVal;
    Class<?> mainActivity;
    /**
     * Set by ProcessConfig. It makes RunLogo show a toast instead of opening the main activity,
     * and RunLogo clears it after the toast.
     */
    boolean isConfig = false;
    GetAddressFromWeb Gafw;
    /**
     * Save task built by each web fetch; RunLogo starts it only after a successful fetch in mode 2
     * or 3.
     */
    Thread th;
    public IpPortGSProcess(Context mCtx, int mode) {
        ctx = mCtx;
        mVal = mode;
    }
    /**
     * mainActivityClass is the activity RunLogo opens; with the two-argument constructor it stays
     * null.
     */
    public IpPortGSProcess(Context mCtx, int mode, Class<?> mainActivityClass){
        ctx = mCtx;
        mVal = mode;
        mainActivity = mainActivityClass;
    }
    public void ModeBasedSelection(){
        switch (mVal){
            case 1 :
                GetIpFromDB();
                break;
            case 2 :
                GetIPFromFile();
                break;
            case 3 :
                GetIpFromSqLite();
                break;
            default:
                GetIpFromSqLite(); // by default it should be SQlite.
                break;
        }
    }
    private void GetIpFromDB() {
        String s = null;
        try {
            // A task runs once, so each fetch takes a new one.
            Gafw = new GetAddressFromWeb();
            // get() blocks until doInBackground returns; the reply is parsed and passed to
            // IpXmlConverter in onPostExecute, not here.
            s = Gafw.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Not started here; RunLogo starts it after its delay. Mode 1 keeps nothing, so neither
        // branch applies to it.
        th = new Thread(new Runnable() {
            @Override
            public void run() {
                if(mVal == 2){
                    GenerateIpToFile();
                }
                else if(mVal == 3){
                    GenerateIPToLite();
                }
            }
        });
        // Only an address the directory gave is stored.
        RunLogo(s != null);
    }

    private void GetIPFromFile() {
        try{
            File file = new File(ctx.getFilesDir(),"ServerDetails.txt");
            if(file.exists()){
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String str;
                // Each line has the form Key=Value
                while((str=br.readLine())!=null){
                    String[] val = str.split("=");
                    for (String name:val) {
                        if(name.equals("IPAddress")){
                            try {
                                IpConstants.IpAddress = val[1];
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else if(name.equals("PortNo")){
                            try {
                                IpConstants.PortNo = val[1];
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                br.close();
                // The values came from the file, so RunLogo is told not to save them again.
                RunLogo(false);
            }
            else{
                // No file yet, so fetch from the web; in mode 2 the reply is then written to this
                // file.
                GetIpFromDB();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void GetIpFromSqLite(){
        LiteDbConnection db = new LiteDbConnection(ctx);
        Cursor c = db.onSelectTableVaues();
        // True when the table holds at least one row.
        boolean isExits = (c!=null)&(c.getCount()>0);
        if(isExits){
            // Only the first row is read, with its columns in the query's order: IP, then PortNo.
            if(c.moveToFirst()){
                String liteIP =  c.getString(0);
                String litePortNo = c.getString(1);
                IpConstants.IpAddress = liteIP;
                IpConstants.PortNo = litePortNo;
            }
            RunLogo(false);
        }
        else{
            // Empty table, so fetch from the web; in mode 3 that fetch then inserts a row.
            GetIpFromDB();
        }
        c.close();
        db.close();
    }

    private void GenerateIPToLite(){
        LiteDbConnection db = new LiteDbConnection(ctx);
        // Adds a new row on each call. ProcessConfig empties the table first in mode 3, so a
        // reconfigured address stays the only row.
        db.onInsetTableValues(IpConstants.AppId,IpConstants.IpAddress,IpConstants.PortNo);
        db.close();
    }

    private void GenerateIpToFile(){
        // Writes the same Key=Value lines that GetIPFromFile parses back.
        String FileData = "IPAddress=" + IpConstants.IpAddress+"\nPortNo="+IpConstants.PortNo;
        try
        {
            File dir = new File(ctx.getFilesDir(), "ServerDetails.txt");
            if(!dir.exists()){
                dir.createNewFile();
            }
            // MODE_PRIVATE replaces any earlier contents of the file.
            FileOutputStream fos = ctx.openFileOutput("ServerDetails.txt", Context.MODE_PRIVATE);
            fos.write(FileData.getBytes());
            fos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    private void RunLogo(final boolean flag) {
        // Posts to the looper of the calling thread, so this must run on a thread with a Looper,
        // such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isConfig){
                    Bundle b = new Bundle();
                    b.putInt("Mode",mVal);
                    ctx.startActivity(new Intent(ctx,mainActivity).putExtras(b));
                    ((Activity) ctx).finish();
                }
                // flag is true only when called from GetIpFromDB, which is also the only place th
                // is built. Saving therefore happens only after a successful fetch outside mode 1.
                if(flag&(mVal!=1)){
                    th.start();
                }
                if(isConfig) {
                    Toast.makeText(ctx, flag ? "IP Configuration Successful \nConnected to- " + IpConstants.IpAddress + ":" + IpConstants.PortNo
                            : "IP Configuration Failed", Toast.LENGTH_SHORT).show();
                    isConfig = false;
                }
            }
        }, 500);
    }
    /**
     * Re-resolves the address for modes 2 and 3 only. In mode 3 the table is first emptied by
     * dropping and recreating it, and in mode 2 the file is overwritten if the fetch succeeds. For
     * mode 1 only isConfig is set.
     */
    public void ProcessConfig() {
        isConfig = true;
        if((mVal == 2) | (mVal == 3)){
            if(mVal == 3){
                LiteDbConnection db = new LiteDbConnection(ctx);
                SQLiteDatabase liteDB = db.getWritableDatabase();
                db.onUpgrade(liteDB , 0 , 0);
                db.close();
            }
            GetIpFromDB();
        }
    }

    /**
     * Fetches the reply for IpConstants.AppId from the web service. The result is null on a
     * non-200 status or on any exception.
     */
    static class GetAddressFromWeb extends AsyncTask<Void,String,String>
    {
        @Override
        protected String doInBackground(Void... params) {

            String url = "http://www.services.example/ServerServices.svc/vendor/CommonMstForWeb?";
            String spname = "USP_MA_ApplicationPools";
            String inputxele = "<AppData AppId='" + IpConstants.AppId + "' />";
            String transtype = "GetIpPortData";
            // Each value is URL-encoded, so the quotes and angle brackets of the XML are escaped
            // in the query string.
            String parameters = "spName=" + URLEncoder.encode(spname)+"&inputxele=" + URLEncoder.encode(inputxele)+"&transType=" + URLEncoder.encode(transtype);
            String ur = url+parameters;
            String res = null;
            try {
                    URL uri = new URL(ur);
                    HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
                    urlConnection.setRequestMethod("GET");
                    int code = urlConnection.getResponseCode();
                    if (code == 200) {
                        // Starting from an empty string marks a 200 reply as success even when the
                        // body is empty; lines are joined without newlines.
                        res = "";
                        InputStream instream = urlConnection.getInputStream();
                        InputStreamReader isReader = new InputStreamReader(instream);
                        BufferedReader br = new BufferedReader(isReader);
                        String line;
                        while ((line = br.readLine()) != null) {
                            System.out.println(line);
                            res += line;
                        }
                        br.close();
                    }
                    urlConnection.disconnect();
                }

            catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPostExecute(String doc){
            // Only a 200 reply is parsed; on failure IpConstants keeps its earlier values.
            if(doc != null){

                IpXmlConverter.SetIpPortNo(IpXmlConverter.ReadStringDataToXMLFormat(doc));
            }
        }

    }

    /**
     * Asks again for storage permissions. Neither back nor an outside touch closes the dialog, so
     * the user must choose. Cancel finishes the activity; Yes requests both permissions with
     * request code 1, whose result goes to the activity's permission callback.
     */
    public void ShowDialogOnDeny() {
        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setTitle("Allow Following Permissions");
        adb.setMessage("Read and Write Storage Permissions");
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((Activity) ctx).finish();
            }
        });
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActivityCompat.requestPermissions((Activity) ctx,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        });
        AlertDialog ad = adb.create();
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }
}
