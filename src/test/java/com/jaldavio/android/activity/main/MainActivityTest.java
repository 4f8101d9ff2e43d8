/*
 * Checks the home screen built from stub server data. A row's more button opens that row's list,
 * whose items open their details. Publishing mode with no rows shows an empty layout offering the
 * submit form, and a required update replaces the welcome message among the startup dialogs. Each
 * test edits the server JSON through the home callback, the server is stopped after every test,
 * and contents are compared as text gathered from the view tree.
 */
package com.jaldavio.android.activity.main;

import static com.jaldavio.android.activity.HomeDrawerActivityTest.home;
import static com.jaldavio.android.activity.HomeDrawerActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.details.DetailActivity;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.activity.submit.SubmitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Joins every text under the view, so the checks use contains rather than equality.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        ProgramStart.collectTexts(view, out, "");
        return out.toString();
    }

    /** The texts of every dialog shown so far. */
    private static String dialogTexts() {
        // Joins the texts of every dialog Robolectric recorded as shown, in the order they were
        // shown.
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) out.append(texts(dialog.getWindow().getDecorView()));
        return out.toString();
    }

    @Test
    public void rowMoreOpensTheRowListWhoseItemsOpenTheirDetails() throws Exception {
        Activity home = home(data -> { });
        // Row 1 is the Latest Movies row.
        View latest = row((RecyclerView) home.findViewById(R.id.recyclerView), 1);
        assertEquals("Latest Movies", ((TextView) latest.findViewById(R.id.textTitle)).getText().toString());
        latest.findViewById(R.id.buttonMore).performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MovieListActivity.class.getName(), list.getComponent().getClassName());

        // The started intent is launched to check the list's toolbar title, its eight titles, and
        // the first title's details showing Comet Summer.
        Activity listScreen = ProgramStart.launch(list);
        ProgramStart.settle(1000);
        assertTrue(texts(listScreen.findViewById(R.id.toolbar)).contains("Latest Movies"));
        RecyclerView movies = listScreen.findViewById(R.id.recyclerMovies);
        assertEquals(8, movies.getAdapter().getItemCount());
        row(movies, 0).performClick();
        Intent details = Shadows.shadowOf(listScreen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(texts(ProgramStart.launch(details).getWindow().getDecorView()).contains("Comet Summer"));
    }

    @Test
    public void limitedModeWithoutRowsOffersTheSubmitForm() throws Exception {
        Activity home = home(data -> {
            // Publishing on with an empty rows array should show the empty layout with the submit
            // button.
            data.getAsJsonObject("info").getAsJsonObject("control").addProperty("publishing", true);
            data.getAsJsonObject("home").add("rows", new JsonArray());
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutEmpty).getVisibility());
        home.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(SubmitActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequiredUpdateTakesThePlaceOfTheStartupMessage() throws Exception {
        home(data -> {
            // An appVersion of 102 with the message due at interval 1 brings up the update dialog
            // and no welcome text.
            data.getAsJsonObject("info").getAsJsonObject("appInfo").addProperty("appVersion", 102);
            data.getAsJsonObject("info").getAsJsonObject("message").addProperty("interval", 1);
        });
        assertTrue(dialogTexts().contains("A new version is available"));
        assertFalse(dialogTexts().contains("Welcome"));
    }

    @Test
    public void theStartupMessageShowsWhenDue() throws Exception {
        // With interval 1, the welcome message and its body text appear once home loads.
        home(data -> data.getAsJsonObject("info").getAsJsonObject("message").addProperty("interval", 1));
        assertTrue(dialogTexts().contains("Welcome"));
        assertTrue(dialogTexts().contains("New titles every week."));
    }
}
