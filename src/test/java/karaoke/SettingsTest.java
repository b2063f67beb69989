/*
 * Opens the settings screen by the route on the song search tab, typing 110 then long-pressing the
 * Vietnam filter, and checks that it shows the local address and the saved host, sends on Send,
 * opens the WiFi settings, saves the host on OK and closes on both OK and Cancel.
 */
package karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;

/** The settings screen. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsShowTheAddressesSendSaveTheHostAndClose() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        type(songs, "edtkeystrsong", "110");
        view(songs, "btn_filter_lang_vietnam").performLongClick();
        Activity settings = follow(songs);
        assertTrue(text(settings, "txlocalipaddress").startsWith("Local IP "));
        assertTrue(text(settings, "txlocalipaddress").contains("127.0.0.1"));
        // The field shows the host "1" that logIn() saved from address code 001.
        assertEquals("1", text(settings, "appset_edt_ipaddress"));

        press(settings, "Send");
        // Send issues a command starting "3001#||", unlike the login's "3001#1#1#".
        assertTrue(lastCommand().startsWith("3001#||"));
        press(settings, "WiFi");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(settings).getAction());

        // The typed prefix is expected back saved as 127.0.0.1.
        type(settings, "appset_edt_ipaddress", "127.0.0.");
        press(settings, "OK");
        assertEquals("127.0.0.1", app.getSharedPreferences("syspar", Context.MODE_PRIVATE).getString("host", null));
        assertTrue(settings.isFinishing());

        // The search field still holds 110, so a second long press opens settings again.
        view(songs, "btn_filter_lang_vietnam").performLongClick();
        Activity again = follow(songs);
        press(again, "Cancel");
        assertTrue(again.isFinishing());
    }
}
