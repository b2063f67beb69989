/*
 * Follows the saved-songs screen across a pause and resume: it starts empty with its add-song tip
 * shown, a song saved from the search tab appears only after the screen resumes, and the song can
 * then be selected, inserted and deleted, with the tip showing again once the list is empty.
 */
package karaoke;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** My songs. */
public class MySongTest extends AppTest {

    @Test
    public void savedSongsShowOnResumeAreSelectedInsertedOrDeletedAndBackCloses() throws Exception {
        // Launched on its own rather than through a tab, so the controller can drive its lifecycle
        // later.
        ActivityController<Activity> controller = launch(screen("MySongActivity"));
        Activity mine = controller.get();
        ListView list = view(mine, "lvmysong");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, view(mine, "mysong_addsongtip").getVisibility());

        Activity songs = tab(logIn(), "rb_searchsong");
        tap(view(songs, "lvsong"), 2);
        // Entry 2 of the search tab's dialog saves the tapped song.
        choose(2);
        // This screen stayed resumed during the save, so only this cycle makes it reload; the
        // ListView is looked up again afterwards rather than reused.
        controller.pause().stop().restart().resume();
        list = view(mine, "lvmysong");
        assertEquals(asList("晴天"), column(list, "listitemsongname"));
        assertEquals(View.INVISIBLE, view(mine, "mysong_addsongtip").getVisibility());

        selectThenInsert(list, 0, "10003.mpg", "Select: 晴天", "Insert: 晴天");
        tap(list, 0);
        // On this screen entry 2 deletes the song, where on the search screens it saves.
        choose(2);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, view(mine, "mysong_addsongtip").getVisibility());
        assertTrue(back(mine));
    }
}
