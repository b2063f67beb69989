/*
 * Calls the static isChinese(String) of both search screens by reflection and expects true for
 * digits, mixed and Chinese keys and false for letters alone, the empty string included.
 */
package karaoke;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rule that picks a search by name or by pinyin, in both screens that use it. */
public class RulesTest extends AppTest {

    @Test
    public void isChineseIsFalseOnlyForLettersAlone() throws Exception {
        String[] notPinyin = {"123", "a1", "a[", "七"};
        String[] pinyin = {"abc", ""};
        for (String screen : new String[] {"SearchSongActivity", "SearchSingerSongActivity"}) {
            // Invoked with a null receiver, so the method must be static.
            java.lang.reflect.Method isChinese = Class.forName(PACKAGE + "." + screen).getMethod("isChinese", String.class);
            for (String key : notPinyin) assertEquals(screen + " " + key, true, isChinese.invoke(null, key));
            for (String key : pinyin) assertEquals(screen + " " + key, false, isChinese.invoke(null, key));
        }
    }
}
