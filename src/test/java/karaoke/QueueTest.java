/*
 * Exercises the queue screen against the box: songs are queued through the application's sendsong
 * method, the tab lists them in striped rows, Refresh resyncs, and the row dialog moves a song to
 * the top or deletes it. A second test stops the box before the tab opens, so the list starts
 * empty, then starts a new box on the same songbase copy, queues a song and refreshes before
 * tapping it.
 */
package karaoke;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import karaokebox.KaraokeBox;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The box's queue. */
public class QueueTest extends AppTest {

    @Test
    public void theQueueListsRefreshesMovesASongToTheTopAndDeletesIt() throws Exception {
        Activity main = logIn();
        select("10003.mpg");
        select("10006.mpg");
        Activity queue = tab(main, "rb_micsong");
        ListView list = view(queue, "lvmicsong");
        // The toast reports the count the box returned when the tab opened.
        assertEquals("Total:2 Song", toast());
        assertEquals(asList("晴天", "告白气球"), column(list, "micsongname"));
        assertEquals(asList("周杰伦", "Pop", "10006.mpg"), asList(column(list, "micsinger").get(1),
                column(list, "micsongtype").get(1), column(list, "micsongvideofile").get(1)));
        // Even row 0 gets the row2 background and odd row 1 the plain one.
        assertEquals("listsongitemview_background_row2", drawable(row(list, 0).getBackground()));
        assertEquals("listsongitemview_background", drawable(row(list, 1).getBackground()));

        press(queue, "Refresh");
        assertEquals("Sync: 2 Song", toast());

        tap(list, 1);
        choose(0);
        // Read at size()-2 because another command follows it; entry 0 sends mode 0 and the tapped
        // song moves to the top.
        assertTrue(box.received().get(box.received().size() - 2).startsWith("3012#1#1#10006.mpg#0#"));
        assertEquals(asList("告白气球", "晴天"), column(list, "micsongname"));

        tap(list, 1);
        choose(1);
        // Row 1 now holds the other song, so mode 1 targets 10003.mpg and one song is left.
        assertTrue(box.received().get(box.received().size() - 2).startsWith("3012#1#1#10003.mpg#1#"));
        assertEquals(asList("告白气球"), column(list, "micsongname"));
        assertEquals("Sync: 1 Song", toast());
    }

    @Test
    public void withNoBoxTheQueueIsEmptyAndRefreshLaterListsATappableQueue() throws Exception {
        Activity main = logIn();
        // With the box stopped, the tab's first request gets no answer, hence the empty-list
        // toast.
        box.stop();
        Activity queue = tab(main, "rb_micsong");
        ListView list = view(queue, "lvmicsong");
        assertEquals("Lists Empty.. ", toast());
        assertEquals(0, list.getCount());

        // Replaces the stopped box; stopBox after the test stops this new one.
        box = new KaraokeBox(CODE, boxSongbase);
        select("10003.mpg");
        press(queue, "Refresh");
        tap(list, 0);
        assertEquals("Song Name: 晴天", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Queues a song at the box, as the song screens do. */
    private void select(String videofile) throws Exception {
        // The application's class is never named as a type here, so sendsong(String, int) is found
        // by reflection and must be public; mode 0 is the one Select sends.
        app.getClass().getMethod("sendsong", String.class, int.class).invoke(app, videofile, 0);
    }
}
