/*
 * Covers the singer list and one singer's songs. The list is ordered by hotclick with a class
 * picture per row, filters as the user types, and a tapped singer starts the singer song screen
 * with the name as the singername extra. A singer's song screen filters by word-count buttons and
 * by typed keys, closes the old cursor on each new search, and its rows select, insert or save
 * into My songs. singerSongs() logs in, taps a singer by name and opens the screen that tap
 * started.
 */
package karaoke;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

/** Singers and a singer's songs. */
public class SingerTest extends AppTest {

    @Test
    public void singersShowByHotclickWithClassPicturesAndTypingSearchingTappingAndBackWork() throws Exception {
        Activity singers = tab(logIn(), "rb_searchsinger");
        ListView list = view(singers, "lvsinger");
        assertEquals(asList("周杰伦", "邓丽君", "五月天", "张学友", "莫文蔚", "刘德华"), column(list, "listitemsingername"));
        assertEquals(asList("anybody", "singer_class_woman", "singer_class_zhuhe"), asList(picture(list, 0), picture(list, 1), picture(list, 2)));

        type(singers, "edtkeystrsinger", "z");
        assertEquals(asList("周杰伦", "张学友"), column(list, "listitemsingername"));
        type(singers, "edtkeystrsinger", "xyz");
        // After a search with no match, clearing the field leaves the list empty; only the
        // keyboard search key brings all six back.
        type(singers, "edtkeystrsinger", "");
        assertEquals(0, list.getCount());
        action(singers, "edtkeystrsinger");
        assertEquals(6, list.getCount());
        type(singers, "edtkeystrsinger", "五");
        // A Chinese key with the Search button narrows the list to one singer.
        press(singers, "Search");
        assertEquals(asList("五月天"), column(list, "listitemsingername"));

        tap(list, 0);
        Intent songs = started(singers);
        assertEquals(PACKAGE + ".SearchSingerSongActivity", songs.getComponent().getClassName());
        // The name is passed as the singername extra; the song screen itself is not opened here.
        assertEquals("五月天", songs.getStringExtra("singername"));
        assertTrue(back(singers));
    }

    @Test
    public void aSingersSongsFilterByWordCountAndTypingAndBackCloses() throws Exception {
        Activity songs = singerSongs("周杰伦");
        ListView list = view(songs, "lvsingersong");
        assertEquals("周杰伦", text(songs, "top_singername"));
        // Seven songs for this singer before any filter.
        assertEquals(7, list.getCount());
        // Each row is a button label and the space-separated names it should list, e.g. "1" lists
        // the one-word Mojito and "3" the three-character 七里香.
        String[][] counts = {{"1", "Mojito"}, {"2", "晴天"}, {"3", "七里香"}, {"4", "告白气球"},
                {"5+", "听妈妈的话 不能说的秘密 说好的幸福呢"}, {"All", "Mojito 晴天 七里香 告白气球 听妈妈的话 不能说的秘密 说好的幸福呢"}};
        for (String[] count : counts) {
            press(songs, count[0]);
            assertEquals(asList(count[1].split(" ")), column(list, "listitemsongname"));
        }
        // Kept to show that a typed search closes the cursor it replaces.
        Cursor all = cursor(list);
        type(songs, "edtkeystrsingersong", "q");
        assertEquals(asList("晴天", "七里香"), column(list, "listitemsongname"));
        assertTrue(all.isClosed());
        type(songs, "edtkeystrsingersong", "告白");
        assertEquals(asList("告白气球"), column(list, "listitemsongname"));
        type(songs, "edtkeystrsingersong", "");
        assertEquals(7, list.getCount());
        press(songs, "1");
        // With an empty field and the "1" filter on, the keyboard search lists all seven again.
        action(songs, "edtkeystrsingersong");
        assertEquals(7, list.getCount());
        type(songs, "edtkeystrsingersong", "告白"); // one song: Back still closes
        assertTrue(back(songs));
    }

    @Test
    public void aSingersSongIsSelectedInsertedOrSavedAndBackOpensTheMainScreen() throws Exception {
        Activity songs = singerSongs("邓丽君");
        ListView list = view(songs, "lvsingersong");
        assertEquals("Chinese", column(list, "listitemsongsinger").get(1));
        selectThenInsert(list, 1, "10005.mpg", "Select: 甜蜜蜜", "Insert: 甜蜜蜜");
        tap(list, 1);
        choose(2);
        assertEquals("Save: 甜蜜蜜", toast());
        // The song shows in a newly opened My songs screen, so the save outlives this screen.
        assertEquals(asList("甜蜜蜜"), column(view(open(screen("MySongActivity")), "lvmysong"), "listitemsongname"));

        press(songs, "Back");
        // Back here starts the main screen rather than just finishing.
        assertEquals(PACKAGE + ".MainActivity", started(songs).getComponent().getClassName());
    }

    private Activity singerSongs(String singer) throws Exception {
        Activity singers = tab(logIn(), "rb_searchsinger");
        ListView list = view(singers, "lvsinger");
        // The singer must be in the list; indexOf gives -1 otherwise, and tap() fails on that
        // position.
        tap(list, column(list, "listitemsingername").indexOf(singer));
        return follow(singers);
    }

    private static String picture(ListView list, int position) {
        // Resource name of the picture in the row's imgsinger view.
        return drawable(((ImageView) in(row(list, position), "imgsinger")).getDrawable());
    }
}
