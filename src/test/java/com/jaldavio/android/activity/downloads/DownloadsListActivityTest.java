/*
 * Drives the download feature end to end against the stub server, which is started once for the
 * class. It covers a download started from a movie's source dialog, the notification it leaves,
 * the downloads list that scans the hidden download folder, and the pause, resume and cancel
 * actions on the progress notification. Each test first resets the static download folder. Results
 * are read from files on disk, from the first notification the shadow manager holds and from the
 * activities started. The list test grants storage up front, while the last test leaves it
 * ungranted so the permission dialog appears.
 */
package com.jaldavio.android.activity.downloads;

import static com.jaldavio.android.activity.details.Screens.dialogItem;
import static com.jaldavio.android.activity.details.Screens.dialogTexts;
import static com.jaldavio.android.activity.details.Screens.fromHome;
import static com.jaldavio.android.activity.details.Screens.home;
import static com.jaldavio.android.activity.details.Screens.item;
import static com.jaldavio.android.activity.details.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.activity.HomeDrawerActivityTest;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.util.FileUtils;
import com.jaldavio.android.util.StorageUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

import stubserver.StubServer;

/** A download from a source row on movie details, its notification actions, and the downloads list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListActivityTest {
    @BeforeClass
    public static void start() throws Exception { StubServer.start(StubServer.DEFAULT_PORT); }

    @AfterClass
    public static void stop() { StubServer.stop(); }

    /** The folder as a new process computes it: Robolectric gives each test its own storage. */
    @Before
    public void newStorage() {
        FileUtils.hiddenDownloadDir = StorageUtils.getOrCreateAppDir("Android/AMOV101/.Downloads");
    }

    /**
     * Reads the first notification held by the Robolectric shadow of the notification manager; the
     * tests call it after each settle and compare its title and actions with the state they
     * expect.
     */
    static Notification last() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /**
     * String.valueOf turns a missing title into the text "null" instead of throwing, and lets a
     * CharSequence title compare as a String.
     */
    static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Sets the length of an empty file to 2 << 20 = 2,097,152 bytes, so it passes a check of over
     * 1 MB without writing any data; an existing file of that name is resized.
     */
    static File big(String name) throws Exception {
        File f = new File(FileUtils.hiddenDownloadDir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(2 << 20); }
        return f;
    }

    @Test
    public void downloadFromDetailsThenListPlayAndDelete() throws Exception {
        // Granted here so the list opens without the storage prompt that the last test declines.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity detail = open(fromHome(home(), "Latest Movies", 0));
        dialogTexts(detail.findViewById(R.id.buttonPlay));
        // The play button opens the source dialog, and the second source row's download button
        // starts the transfer; the settle then gives the background download time to finish.
        dialogItem(1).findViewById(R.id.buttonDownload).performClick();
        ProgramStart.settle(3000);
        // The file is stored under the title with a leading dot and the .mpp ending, and its
        // length must be the full 1,200,000 bytes.
        File file = new File(FileUtils.hiddenDownloadDir, ".Comet Summer.mpp");
        assertEquals(1200000, file.length());
        assertEquals("Download completed!", title(last()));
        // The completed notification's tap intent carries the downloaded file's path in
        // EXTRA_TEXT.
        Intent play = shadowOf(last().contentIntent).getSavedIntent();
        assertEquals(file.getPath(), play.getStringExtra(Intent.EXTRA_TEXT));
        // downloaded again, the title starts over and replaces the finished file
        dialogTexts(detail.findViewById(R.id.buttonPlay));
        dialogItem(1).findViewById(R.id.buttonDownload).performClick();
        ProgramStart.settle(3000);
        assertEquals("Download completed!", title(last()));
        // Still 1,200,000 and not 2,400,000, so the second download overwrote the file rather than
        // appending to it.
        assertEquals(1200000, file.length());

        // the list shows files over 1 MB ending mpp/mp4, deletes smaller ones and leaves others
        File small = new File(FileUtils.hiddenDownloadDir, "small.mpp");
        // An empty .mpp file is under the 1 MB limit, so opening the list is expected to delete
        // it.
        assertTrue(small.createNewFile());
        // A 2 MB file with another ending stays on disk but is not listed.
        File other = big("notes.txt");
        File mp4 = big("clip.mp4");
        Activity list = ProgramStart.launch(DownloadsListActivity.createIntent(detail));
        ProgramStart.settle(200);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two rows remain, .Comet Summer.mpp and clip.mp4; the text file and the deleted empty
        // file are not counted.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertFalse(small.exists());
        assertTrue(other.exists());
        // Row order is not fixed, so the Comet Summer row is found by its shown title, which lacks
        // the leading dot and the ending.
        int pos = ((TextView) item(rows, 0).findViewById(R.id.textTitle)).getText().toString().equals("Comet Summer") ? 0 : 1;

        item(rows, pos).performClick();
        Intent tap = shadowOf(list).getNextStartedActivity();
        assertEquals(JiaoZiPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(file.getPath(), tap.getStringExtra(Intent.EXTRA_TEXT));

        // A long click selects the row and shows the trash action; choosing trash deletes the
        // selected file from disk and from the list, leaving clip.mp4 shown under its full file
        // name.
        item(rows, pos).performLongClick();
        assertTrue(HomeDrawerActivityTest.menu(list).findItem(R.id.menu_trash).isVisible());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_trash));
        assertFalse(file.exists());
        assertTrue(mp4.exists());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("clip.mp4", ((TextView) item(rows, 0).findViewById(R.id.textTitle)).getText().toString());

        // emptied while the list was away, the folder shows nothing on return
        assertTrue(mp4.delete() && other.delete());
        // Resuming the activity rescans the folder, so files removed while it was paused leave the
        // list.
        new Instrumentation().callActivityOnResume(list);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void notificationActionsPauseResumeAndCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts a download directly through FileUtils with no headers; the body is large enough
        // to still be running when the actions are sent, and idling the main looper posts the
        // first progress notification.
        FileUtils.download(app, "http://127.0.0.1:8765/media/big.mp4?size=100000000", new HashMap<String, String>(), FileUtils.hiddenDownloadDir, "Big.mpp");
        shadowOf(Looper.getMainLooper()).idle();
        // each action reaches the receiver and the downloader, whose listener renews the notification
        String[][] steps = {{"Pause", "Download paused!", "Resume"}, {"Resume", "Download", "Pause"}, {"Cancel", "Download canceled!", null}};
        // Each step names the action to send, the prefix the new title must start with, and the
        // first action expected afterwards, or null when none remains.
        for (String[] step : steps) {
            Notification n = last();
            // Cancel sits in the second action slot, while Pause and Resume share the first.
            Notification.Action action = n.actions[step[0].equals("Cancel") ? 1 : 0];
            assertEquals(step[0], action.title);
            action.actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            // Resume is checked right after the looper idles; Pause and Cancel get a further 1.5 s
            // before their check.
            if (!step[0].equals("Resume")) ProgramStart.settle(1500);
            assertTrue(title(last()).startsWith(step[1]));
            // A missing or empty actions array counts as no action, which matches the null in the
            // Cancel step.
            assertEquals(step[2], last().actions == null || last().actions.length == 0 ? null : String.valueOf(last().actions[0].title));
        }
        // After the cancel, the partial hidden file .Big.mpp is gone.
        assertFalse(new File(FileUtils.hiddenDownloadDir, ".Big.mpp").exists());
    }

    @Test
    public void refusingStorageClosesTheList() throws Exception {
        // Storage is not granted here, so the list shows its explanation dialog, and the negative
        // button closes the list.
        Activity list = ProgramStart.launch(DownloadsListActivity.createIntent(RuntimeEnvironment.getApplication()));
        HomeDrawerActivityTest.dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(list.isFinishing());

        Activity again = ProgramStart.launch(DownloadsListActivity.createIntent(RuntimeEnvironment.getApplication()));
        HomeDrawerActivityTest.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // This time the dialog is accepted and the system request is answered with -1,
        // PackageManager.PERMISSION_DENIED, which also finishes the list.
        again.onRequestPermissionsResult(shadowOf(again).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(again.isFinishing());
    }
}
