/*
 * Drives the song search tab: the 30 most played songs with striped rows and version icons, paging
 * by the volume keys, typing that searches at once against the full Search button and keyboard
 * search, class and language filters alone or within a keyword, the row dialog that selects,
 * inserts or saves a song, the extra entries for a song with several versions, and the buttons
 * that open the queue and, by a long press, the settings. Every test starts from logIn() and the
 * search tab, so the box is running and answers select and insert commands.
 */
package karaoke;

import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Song search and a song's versions. */
public class SongSearchTest extends AppTest {

    @Test
    public void theMostPlayedSongsShowTheVolumeKeysPageAndBackCloses() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        ListView list = view(songs, "lvsong");
        // Thirty rows when the tab opens, most played first.
        assertEquals(30, list.getCount());
        assertEquals(asList("月亮代表我的心", "Mojito", "晴天"), column(list, "listitemsongname").subList(0, 3));
        assertEquals("listsongitemview_background_row2", drawable(row(list, 0).getBackground()));
        assertEquals("listsongitemview_background", drawable(row(list, 1).getBackground()));
        assertEquals("ver1", drawable(((ImageView) in(row(list, 0), "songver")).getDrawable()));
        assertEquals("ver2", drawable(((ImageView) in(row(list, 1), "songver")).getDrawable()));
        // Found by song name rather than position, so the check holds wherever the song falls
        // among the 30.
        assertEquals("佚名", column(list, "listitemsongsinger").get(column(list, "listitemsongname").indexOf("祝你生日快乐")));

        // The page size is the last visible position minus one; with rows 0 to 9 visible, one
        // volume-down press should put row 8 at the top.
        int page = list.getLastVisiblePosition() - 1;
        // A page of more than one row tells a page move apart from a one-row scroll.
        assertTrue(page > 1);
        volume(songs, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(page, list.getFirstVisiblePosition());
        volume(songs, KeyEvent.KEYCODE_VOLUME_UP);
        // Volume up from the first page goes back to the top.
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue(back(songs));
    }

    @Test
    public void typingSearchesAtOnceAndTheSearchButtonAndKeyboardSearchInFull() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        ListView list = view(songs, "lvsong");
        // Kept to show that the next search closes this cursor.
        Cursor mostPlayed = cursor(list);
        // Letters alone take the pinyin route, so "qlx" finds 七里香 alone.
        type(songs, "edtkeystrsong", "qlx");
        assertEquals(asList("七里香"), column(list, "listitemsongname"));
        assertTrue(mostPlayed.isClosed());
        type(songs, "edtkeystrsong", "月亮");
        // Two versions of the same song match, so the name appears twice.
        assertEquals(nCopies(2, "月亮代表我的心"), column(list, "listitemsongname"));

        type(songs, "edtkeystrsong", "y");
        press(songs, "Search");
        // The button search reports its total in a toast: four songs for "y", two of them the same
        // title.
        assertEquals("Total 4 songs", toast());
        assertEquals(asList("月亮代表我的心", "阴天", "月亮代表我的心", "Yesterday Once More"), column(list, "listitemsongname"));

