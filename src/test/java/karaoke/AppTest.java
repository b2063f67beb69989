package karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import dalvik.system.CloseGuard;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import karaokebox.KaraokeBox;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the app under test as a user does, on a device whose WiFi address is 127.0.0.1, beside
 * the karaoke box's stand-in. Each surefire run names the app (app.package) and its resource APK,
 * so every test runs once per app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Read once when the class loads; every screen class name, resource id lookup and the songbase
     * path are built from it.
     */
    static final String PACKAGE = System.getProperty("app.package");
    /**
     * Used both as the box's code and as the verify code that logIn() types, so a login with it is
     * expected to succeed.
     */
    static final String CODE = "357";
    /**
     * The app's own songbase under the linked path; startApp copies it only after the launch
     * screen has opened.
     */
    static final Path SONGBASE = Paths.get("/data/data", PACKAGE, "databases", "songbase.db");

    /**
     * Set up fresh in startApp for every test.
     */
    Application app;
    /**
     * Replaced in QueueTest; stopBox always stops whichever box this field holds at the end.
     */
    KaraokeBox box;
    File boxSongbase;
    /**
     * The launch activity, already through setup(); logIn() types into it and follows what it
     * starts.
     */
    Activity login;

    @Before
    public void startApp() throws Exception {
        CloseGuard.setEnabled(false); // the app leaves its cursors open: no warning for each
        app = RuntimeEnvironment.getApplication();
        // Linked before any screen opens, so the app's first read of that path already finds the
        // data dir.
        linkDataDir(app);
        // Set before the launch screen is created, so any network state it reads then is the
        // connected one.
        wifi(true);
        login = open(app.getPackageManager().getLaunchIntentForPackage(PACKAGE));
        boxSongbase = new File(app.getCacheDir(), "box-songbase.db");
        // Files.copy without options throws if box-songbase.db already exists in the cache dir.
        Files.copy(SONGBASE, boxSongbase.toPath());
        // The box starts after the launch screen, so nothing sent during that screen's setup
        // reaches it.
        box = new KaraokeBox(CODE, boxSongbase);
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** The code reads /data/data/<package> by name: a device links it to the app's data dir. */
    static void linkDataDir(Application app) throws Exception {
        Path link = Paths.get("/data/data", app.getPackageName());
        Files.createDirectories(link.getParent());
        // createSymbolicLink throws when the path exists, so a link left by an earlier test is
        // removed first.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, app.getDataDir().toPath());
    }

    static void wifi(boolean connected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The last two arguments mark the network available always and connected only when
        // connected is true; the DetailedState follows the same flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    static Intent screen(String name) {
        // Builds an explicit intent for <package>.<name>, e.g. screen("MySongActivity") targets
        // <package>.MySongActivity.
        return new Intent().setClassName(PACKAGE, PACKAGE + "." + name);
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so the intent must be explicit; an
        // implicit one has no component and this fails.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the screen comes back
        // laid out and resumed.
        return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
    }

    static Activity open(Intent intent) throws Exception {
        return launch(intent).get();
    }

    /** The screen that the activity started last, opened. */
    static Activity follow(Activity from) throws Exception {
        // Fails with a NullPointerException when nothing was started, since started() then returns
        // null.
        return open(started(from));
    }

    static Intent started(Activity from) {
        // getNextStartedActivity takes the intent off the list, so a second call for the same
        // start gives null; tests use that null to check that nothing opened.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Presses a radio button of the main screen and opens the tab that it shows. */
    static Activity tab(Activity main, String radio) throws Exception {
        click(main, radio);
        TabHost tabs = ((TabActivity) main).getTabHost();
        // Opens the current tab's content intent as a new activity, so each call builds a new
        // instance of that screen rather than the one inside the TabHost.
        return open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Logs in with address code 001 (127.0.0.1) and the box's code; the main screen opens. */
    Activity logIn() throws Exception {
        type(login, "login_addresskey", "001");
        type(login, "login_verkey", CODE);
        click(login, "Btn_userlogin_login");
        // The main screen is whatever the login click started; this fails if the login started
        // nothing.
        return follow(login);
    }

    static <V extends View> V view(Activity screen, String id) {
        return in(screen.getWindow().getDecorView(), id);
    }

    static <V extends View> V in(View parent, String id) {
        // The id is resolved by name in the app package; an unknown name gives 0 from
        // getIdentifier, which matches no view.
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", PACKAGE));
    }

    static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
        // idle() lets text watchers and any search they post run before the caller asserts.
        idle();
    }

    /** Presses the keyboard's action key (search) in this field. */
    static void action(Activity screen, String id) {
        ((EditText) view(screen, id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Presses and lets go of Back: true when the screen then closes. */
    static boolean back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Read after idle(), so a finish() called from the key handlers has already taken effect.
        return screen.isFinishing();
    }

    /** The cursor behind a list of songs or singers. */
    static Cursor cursor(ListView list) {
        // Tests keep this cursor to check later that a new search closed it; the cast fails if the
        // adapter is not a CursorAdapter.
        return ((CursorAdapter) list.getAdapter()).getCursor();
    }

    static void click(Activity screen, String id) {
        // performClick runs the listener at once; idle() then runs anything it posted.
        view(screen, id).performClick();
        idle();
    }

    /** Presses the button that shows this word. */
    static void press(Activity screen, String label) {
        // The search starts at the decor view, so labels anywhere in the window can match.
        View button = find(screen.getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no button " + label);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        // Depth-first in child order; the first TextView, buttons included, whose text equals
        // label exactly wins, so a repeated label always hits the earliest one.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs what the main thread has due, screen layout included. */
    static void idle() {
        // Advances the paused main looper by 100 ms, so tasks delayed by up to that long run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String toast() {
        // Only the latest toast; after several toasts a check sees just the last.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an entry of the dialog shown last. */
    static void choose(int item) {
        // Items are zero-based, so choose(0) picks the first entry of the latest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Taps a song and picks Select, then Insert: the box gets 3010 with mode 0, then 1. */
    void selectThenInsert(ListView list, int position, String sent, String selected, String inserted) {
        tap(list, position);
        choose(0);
        // Only the prefix is checked: the song's file and then mode 0, with any fields after the
        // mode left free.
        assertTrue(lastCommand().startsWith("3010#1#1#" + sent + "#0#"));
        assertEquals(selected, toast());
        // Tapped again so a new dialog is the latest one that choose() acts on.
        tap(list, position);
        choose(1);
        assertTrue(lastCommand().startsWith("3010#1#1#" + sent + "#1#"));
        assertEquals(inserted, toast());
    }

    static View row(ListView list, int position) {
        // Builds a new row with no convertView, so it does not depend on which rows the ListView
        // has laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Calls the list's item click listener with the same view, position and id a touch would
        // pass.
        list.performItemClick(row(list, position), position, adapter.getItemId(position));
        idle();
    }

    /** What one text view of each row shows, top to bottom. */
    static List<String> column(ListView list, String id) {
        List<String> texts = new ArrayList<>();
        // Covers every adapter row, including ones scrolled off screen, because row() builds each
        // one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) in(row(list, i), id)).getText().toString());
        }
        return texts;
    }

    static String drawable(Drawable drawable) {
        // Gives the resource entry name the drawable was created from, e.g. "ver1"; the drawable
        // must come from a resource id.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /** The commands the box got, each without its fields. */
    List<String> commands() {
        List<String> codes = new ArrayList<>();
        // Keeps the text before the first '#', so "3010#1#1#10003.mpg#0#" gives "3010".
        for (String command : box.received()) codes.add(command.split("#")[0]);
        return codes;
    }

    String lastCommand() {
        List<String> received = box.received();
        // Throws IndexOutOfBoundsException when the box got nothing, since the index is then -1.
        return received.get(received.size() - 1);
    }
}
