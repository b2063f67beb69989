/*
 * Checks the first launch of the app named by PACKAGE: the launcher opens the login screen under
 * the app's own Application class, the song database it installs answers a search, and the login
 * screen reflects saved preferences and the WiFi state.
 */
package karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;

/** The start. */
public class StartTest extends AppTest {

    @Test
    public void theLauncherInstallsTheSongDatabaseAndShowsTheSavedCodes() throws Exception {
        assertEquals(PACKAGE + ".SysParApplication", app.getClass().getName());
        assertEquals(PACKAGE + ".UserloginActivity", login.getClass().getName());
        // The app's classes are reached by reflection because only their names under PACKAGE are
        // known here; the search for "qlx" must give 七里香 in its first row.
        Object songbase = Class.forName(PACKAGE + ".SQLiteSongBase").getConstructor(Context.class).newInstance(app);
        Cursor found = (Cursor) songbase.getClass().getMethod("searchsong", String.class).invoke(songbase, "qlx");
        assertTrue(found.moveToFirst());
        assertEquals("七里香", found.getString(found.getColumnIndex("songname")));
        assertEquals(View.INVISIBLE, view(login, "progressBardown").getVisibility());

        // commit() writes before it returns, so the screen opened next reads these values; a host
        // of "7" must show as "007".
        app.getSharedPreferences("syspar", Context.MODE_PRIVATE).edit().putString("host", "7").putString("verkey", "246").commit();
        Activity again = open(screen("UserloginActivity"));
        assertEquals("007", text(again, "login_addresskey"));
        assertEquals("246", text(again, "login_verkey"));
    }

    @Test
    public void theFaceImageFollowsTheWifiState() throws Exception {
        assertEquals("login_face", drawable(view(login, "faceImg").getBackground()));
        wifi(false);
        assertEquals("login_faceerror", drawable(view(open(screen("UserloginActivity")), "faceImg").getBackground()));
    }
}
