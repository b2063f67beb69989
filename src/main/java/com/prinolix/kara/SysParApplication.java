/*
 * Application object shared by every screen, reached by casting getApplicationContext(). It holds
 * the host pieces, login and update flags, and one lazily created UDP client. Each command method
 * builds a '#'-separated text message from a numeric code, its fields, verkey and a sequence
 * suffix from randcmdseed. send then delivers it to getHost() on SendUdpPort. The static fields
 * are process-wide and are written by other classes; the instance fields are initialised in
 * onCreate.
 */
package com.prinolix.kara;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SysParApplication extends Application{

    private String VerifKey;
    public String Host;
    public int runcount;
    private Integer sendcount;
    /**
     * Process-wide flags; logined drives logininfo, and the update flags are raised by
     * SysControlActivity after a successful database sync.
     */
    public static Boolean logined =false;
    public static Boolean updatesongdb =false;
    public static Boolean updatesingerdb =false;
    private VodUdpClient  vodUdpClient;
    /**
     * Read only when the UDP client is first created, so changing it later does not affect an
     * existing client.
     */
    public static int SendUdpPort =7710;
    /**
     * Appended to Host by getHost; if it is empty, getHost returns loopback instead.
     */
    public static String addresskey ="000";
    public static String verkey ="";
    /**
     * Prefix for sendsong, which already carries its trailing '#'.
     */
    private String cmd_song="3010#";
    public static final String syspar = "syspar";

    @Override
    public void onCreate() {
        super.onCreate();
        VerifKey ="";
        // A prefix only; getHost completes it by appending addresskey.
        Host="192.168.1.";
        // Starts at 1, and randcmdseed increments before use, so the first suffix sent is "||2".
        sendcount=1;
    }
    public String getVerifKey() {
        return VerifKey;
    }

    public void setVerifKey(String verifKey) {
        VerifKey = verifKey;
    }

    /**
     * Returns loopback when addresskey is empty; otherwise returns the plain concatenation of Host
     * and addresskey. For example, addresskey "25" yields Host followed by "25".
     */
    public String getHost() {
        String hostIP="";
        if (addresskey.length()==0) {
            hostIP="127.0.0.1";
        }
        else {
            hostIP= Host+addresskey;
        }
        return hostIP;
    }


    public void setHost(String host) {
        Host = host;
    }

    public void sendcmdserver() {
        String sndData = "3004#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendtestdata() {
        String sndData = "3001#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdnextsong() {
        String sndData = "3005#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdreplaysong() {
        String sndData = "3006#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdplayorpause() {
        String sndData = "3007#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdmusiceorvoice() {
        String sndData = "3008#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdmuteorsound() {
        String sndData = "3009#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }


    public void sendcmdsoundup() {
        String sndData = "3002#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdsounddown() {
        String sndData = "3003#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdmicup() {
        String sndData = "3014#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdmicdown() {
        String sndData = "3015#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdzhangsheng() {
        String sndData = "3016#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmddaocai() {
        String sndData = "3017#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdkousao() {
        String sndData = "3018#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmdkuangxiao() {
        String sndData = "3019#1#1#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    /**
     * Same code and layout as sendcmddeletemicsong; only the startsing field differs, "0" here and
     * "1" there.
     */
    public void sendcmdfirstmicsong(String videofile) {
        String startsing="0";
        int songmode=1;
        String sndData = "3012#"+songmode+"#1#"+videofile+"#"+startsing+"#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    public void sendcmddeletemicsong(String videofile) {
        String startsing="1";
        int songmode=1;
        String sndData = "3012#"+songmode+"#1#"+videofile+"#"+startsing+"#"+verkey+"#"+randcmdseed();
        send(sndData);
    }

    /**
     * songmode is placed after the file name; the return value is whatever send reports.
     */
    public boolean sendsong(String videofile,int songmode) {
        String sndData = cmd_song+"1#1#"+videofile +"#"+String.valueOf(songmode) + "#"+verkey+"#"+randcmdseed();
        return send(sndData);
    }
    public boolean checksongbasemd5(String md5str) {
        String sndData = "3013#1#1#"+md5str+"#"+verkey+"#"+randcmdseed();
        return send(sndData);
    }

    /**
     * Creates the client on first use and reuses it afterwards; every message goes to the host
     * computed at call time.
     */
    public boolean send(String data) {
        if (vodUdpClient ==null)  {
            vodUdpClient = new VodUdpClient();
            vodUdpClient.setport(SendUdpPort);
        }
        return vodUdpClient.sendTo(data,getHost());
    }

    private String singerkeystr;

    public String getSingerkeystr() {
        return singerkeystr;
    }

    /**
     * Sends to the given address rather than getHost() and discards the send result.
     */
    public void sendtestdata(String HostIp) {
        if (vodUdpClient ==null)  {
            vodUdpClient = new VodUdpClient();
            vodUdpClient.setport(SendUdpPort);
        }
        String sndData = "3000#"+randcmdseed();
        vodUdpClient.sendTo(sndData,HostIp);
    }

    public void setSingerkeystr(String singerkeystr) {
        this.singerkeystr = singerkeystr;
    }

    public void insertmysong(String songname,String singername,String videofile,Integer songver)
    {
        // A new SQLiteMySongBase is built for every insert.
        SQLiteMySongBase sqLiteMySongBase = new SQLiteMySongBase(this);
        sqLiteMySongBase.insertsong( songname, singername,videofile,songver);
    }
    /**
     * Increments before formatting, so successive calls return "||2", "||3", and so on, making
     * each message text different.
     */
    public String randcmdseed() {
        sendcount=sendcount+1;
        return "||"+sendcount;
    }

    public String logininfo() {
        String hostIP;
        if (logined) {
            hostIP= "IP:"+  getHost() + "  Code:"+ verkey;
        }
        else {
            hostIP= "Offline Browsing";
        }
        return hostIP;
    }

    /**
     * The lowest byte becomes the first part, the order WifiInfo.getIpAddress uses; for i =
     * 0x04030201 the parts come out as 1, 2, 3, 4.
     */
    public String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }
    public String wifiipaddress()
    {
        WifiManager wifimanage = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);// 获取WifiManager
        WifiInfo wifiinfo = wifimanage.getConnectionInfo();
        return intToIp(wifiinfo.getIpAddress());
    }
    /**
     * Appends every interface address that starts with the tested prefix, with no separator. No
     * match, or any exception, gives an empty string.
     */
    public String getLocalIpAddress() {
        String IpAddress="";
        try {
            StringBuffer sb = new StringBuffer("");
            for (Enumeration<NetworkInterface> enumNI = NetworkInterface
                    .getNetworkInterfaces(); enumNI.hasMoreElements();) {
                NetworkInterface ni = enumNI.nextElement();
                for (Enumeration<InetAddress> ips = ni.getInetAddresses(); ips
                        .hasMoreElements();) {
                    InetAddress local = ips.nextElement();
                    if (local.getHostAddress().startsWith("192.168") )  {
                        sb.append(local.getHostAddress());
                    }
                }
            }
            IpAddress=sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            IpAddress ="";
        }
        return IpAddress;
    }
}
