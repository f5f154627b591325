package myapplication.com.m_fendaro.com.ipportlib;

/**
 * The backend's address as the vendor directory or the local store gave it, read by every server
 * call as IpAddress + ":" + PortNo.
 */
public class IpConstants {
    public static String IpAddress = "";
    public static String PortNo = "";
    // This app's id in the vendor's address directory
    public static int AppId = 201;
    // How the address is kept: 1 asked each start, 2 file, 3 SQLite
    public static int Mode = 0;
}
