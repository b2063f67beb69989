/*
 * Shows the song queue held by the remote host named by SysParApplication and lets a tapped entry
 * be moved first or deleted. onStart and refreshsong share one flow. Each first shows an empty
 * list, then sends a '#'-joined 3011 request over UDP and waits up to one second for a single
 * reply datagram. The reply is decoded as GBK and split by getData into row maps for
 * MicSongSimpleAdapter. The item click stores the row's name and video file in fields.
 * SelectSong's dialog sends the matching command through the application object and then calls
 * refreshsong. Failures are shown as toasts, and the socket is closed in finally.
 */
package com.prinolix.kara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class MicSong extends Activity {

    private String micsongname,micvideofile;
	/**
	 * Dialog indexes 0 and 1 are handled in SelectSong; index 2 falls to default, so tapping it
	 * only dismisses the dialog.
	 */
	final CharSequence[] items = { "Insert 优先", "Delete 删除", "Cancel 取消" };

	private  Boolean isrunded =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.micsong); 
		
	}
	@Override
	protected void onStart() {
		MicSongSimpleAdapter smAdapter;
		ListView listView;
		SysParApplication sysparapplication ;
		listView=(ListView)findViewById(R.id.lvmicsong);
		// The list is emptied first (getData("") yields no rows), so stale entries do not remain
		// if the request below fails.
		smAdapter=new MicSongSimpleAdapter(MicSong.this,getData(""),R.layout.listitemmicsong,new String[]{"songname","singername","songtype","videofile"},new int[]
				{R.id.micsongname,R.id.micsinger,R.id.micsongtype,R.id.micsongvideofile});
		
		listView.setAdapter(smAdapter);
		// Set before the request, so rows can be tapped even after a failed one; the listener
		// stays on the ListView across later setAdapter calls, so refreshsong need not set it.
		listView.setOnItemClickListener(new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView textviewsongname = (TextView)view.findViewById(R.id.micsongname);
			// Values are read from the row's views, so listitemmicsong must contain the
			// micsongvideofile TextView; they are kept in fields that the dialog's handler reads
			// later.
			micsongname= textviewsongname.getText().toString();
			TextView textviewvideofile = (TextView)view.findViewById(R.id.micsongvideofile);
			micvideofile =textviewvideofile.getText().toString();
			SelectSong(micsongname,micvideofile);
		}			
	});	
		DatagramSocket udpclient = null;
		try {
				sysparapplication = (SysParApplication)getApplicationContext(); 
				udpclient = new DatagramSocket();
				InetAddress addr = InetAddress.getByName(sysparapplication.getHost());
				// Shared counter in the application object, raised once per request sent.
				sysparapplication.runcount++;
				String str ="3011#1#1#"+SysParApplication.verkey+"#"+sysparapplication.randcmdseed();
				// The packet is built from the GBK bytes; its length comes from a second encoding
				// of the same string, which yields the same byte count.
				DatagramPacket dgpacket = new DatagramPacket(str.getBytes("gbk"), 0
						,str.getBytes("gbk").length, addr,SysParApplication.SendUdpPort);
				// Without a timeout, receive would wait forever; after 1000 ms it throws
				// SocketTimeoutException, an IOException, caught below as "Lists Empty..".
				udpclient.setSoTimeout(1000);
				udpclient.send(dgpacket);
				// A reply longer than 5120 bytes is cut to the buffer size, so later entries would
				// be lost or split.
				byte[] buffer = new byte[5*1024];
				DatagramPacket backgdpacket = new DatagramPacket(buffer,buffer.length);
				udpclient.receive(backgdpacket);
				if(backgdpacket.getLength()>0)
				{
					// Only getLength bytes from the packet's offset are decoded, so unused buffer
					// bytes are not read.
					str = new String(backgdpacket.getData(), backgdpacket.getOffset(), backgdpacket.getLength(), "gbk");
					listView = (ListView) findViewById(R.id.lvmicsong);
					smAdapter = new MicSongSimpleAdapter(MicSong.this,getData(str),R.layout.listitemmicsong,new String[]{"songname","singername","songtype","videofile"},new int[]
							{R.id.micsongname,R.id.micsinger,R.id.micsongtype,R.id.micsongvideofile});
			    	listView.setAdapter(smAdapter);  
					Toast.makeText(getApplicationContext(), "Total:"+String.valueOf(listView.getCount()+" Song"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (SocketException e) {
				Toast.makeText(getApplicationContext(), "Port Error", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (UnknownHostException e) {
				Toast.makeText(getApplicationContext(), "Ip Error", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(getApplicationContext(), "Code Error", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (IOException e) {
				// Reached on receive timeout and other I/O errors. The narrower IOException
				// subclasses are caught above, because they must precede this catch.
				Toast.makeText(getApplicationContext(), "Lists Empty.. ", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				if (udpclient != null) udpclient.close();
			}
		isrunded = true;
	// The request runs on the UI thread, so onStart can block for the host lookup plus up to the
	// 1000 ms timeout.
	super.onStart();
	}
	
	/**
	 * songname only titles the dialog; the handler sends the micvideofile field, which the row
	 * click set just before calling this.
	 */
	public void SelectSong(final String songname,
			final String videofile) {		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("Song Name: "+ songname);
		builder.setItems(items,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item) {
				 SysParApplication sysparapplication = ((SysParApplication) getApplicationContext()); 
				switch (item) {
				case 0:
						sysparapplication.sendcmdfirstmicsong(micvideofile);
						// The View argument is not used, so null is passed when refreshing from
						// code.
						refreshsong(null);
					break;
				case 1:
					sysparapplication.sendcmddeletemicsong(micvideofile);
						refreshsong(null);
					 break;
				default:
					break;
				} 
		
			}
		});
		builder.show();

	}
	
	
	private List<Map<String, Object>> getData(String cmdstr) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		StringTokenizer cmdtoken = new StringTokenizer(cmdstr, "||");
		while (cmdtoken.hasMoreTokens()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String songitemstring = cmdtoken.nextToken();
			// Field position: 1 song name, 2 type, 3 singer, 4 video file.
			int index=1;
			StringTokenizer songinfotoken = new StringTokenizer(songitemstring, "@@");
			while (songinfotoken.hasMoreTokens()) {
				
				switch (index) {
				case 1:
					songitemstring = songinfotoken.nextToken();
					map.put("songname", songitemstring);
					break;
				case 2:
					songitemstring = songinfotoken.nextToken();
					map.put("songtype", songitemstring);
					break;
				case 3:
					songitemstring = songinfotoken.nextToken();
					map.put("singername", songitemstring);
					break;
				case 4:
					songitemstring = songinfotoken.nextToken();
					map.put("videofile", songitemstring);
					break;
				default:
					break;
				}
				index++;
			}
			// A row with fewer than four fields is still added, without the missing keys.
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Has the public void (View) signature that a layout onClick attribute requires.
	 */
	public void closeactivity(View v) {
		finish();
	}
	/**
	 * Same request as onStart, but it shows "Sync Error" on an empty reply and sets the timeout
	 * after sending, still before receive.
	 */
	public void refreshsong(View v) {
		MicSongSimpleAdapter smAdapter;
		ListView listView;
		SysParApplication sysparapplication ;
		listView=(ListView)findViewById(R.id.lvmicsong);
		smAdapter=new MicSongSimpleAdapter(MicSong.this,getData(""),R.layout.listitemmicsong,new String[]{"songname","singername","songtype","videofile"},new int[]
				{R.id.micsongname,R.id.micsinger,R.id.micsongtype,R.id.micsongvideofile});
		listView.setAdapter(smAdapter);
		DatagramSocket udpclient = null;
		try {
			sysparapplication = (SysParApplication)getApplicationContext(); 
			udpclient = new DatagramSocket();
			InetAddress addr = InetAddress.getByName(sysparapplication.getHost());
			sysparapplication.runcount++;
			String str ="3011#1#1#"+SysParApplication.verkey+"#"+sysparapplication.randcmdseed();
			DatagramPacket dgpacket = new DatagramPacket(str.getBytes("gbk"), 0
					,str.getBytes("gbk").length, addr,SysParApplication.SendUdpPort);
			udpclient.send(dgpacket);
			udpclient.setSoTimeout(1000);
			byte[] buffer = new byte[5*1024];
			DatagramPacket backgdpacket = new DatagramPacket(buffer,buffer.length);
			udpclient.receive(backgdpacket);
			if(backgdpacket.getLength()>0)
			{
				str = new String(backgdpacket.getData(), backgdpacket.getOffset(), backgdpacket.getLength(), "gbk");
				listView = (ListView) findViewById(R.id.lvmicsong);
				smAdapter = new MicSongSimpleAdapter(MicSong.this,getData(str),R.layout.listitemmicsong,new String[]{"songname","singername","songtype","videofile"},new int[]
						{R.id.micsongname,R.id.micsinger,R.id.micsongtype,R.id.micsongvideofile});
		    	listView.setAdapter(smAdapter);  
				Toast.makeText(getApplicationContext(), "Sync: "+String.valueOf(listView.getCount()+" Song"), Toast.LENGTH_SHORT).show();
			}
			else
					Toast.makeText(getApplicationContext(), "Sync Error", Toast.LENGTH_SHORT).show();	
		} catch (SocketException e) {
			Toast.makeText(getApplicationContext(), "Port Error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (UnknownHostException e) {
			Toast.makeText(getApplicationContext(), "Ip Error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(getApplicationContext(), "编码错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Lists Empty.. ", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if (udpclient != null) udpclient.close();
		}
		isrunded = true;
	}


}
