/*
 * Holds the shared steps of the detail tests: start the program, find a home row by its title,
 * click and collect the intent the click started, lay out list rows, and work the site-list
 * dialog. Intents come from the application's shadow, so a click is judged by what it starts and
 * not by what it shows. open then launches that intent through ProgramStart. Every wait goes
 * through ProgramStart.settle, which lets the screens' loads answer.
 */
package com.jaldavio.android.activity.details;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

/** Test steps the user takes to reach and work the detail screens. */
public final class Screens {

    /** Starts the program; returns the home screen. */
    public static Activity home() throws Exception {
        return ProgramStart.startProgram(6000);
    }

    /** The intent the home row named row makes for its title at pos. */
    public static Intent fromHome(Activity home, String row, int pos) throws Exception {
        // The home rows are laid out through item, which gives the list unbounded height, so every
        // row can be matched by its title.
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View r = item(rows, i);
            if (((TextView) r.findViewById(R.id.textTitle)).getText().toString().equals(row)) {
                return click(item((RecyclerView) r.findViewById(R.id.recyclerMovies), pos), 0);
            }
        }
        // A missing row fails the test here instead of returning null.
        throw new AssertionError("no home row " + row);
    }

    /** Launches the screen the intent names and lets its loads answer. */
    public static Activity open(Intent intent) throws Exception {
        Activity a = ProgramStart.launch(intent);
        ProgramStart.settle(1500);
        return a;
    }

    /** Clicks the view, waits ms and returns the intent last started meanwhile (null if none). */
    public static Intent click(View v, long ms) throws Exception {
        ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (shadow.getNextStartedActivity() != null) ;
        v.performClick();
        ProgramStart.settle(ms);
        Intent last = null;
        // Of the intents started during the wait, only the last is returned; earlier ones are
        // dropped.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** The laid-out row at pos of a list. */
    public static View item(RecyclerView rv, int pos) {
        // UNSPECIFIED height lets the list measure as tall as its rows need, so rows below one
        // screen height still get view holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Clicks the view and returns the texts of the dialog it shows. */
    public static String dialogTexts(View v) throws Exception {
        v.performClick();
        ProgramStart.settle(200);
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The row at pos of the list in the dialog shown last. */
    public static View dialogItem(int pos) {
        // The list is the first RecyclerView found in the last dialog's window, laid out like any
        // other list.
        return item(find(ShadowDialog.getLatestDialog().getWindow().getDecorView()), pos);
    }

    /**
     * Depth-first search that returns the first RecyclerView under v, v included, or null when
     * there is none.
     */
    static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Opens the site list from trigger and plays its source at pos; returns the intent started. */
    public static Intent playSource(View trigger, int pos) throws Exception {
        // The site list is the dialog the trigger opens; the 2500 ms wait lets the play tap start
        // the player.
        dialogTexts(trigger);
        return click(dialogItem(pos).findViewById(R.id.buttonPlay), 2500);
    }

    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        ProgramStart.collectTexts(v, b, "");
        return b.toString();
    }

    public static String className(Intent i) {
        // An implicit intent has no component, so its action is returned, as for a chooser; a null
        // intent gives null.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }
}
