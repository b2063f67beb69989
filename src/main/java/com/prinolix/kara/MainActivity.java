/*
 * Hosts five tabs, each running its own activity, and switches them from a radio-button bar rather
 * than from the tab indicators. onCreate makes the window fullscreen and keeps the screen on. On
 * screens under five inches diagonal it hides four bar buttons, then registers the tabs by tag.
 * Tab buttons select a tab by tag and record a marker in SelectTabId. The play/pause, track and
 * next-song buttons send a command through SysParApplication and then re-check the current tab's
 * button. That way the bar keeps showing the tab that is still on screen.
 */
package com.prinolix.kara;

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
	private TabHost tabHost;
	private Button button;
	private int SelectTabId;
	private static Boolean runed=true;
	private static final String Tab_SearchSong = "SearchSong";
	private static final String Tab_SearchSinger = "SearchSinger";
	private static final String Tab_MySong= "MySong";
	private static final String Tab_SysContorl = "SysContorl";
	private static final String Tab_MicSong = "MicSong";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
        requestWindowFeature (Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// setContentView comes after requestWindowFeature, which must be called before any content
		// is set.
		setContentView(R.layout.main);
		// 0 marks the SearchSong tab, the first one added and the one shown at start.
		SelectTabId=0;
		//检测屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Diagonal in inches is the pixel diagonal divided by density*160 dpi; e.g. 1080x1920 at
		// density 3.0 gives sqrt(1166400+3686400)≈2202.9 px / 480 ≈ 4.59 in, so the four buttons
		// are hidden.
		double x = Math.pow(dm.widthPixels, 2.0);  
		double y = Math.pow(dm.heightPixels, 2.0);  
		//屏幕对角线的长度，单位为英寸  
		double inchs = Math.sqrt(x + y)/(dm.density*160);  
		// On small screens the My Song tab button and the three playback buttons are removed from
		// the bar.
		if(inchs<5)
		{
			button = (Button)findViewById(R.id.rb_mysong);
			button.setVisibility(View.GONE);
			button = (Button)findViewById(R.id.rb_playpause);
			button.setVisibility(View.GONE);
			button = (Button)findViewById(R.id.rb_nextsong);
			button.setVisibility(View.GONE);
			button = (Button)findViewById(R.id.rb_track);
			button.setVisibility(View.GONE);
		}
		
		// TabActivity requires the layout to contain a TabHost with the id android:id/tabhost.
		tabHost = getTabHost();
		//五个选项卡 SearchSong,SearchSinger,MySong，SysContorl，MicSong
		TabHost.TabSpec SearchSongSpec = tabHost
				.newTabSpec(Tab_SearchSong)// 为选项卡定义一个标记
				.setIndicator(Tab_SearchSong)// 设置选项卡上显示的字
				.setContent(new Intent(this, SearchSongActivity.class)); // 设置选项卡默认启动的activity
		TabHost.TabSpec SearchSingerSpec = tabHost
				.newTabSpec(Tab_SearchSinger)
				.setIndicator(Tab_SearchSinger)
				.setContent(new Intent(this, SearchSingerActivity.class));
		TabHost.TabSpec SysContorlgSpec = tabHost
			.newTabSpec(Tab_SysContorl)
			.setIndicator(Tab_SysContorl)
			.setContent(new Intent(this, SysControlActivity.class));
		TabHost.TabSpec MicSongSpec = tabHost
		.newTabSpec(Tab_MicSong)
		.setIndicator(Tab_MicSong)
		.setContent(new Intent(this, MicSong.class));
		TabHost.TabSpec MySongSpec = tabHost
		.newTabSpec(Tab_MySong)
		.setIndicator(Tab_MySong)
		.setContent(new Intent(this, MySongActivity.class));
		//将五个选项卡加入本tabhost中
		tabHost.addTab(SearchSongSpec);
		
		// Tabs are added in a different order from their creation; the bar switches them by tag,
		// so only their indices depend on this order.
		tabHost.addTab(SearchSingerSpec);
		tabHost.addTab(MySongSpec);
		
		tabHost.addTab(SysContorlgSpec);
		tabHost.addTab(MicSongSpec);
		RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.rg_main_btns);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						
					    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_main_btns);
					    // The cast works only if SysParApplication is declared as the application
					    // class.
					    SysParApplication sysparapplication = ((SysParApplication) getApplicationContext());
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
						case R.id.rb_micsong:
							SelectTabId = 4;
							tabHost.setCurrentTabByTag(Tab_MicSong);
							break;				
						case R.id.rb_syscontrol:
							
							// 7 is only a marker for SysContorl, not its tab index (it is the
							// fourth tab added); markers map back to buttons below.
							SelectTabId = 7;
							tabHost.setCurrentTabByTag(Tab_SysContorl);
							break;
						case R.id.rb_playpause:
							// clearCheck fires this listener with -1, which hits default.
							// Re-checking the stored tab's button then reruns its case, so the
							// action button never stays checked.
							radioGroup.clearCheck(); 
							sysparapplication.sendcmdplayorpause();
							 if(SelectTabId==0)radioGroup.check(R.id.rb_searchsong);
							 if(SelectTabId==1)radioGroup.check(R.id.rb_searchsinger);
							 if(SelectTabId==2)radioGroup.check(R.id.rb_mysong);
							 if(SelectTabId==7)radioGroup.check(R.id.rb_syscontrol);
							 if(SelectTabId==4)radioGroup.check(R.id.rb_micsong);
							break;
							
							
						// Same momentary-button pattern as play/pause, sending the music/voice
						// track command.
						case R.id.rb_track:
							radioGroup.clearCheck();
							 sysparapplication.sendcmdmusiceorvoice();
							 if(SelectTabId==0)radioGroup.check(R.id.rb_searchsong);
							 if(SelectTabId==1)radioGroup.check(R.id.rb_searchsinger);
							 if(SelectTabId==2)radioGroup.check(R.id.rb_mysong);
							 if(SelectTabId==7)radioGroup.check(R.id.rb_syscontrol);
							 if(SelectTabId==4)radioGroup.check(R.id.rb_micsong);
							break;
						// Same pattern again, sending the next-song command.
						case R.id.rb_nextsong:
							radioGroup.clearCheck(); 
							sysparapplication.sendcmdnextsong();
							 if(SelectTabId==0)radioGroup.check(R.id.rb_searchsong);
							 if(SelectTabId==1)radioGroup.check(R.id.rb_searchsinger);
							 if(SelectTabId==2)radioGroup.check(R.id.rb_mysong);
							 if(SelectTabId==7)radioGroup.check(R.id.rb_syscontrol);
							 if(SelectTabId==4)radioGroup.check(R.id.rb_micsong);							
							break;
						default:
							break;
						}
					}
				});

	}
}
