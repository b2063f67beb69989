/*
 * Prints for a reader what the inherited login screen shows: the package, the login and
 * application classes, the face image's drawable name, then each field, text and progress bar met
 * in a depth-first walk of the window's view tree.
 */
package karaoke;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command of README.md, not a test: starts the app named by app.package from its
 * manifest's launcher activity, as AppTest does, and prints what the login screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println(PACKAGE + ": " + login.getClass().getSimpleName() + " under " + app.getClass().getSimpleName()
                + ", WiFi address 127.0.0.1, the karaoke box's stand-in on 127.0.0.1 with verify code " + CODE);
        System.out.println("  face image: " + drawable(view(login, "faceImg").getBackground()));
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        // EditText extends TextView, so it is tested first; otherwise fields would print as plain
        // text without their hint. Buttons are also TextViews, so they print under their
        // lowercased class name.
        if (view instanceof EditText) {
            System.out.println("  field: \"" + ((EditText) view).getText() + "\" (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName().toLowerCase() + ": " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            System.out.println("  progress bar: " + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        } else if (view instanceof ViewGroup) {
            // Containers print nothing of their own; their children are visited in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
