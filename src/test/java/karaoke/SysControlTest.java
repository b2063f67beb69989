/*
 * Drives the system control tab after logIn() and checks what reaches the box: the command each
 * button sends, that Service waits for a confirming dialog, that Login opens the login screen, and
 * that Sync replaces the app's song database only when the box's copy differs, after which the
 * song and singer lists reload on resume.
 */
package karaoke;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** System control. */
public class SysControlTest extends AppTest {

    @Test
    public void theFourteenButtonsSendTheirCommandsAndServiceAsksFirst() throws Exception {
        Activity control = tab(logIn(), "rb_syscontrol");
        assertEquals("IP:127.0.0.1  Code:" + CODE, text(control, "logininfotitle"));
        // The buttons are clicked in this order so the sent commands can be compared as one list:
        // nextsong gives 3005, play 3007, and so on to effectkuangxiao 3019, while Server sends
        // nothing yet.
        for (String button : new String[] {"nextsong", "play", "mute", "voladd", "effectzhangsheng", "micadd",
                "effectdaocai", "replay", "musice", "voldel", "micdel", "effectkousao", "effectkuangxiao", "Server"}) {
            click(control, "btn_syscontrol_" + button);
        }
        AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call Services 呼叫服务?", shadowOf(service).getTitle().toString());
        // Service asks first, so before the positive button is pressed its 3004 must not have been
        // sent.
        assertFalse(commands().contains("3004"));
        service.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 3001 comes first because logIn() sent the login; 3004 comes last because it is sent only
        // on confirmation, after the other thirteen.
        assertEquals(asList("3001", "3005", "3007", "3009", "3002", "3016", "3014", "3017", "3006", "3008", "3003",
                "3015", "3018", "3019", "3004"), commands());
    }

    @Test
    public void theLoginButtonOpensTheLoginScreen() throws Exception {
        Activity control = tab(logIn(), "rb_syscontrol");
        press(control, "Login");
        assertEquals(PACKAGE + ".UserloginActivity", started(control).getComponent().getClassName());
    }

    @Test
    public void syncDownloadsADifferentDatabaseAndTheListsReloadOnResume() throws Exception {
        Activity main = logIn();
        ActivityController<Activity> songs = launch(screen("SearchSongActivity"));
        ActivityController<Activity> singers = launch(screen("SearchSingerActivity"));
        // Adding rows changes the box's file, so its MD5 no longer matches the app's and the box
        // answers the 3013 sync request.
        SQLiteDatabase boxDb = SQLiteDatabase.openDatabase(boxSongbase.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        boxDb.execSQL("insert into songbase(songname, singer, videofile, songver, hotclick) values(?, ?, ?, ?, ?)",
                new Object[] {"新歌", "新人", "20001.mpg", 1, 5000});
        boxDb.execSQL("insert into singertable(singername, singerclass, filename, hotclick) values(?, ?, ?, ?)",
                new Object[] {"新人", "Band", null, 5000});
        boxDb.close();
        // Both lists are stopped before the sync so that restarting and resuming them afterwards
        // shows whether they reload from the new file.
        songs.pause().stop();
        singers.pause().stop();

        press(tab(main, "rb_syscontrol"), "Sync");
        assertTrue(lastCommand().startsWith("3013#1#1#"));
        assertEquals("Sync Complete.", toast());
        assertArrayEquals(Files.readAllBytes(boxSongbase.toPath()), Files.readAllBytes(SONGBASE));

        // The rows added to the box's file must now head each list.
        songs.restart().resume();
        singers.restart().resume();
        assertEquals("新歌", column(view(songs.get(), "lvsong"), "listitemsongname").get(0));
        assertEquals("新人", column(view(singers.get(), "lvsinger"), "listitemsingername").get(0));
    }

    @Test
    public void syncWithTheSameDatabaseOrAFailedDownloadLeavesIt() throws Exception {
        Activity control = tab(logIn(), "rb_syscontrol");
        // With identical files the box stays silent on 3013, and the app reports that nothing was
        // updated.
        Files.copy(SONGBASE, boxSongbase.toPath(), StandardCopyOption.REPLACE_EXISTING);
        press(control, "Sync");
        assertTrue(lastCommand().startsWith("3013#1#1#"));
        assertEquals("Database without updating.", toast());

        byte[] installed = Files.readAllBytes(SONGBASE);
        Files.write(boxSongbase.toPath(), new byte[0]); // the box answers, but sends no file
        // An empty file differs from the app's, so the box answers and the app downloads zero
        // bytes; it must keep the installed database and show the same message.
        press(control, "Sync");
        assertEquals("Database without updating.", toast());
        assertArrayEquals(installed, Files.readAllBytes(SONGBASE));
    }
}
