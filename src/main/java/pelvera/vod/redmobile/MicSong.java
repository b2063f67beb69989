/*
 * Shows a song list fetched from the server over UDP and lets the user move a song to the front or
 * delete it. onStart and refreshsong each blank the list and send one GBK-encoded request
 * datagram. They then wait up to one second for a single reply, parse it with getData into row
 * maps and bind a MicSongSimpleAdapter. Tapping a row stores its name and video file in fields.
 * The SelectSong dialog reads those fields to send the insert or delete command, and the list is
 * fetched again afterward. All network work runs on the thread that calls these methods.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
	private String micsongname;  
	private String micvideofile;  
	private Boolean isrunded = false;
	
	/**
	 * Dialog choices: positions 0 and 1 map to the insert and delete commands in SelectSong, and
	 * Cancel falls to the default case.
	 */
	final CharSequence[] items = {"Insert 优先", "Delete 删除", "Cancel 取消"};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micsong);
	}
	
	@Override 

	protected void onStart() { 
		ListView lvmicsong = (ListView)findViewById(R.id.lvmicsong);
		// getData("") yields an empty list, so the view is blank while the blocking request below
		// runs and stays blank if it fails.
		MicSongSimpleAdapter emptyAdapter = new MicSongSimpleAdapter(this, getData(""),
				R.layout.listitemmicsong,  
				new String[] { "songname", "singername", "songtype", "videofile" }, 
				new int[] {R.id.micsongname, R.id.micsinger, R.id.micsongtype, R.id.micsongvideofile});
		
		lvmicsong.setAdapter(emptyAdapter);
		// The tap listener is attached before the request, so rows can be tapped even after
		// a failed one; it stays on the ListView across later setAdapter calls.
		lvmicsong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View selectedView,
			    int position, long id) {


				// Values come from the tapped row's TextViews and are kept in fields because the
				// dialog callback reads them later.
				TextView textviewsongname = (TextView)selectedView.findViewById(R.id.micsongname);
				micsongname = textviewsongname.getText().toString(); 
				TextView textviewvideofile = (TextView)selectedView.findViewById(R.id.micsongvideofile);
				micvideofile = textviewvideofile.getText().toString();
				
				
				SelectSong(micsongname,micvideofile); 

			}

		}); 				
	 
		
		DatagramSocket socket = null;
		try {
			
			// The cast requires the application object to be a SysParApplication; any other class
			// throws ClassCastException, which none of these catches handle.
			SysParApplication sysparapplication= (SysParApplication) MicSong.this.getApplicationContext();
			socket = new DatagramSocket(); 
			InetAddress address = InetAddress.getByName(sysparapplication.getHost()); 
			// runcount is a counter on the shared application object, bumped once per request.
			sysparapplication.runcount++;
			// The request is command 3011 with verkey and a fresh randcmdseed value, sent as GBK
			// bytes to SendUdpPort.
			String adata = "3011#1#1#"+SysParApplication.verkey+"#"+sysparapplication.randcmdseed();  
			DatagramPacket packet = new DatagramPacket(adata.getBytes("gbk"), 0,adata.getBytes("gbk").length, address,SysParApplication.SendUdpPort); 
			// The one-second limit applies to receive; a missing reply throws
			// SocketTimeoutException, an IOException, and shows "Lists Empty..".
			socket.setSoTimeout(1000);
			socket.send(packet); 
			// A reply longer than 5120 bytes is cut to the size of this buffer.
			byte[] recdata = new byte[5*1024]; 
			DatagramPacket packetrec = new DatagramPacket(recdata, recdata.length); 
			// Blocks the UI thread for up to a second.
			socket.receive(packetrec);//阻塞
			// Unlike refreshsong, an empty reply here leaves the list blank with no message.
			if(packetrec.getLength() > 0){
				String str = new String(packetrec.getData(), packetrec.getOffset(), packetrec.getLength(), "gbk");  
				
				ListView listView = (ListView)findViewById(R.id.lvmicsong);
				MicSongSimpleAdapter adapter = new MicSongSimpleAdapter(MicSong.this, 
						getData(str),
						R.layout.listitemmicsong,  
						new String[] { "songname", "singername", "songtype", "videofile"}, 
						new int[] {R.id.micsongname, R.id.micsinger, R.id.micsongtype, R.id.micsongvideofile});
				listView.setAdapter(adapter);  
				Toast.makeText(this.getApplicationContext(),"Total:"+String.valueOf(listView.getCount() +" Song"),
	    				Toast.LENGTH_SHORT).
	    				show();
				}

			}catch (SocketException e) {
				Toast.makeText(this.getApplicationContext(),"Port Error",
	    				Toast.LENGTH_SHORT).
	    				show();
				e.printStackTrace();
			}catch (UnknownHostException e) {
				Toast.makeText(this.getApplicationContext(),"Ip Error",
	    				Toast.LENGTH_SHORT).show();
				e.printStackTrace(); 
			}catch (UnsupportedEncodingException e) {
				Toast.makeText(this.getApplicationContext(),"Code Error",
	    				Toast.LENGTH_SHORT).show();
				e.printStackTrace(); 
			}catch (IOException e) {
				Toast.makeText(this.getApplicationContext(),"Lists Empty.. ",  
	    				Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}finally {
				// Runs on every path, so the socket is released even after a timeout.
				if (socket != null) socket.close();
			}
			isrunded = true;
			super.onStart(); 
	}
	
	/**
	 * The dialog commands use the micvideofile field set by the row tap, not the videofile
	 * argument; songname only titles the dialog.
	 */
	public void SelectSong(String songname,String videofile){
		AlertDialog.Builder builder = new AlertDialog.Builder(MicSong.this);
		builder.setTitle("Song Name: "+songname);
		builder.setItems(items, new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int item) {
	 			SysParApplication sysparapplication= (SysParApplication) MicSong.this.getApplicationContext();
	    	    switch(item)
	    	    {
	    	    case 0:	
	    	    	sysparapplication.sendcmdfirstmicsong(micvideofile);
	    	    	// refreshsong ignores its View argument, so null is enough; it refetches the
	    	    	// list so the change shows.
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
	// Parses "name@@type@@singer@@file||..." into list rows
	private List<Map<String,Object>> getData(String string) {  
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();  
         
        StringTokenizer cmdtoken = new StringTokenizer(string, "||");
		while (cmdtoken.hasMoreTokens()){  
        Map<String,Object> map = new HashMap<String,Object>();
        StringTokenizer songinfotoken = new StringTokenizer(cmdtoken.nextToken(), "@@");
        int songinfoid = 1;
		while (songinfotoken.hasMoreTokens()){
			switch(songinfoid){
			case 1:
				map.put("songname", songinfotoken.nextToken());  
				break;
			case 2:
				map.put("songtype", songinfotoken.nextToken());
				break;
			case 3:
				map.put("singername", songinfotoken.nextToken());
				break;
			case 4:
				map.put("videofile", songinfotoken.nextToken());
				break;
			}
			songinfoid++;
			
		}
        list.add(map);  

		    }
        return list;  
    }
	
	
	
	/**
	 * Ends this screen; the View argument is not used.
	 */
	public void closeactivity(View source){
		finish();
		 
	}
	
	/**
	 * Sends the same request as onStart, but also reports "Sync Error" for an empty reply and
	 * "Sync:" with the row count on success.
	 */
	public void refreshsong(View source){
		ListView lvmicsong = (ListView)findViewById(R.id.lvmicsong);
		 
		MicSongSimpleAdapter emptyAdapter = new MicSongSimpleAdapter(this, getData(""),
				R.layout.listitemmicsong,  
				new String[] { "songname", "singername", "songtype", "videofile" }, 
				new int[] {R.id.micsongname,R.id.micsinger,R.id.micsongtype,R.id.micsongvideofile});
		lvmicsong.setAdapter(emptyAdapter);
		
		DatagramSocket socket = null;
		try {
			SysParApplication sysparapplication= (SysParApplication) MicSong.this.getApplicationContext();
			socket = new DatagramSocket(); 
			InetAddress address = InetAddress.getByName(sysparapplication.getHost());  
			sysparapplication.runcount++;
			String adata = "3011#1#1#"+SysParApplication.verkey+"#"+sysparapplication.randcmdseed();  
			DatagramPacket packet = new DatagramPacket(adata.getBytes("gbk"), 0,adata.getBytes("gbk").length, address,SysParApplication.SendUdpPort); 
	 
			socket.send(packet);

	    	// Set after send but still before receive, the only call the timeout limits.
	    	socket.setSoTimeout(1000);
			byte[] recdata = new byte[5*1024]; 
			DatagramPacket packetrec = new DatagramPacket(recdata, recdata.length); 
		 
			socket.receive(packetrec);//阻塞
			
			if(packetrec.getLength() > 0){
				String str = new String(packetrec.getData(), packetrec.getOffset(), packetrec.getLength(), "gbk");  
				
			 

				ListView listView = (ListView)findViewById(R.id.lvmicsong);
				MicSongSimpleAdapter adapter = new MicSongSimpleAdapter(MicSong.this,  
						getData(str),
						R.layout.listitemmicsong,  
						new String[] { "songname", "singername", "songtype", "videofile"}, 
						new int[] {R.id.micsongname, R.id.micsinger, R.id.micsongtype, R.id.micsongvideofile});
				listView.setAdapter(adapter); 
				
				Toast.makeText(this.getApplicationContext(), "Sync: "+ String.valueOf(listView.getCount() +" Song"),
	    				Toast.LENGTH_SHORT).
	    				show();
			}else{
				Toast.makeText(this.getApplicationContext(), "Sync Error",
	    				Toast.LENGTH_SHORT).
	    				show();
			}
			 
			}catch (SocketException e) {
				Toast.makeText(this.getApplicationContext(), "Port Error",
	    				Toast.LENGTH_SHORT).
	    				show();
				e.printStackTrace();
			}catch (UnknownHostException e) {
				Toast.makeText(this.getApplicationContext(), "Ip Error",
	    				Toast.LENGTH_SHORT).
	    				show();
				e.printStackTrace(); 
			}catch (UnsupportedEncodingException e) {
				Toast.makeText(this.getApplicationContext(), "编码错误",
	    				Toast.LENGTH_SHORT).show();
				e.printStackTrace(); 
			}catch (IOException e) {
				Toast.makeText(this.getApplicationContext(),"Lists Empty.. ",  
	    				Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}finally {
				if (socket != null) socket.close();
			}
		isrunded = true;
	}
	
}
