/*
 * Hosts five tab screens in a full-screen window that keeps the display on, and drives them from a
 * radio-group button bar. A tab button switches the TabHost by tag and records a code for that tab
 * in SelectTabId. The track, play/pause and next-song buttons instead send a command through the
 * application object. They then re-check the recorded tab's button, so the bar keeps marking the
 * current tab. On displays estimated under five inches, four of the buttons are hidden.
 */
package pelvera.vod.redmobile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class MainActivity extends TabActivity {
	private Button button;
	/**
	 * Last chosen tab, stored as 0, 1, 2, 7 or 4 for search song, search singer, my song, system
	 * control and mic song. These codes are not TabHost indexes; they serve only to re-check the
	 * right button after a command button is pressed.
	 */
	private int SelectTabId;
	private static final String Tab_SearchSong = "SearchSong";
	private static final String Tab_SearchSinger = "SearchSinger";
	private static final String Tab_SysContorl = "SysContorl";
	private static final String Tab_MicSong = "MicSong";
	private static final String Tab_MySong = "MySong";
	private static Boolean runed = true;
	private TabHost tabHost;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, //Keep screen
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.main);
        SelectTabId = 0;
        
        // Hide some buttons on screens smaller than 5 inches
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // Estimates the diagonal in inches as pixels over 160*density; a 720x1280 screen at
        // density 2.0 gives 1468.6/320 ≈ 4.59, so the four buttons are hidden.
        double diagonalpixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        double screensize = diagonalpixels/(160*dm.density);
        if (screensize < 5){
        	button = (Button)findViewById(R.id.rb_mysong);  
        	button.setVisibility(View.GONE);
        	button = (Button)findViewById(R.id.rb_playpause);  
        	button.setVisibility(View.GONE);
        	button = (Button)findViewById(R.id.rb_nextsong);  
        	button.setVisibility(View.GONE);
        	button = (Button)findViewById(R.id.rb_track);  
        	button.setVisibility(View.GONE);
        }
        
        
        // Each tag is both the indicator label and the key the radio listener passes to
        // setCurrentTabByTag.
        tabHost = getTabHost();
        TabHost.TabSpec SearchSongSpec = tabHost.newTabSpec(Tab_SearchSong)
        		.setIndicator(Tab_SearchSong)
        		.setContent(new Intent(this, SearchSongActivity.class));
        
        TabHost.TabSpec SearchSingerSpec = tabHost.newTabSpec(Tab_SearchSinger)
        		.setIndicator(Tab_SearchSinger)
        		.setContent(new Intent(this, SearchSingerActivity.class));
        
        TabHost.TabSpec SysContorlgSpec = tabHost.newTabSpec(Tab_SysContorl)
        		.setIndicator(Tab_SysContorl)
        		.setContent(new Intent(this, SysControlActivity.class));
        
        TabHost.TabSpec MicSongSpec = tabHost.newTabSpec(Tab_MicSong)
        		.setIndicator(Tab_MicSong)
        		.setContent(new Intent(this, MicSong.class));
        
        TabHost.TabSpec MySongSpec = tabHost.newTabSpec(Tab_MySong)
        		.setIndicator(Tab_MySong)
        		.setContent(new Intent(this, MySongActivity.class));
        
        
        // The order of these calls fixes the tab indexes, so My Song is index 2 and Mic Song index
        // 4.
        tabHost.addTab(SearchSongSpec);
        tabHost.addTab(SearchSingerSpec);
        tabHost.addTab(MySongSpec);
        tabHost.addTab(SysContorlgSpec);
        tabHost.addTab(MicSongSpec);

        
        RadioGroup radioGroup = (RadioGroup)this.findViewById(R.id.rg_main_btns);  
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  
		    @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
		    	RadioGroup radioGroup = (RadioGroup)findViewById(R.id.rg_main_btns);  
		    	SysParApplication sysparapplication= (SysParApplication)getApplicationContext();  
		    	switch (checkedId) { 
		    	case R.id.rb_searchsong:
				SelectTabId = 0;				
		    		tabHost.setCurrentTabByTag(Tab_SearchSong); 
		    		break;
		    	case R.id.rb_searchsinger:
				SelectTabId = 1;
					tabHost.setCurrentTabByTag(Tab_SearchSinger); 
					break;
		    	case R.id.rb_mysong:
				SelectTabId = 2;  
		    		tabHost.setCurrentTabByTag(Tab_MySong); 
		    		break;
		    	case R.id.rb_syscontrol:
				SelectTabId = 7;  
		    		tabHost.setCurrentTabByTag(Tab_SysContorl); 
		    		break; 
    			case R.id.rb_micsong:
    				SelectTabId = 4;  
    		    	tabHost.setCurrentTabByTag(Tab_MicSong); 
    		    	break;
				
		    	
		    	// clearCheck fires this listener again with -1, which matches no case, and
		    	// unchecks the command button so a later tap on it still counts as a change.
		    	// Checking the remembered tab button then fires the listener once more and
		    	// reselects that same tab.
		    	case R.id.rb_track:  // 音轨切换
		    		
		    		radioGroup.clearCheck();
		    		sysparapplication.sendcmdmusiceorvoice();  
		    		if(SelectTabId == 0){radioGroup.check(R.id.rb_searchsong);}
		    		if(SelectTabId == 1){radioGroup.check(R.id.rb_searchsinger);} 
		    		if(SelectTabId == 2){radioGroup.check(R.id.rb_mysong);}
		    		if(SelectTabId == 7){radioGroup.check(R.id.rb_syscontrol);} 
	    			if(SelectTabId == 4){radioGroup.check(R.id.rb_micsong);} 
		    		break; 
		    	// Same clear, send and re-check sequence as the track button.
		    	case R.id.rb_playpause: // 暂停/继续
		    		
		    		radioGroup.clearCheck();
		    		sysparapplication.sendcmdplayorpause(); 
		    		if(SelectTabId == 0){radioGroup.check(R.id.rb_searchsong);}
		    		if(SelectTabId == 1){radioGroup.check(R.id.rb_searchsinger);} 
		    		if(SelectTabId == 2){radioGroup.check(R.id.rb_mysong);}
		    		if(SelectTabId == 7){radioGroup.check(R.id.rb_syscontrol);} 
	    			if(SelectTabId == 4){radioGroup.check(R.id.rb_micsong);} 
		    		break; 
		    	// Sends the next-song command, then restores the tab check as above.
		    	case R.id.rb_nextsong: // 切歌
		    		
		    		radioGroup.clearCheck();
		    		sysparapplication.sendcmdnextsong(); 
		    		if(SelectTabId == 0){radioGroup.check(R.id.rb_searchsong);}
		    		if(SelectTabId == 1){radioGroup.check(R.id.rb_searchsinger);} 
		    		if(SelectTabId == 2){radioGroup.check(R.id.rb_mysong);}
		    		if(SelectTabId == 7){radioGroup.check(R.id.rb_syscontrol);} 
	    			if(SelectTabId == 4){radioGroup.check(R.id.rb_micsong);} 
		    		break; 
			
		    	}
		      }

		}); 

    }


}
