/*
 * Checks how the main screen is reached and laid out: offline browsing opens it with no login and
 * nothing sent to the box, the face image asks for the wireless settings, each radio button
 * selects its tab and screen, and the button row fits a 400x700 dp phone while the default screen
 * hides four of its buttons. Each test starts from the login screen or logIn() in AppTest, so the
 * box is running but receives only what the tested taps send.
 */
package karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Offline browsing, the face image, the main screen. */
public class MainScreenTest extends AppTest {

    @Test
    public void offlineOpensTheMainScreenWithoutLogin() throws Exception {
        click(login, "Btn_userlogin_offline");
        Activity main = follow(login);
        assertEquals(PACKAGE + ".MainActivity", main.getClass().getName());
        // The system control tab shows the offline title, so that screen knows it was reached
        // without a login.
        assertEquals("Offline Browsing", text(tab(main, "rb_syscontrol"), "logininfotitle"));
        assertTrue(box.received().isEmpty());
    }

    @Test
    public void theFaceImageOpensTheWirelessSettings() {
        click(login, "faceImg");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(login).getAction());
    }

    @Test
    public void theRadioButtonsSwitchTheFiveTabs() throws Exception {
        Activity main = logIn();
        TabHost tabs = ((TabActivity) main).getTabHost();
        // Each row holds the radio id, the expected tab tag and the expected activity class name.
        String[][] radioTabScreen = {{"rb_searchsinger", "SearchSinger", "SearchSingerActivity"},
                {"rb_mysong", "MySong", "MySongActivity"}, {"rb_micsong", "MicSong", "MicSong"},
                {"rb_syscontrol", "SysContorl", "SysControlActivity"}, {"rb_searchsong", "SearchSong", "SearchSongActivity"}};
        for (String[] expected : radioTabScreen) {
            // tab() clicks the radio and opens the current tab's intent, so this checks that the
            // radio picked the right tab content.
            assertEquals(PACKAGE + "." + expected[2], tab(main, expected[0]).getClass().getName());
            assertEquals(expected[1], tabs.getCurrentTabTag());
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void onALargerPhoneAllButtonsShareTheRowAndTheCommandsSend() throws Exception {
        Activity main = logIn();
        RadioGroup row = view(main, "rg_main_btns");
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView button = (TextView) row.getChildAt(i);
            // Every button has a width and ends inside the display, so none is pushed off the row.
            assertTrue(button.getWidth() > 0 && button.getRight() <= main.getResources().getDisplayMetrics().widthPixels);
            // Splitting on spaces and slashes gives the word count, so a two-word label may take
            // two lines but not three.
            String label = button.getText().toString();
            assertTrue(label, button.getLineCount() <= label.split("[ /]").length); // breaks only between words
        }
        // The queue tab is made current first; the play, track and next buttons must then leave it
        // checked.
        click(main, "rb_micsong");
        for (String button : new String[] {"rb_playpause", "rb_track", "rb_nextsong"}) {
            assertEquals(View.VISIBLE, view(main, button).getVisibility());
            click(main, button);
            // These buttons send commands without becoming the checked radio, so rb_micsong stays
            // checked after each.
            assertEquals(view(main, "rb_micsong").getId(), ((RadioGroup) view(main, "rg_main_btns")).getCheckedRadioButtonId());
        }
        // One login command, then one per button in click order: play/pause gives 3007, track 3008
        // and next song 3005.
        assertEquals(Arrays.asList("3001", "3007", "3008", "3005"), commands());
    }

    @Test
    public void aScreenUnderFiveInchesHidesFourButtons() throws Exception {
        // With no @Config the default qualifiers apply, and the four buttons are expected GONE,
        // not merely invisible.
        Activity main = logIn();
        for (String button : new String[] {"rb_mysong", "rb_playpause", "rb_nextsong", "rb_track"}) {
            assertEquals(View.GONE, view(main, button).getVisibility());
        }
        assertEquals(View.VISIBLE, view(main, "rb_micsong").getVisibility());
    }
}
