/*
 * Login screen that checks a three-digit address code and a verification code against a device on
 * the phone's Wi-Fi subnet over UDP, then opens MainActivity. On create it makes sure the song
 * database file exists, restores the saved codes from the "syspar" preferences, and binds all
 * buttons and the face image to one shared click listener. Login builds the target IP from the
 * first three octets of the Wi-Fi address plus the address code without leading zeros, sends one
 * datagram and treats any reply as success. On success the codes go into the static
 * SysParApplication fields and back into preferences. A separate download routine compares the
 * local database MD5 through the application, can stream a fresh copy, and reports progress
 * through a Handler.
 */
package com.prinolix.kara;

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

public class UserloginActivity extends Activity{
	private EditText editText;
	private String tagStr;
	private Button button;
	private ImageView imageView;
	private ProgressBar progressBar;
	/**
	 * fileSize is the Content-Length reported by the server and downLoadFileSize the running count
	 * of bytes written; the Handler reads both to drive the progress bar.
	 */
	private int fileSize;
	private int downLoadFileSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		// Cleared on every create and again in onResume, so the login state only becomes true
		// after a successful login click.
		SysParApplication.logined=false;
		File f_new = new File("/data/data/com.prinolix.kara/databases/songbase.db");
		// Only when the database file is missing: a query runs through SQLiteSongBase, then
		// DBInstallManager opens and closes the database.
		if (!f_new.exists()){
			SQLiteSongBase sqLiteSongBase = new SQLiteSongBase(this);
			sqLiteSongBase.showtopsong();
			DBInstallManager dbinstallmanager = new DBInstallManager(this);
			
			dbinstallmanager.openDatabase();
			dbinstallmanager.closeDatabase();
		}
		progressBar=(ProgressBar)findViewById(R.id.progressBardown);
		// Kept hidden until a download actually starts writing bytes.
		progressBar.setVisibility(View.INVISIBLE);
        InitButtonBindEvten();
        Initdata();
	}
	
    public void Initdata(){
   	 SharedPreferences preferences = getSharedPreferences("syspar", MODE_PRIVATE); 
   	 SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
   	 // Empty-string defaults mean a first run shows blank fields.
   	 SysParApplication.addresskey=preferences.getString("host", "");
   	 SysParApplication.verkey=preferences.getString("verkey", "");
   	 
   	 editText = (EditText) findViewById(R.id.login_addresskey);
   	 String str=SysParApplication.addresskey;
   	 // Left-pads the stored code to three digits, e.g. "7" becomes "007" and "42" becomes "042".
   	 // This is needed because the code is saved with its leading zeros stripped, while logincheck
   	 // rejects anything shorter than three characters.
   	 if(str.length()==1){
   		 str="00"+str;
   	 }
   	 if(str.length()==2){
   		 str="0"+str ;
   	 }
   	 editText.setText(str);
     editText=(EditText)findViewById(R.id.login_verkey);
     editText.setText(SysParApplication.verkey);

    }
	
    /**
     * Every clickable view gets its own BtnreLoginclick, which dispatches on the view id.
     */
    public void InitButtonBindEvten() {
        button = (Button) findViewById(R.id.Btn_userlogin_login);
		button.setOnClickListener(new BtnreLoginclick());

        button = (Button) findViewById(R.id.Btn_userlogin_offline);
		button.setOnClickListener(new BtnreLoginclick());
        
        button = (Button) findViewById(R.id.closeapp);
		button.setOnClickListener(new BtnreLoginclick());
		
		imageView = (ImageView) findViewById(R.id.faceImg);
		imageView.setOnClickListener(new BtnreLoginclick());
	    }

	@Override
	public void onBackPressed() {
   	 	android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
		super.onBackPressed();
	}
	
    /**
     * Hashes the local database and passes the result to checksongbasemd5. When that returns true
     * the database is downloaded again; otherwise the three buttons are re-enabled and
     * MainActivity opens directly. The result of getHost is discarded here.
     */
    private void download() {
    	String tmpmd5="";
    	SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
    	sysparapplication.getHost();
    	// md5sum returns the literal "111" if the file cannot be read.
    	tmpmd5=UserloginActivity.md5sum("/data/data/com.prinolix.kara/databases/songbase.db");
    	if (sysparapplication.checksongbasemd5(tmpmd5)){
    		downsongbase();
    	}else{
    		button = (Button) findViewById(R.id.Btn_userlogin_login);
    		button.setEnabled(true);
    		button = (Button) findViewById(R.id.Btn_userlogin_offline);
    		button.setEnabled(true);
    		button = (Button) findViewById(R.id.closeapp);
    		button.setEnabled(true);
    		Intent intent = new Intent();
			intent.setClass(UserloginActivity.this, MainActivity.class);

			startActivity(intent); 		
    	}
    }
    
    public void downsongbase() {
    	SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
    	String urladdress="http://"+sysparapplication.getHost()+"/songbase.db";
    	
    	if (! URLUtil.isNetworkUrl(urladdress)) {
			Toast.makeText(getApplicationContext(), "Upgrade address error", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(UserloginActivity.this, MainActivity.class);
			startActivity(intent); 
    	}else{
    	try {
			URL myURL = new URL(urladdress);
			URLConnection conn = myURL.openConnection();
			// The connect timeout is 3 s; no read timeout is set here.
			conn.setConnectTimeout(3000);
			conn.connect();
			InputStream is = conn.getInputStream();
			this.fileSize = conn.getContentLength();
			
			// When Content-Length is unknown (getContentLength gives -1) or zero, nothing is
			// written and the old file stays in place.
			if (this.fileSize > 0 && is != null) {
				File myTempFile = new File("/data/data/com.prinolix.kara/databases/songbase.db");
				// Opening this stream truncates the existing database file, and the new contents
				// are written straight into it as they arrive.
				FileOutputStream fos = new FileOutputStream(myTempFile);
				byte[] buf = new byte[1024];
				downLoadFileSize=0;
				progressBar.setVisibility(View.VISIBLE);
				while (true) {
			        int numread = is.read(buf);

			        // End of stream: message 2 resets and hides the progress bar.
			        if (numread == -1) {
			            sendMsg(2);
			            break;
			        }

			        fos.write(buf, 0, numread);
			        // Progress counts bytes, e.g. after three full 1024-byte reads it is 3072.
			        downLoadFileSize=downLoadFileSize+numread;
			        progressBar.setProgress(downLoadFileSize);
			    	sendMsg(1);
			        
				}
				fos.close();
			    is.close();
			    Log.i("1212", "下载完成");
			}
			// Message 2 is sent again here whether or not a body was written, so the bar ends
			// hidden.
			sendMsg(2);
	    	is.close();
	    	button = (Button) findViewById(R.id.Btn_userlogin_login);
	    	button.setEnabled(true);
	    	button = (Button) findViewById(R.id.Btn_userlogin_offline);
	    	button.setEnabled(true);
	    	button = (Button) findViewById(R.id.closeapp);
	    	button.setEnabled(true);
		    } catch (MalformedURLException e) {
		  		  Toast.makeText(getApplicationContext(), "Invalid upgrade Address", Toast.LENGTH_SHORT).show();
		    } catch (IOException e) {
			     e.printStackTrace();
		    } finally {
				Intent intent = new Intent();
				intent.setClass(UserloginActivity.this, MainActivity.class);
				startActivity(intent); 
		    }
       }
    }
    
    /**
     * Posts a what-code to the Handler: 1 refreshes the progress and 2 resets and hides the bar.
     */
    private void sendMsg(int flag) {
	    Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }
    /**
     * Created on the activity's thread, so its progress-bar updates run there; case -1 expects an
     * "error" string in the message's data bundle.
     */
    private Handler handler = new Handler() {   
        public void handleMessage(Message msg) {
        	if (!Thread.currentThread().isInterrupted()) {
                	switch (msg.what) {
	                    case 0:
	                    	progressBar.setMax(fileSize); 
	                    	progressBar.setVisibility(View.VISIBLE);
	                    	progressBar.setProgress(downLoadFileSize);
	                    	progressBar.postInvalidate();
	                    	break;
                        case 1:
                        	progressBar.setProgress(downLoadFileSize);
                        	progressBar.postInvalidate();
                            break;  
	                    case -1:
	                        String error = msg.getData().getString("error");
	                        Toast.makeText(UserloginActivity.this, error, Toast.LENGTH_LONG).show();
	                        break;
	                    case 2:
	                    	progressBar.setProgress(0);
	                    	progressBar.setVisibility(View.INVISIBLE);
	                    	break;
                	}
        	}
            super.handleMessage(msg);               
        }            
    };

    /**
     * 把byte[]转为16进制字符串
     * 
     * @param b
     * @return String
     * */
   private static final char[] HEX_DIGITS = 
   { '0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Each byte yields two lowercase hex characters, high nibble first, e.g. 0x3F gives "3f".
     * Masking with 0xf0 before the unsigned shift keeps negative bytes in range, so (byte)0xA5
     * gives "a5" and not an index error.
     */
    public static String toHexString(byte[] b) 
    {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) 
        {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 对文件全文生成MD5摘要
     * 
     * @param filename
     *            要计算摘要的文件
     * @return MD5摘要
     * */
    public static String md5sum(String filename)
    {
    	final int ONE_TIME_BUFF_SIZE = 1024;// 一次读取１Ｋ
            try 
            {
                InputStream fis = new FileInputStream(filename);
                byte[] buffer = new byte[ONE_TIME_BUFF_SIZE];
                MessageDigest md5 = null;
                int numRead = 0;
                md5 = MessageDigest.getInstance("MD5");
                while ((numRead = fis.read(buffer)) > 0) 
                {
                    md5.update(buffer, 0, numRead);
                }
                fis.close();
        		return UserloginActivity.toHexString(md5.digest());
            } 
            catch (Exception e) 
            {
                System.out.println("error");
                return "111";
            }
        
    }
	/**
	 * First requires both fields to hold at least three characters, then derives the host IP and
	 * sends one UDP login request. Returns true only when a non-empty reply arrives within 500 ms.
	 * Socket and unknown-host errors show a toast; a timeout or other I/O error just leaves the
	 * result false.
	 */
	public boolean logincheck(){
		boolean result=false;
		editText=(EditText)findViewById(R.id.login_addresskey);
		if(editText.getText().length()<3){
			Toast.makeText(getApplicationContext(), "Code length need three, please re-enter", Toast.LENGTH_SHORT).show();
		}else{
			editText=(EditText)findViewById(R.id.login_verkey);
			if(editText.getText().length()<3){
				Toast.makeText(getApplicationContext(), "Code length need three, please re-enter", Toast.LENGTH_SHORT).show();
			}else{
				String hostip=new String();
				String ip=new String();
				editText=(EditText)findViewById(R.id.login_addresskey);
				if(editText.getText().length()>0){
					ip=editText.getText().toString();
					// Strips up to three leading zeros: "007" becomes "7", "010" becomes "10", and
					// "000" becomes an empty string.
					for(int i=0;i<3;i++){
						if(ip.startsWith("0")){
							ip = ip.substring(1); 
						}
					}
				}				
		    	SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
	        	String iprang=sysparapplication.wifiipaddress();
	        	// When wifiipaddress returns an empty string nothing is sent and the result stays
	        	// false.
	        	if(iprang.length()>0){
	        		 StringTokenizer locatip=new StringTokenizer(iprang, ".");
	        		 hostip=locatip.nextToken()+".";
	        		 hostip+=locatip.nextToken()+".";
	        		 hostip+=locatip.nextToken()+".";
	        		 sysparapplication.Host=hostip;
	        		 hostip+=ip;
					 editText=(EditText)findViewById(R.id.login_verkey);
		        	 result=false;
					 DatagramSocket socket = null;
					 try {
							socket = new DatagramSocket();  
							InetAddress address;
							address = InetAddress.getByName(hostip);
							// The request has the form "3001#1#1#<verification code>#<random
							// seed>" and is sent UTF-8 encoded to SendUdpPort.
							String adata= "3001#1#1#"+editText.getText().toString()+"#"+sysparapplication.randcmdseed();
							DatagramPacket packet = new DatagramPacket(adata.getBytes("utf8"), 0, adata.getBytes("utf8").length,address,SysParApplication.SendUdpPort);  
							socket.setSoTimeout(500);  
							socket.send(packet);
							byte[] recdata = new byte[1024];  
							DatagramPacket packetrec = new DatagramPacket(recdata, recdata.length); 
							// Blocks for at most the 500 ms timeout; a timeout throws
							// SocketTimeoutException, an IOException caught below with the result
							// left false.
							socket.receive(packetrec); 
							if(packetrec.getLength()>0){
			        			result=true;					
							}
			        	} catch (SocketException e) {
		  		  		    Toast.makeText(getApplicationContext(), "Open port error, login failed!", Toast.LENGTH_SHORT).show();
		  		  		    result=false;
			        	} catch (UnknownHostException e) {
			        		Toast.makeText(getApplicationContext(), "Address code, login failures!", Toast.LENGTH_SHORT).show();
			        		result=false;
			        	} catch (IOException e) {
			        			} finally {
			        		if (socket != null) socket.close();
			        	}
	        	}
	        }
		}
		return result;
	}
	
	@Override
	protected void onStart() {
	// Picks the normal or the error face image from the Wi-Fi state. This reruns each time the
	// screen becomes visible, e.g. after returning from wireless settings.
	ImageView imageView = (ImageView) findViewById(R.id.faceImg); 
		
		//setwifimenu
		if(isWifiConnect()){
			imageView.setBackgroundResource(R.drawable.login_face);
		}else{
			imageView.setBackgroundResource(R.drawable.login_faceerror);
		}
    	super.onStart();
	}
	
	/**
	 * Looks only at the Wi-Fi NetworkInfo, so a connection over mobile data alone gives false.
	 */
	public boolean isWifiConnect(){
//        获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
	}
	
	@Override
	protected void onResume() {
		// Resets the login state and re-enables the three buttons whenever the screen comes back
		// to the foreground.
		SysParApplication.logined=false;
		button = (Button) findViewById(R.id.Btn_userlogin_login);
		button.setEnabled(true);
        button = (Button) findViewById(R.id.Btn_userlogin_offline);
		button.setEnabled(true);
		button = (Button) findViewById(R.id.closeapp);
		button.setEnabled(true);
		super.onResume();
	}
	
	class BtnreLoginclick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Btn_userlogin_login:
				if(logincheck()){
					Toast.makeText(getApplicationContext(), "Login successful", Toast.LENGTH_SHORT).show();
					// Normalises the address code the same way as logincheck, so addresskey and
					// the preferences hold it without leading zeros; Initdata pads it back on the
					// next create.
					String ip=new String();
					editText=(EditText)findViewById(R.id.login_addresskey);
					if(editText.getText().length()>0){
						ip=editText.getText().toString();
						for(int i=0;i<3;i++){
							if(ip.startsWith("0")){
								ip = ip.substring(1);   
							}
						}
					}
					SysParApplication.addresskey=ip;
					editText=(EditText)findViewById(R.id.login_verkey);
					SysParApplication.verkey=editText.getText().toString();
					SysParApplication.logined=true;
    				//保存main数据
    				SharedPreferences preferences = getSharedPreferences("syspar", MODE_PRIVATE); 
    				SharedPreferences.Editor editor = preferences.edit();       
    				editor.putString("host", SysParApplication.addresskey);
    				editor.putString("verkey", SysParApplication.verkey);
    				// commit writes synchronously before MainActivity starts.
    				editor.commit();//提交数据保存
					Intent intent = new Intent();
					intent.setClass(UserloginActivity.this, MainActivity.class);
					startActivity(intent); 						
				}else{
					Toast.makeText(getApplicationContext(), "Address code and verification code does not match ,login fails", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.Btn_userlogin_offline:
					// Offline mode skips logincheck and leaves logined false.
					Intent intent = new Intent();
					intent.setClass(UserloginActivity.this, MainActivity.class);
					startActivity(intent); 
				break;
			case R.id.closeapp:
				// Brings the home screen forward and then ends the process with System.exit.
				Intent startMain=new Intent(Intent.ACTION_MAIN);          
			    startMain.addCategory(Intent.CATEGORY_HOME);          
			    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(startMain);
			    System.exit(0);
			    finish();
				break;
			case R.id.faceImg:
				// Opens the system wireless settings so Wi-Fi can be connected; onStart refreshes
				// the face image on return.
				startActivity(new Intent(
					        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				break;
			}
		}

	}
}
