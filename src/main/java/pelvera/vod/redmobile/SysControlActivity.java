/*
 * Remote-control screen. onCreate scales the layout for the screen and routes every button to one
 * listener, and each click calls a matching command method on the application object. onResume
 * shows the login line. The sync handler first sends the MD5 of the local song database through
 * the application. Only if that send reports true does it download a new database file into a temp
 * file and rename it over the live one. The static md5sum and toHexString helpers produce the hex
 * digest that gets sent.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class SysControlActivity extends Activity {
	/**
	 * Set from the response's content length in downsongbase.
	 */
	private int fileSize;
	/**
	 * Running byte total, reset to 0 at the start of each download.
	 */
	private int downLoadFileSize;
	private Button button;
	/**
	 * Maps a 4-bit value 0 to 15 to its lowercase hex character for toHexString.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syscontrol);
		// Applies only on API levels above 10. The thread policy set here detects network use
		// only, and the download in downsongbase runs on the UI thread from a click.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
			.detectNetwork()    
			.build());    
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.build());
		}
		
        // Works out the physical diagonal in inches: the pixel diagonal divided by 160 times
        // density. For example, 1080x1920 at density 3.0 gives sqrt(1080² + 1920²) ≈ 2202.9 px,
        // and 2202.9 / 480 ≈ 4.59 inches, so that is the compact layout.
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        double x = Math.pow(dm.widthPixels,2);  
        double y = Math.pow(dm.heightPixels,2);  
        double diagonalpixels = Math.sqrt(x+y);  
        double screenSize= diagonalpixels/(160 * dm.density);  
        // Smaller screens (under 5.5 inches) get no padding and smaller button text
        if(screenSize<5.5){
    		findViewById(R.id.linearLayoutleftsyscontorl).setPadding(0, 0, 0, 0);
    		findViewById(R.id.linearLayoutsyscontorl).setPadding(0, 0, 0, 0);
            button=(Button)findViewById(R.id.btn_syscontrol_nextsong);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_replay);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_play);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_musice);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_mute);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_Server);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_voladd);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_voldel);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_micadd);
            button.setTextSize(15);
            button=(Button)findViewById(R.id.btn_syscontrol_micdel);
            button.setTextSize(15);   
        }	    
        
		// All fourteen buttons share one listener. Only the first ten were shrunk above; the four
		// effect buttons keep their layout text size.
		button=(Button)findViewById(R.id.btn_syscontrol_nextsong);
		// Listener is a field initializer, so it is already set by the time onCreate runs.
		button.setOnClickListener(Listener); 
		button=(Button)findViewById(R.id.btn_syscontrol_replay);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_play);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_musice);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_mute);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_Server);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_voladd);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_voldel);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_micadd);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_micdel);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_effectdaocai);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_effectkousao);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_effectkuangxiao);
		button.setOnClickListener(Listener);
		button=(Button)findViewById(R.id.btn_syscontrol_effectzhangsheng);
		button.setOnClickListener(Listener);
		
	}
	/**
	 * Refreshed on every resume, so a login made in another screen shows when the user comes back
	 * here.
	 */
	protected void onResume() {		
		SysParApplication sysparapplication = (SysParApplication)getApplicationContext();
		TextView textView;
		textView=(TextView)findViewById(R.id.logininfotitle);
		textView.setText(sysparapplication.logininfo());
		super.onResume();
	}

	/**
	 * Fetches the application on each click and sends one command per button id. The server button
	 * is the exception: it opens a confirmation dialog instead of sending right away.
	 */
	private View.OnClickListener Listener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			SysParApplication sysparapplication = (SysParApplication)getApplicationContext();
			switch(v.getId()){
			case R.id.btn_syscontrol_nextsong:
				sysparapplication.sendcmdnextsong();
				break;
			case R.id.btn_syscontrol_replay:
				sysparapplication.sendcmdreplaysong();
				break;
			case R.id.btn_syscontrol_play:
				sysparapplication.sendcmdplayorpause();
				break;
			case R.id.btn_syscontrol_musice:
				sysparapplication.sendcmdmusiceorvoice();
				break;
			case R.id.btn_syscontrol_mute:
				sysparapplication.sendcmdmuteorsound();
				break;
			case R.id.btn_syscontrol_Server:
				callserver(SysControlActivity.this);
				break;
			case R.id.btn_syscontrol_voladd:
				sysparapplication.sendcmdsoundup();
				break;
			case R.id.btn_syscontrol_voldel:
				sysparapplication.sendcmdsounddown();
				break;
			case R.id.btn_syscontrol_micadd:
				sysparapplication.sendcmdmicup();
				break;
			case R.id.btn_syscontrol_micdel:
				sysparapplication.sendcmdmicdown();
				break;
			case R.id.btn_syscontrol_effectdaocai:
				sysparapplication.sendcmddaocai();
				break;
			case R.id.btn_syscontrol_effectkousao:
				sysparapplication.sendcmdkousao();
				break;
			case R.id.btn_syscontrol_effectkuangxiao:
				sysparapplication.sendcmdkuangxiao();
				break;
			case R.id.btn_syscontrol_effectzhangsheng:
				sysparapplication.sendcmdzhangsheng();
				break;
			default:break;
			}
		}	

	};
	/**
	 * The command is sent only from the positive button. The negative button's handler does
	 * nothing, so the dialog just closes.
	 */
	private void callserver(Context context) {		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.syscontrol_btn_voice);
		builder.setTitle("Call Services 呼叫服务?");
		builder.setPositiveButton("Enter 确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				SysParApplication sysparapplication = (SysParApplication)getApplicationContext();
				sysparapplication.sendcmdserver();
			}
		});
		builder.setNegativeButton("Cancel 取消", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		builder.show();		
	}

	/**
	 * Takes a View so it can serve as a click handler. It opens the user login screen.
	 */
	public void userlogin(View v){
		Intent intent=new Intent();
		intent.setClass(SysControlActivity.this, UserloginActivity.class);
		startActivity(intent);
		
	}

	/**
	 * Syncs only when both steps succeed. The MD5 send has to return true first, and && skips the
	 * download otherwise.
	 */
	public void syscndata(View v){
		SysParApplication sysparapplication = (SysParApplication)getApplicationContext();
		sysparapplication.getHost();
		String filename="/data/data/pelvera.vod.redmobile/databases/songbase.db";
		// If the local file can't be read, md5sum returns "111", and that string is what gets
		// sent.
		String md5str=md5sum(filename);
		if(sysparapplication.checksongbasemd5(md5str) && downsongbase()){
			// These static flags outlive this activity and are set only after the rename
			// succeeded.
			SysParApplication.updatesongdb=true;
			SysParApplication.updatesingerdb=true;
			Toast.makeText(getApplicationContext(), "Sync Complete.", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getApplicationContext(), "Database without updating.", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Downloads the box's songbase.db beside the live one, then puts it in its place. True only
	 * when the whole file came and replaced the live one.
	 */
	public boolean downsongbase(){		
		Toast toast;
		int byteread = 0;
		SysParApplication sysparapplication = (SysParApplication)getApplicationContext();
		// The URL is built from the application's current host, so it follows whatever addresskey
		// is set at the time.
		String urladdress = "http://"+sysparapplication.getHost()+"/songbase.db";
		// Rejects anything that is not an http or https URL before opening a connection.
		boolean valid = URLUtil.isNetworkUrl(urladdress);
		if (!valid) {
			toast = Toast.makeText(getApplicationContext(),
					"Upgrade address error ", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			try {			
				URL myURL = new URL(urladdress);
				URLConnection conn = myURL.openConnection();
				// Only the connect step has a limit, of 3000 ms.
				conn.setConnectTimeout(3 * 1000);
				conn.connect();
				InputStream is = conn.getInputStream();
				fileSize = conn.getContentLength();
				// A length of 0, or -1 when the server sends none, writes nothing and falls
				// through to return false.
				if (fileSize > 0 && is != null) {
					// Writes to a temp file next to the database, so the live database is not
					// touched until every byte has arrived.
					File myTempFile= new File("/data/data/pelvera.vod.redmobile/databases/songbase.db.tmp");
					FileOutputStream fos = new FileOutputStream(myTempFile);
					byte[] buf = new byte[1024];
					downLoadFileSize = 0;
					while ((byteread = is.read(buf)) != -1) {
						fos.write(buf, 0, byteread);
						downLoadFileSize += byteread;
					}
					fos.close();
					is.close();
					Log.i("1212", "Download completed");
					// The result of renameTo is the method's result, so a failed rename returns
					// false even though the download finished.
					return myTempFile.renameTo(new File("/data/data/pelvera.vod.redmobile/databases/songbase.db"));
				}
				is.close();
			} catch (MalformedURLException e) {
				toast = Toast.makeText(getApplicationContext(),
						"Invalid upgrade Address", Toast.LENGTH_SHORT);
				toast.show();
			} catch (IOException e) {
				// IO errors only print a stack trace, then fall through to the false return.
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hashes the file in 1024-byte chunks and returns 32 lowercase hex characters. Any exception,
	 * including a missing file, returns "111".
	 */
	public static String md5sum(String filename) {
		InputStream fis;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		try {
			fis = new FileInputStream(filename);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHexString(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return "111";
		}
	}
	/**
	 * Writes two characters per byte, high nibble first. Masking before the shift keeps negative
	 * bytes in range 0 to 15; for example, byte 0xA7 (-89) gives 10, then 7, so "a7".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

}