        type(songs, "edtkeystrsong", "m");
        // The keyboard search key gives the same full search as the button.
        action(songs, "edtkeystrsong");
        assertEquals("Total 3 songs", toast());
        assertEquals(3, list.getCount());
    }

    @Test
    public void theFiltersListAClassOrLanguageWholeOrWithinTheKeyword() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        ListView list = view(songs, "lvsong");
        // Rows are the filter button id, the class text every listed row must show, and the
        // expected count, e.g. Pop lists 18 rows all reading Pop.
        String[][] classes = {{"filter_class_liuxing", "Pop", "18"}, {"filter_class_hi", "Hi", "4"},
                {"filter_class_duichang", "Duet", "1"}, {"filter_class_zhufu", "Blessing", "3"},
                {"filter_class_erge", "Children", "2"}, {"filter_class_movice", "Film", "2"}};
        for (String[] filter : classes) {
            click(songs, filter[0]);
            assertEquals("Total " + filter[2] + " songs", toast());
            assertEquals(nCopies(Integer.parseInt(filter[2]), filter[1]), column(list, "listitemsingerclass"));
        }
        // Rows are the button id, the expected total and the song expected first.
        String[][] languages = {{"btn_filter_lang_china", "20", "月亮代表我的心"}, {"btn_filter_lang_yueyu", "2", "每天爱你多一些"},
                {"btn_filter_lang_mingnan", "1", "爱拼才会赢"}, {"btn_filter_lang_english", "1", "Yesterday Once More"},
                {"btn_filter_lang_japen", "1", "北国之春"}, {"btn_filter_lang_korean", "1", "江南Style"},
                {"btn_filter_lang_vietnam", "1", "Noi Vong Tay Lon"}, {"filter_class_thai", "1", "Loy Krathong"},
                {"filter_class_myanmar", "1", "Mandalay"}, {"filter_class_malay", "1", "Rasa Sayang"}};
        for (String[] filter : languages) {
            click(songs, filter[0]);
            assertEquals("Total " + filter[1] + " songs", toast());
            assertEquals(filter[2], column(list, "listitemsongname").get(0));
        }

        // With "g" typed, a filter applies within the keyword's matches: Pop leaves one song and
        // the Chinese filter three.
        type(songs, "edtkeystrsong", "g");
        click(songs, "filter_class_liuxing");
        assertEquals(asList("告白气球"), column(list, "listitemsongname"));
        click(songs, "btn_filter_lang_china");
        assertEquals(asList("告白气球", "干杯", "广岛之恋"), column(list, "listitemsongname"));
    }

    @Test
    public void aTappedSongIsSelectedInsertedOrSaved() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        ListView list = view(songs, "lvsong");
        // Row 3 holds 七里香 with file 10004.mpg.
        selectThenInsert(list, 3, "10004.mpg", "Select: 七里香", "Insert: 七里香");
        // The title has two spaces after the colon, where the queue's dialog has one.
        assertEquals("Song Name:  七里香", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tap(list, 3);
        choose(2);
        assertEquals(asList("七里香"), column(view(open(screen("MySongActivity")), "lvmysong"), "listitemsongname"));
    }

    @Test
    public void aSongWithVersionsOpensThemAndEachSendsItsSongNumber() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        ListView list = view(songs, "lvsong");
        tap(list, 0);
        // A song with versions gets five entries; entry 3 saves it and entry 2 opens its versions.
        assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        choose(3);
        assertEquals(asList("月亮代表我的心"), column(view(open(screen("MySongActivity")), "lvmysong"), "listitemsongname"));
        tap(list, 0);
        choose(2);
        // The versions screen uses the singer song layout, with the song name in top_singername
        // and one row per singer.
        Activity versions = follow(songs);
        assertEquals("月亮代表我的心", text(versions, "top_singername"));
        ListView rows = view(versions, "lvsingersong");
        assertEquals(asList("邓丽君", "张学友"), column(rows, "listitemsongsinger"));
        // Version rows send the song number 10018 without an extension, and their toasts differ
        // from the search tab's.
        selectThenInsert(rows, 1, "10018", "已Select 点播", "已Insert 插播");
        tap(rows, 1);
        choose(2);
        assertEquals("已Save 收藏", toast());
        // Both versions are saved as separate rows, one per singer.
        assertEquals(asList("邓丽君", "张学友"), column(view(open(screen("MySongActivity")), "lvmysong"), "listitemsongsinger"));
    }

    @Test
    public void theQueueButtonOpensTheQueueAndALongPressOnVietnamWith110TheSettings() throws Exception {
        Activity songs = tab(logIn(), "rb_searchsong");
        press(songs, "Queue");
        assertEquals(PACKAGE + ".MicSong", started(songs).getComponent().getClassName());
        view(songs, "btn_filter_lang_vietnam").performLongClick();
        // Without 110 in the search field the long press starts nothing.
        assertNull(started(songs));
        type(songs, "edtkeystrsong", "110");
        view(songs, "btn_filter_lang_vietnam").performLongClick();
        // With 110 typed, the same long press starts appsetting.
        assertEquals(PACKAGE + ".appsetting", started(songs).getComponent().getClassName());
    }

    private static void volume(Activity screen, int key) {
        // Only key down is sent, so the page move must happen on it without a key up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        idle();
    }
}
