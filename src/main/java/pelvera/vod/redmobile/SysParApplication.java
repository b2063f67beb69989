/*
 * Application-wide state and the UDP command sender. The target host is a fixed prefix joined with
 * the static addresskey. Each command method builds a '#'-separated string that ends with the
 * static verkey and a per-send counter seed, then passes it to send. send creates a single
 * VodUdpClient on first use and reuses it. Other members turn the device's IP into text and store
 * favourite songs.
 */
package pelvera.vod.redmobile;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SysParApplication extends Application {
	/**
	 * Static flags shared by the whole process. The sync screen sets the two update flags after a
	 * successful download.
	 */
	public static Boolean updatesongdb=false;
	public static Boolean updatesingerdb=false;
	public static Boolean logined=false;	
	public static final String syspar = "syspar";
	
	private String VerifKey;
	public String Host;
	/**
	 * Read only when the client is first created, so a change after the first send has no effect.
	 */
	public static int SendUdpPort=7710;
	private VodUdpClient vodUdpClient;
	public int runcount;	
	/**
	 * Set to 1 in onCreate and incremented before each use, so the first seed is "||2".
	 */
	private Integer sendcount;
	private String cmd_song = "3010#";
	private String singerkeystr;
	
	/**
	 * Joined directly after the Host prefix in getHost.
	 */
	public static String addresskey="000";	
	public static String verkey="";
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		VerifKey ="";
		// Prefix ending in a dot, so getHost only has to append addresskey.
		Host="192.168.1.";
		
		sendcount=1;
	}
	
	public  String getVerifKey() {
		return VerifKey;
	}
	public  void setVerifKey(String Value) {
		VerifKey = Value;
	}
	
	/**
	 * An empty addresskey falls back to the loopback address. Otherwise the result is simple
	 * concatenation: prefix "a.b.c." with key "12" gives "a.b.c.12".
	 */
	public  String getHost() {
		if(addresskey.length()==0){
			return "127.0.0.1";
		}else{
			return Host+addresskey;
		}
	}
	public  void setHost(String Value) {
		Host = Value;
	}

	/**
	 * Every control command has the shape code#1#1#verkey#seed. For example, with verkey "k" and
	 * counter 5, this sends "3004#1#1#k#||6".
	 */
	public void sendcmdserver(){		
		send("3004#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendtestdata(){		
		send("3001#"+randcmdseed());
	}
	public void sendcmdnextsong(){
		send("3005#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdreplaysong(){
		send("3006#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdplayorpause(){
		send("3007#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdmusiceorvoice(){
		send("3008#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdmuteorsound(){
		send("3009#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdsoundup(){
		send("3002#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdsounddown(){
		send("3003#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdmicup(){
		send("3014#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdmicdown(){
		send("3015#1#1#"+verkey+"#"+randcmdseed());
	}
	public void sendcmdzhangsheng(){
		send("3016#1#1#"+verkey+"#"+randcmdseed());	
	}
	public void sendcmddaocai(){
		send("3017#1#1#"+verkey+"#"+randcmdseed());	
	}
	public void sendcmdkousao(){
		send("3018#1#1#"+verkey+"#"+randcmdseed());	
	}
	public void sendcmdkuangxiao(){
		send("3019#1#1#"+verkey+"#"+randcmdseed());	
	}

	/**
	 * Same code as the delete command below; only the field after videofile differs, 0 here and 1
	 * there.
	 */
	public void sendcmdfirstmicsong(String videofile){
		send("3012#1#1#"+videofile+"#0#"+verkey+"#"+randcmdseed());
	}

	public void sendcmddeletemicsong(String videofile){
		send("3012#1#1#"+videofile+"#1#"+verkey+"#"+randcmdseed());
	}

	/**
	 * cmd_song already ends in '#', so the result is "3010#1#1#file#mode#verkey#seed". Returns
	 * what send reports.
	 */
	public boolean sendsong(String videofile,int songmode){
		return send(cmd_song+"1#1#"+videofile+"#"+String.valueOf(songmode)+"#"+verkey+"#"+randcmdseed());
	}
	public boolean checksongbasemd5(String md5str){
		return send("3013#1#1#"+md5str+"#"+verkey+"#"+randcmdseed());
	}
	/**
	 * The client is created on first use and reused for every later send.
	 */
	public boolean send(final String data){
		if(vodUdpClient==null){
			vodUdpClient = new VodUdpClient();
			vodUdpClient.setport(SendUdpPort);
		}
		return vodUdpClient.sendTo(data,this.getHost());
	}
	public String getSingerkeystr() {
		return singerkeystr;
	}
	/**
	 * Goes to the given host rather than getHost, and its send result is ignored.
	 */
	public void sendtestdata(String HostIp){
		if(vodUdpClient==null){
			vodUdpClient = new VodUdpClient();
			vodUdpClient.setport(SendUdpPort);
		}
		vodUdpClient.sendTo("3000#"+randcmdseed(), HostIp);
	}
	public void setSingerkeystr(String singerkeystr) {
		this.singerkeystr = singerkeystr;
	}
	public void insertmysong(String songname, String singername,
			String videofile, Integer songver) {
		SQLiteMySongBase sqLiteMySongBase=new SQLiteMySongBase(SysParApplication.this);
		sqLiteMySongBase.insertsong(songname,singername,videofile,songver);	
	}
	/**
	 * Increments before formatting, so consecutive calls give "||2", "||3" and so on. It needs
	 * onCreate to have set sendcount, because unboxing null would throw.
	 */
	public String randcmdseed(){	
		sendcount++;
		StringBuilder seed = new StringBuilder();
		seed.append("||");
		seed.append(sendcount);
		return seed.toString();
	}

	/**
	 * Shows the host and verkey only while the static logined flag is true.
	 */
	public String logininfo(){	
		String loginsting="";		
		if(logined){			
			loginsting="IP:"+this.getHost()+"  Code:"+verkey;
		}else{
			loginsting="Offline Browsing";
		}
		return loginsting;
	}
	
	public String intToIp(int i) {   
		return (i & 0xFF ) + "." +    
				((i >> 8 ) & 0xFF) + "." +    
				((i >> 16 ) & 0xFF) + "." +    
				(i >> 24 & 0xFF) ;
	}
	public String wifiipaddress(){

		WifiManager wifimanage=(WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);//获取WifiManager    
		WifiInfo wifiinfo= wifimanage.getConnectionInfo(); 
		return intToIp(wifiinfo.getIpAddress());
	}

	/**
	 * Joins every address that starts with the prefix tested below, with no separator between
	 * them. It returns an empty string when nothing matches or when enumerating throws.
	 */
	public String getLocalIpAddress() {  
		String reStr="";
		try {  
			StringBuffer sb = new StringBuffer("");  
			for (Enumeration<NetworkInterface> enumNI = NetworkInterface  
					.getNetworkInterfaces(); enumNI.hasMoreElements();) {  
				NetworkInterface ni = enumNI.nextElement();  

				for (Enumeration<InetAddress> ips = ni  
						.getInetAddresses(); ips.hasMoreElements();) {  
					InetAddress local = ips.nextElement();  
					if (local.getHostAddress().startsWith("192.168")) {  
						sb.append(local.getHostAddress());  
					}  
				}  
			}  
			reStr=sb.toString(); 

		} catch (Exception ex) {  
			ex.printStackTrace();  
		}  

		return reStr;  
	}  

}
