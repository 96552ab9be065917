/*
 * Deletes the app's database file, then resolves the launcher activity from the package manager
 * and starts it with that same launch intent. It walks the visible view tree into text. It checks
 * that the launcher is MainActivity, that starting it recreated the database file, and that the
 * screen shows the version line and the district spinner's placeholder.
 */
package com.zenlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlenix.database.MySqlite;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher would, on a fresh install, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMainActivityOnTheShippedDatabase() throws Exception {
        File database = new File(MySqlite.DATABASEPATH + MySqlite.DATABANAME);
        // Deleting first makes the run look like a fresh install. delete returns false when no
        // file exists, and that result is ignored.
        database.delete();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenlenix");
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.print(screen);

        assertEquals("com.zenlenix.activity.MainActivity", launcher.getName());
        assertTrue(database.isFile());
        // The trailing newline makes the version match a whole line: "TextView: Version 1.0"
        // passes, but "Version 1.0.1" would not.
        assertTrue(screen.toString(), screen.toString().contains("Version 1.0\n"));
        assertTrue(screen.toString(), screen.toString().contains("Spinner: Select District\n"));
    }

    /**
     * Walks depth first in child order, and a view that is not VISIBLE cuts off its whole subtree.
     * A view that prints itself (a spinner, non-empty text or a content description) is not
     * descended into. Spinner is tested before ViewGroup, so a spinner showing "Select District"
     * yields "Spinner: Select District".
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            out.append("Spinner: ").append(((Spinner) view).getSelectedItem()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            out.append(view.getClass().getSimpleName()).append(": ").append(view.getContentDescription()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
