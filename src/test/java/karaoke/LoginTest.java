/*
 * Covers the login screen's three outcomes: the box's code is sent and accepted, opening the main
 * screen and saving host and verify code in the syspar preferences; a two-digit address code is
 * turned down with nothing sent and nothing started; a wrong verify code is sent but gets no
 * answer, so the login fails and nothing is saved.
 */
package karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
public class LoginTest extends AppTest {

    @Test
    public void theBoxCodeLogsInSavesBothCodesAndOpensTheMainScreen() throws Exception {
        Activity main = logIn();
        assertTrue(lastCommand().startsWith("3001#1#1#" + CODE + "#"));
        assertEquals("Login successful", toast());
        assertEquals(PACKAGE + ".MainActivity", main.getClass().getName());
        SharedPreferences saved = app.getSharedPreferences("syspar", Context.MODE_PRIVATE);
        // The typed address code 001 is expected back saved as host "1".
        assertEquals("1", saved.getString("host", null));
        assertEquals(CODE, saved.getString("verkey", null));
    }

    @Test
    public void aCodeShorterThanThreeIsRefusedUnsent() {
        type(login, "login_addresskey", "01");
        type(login, "login_verkey", CODE);
        click(login, "Btn_userlogin_login");
        assertTrue(ShadowToast.showedToast("Code length need three, please re-enter"));
        // The length check comes before any send, so the box got nothing at all.
        assertTrue(box.received().isEmpty());
        assertNull(started(login));
    }

    @Test
    public void aWrongVerifyCodeGetsNoAnswerAndTheLoginFails() {
        type(login, "login_addresskey", "001");
        type(login, "login_verkey", "999");
        click(login, "Btn_userlogin_login");
        assertTrue(lastCommand().startsWith("3001#1#1#999#"));
        assertEquals("Address code and verification code does not match ,login fails", toast());
        assertNull(started(login));
        // A failed login leaves no verify code stored.
        assertNull(app.getSharedPreferences("syspar", Context.MODE_PRIVATE).getString("verkey", null));
    }
}
