/*
 * Settings screen that shows every local IP address and lets the user edit the saved host. The
 * field starts from the "host" preference and falls back to the application's current host. This
 * is the same key under which the login screen saves its address code. OK stores the edited value
 * in the application and in preferences, Cancel just closes, and the other buttons open Wi-Fi
 * settings or send test data through SysParApplication.
 */
package com.prinolix.kara;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class appsetting extends Activity {
	private EditText edtipaddress;
	private SysParApplication sysparapplication ;
	private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appsetting);
        sysparapplication = (SysParApplication) getApplicationContext();
    	SharedPreferences preferences = getSharedPreferences("syspar", MODE_PRIVATE); 
    	textView = (TextView) findViewById(R.id.txlocalipaddress);
    	textView.setText("Local IP " + getLocalIpAddress());
        edtipaddress = (EditText)findViewById(R.id.appset_edt_ipaddress);
        edtipaddress.setText(preferences.getString("host", sysparapplication.getHost()));
    }
	/**
	 * Dispatches on the id of the pressed view.
	 */
	public void closeactivity(View v) {
		switch (v.getId()) {
		case R.id.appset_btn_ok:
			SharedPreferences preferences = getSharedPreferences("syspar", MODE_PRIVATE);
			// setHost runs first and getHost is read back, so preferences receive whatever value
			// the application keeps.
			sysparapplication.setHost(edtipaddress.getText().toString());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("host", sysparapplication.getHost());
			editor.commit();//提交数据保存
			finish();
			break;

		case R.id.appset_btn_canel:
			finish();
			break;
		case R.id.appset_btn_wifiset:
			startActivity(new Intent(
				        android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		
		case R.id.appset_btn_sendudpdata:
			
			sysparapplication.sendtestdata();
			break;

	
		}
	}
	
	/**
	 * Lists the textual address of every interface, loopback and IPv6 included, each followed by
	 * two spaces. Any exception gives an empty string instead of a partial list.
	 */
	public String getLocalIpAddress() {    
		 StringBuffer sb = new StringBuffer(""); 
	     try {     
	        for (Enumeration<NetworkInterface> enumNI =    
	                 NetworkInterface.getNetworkInterfaces();enumNI.hasMoreElements();) {    
	            NetworkInterface ni = enumNI.nextElement();    
	            for (Enumeration<InetAddress> ips = ni.getInetAddresses();ips.hasMoreElements();) {
	               InetAddress local = ips.nextElement();  
	               sb.append(local.getHostAddress());  
	               sb.append("  ");  
	            }    
	       }    
	    } catch (Exception e) {    
	        e.printStackTrace();   
	        return "";
	    }
	    return sb.toString();    
	}    	
}
