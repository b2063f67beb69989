/*
 * Runs the login screen. On first start it installs the songbase.db database if that file is
 * missing, then fills the address-code and verification-code fields from the private "syspar"
 * preferences. One listener class handles every button by view id. Login strips the address code
 * to a number, joins it to the first three parts of the device's Wi‑Fi address, and sends a UDP
 * packet to that host. Any reply from that host counts as success, so the codes are saved and
 * MainActivity starts. A Handler fed by sendMsg drives the progress bar for the database download,
 * reading the shared byte counters fileSize and downLoadFileSize.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.StringTokenizer;

public class UserloginActivity extends Activity {
    private Button button;
  	/**
  	 * fileSize and downLoadFileSize are written by downsongbase and read by the handler: message 0
  	 * uses them for the bar's maximum and position, and message 1 uses downLoadFileSize for the
  	 * position only.
  	 */
  	private int fileSize;
  	private int downLoadFileSize;
  	private ProgressBar progressBar;
  	private EditText editText;
  	private String tagStr;
  	private ImageView imageView;
  	
  	/**
  	 * Created as a field, so it is bound to the thread constructing the activity. What -1 shows
  	 * the bundle's "error" string as a long toast, 0 shows and sizes the bar, 1 moves it, and 2
  	 * resets it to 0 and hides it.
  	 */
  	private Handler handler=new Handler(){
  		public void handleMessage(Message msg){
  			if(Thread.currentThread().isInterrupted()){
  				//更新结束
  			}
  			else {
  				
  			 switch (msg.what) {
	  			    case -1:{
	  			    	String error=msg.getData().getString("error");
	  			    	Toast.makeText(UserloginActivity.this,error , Toast.LENGTH_LONG).show();
	  			    	break ;
	  			    }
	  			    case 0:{
	  			    	progressBar.setMax(fileSize);
	  			    	progressBar.setVisibility(View.VISIBLE);
	  			    	progressBar.setProgress(downLoadFileSize);
	  			    	// 防止出现在进度条上看不到更新的bug。。。
	  			    	progressBar.postInvalidate();
	  			    	break;
	  			    }
			        case 1:{
			            progressBar.setProgress(downLoadFileSize);
			            // 防止出现在进度条上看不到更新的bug。。。
			            progressBar.postInvalidate();
			            break;
			        } 
			        case 2:{
			        	// 下载完毕后，变换状态显示
			        	progressBar.setProgress(0);
			        	progressBar.setVisibility(View.INVISIBLE);
			            break;
			        }
			    } 
  			
  			}
  			
  			super.handleMessage(msg);
  			
  		}
  		
  	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlogin);
        // Every launch starts logged out; onResume clears the flag again each time the screen
        // returns.
        SysParApplication.logined=false;
        /*检测本地是否有songbase数据库，没有则安装数据库*/
        File f_new=new File("/data/data/pelvera.vod.redmobile/databases/songbase.db");
        // The install helpers run only when the database file is absent, first SQLiteSongBase and
        // then DBInstallManager's open/close pair, so an existing database is never replaced here.
        if ( !f_new.exists())
        {
        	SQLiteSongBase sqLiteSongBase=new SQLiteSongBase(this);
        	sqLiteSongBase.showtopsong();
        	DBInstallManager dbinstallmanager=new DBInstallManager(this);
        	dbinstallmanager.openDatabase(); 
        	dbinstallmanager.closeDatabase(); 
        	
        }
        
        progressBar = (ProgressBar)findViewById(R.id.progressBardown);
        // The bar stays hidden until a download makes it visible.
        progressBar.setVisibility(View.INVISIBLE); 	/*隐藏进度条*/
        InitButtonBindEvten();
        Initdata();
    }
    public void Initdata()
    {
    	// Reads "host" and "verkey" with empty defaults, so a fresh install shows blank fields.
    	SharedPreferences sharedPreferences=getSharedPreferences("syspar", Context.MODE_PRIVATE);
    	SysParApplication sysparapplication=(SysParApplication)getApplicationContext();
    	SysParApplication.addresskey=sharedPreferences.getString("host", "");
         
    	SysParApplication.verkey=sharedPreferences.getString("verkey", "");
    	editText=(EditText)findViewById(R.id.login_addresskey);
    	String str=SysParApplication.addresskey;
    	// Pads the stored code back to three digits, because login saves it stripped: "5" becomes
    	// "005" and "42" becomes "042". Empty text or three or more characters stay unchanged.
    	if (str.length()==1) str="00"+str;
    	if (str.length()==2) str="0"+str;
        editText.setText(str);
    	editText=(EditText)findViewById(R.id.login_verkey);
    	editText.setText(SysParApplication.verkey);
    }
    public void InitButtonBindEvten()
    {
    	// The three buttons and the face image share BtnreLoginclick, which chooses its action by
    	// view id.
    	button =(Button)findViewById(R.id.Btn_userlogin_login); 
        button.setOnClickListener(new BtnreLoginclick()); 
    	button =(Button)findViewById(R.id.Btn_userlogin_offline); 
        button.setOnClickListener(new BtnreLoginclick()); 
    	button =(Button)findViewById(R.id.closeapp); 
        button.setOnClickListener(new BtnreLoginclick()); 
       /*增加点头像可以修改网络设置*/
        imageView =(ImageView) findViewById(R.id.faceImg); 
        imageView.setOnClickListener(new BtnreLoginclick());
 	
        
    }
    @Override
    public void onBackPressed() 
    {
      // Kills the app's own process at once, so the back key ends the whole app instead of leaving
      // this screen.
      android.os.Process.killProcess(android.os.Process.myPid());
      super.onDestroy();
      super.onBackPressed();
 
    }
    
    /**
     * Hashes the local database and lets SysParApplication.checksongbasemd5 decide whether to
     * download. Either way the user ends up in MainActivity: directly here, or from downsongbase's
     * finally block.
     */
    private void download(){
      	
		SysParApplication sysparapplication=(SysParApplication)getApplicationContext();
		String url=sysparapplication.getHost();
		String filemd5=md5sum("/data/data/pelvera.vod.redmobile/databases/songbase.db");
	    if (sysparapplication.checksongbasemd5(filemd5)){
	    	downsongbase();	    	
	       
	    }else{
	    	  
	    	   button =(Button)findViewById(R.id.Btn_userlogin_login);button.setEnabled(true);
	           button =(Button)findViewById(R.id.Btn_userlogin_offline);button.setEnabled(true);
	           button =(Button)findViewById(R.id.closeapp); button.setEnabled(true);
	           Intent intent = new Intent();
				intent.setClass(UserloginActivity.this, MainActivity.class);
				startActivity(intent);
	    }
    	
    }
    public void downsongbase(){
    	SysParApplication sysparapplication=(SysParApplication)getApplicationContext();
		String urladdress="http://"+sysparapplication.getHost()+"/songbase.db";
		// A host that does not form a network URL gets a toast and goes straight to MainActivity
		// with no download.
		if(URLUtil.isNetworkUrl(urladdress)){
			

 			try {
 				URL myURL = new URL(urladdress);
 				URLConnection conn = myURL.openConnection();
 				// Only the connect step has a 3-second limit; reads have no timeout set here.
 				conn.setConnectTimeout(3*1000);
 				conn.connect();
 				InputStream is = conn.getInputStream();
 				fileSize = conn.getContentLength();//根据响应获取文件大小
 				// When the server reports no length, getContentLength gives -1, so nothing is
 				// written and the existing file is kept.
 				if (fileSize > 0 && is != null) {
 					File myTempFile = new File("/data/data/pelvera.vod.redmobile/databases/songbase.db");
 					FileOutputStream fos = new FileOutputStream(myTempFile);
 					byte[] buf = new byte[1024];
 					int numread = 0;
 					downLoadFileSize=0;
 					progressBar.setVisibility(View.VISIBLE);
 					while ((numread = is.read(buf)) != -1) {
 						fos.write(buf, 0, numread);
 						// Each chunk adds its byte count, and message 1 carries the new total to
 						// the bar.
 						downLoadFileSize += numread;
 						progressBar.setProgress(downLoadFileSize);
 						sendMsg(1);//更新状态
 					} 
 					sendMsg(2);//下载结束了
 					fos.close();
 					is.close();
 					Log.i("1212", "下载完成");
 				}
 				// Message 2 is sent again on every connection that opened, so the bar ends hidden
 				// even when nothing was written.
 				sendMsg(2);
 				is.close();
 				button =(Button)findViewById(R.id.Btn_userlogin_login);button.setEnabled(true);
 	            button =(Button)findViewById(R.id.Btn_userlogin_offline);button.setEnabled(true);
 	            button =(Button)findViewById(R.id.closeapp); button.setEnabled(true);
 			} catch (MalformedURLException e) {
 				Toast.makeText(getApplicationContext(), "Invalid upgrade Address",
 						Toast.LENGTH_SHORT).show();
 				
 			} catch (IOException e) {
 				e.printStackTrace();
 			}finally{
 				// Runs after success, a malformed URL or an IOException alike, so the user always
 				// leaves for MainActivity.
 				Intent intent = new Intent();
 				intent.setClass(UserloginActivity.this, MainActivity.class);
 				startActivity(intent);
 				
 			}

		}else{
			Toast.makeText(getApplicationContext(), "Upgrade address error",
						Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(UserloginActivity.this, MainActivity.class);
			startActivity(intent);
			}
    }
    /**
     * Wraps the flag in a new Message whose what field selects the handler's branch.
     */
    private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

    class BtnreLoginclick implements View.OnClickListener{
    	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			 case R.id.Btn_userlogin_login:{
				 // ip stays empty unless the address field has text; that empty value is what gets
				 // saved then.
				 String ip=new String();
				 if (logincheck()){
					 Toast.makeText(getApplicationContext(),"Login successful",Toast.LENGTH_SHORT).show();  	  
					 editText=(EditText)findViewById(R.id.login_addresskey);
					 if (editText.getText().length()>0){
						 ip=editText.getText().toString();
				    	 // Strips up to three leading zeros: "005" becomes "5", "010" becomes
				    	 // "10", and "000" becomes an empty string.
				    	 for (int i=0;i<3;i++){
				    		 if ((ip.startsWith("0"))) ip=ip.substring(1);
				    	 }
				     }
					 // The stripped code is what gets stored as "host", which is why Initdata pads
					 // it again on the next start.
					 SysParApplication.addresskey=ip;
					editText=(EditText)findViewById(R.id.login_verkey);
					SysParApplication.verkey=editText.getText().toString();
					SysParApplication.logined=true;
					SharedPreferences sharedPreferences=getSharedPreferences("syspar", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString("host", SysParApplication.addresskey); 	
					editor.putString("verkey", SysParApplication.verkey);
					
					// commit writes synchronously, so the codes are on disk before MainActivity
					// opens.
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(UserloginActivity.this, MainActivity.class);
					startActivity(intent);
		            
				 } else{
					 Toast.makeText(getApplicationContext(),"Address code and verification code does not match ,login fails",Toast.LENGTH_LONG).show();
				 }
			      break;
		         }
			 case R.id.Btn_userlogin_offline:{
				 Intent intent = new Intent();
					intent.setClass(UserloginActivity.this, MainActivity.class);
					startActivity(intent);
			      break;
		         }	
			 case R.id.closeapp:{
				 // Sends the user to the home screen, then System.exit(0) ends the process; the
				 // calls after it are not reached.
				 Intent startMain = new Intent(Intent.ACTION_MAIN);
		            startMain.addCategory(Intent.CATEGORY_HOME);
		            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(startMain);
		            System.exit(0);
		            finish();		
			      break;
		         }
			 case R.id.faceImg:{
				 // Tapping the face image opens the system wireless settings so the network can be
				 // changed.
				 startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			      break;
		         }
			    
			}
     }
  }
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


     /**
      * Turns each byte into two lowercase hex characters, high nibble first. Masking removes sign
      * extension, so byte -1 gives "ff", and a 16-byte MD5 gives 32 characters.
      */
     public static String toHexString(byte[] b) 
     {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
     /**
      * Reads the file in 1024-byte chunks into an MD5 digest. Any exception, such as a missing
      * file, returns the fixed string "111" instead of a 32-character digest.
      */
     public static String md5sum(String filename) {
    	    InputStream fis;
    	    byte[] buffer = new byte[1024];
    	    int numRead = 0;
    	    MessageDigest md5;
    	    try{
    	    	fis = new FileInputStream(filename);
    	        md5 = MessageDigest.getInstance("MD5");
    	        while((numRead=fis.read(buffer)) > 0) {
    	        	md5.update(buffer,0,numRead);
    	        }
    	        fis.close();
    	        return toHexString(md5.digest());	        
    	    } catch (Exception e) {
    	    	System.out.println("error");
    	    	return("111");
    	    }
    	  }
     /**
      * Both fields must hold at least three characters; otherwise a toast is shown and false is
      * returned before any network work.
      */
     public boolean logincheck(){
    	boolean res=false;
    	  editText=(EditText)findViewById(R.id.login_addresskey);
    	  if (editText.getText().length()<3) {
    		    Toast.makeText(getApplicationContext(),"Code length need three, please re-enter",Toast.LENGTH_SHORT).show();
    		    return res;
    	     }     
    	 editText=(EditText)findViewById(R.id.login_verkey);
    	 if (editText.getText().length()<3){
    		    Toast.makeText(getApplicationContext(),"Code length need three, please re-enter",Toast.LENGTH_SHORT).show();
    		    return res;
		 }
    	 String ip=new String();
    	 editText=(EditText)findViewById(R.id.login_addresskey);
    	 if (editText.getText().length()>0){
    		 ip=editText.getText().toString();
    		 for (int i=0;i<3;i++){
    		 if ((ip.startsWith("0"))) ip=ip.substring(1);
    		 }
    	 }
    	 SysParApplication sysparapplication=(SysParApplication)getApplicationContext();
    	 // An empty Wi‑Fi address string makes login fail with no toast.
    	 String iprang=sysparapplication.wifiipaddress();
		 if (iprang.length()>0){
			// 取本机地址的前三段，拼上地址码得到主机地址
			StringTokenizer locatip=new StringTokenizer(iprang,".");
			String hostip=locatip.nextToken()+".";
	    	hostip=hostip+locatip.nextToken()+".";
	    	hostip=hostip+locatip.nextToken()+".";
	    	 sysparapplication.Host=hostip;
	    	 ip=hostip+ip;
	    	 editText=(EditText)findViewById(R.id.login_verkey);
	    	 DatagramSocket socket = null;
	    	 try {
	    		socket = new DatagramSocket();
	    		InetAddress address = InetAddress.getByName(ip);
	    		// The payload is "3001#1#1#", then the verification code, "#" and randcmdseed's
	    		// value, UTF-8 encoded and sent to SendUdpPort.
	    		String adata="3001#1#1#"+editText.getText().toString()+"#"+sysparapplication.randcmdseed();
	    		DatagramPacket packet = new DatagramPacket(adata
	    					.getBytes("utf8"), 0, adata.getBytes("utf8").length,
	    					address, SysParApplication.SendUdpPort);
	    		// No reply within 500 ms raises a timeout, which lands in the IOException branch
	    		// and gives false without a toast.
	    		socket.setSoTimeout(500);
	    		socket.send(packet);
	    			
	    			byte recdata[] = new byte[1024];
	    			DatagramPacket packetrec = new DatagramPacket(recdata, recdata.length);
	    			socket.receive(packetrec);
	    		
	    			// Success needs only a non-empty reply from the same address; its contents are
	    			// never checked.
	    			if (packetrec.getLength()>0 && address.equals(packetrec.getAddress())) res=true;
	    		
	    	}catch (SocketException e) {
	    			res=false;
	    			Toast.makeText(getApplicationContext(),"Open port error, login failed!",Toast.LENGTH_SHORT).show();
	    			
	    		} catch (UnknownHostException e) {
	    			res=false;
	    			Toast.makeText(getApplicationContext(),"Address code, login failures!",Toast.LENGTH_SHORT).show();
	    			
	    		}catch (IOException e) {
	    			res=false;
	    			
	    		}finally {
	    			// The socket is closed on every path, including failures.
	    			if (socket != null) socket.close();
	    		}
		    	 
		 } else return res;
		return res;
     }
    @Override
	protected void onStart() {
    	    // Picks the face picture by Wi‑Fi state, so the user sees before logging in whether
    	    // Wi‑Fi is connected.
    	    ImageView imageView =(ImageView) findViewById(R.id.faceImg);
		    if (isWifiConnect()){
		    	imageView.setBackgroundResource(R.drawable.login_face);
		    }
		    else
		    {
		    	imageView.setBackgroundResource(R.drawable.login_faceerror);
		    }
		super.onStart();
	}
    public boolean isWifiConnect(){
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	return mWifi.isConnected();
    }
    @Override
	protected void onResume() {
    	// Runs whenever the screen returns, for example from MainActivity: it resets the login
    	// flag and re-enables the three buttons.
    	SysParApplication.logined=false;
    	 button =(Button)findViewById(R.id.Btn_userlogin_login);button.setEnabled(true);
         button =(Button)findViewById(R.id.Btn_userlogin_offline);button.setEnabled(true);
         button =(Button)findViewById(R.id.closeapp); button.setEnabled(true);
		super.onResume();
	}
    
}
