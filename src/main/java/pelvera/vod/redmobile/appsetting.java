/*
 * Settings screen. It lists the device's interface addresses and edits the host stored under
 * "host" in the private "syspar" preferences, showing SysParApplication.getHost() when nothing is
 * saved. closeactivity handles the buttons by view id: sending test data, opening Wi‑Fi settings,
 * cancelling, or saving the host to the application and the preferences before closing.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class appsetting  extends Activity{
	private EditText edtipaddress;
	private TextView textView;
	private SysParApplication sysparapplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appsetting);
		sysparapplication=(SysParApplication)getApplicationContext();
		SharedPreferences sharedPreferences=getSharedPreferences("syspar", Context.MODE_PRIVATE); 
	    textView=(TextView)findViewById(R.id.txlocalipaddress);
	    textView.setText("Local IP "+getLocalIpAddress());
		edtipaddress=(EditText)findViewById(R.id.appset_edt_ipaddress);
		edtipaddress.setText(sharedPreferences.getString("host",sysparapplication.getHost()));
	}
    public void closeactivity(View v)
    {
    	switch(v.getId())
		{
		  case R.id.appset_btn_sendudpdata:
			  sysparapplication.sendtestdata();
  			  break;
		  case R.id.appset_btn_wifiset:
			  
			  startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

			  break;
		  case R.id.appset_btn_canel:  
			  finish();
			  break;
		  case R.id.appset_btn_ok:
			  SharedPreferences sharedPreferences=getSharedPreferences("syspar", Context.MODE_PRIVATE);  
	    		//取得一个editr对象 存储XML 
	      		sysparapplication.setHost(edtipaddress.getText().toString());//设置 IP地址
	    		SharedPreferences.Editor editor=sharedPreferences.edit();
	    		//存入键值对
	    		editor.putString("host", sysparapplication.getHost()); 					
	    		editor.commit() ;
			  finish();
			  break;
		}
    }
    /**
     * Joins the address of every address on every interface, loopback and IPv6 included, each
     * followed by two spaces. On an exception it keeps the empty string.
     */
    public String getLocalIpAddress() {
		String myipaddress = "";
		StringBuffer sb = new StringBuffer("");
		try {

			Enumeration<NetworkInterface> enumNI = NetworkInterface
					.getNetworkInterfaces();
			while (enumNI.hasMoreElements()) {
				NetworkInterface ni = enumNI.nextElement();
				Enumeration<InetAddress> ips = ni.getInetAddresses();
				while (ips.hasMoreElements()) {
					InetAddress local = ips.nextElement();
					sb.append(local.getHostAddress());
					sb.append("  ");
				}
			}
			myipaddress = sb.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myipaddress;
	}
}
