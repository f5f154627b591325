/*
 * Downloads a plain-text file named Prints.txt from the server's host and port and copies
 * recognised key=value settings into static fields of Constant, on a background thread. Each line
 * is split on '=' and the piece after the first '=' is the value for the matching key. The task's
 * own result is always an empty string, so callers read Constant instead.
 */
package com.fendaro.pos.Helper;

import android.os.AsyncTask;

import com.fendaro.pos.Constants.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import myapplication.com.m_fendaro.com.ipportlib.IpConstants;

public class GetPrinterProperties extends AsyncTask<Void,String,String>{

    public GetPrinterProperties() {
    }

    @Override
    protected String doInBackground(Void... voids) {
        String prints="";
        BufferedReader in = null;
        try {
            URL url=new URL("http://" + IpConstants.IpAddress + ":" + IpConstants.PortNo + "/Prints.txt");
            in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            String str;
            while ((str = in.readLine()) != null) {
                // Keys must match exactly: "NoofPrints=2" sets posnoofprints to 2, but "NoofPrints
                // = 2" yields the piece "NoofPrints " and matches nothing.
                String[] list=str.split("=");
                for (String st: list) {
                    if(st.equals("NoofPrints")){
                        try {
                            // A key with no value or a non-numeric one, such as "NoofPrints" or
                            // "NoofPrints=x", falls back to one print.
                            Constant.posnoofprints=Integer.parseInt(list[1]);
                        }catch (Exception e){
                            Constant.posnoofprints=1;
                        }
                    }else if(st.equals("PrinterType"))
                    {
                        try {
                            Constant.printerType = Integer.parseInt(list[1]);
                        }catch (Exception e){
                            e.printStackTrace();
                            Constant.printerType=1;
                        }
                    }
                    else if(st.equals("PrinterIP"))
                    {
                        try {
                            Constant.PrinterIP = list[1];
                        }catch (Exception e){
                            // Only reached when nothing follows the key, since the plain
                            // assignment cannot fail otherwise.
                            Constant.PrinterIP="192.168.1.201";
                            e.printStackTrace();
                        }
                    }
                    else if(st.equals("IsVSConfigurable"))
                    {
                        try {
                            Constant.isVSConfig = Integer.parseInt(list[1]);
                        }catch (Exception e){
                            Constant.isVSConfig = 0;
                            e.printStackTrace();
                        }
                    }
                }

            }
            in.close();

        }catch (MalformedURLException e){
            // Any failure to reach or read the file resets only posnoofprints to 1; the other
            // settings keep their earlier values. The finally block closes the reader on these
            // paths, and closing it again after a normal read has no effect.
            Constant.posnoofprints=1;
        }catch (IOException e){
            e.printStackTrace();
            Constant.posnoofprints=1;
        }catch (Exception e)
        {
            e.printStackTrace();
            Constant.posnoofprints=1;
        }finally {
            try {
                if(in!=null) in.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return prints;
    }
}
