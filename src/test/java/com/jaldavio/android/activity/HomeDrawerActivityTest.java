/*
 * Drives the home screen's drawer, boom menu, invite grid, rating dialog and submit form against a
 * StubServer that serves an edited copy of the default data file. Each test passes an edit to
 * home(), which rewrites the catalog, restarts the server with it and starts the program. The test
 * then reads the result either as the intent the shadow recorded, as dialogs, or as the title of
 * the screen it launches. Started intents sit in a queue on the shadow and each read removes one,
 * so the order of select, next and getNextStartedActivity calls decides which intent a check sees.
 */
package com.jaldavio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.downloads.DownloadsListActivity;
import com.jaldavio.android.activity.main.MainActivity;
import com.jaldavio.android.activity.people.PeopleListActivity;
import com.jaldavio.android.activity.submit.SubmitActivity;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.invite.InviteActivity;
import com.jaldavio.android.vpn.HomeActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Drawer, boom menu, rating, theme picker, invite and submit, each reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerActivityTest {
    /**
     * This class does not extend ServerTest, so it stops the last server that home() started
     * itself, once all its tests have run.
     */
    @AfterClass
    public static void stop() { StubServer.stop(); }

    /** Starts the program against the server replacement serving its data file as edited. */
    public static Activity home(Consumer<JsonObject> edit) throws Exception {
        // The default data file is parsed as one JSON object, which edit changes in place before
        // it is written to a temporary file.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Stops whichever server is running before it starts a new one on the same default port
        // with the edited file, so each test gets its own data.
        StubServer.stop();
        StubServer.start(StubServer.DEFAULT_PORT, file.getPath());
        // The program starts only after the server is up, so it loads the edited catalog.
        return ProgramStart.startProgram(6000);
    }

    /**
     * Gson returns null for an absent key, so a missing info or control object shows up as a
     * NullPointerException here or in the caller's addProperty.
     */
    public static JsonObject control(JsonObject data) {
        return data.getAsJsonObject("info").getAsJsonObject("control");
    }

    /** The activity that the screen started last, launched, or null. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so a later call returns a
        // later intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : ProgramStart.launch(intent);
    }

    public static String title(Activity activity) {
        // String.valueOf turns a null title into the text "null", so a failed check is reported by
        // the assert and not as an exception.
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    /** Lays the list out and returns the row at pos. */
    public static View row(RecyclerView list, int pos) {
        // A fixed 1080 by 1920 layout makes the list create view holders only for the rows in that
        // area; for any other position the lookup returns null and itemView throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The toolbar's options menu. */
    public static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    public static MaterialDialog dialog() {
        // This is the dialog Robolectric recorded last, so a plain dialog shown after a material
        // one fails here with a ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the drawer item's action as a tap would and waits 400 before reading the queue; returns
     * null when the item shows a dialog and starts no screen.
     */
    static Intent select(Activity home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        ProgramStart.settle(400);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The positive button starts a chooser, and the mail intent itself is the one it wraps in
     * EXTRA_INTENT.
     */
    static Intent mail(MaterialDialog dialog, Activity home) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerOpensEachScreenAndDialog() throws Exception {
        Activity home = home(d -> { });
        // Each row pairs a drawer item with either the toolbar title of the list screen it opens,
        // which is launched and read, or the activity class its intent names, which is only
        // compared.
        Object[][] screens = {{R.id.menu_allvideo, "All Videos"}, {R.id.menu_all_tv_show, "TV Shows"},
                {R.id.menu_favorites, "Watchlist"}, {R.id.menu_history, "History"}, {R.id.menu_all_people, PeopleListActivity.class},
                {R.id.menu_downloads, DownloadsListActivity.class}, {R.id.menu_vpn, HomeActivity.class}, {R.id.menu_share, InviteActivity.class}};
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (Object[] screen : screens) {
            // The data is unedited, so every item in the table must be visible.
            assertTrue(menu.findItem((Integer) screen[0]).isVisible());
            Intent intent = select(home, (Integer) screen[0]);
            if (screen[1] instanceof String) assertEquals(screen[1], title(ProgramStart.launch(intent)));
            else assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
        }
        // Rate starts no activity and only shows a dialog whose custom view is a rating bar.
        assertNull(select(home, R.id.menu_rate));
        assertTrue(dialog().getCustomView() instanceof RatingBar);

        select(home, R.id.menu_request);
        View form = dialog().getCustomView();
        // The same text goes into title, year and country, so the body holds "Title: Dune 1984", a
        // line break, then "Year: Dune 1984".
        for (int field : new int[]{R.id.editTitle, R.id.editYear, R.id.editCountry}) ((EditText) form.findViewById(field)).setText("Dune 1984");
        Intent request = mail(dialog(), home);
        assertEquals("report@jaldavio.local", request.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(request.getStringExtra(Intent.EXTRA_TEXT).contains("Title: Dune 1984\nYear: Dune 1984"));
        // The feedback mail goes to its own address, and its body must end with the text typed
        // into the dialog.
        select(home, R.id.menu_feedback);
        dialog().getInputEditText().setText("Great app");
        Intent feedback = mail(dialog(), home);
        assertEquals("feedback@jaldavio.local", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).endsWith("Great app"));
        // endsWith lets the data string hold anything before the page URL.
        assertTrue(select(home, R.id.menu_facebook).getDataString().endsWith("https://www.facebook.com/jaldavio"));

        // the theme picker: a tap stores the theme and restarts the screen with it
        select(home, R.id.menu_change_them);
        // Tapping row 1 of the picker stores theme 1; the home screen then finishes and starts
        // MainActivity, which is how the restart shows.
        row(dialog().getRecyclerView(), 1).performClick();
        assertEquals(1, Prefs.getTheme());
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteGridSharesThroughTheTappedChannel() throws Exception {
        Activity home = home(d -> { });
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers a labelled activity in the shadow package manager and, below, gives it an
        // ACTION_SEND filter for text/plain, so the invite screen finds one app that shares text.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(whatsapp).nonLocalizedLabel = "WhatsApp";
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        Activity invite = ProgramStart.launch(select(home, R.id.menu_share));
        GridView grid = invite.findViewById(R.id.gridView);
        StringBuilder labels = new StringBuilder();
        // Each cell's view is built through the adapter, and the labels are joined with '|', so
        // the expected string lists the registered app, then Copy and More, in grid order.
        for (int i = 0; i < grid.getCount(); i++) {
            labels.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.local_app_tv)).getText()).append('|');
        }
        assertEquals("WhatsApp|Copy|More|", labels.toString());
        String text = invite.getString(R.string.invite_friend_msg_without_code);
        // Cell 0 is the registered app: the send intent names its component and carries the invite
        // text without a code.
        grid.performItemClick(null, 0, 0);
        Intent shared = shadowOf(invite).getNextStartedActivity();
        assertEquals(whatsapp, shared.getComponent());
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
        // Cell 1 copies the same text to the clipboard and starts nothing.
        grid.performItemClick(null, 1, 0);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void controlFlagsHideItemsShiftTheBoomMenuAndDueRatingAsksOnExit() throws Exception {
        // TV shows, VPN and downloads are turned off and ratingInterval is set to 2 before the
        // program reads the data.
        Activity home = home(d -> {
            JsonObject c = control(d);
            c.addProperty("tvShowEnabled", false);
            c.addProperty("vpnEnabled", false);
            c.addProperty("downloadEnabled", false);
            c.addProperty("ratingInterval", 2);
        });
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Every disabled feature's drawer item must be hidden.
        for (int item : new int[]{R.id.menu_all_tv_show, R.id.menu_vpn, R.id.menu_downloads}) assertFalse(menu.findItem(item).isVisible());

        // boom buttons Movies, Watchlist, History, Rate
        View boom = home.findViewById(R.id.boom);
        // Pairs each boom button's label with the title of the list it opens; null marks the rate
        // button, which opens no screen.
        String[][] buttons = {{"Movies", "All Videos"}, {"Watchlist", "Watchlist"}, {"History", "History"}, {"Rate Us", null}};
        for (String[] button : buttons) {
            // The boom menu is opened again for each button, with an 800 wait before its buttons
            // are searched.
            boom.performClick();
            ProgramStart.settle(800);
            // The buttons are read from the last child of the root view, taken as the overlay the
            // menu adds; with three features off it must hold four.
            ViewGroup overlay = (ViewGroup) ((ViewGroup) boom.getRootView()).getChildAt(((ViewGroup) boom.getRootView()).getChildCount() - 1);
            assertEquals(4, overlay.getChildCount());
            for (int i = 0; i < overlay.getChildCount(); i++) {
                StringBuilder text = new StringBuilder();
                // collectTexts joins the texts under a button, and the button whose trimmed text
                // equals the label is the one clicked.
                ProgramStart.collectTexts(overlay.getChildAt(i), text, "");
                if (text.toString().trim().equals(button[0])) overlay.getChildAt(i).performClick();
            }
            ProgramStart.settle(900);
            // next launches the started screen so its title can be read; for the rate button
            // nothing starts and the rating dialog must be showing instead.
            Activity list = next(home);
            if (button[1] != null) assertEquals(button[1], title(list));
            else assertTrue(list == null && dialog().isShowing() && dialog().getCustomView() instanceof RatingBar);
        }
        // Closes the rating dialog, so the exit checks below begin with no dialog showing.
        dialog().dismiss();

        // rating every 2nd exit: the first leaves, the second asks; a rating is kept and opens the store
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(dialog().isShowing());
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(dialog().isShowing());
        ((RatingBar) dialog().getCustomView()).setRating(4);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Prefs.isRated());
        assertEquals("market://details?id=com.jaldavio.android", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void publishingModeDrawerSubmitsATitle() throws Exception {
        // The only edit is publishing set to true in control.
        Activity home = home(d -> control(d).addProperty("publishing", true));
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // In publishing mode the TV shows item is retitled "New Submit" and opens SubmitActivity,
        // and the boom button is gone.
        assertEquals("New Submit", menu.findItem(R.id.menu_all_tv_show).getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.boom).getVisibility());
        Activity submit = ProgramStart.launch(select(home, R.id.menu_all_tv_show));
        assertTrue(submit instanceof SubmitActivity);

        // an empty title is refused
        ((EditText) submit.findViewById(R.id.editUrl)).setText("http://127.0.0.1:8765/source/night-train.html");
        // The dialog shown before the tap is kept, so the check below proves that the refused
        // submit opened no new dialog.
        Object shown = ShadowDialog.getLatestDialog();
        submit.findViewById(R.id.buttonSubmit).performClick();
        ProgramStart.settle(500);
        assertNotNull(((EditText) submit.findViewById(R.id.editTitle)).getError());
        assertEquals(shown, ShadowDialog.getLatestDialog());

        ((EditText) submit.findViewById(R.id.editTitle)).setText("Night Train");
        submit.findViewById(R.id.buttonSubmit).performClick();
        ProgramStart.settle(1500);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(submit.isFinishing());
        // The "\\A" delimiter makes Scanner return the whole reply as one token; the submitted
        // name must be in the server's answer to a search for "night", so the submit reached the
        // server.
        String found = new Scanner(new URL("http://127.0.0.1:8765/movies2.php?name=night").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(found.contains("\"name\":\"Night Train\""));
    }
}
