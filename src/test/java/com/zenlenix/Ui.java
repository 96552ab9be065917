/*
 * Static helpers for Robolectric tests. items reads a spinner's adapter entries through toString,
 * select finds an entry by exact text and picks it, and idle runs the main looper's queued tasks.
 */
package com.zenlenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/** What the tests do on screen: pick from a list, read a list, let the main thread run. */
public final class Ui {

    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> items(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    public static void select(Spinner spinner, String item) {
        int position = items(spinner).indexOf(item);
        // Fails with the missing item as the message instead of passing -1 to setSelection.
        assertTrue(item, position >= 0);
        spinner.setSelection(position);
        // Lets queued work, such as the spinner's selection listener, run before the caller checks
        // the screen.
        idle();
    }
}
