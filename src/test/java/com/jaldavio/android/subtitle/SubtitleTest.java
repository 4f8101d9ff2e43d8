/*
 * Checks the subtitle feature end to end on the player, and separately the SRT parser. The first
 * test opens the player with one source and lets Robolectric's media player report chosen
 * positions. It reads the subtitle TextView after the display loop has run, using cueAt and find
 * as helpers. The second test feeds a byte string to SrtParser to pin down its timing, markup,
 * encoding and failure rules.
 */
package com.jaldavio.android.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;
import com.jaldavio.android.activity.details.Screens;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.activity.player_jiaozi.SubtitleJzvdStd;
import com.jaldavio.android.activity.player_jiaozi.media.CustomMediaInterface;
import com.jaldavio.android.model.VideoModel;
import com.jaldavio.android.subtitle.parser.SrtParser;
import com.jaldavio.android.subtitle.parser.SubtitleCue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTest extends ServerTest {

    /**
     * On the player opened with the details screen's createIntent call (created only: its onResume
     * stops at a hidden string): search, pick and download a subtitle, then show its cues at the position the
     * playing file's media player reports, moved by the offset and speed set in the settings dialog.
     * The screen's scaled density is 2, so the style's size 12 is 24 pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void searchPickDownloadAndShowCues() throws Exception {
        Screens.home();
        ArrayList<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel("Source 1", "http://127.0.0.1:8765/media/silent-harbor.mp4"));
        // Robolectric's media player plays the file for ten minutes and shows its first frame at 1 ms
        final ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(600000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Every data source gets the same MediaInfo, so whatever URL the player sets, it plays the
        // ten-minute file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> media);
        JiaoZiPlayerActivity activity = Robolectric.buildActivity(JiaoZiPlayerActivity.class,
                JiaoZiPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), null, "The Silent Harbor", videos)).create().get();
        SubtitleJzvdStd player = activity.findViewById(R.id.jz_video);
        // the display gives the video view its surface, and the file is prepared
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);

        player.subtitleButton.performClick();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.editTitle)).setText("The Silent Harbor");
        ((TextView) search.findViewById(R.id.editUsername)).setText("demo");
        ((TextView) search.findViewById(R.id.editPassword)).setText("demo");
        // The search runs with the typed title and credentials; the settle lets the stub server's
        // answer arrive and the result list open.
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStart.settle(1500);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView items = find(list.getWindow().getDecorView());
        assertEquals(1, items.getCount()); // only the English one
        assertEquals("The Silent Harbor", items.getItemAtPosition(0));
        // Position 0 picks the first result and starts its download, which lands in the activity's
        // files directory under the title with spaces turned into underscores.
        items.performItemClick(items, 0, 0);
        ProgramStart.settle(1500);
        assertTrue(new File(activity.getFilesDir(), "The_Silent_Harbor.srt").exists());
        assertEquals("Successfully loaded subtitle", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isShowing());

        TextView text = activity.findViewById(R.id.textSubTitle);
        assertEquals(Jzvd.CURRENT_STATE_PLAYING, player.currentState);
        // One cue covers 2000 ms but not 3700 ms, and a second covers 5000 ms. At 3700 the view is
        // hidden, so cueAt returns null.
        assertEquals("The light is still on.", cueAt(text, 2000));
        assertNull(cueAt(text, 3700));
        assertEquals("Then someone is still out there.", cueAt(text, 5000));

        player.subtitleSettingButton.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.editOffset)).setText("-3000");
        ((TextView) settings.findViewById(R.id.editSpeed)).setText("2");
        settings.findViewById(R.id.radioYellow).performClick();
        settings.findViewById(R.id.buttonApply).performClick();
        ProgramStart.settle(100); // the closed dialog lets playback go on
        assertFalse(settings.isShowing());
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        assertEquals(24f, text.getTextSize(), 0.01f);
        assertEquals("The light is still on.", cueAt(text, 5000));
        assertEquals("Then someone is still out there.", cueAt(text, 6000));

        // 2000 ms ahead: the first cue ends at 1500 ms, by the moved time
        player.subtitleSettingButton.performClick();
        settings = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.editOffset)).setText("1000");
        ((TextView) settings.findViewById(R.id.editSpeed)).setText("1");
        settings.findViewById(R.id.buttonApply).performClick();
        ProgramStart.settle(100);
        assertEquals("The light is still on.", cueAt(text, 1000));
        assertNull(cueAt(text, 1700));

        // a file that can't be read is a failed load, though a track was loaded before
        boolean[] loaded = {true};
        // The flag starts true, so the assertion passes only if the callback reports false.
        player.loadSubtitles(new File(activity.getFilesDir(), "missing.srt").getPath(), "", ok -> loaded[0] = ok);
        ProgramStart.settle(500);
        assertFalse(loaded[0]);
    }

    /** Holds the playing file's media player at position, and lets the subtitle loop read it. */
    static String cueAt(TextView text, int position) throws Exception {
        // Pause comes before setCurrentPosition so the shadow stays at the chosen time during the
        // 250 ms settle. A subtitle view that is not VISIBLE is reported as null rather than its
        // stale text.
        MediaPlayer media = ((CustomMediaInterface) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
        media.pause();
        Shadows.shadowOf(media).setCurrentPosition(position);
        ProgramStart.settle(250);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /**
     * Depth-first search for the first ListView in a view tree. A leaf that is not a ViewGroup
     * stops the loop at once, and null comes back when none is found.
     */
    static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void srtParserRules() throws Exception {
        // The input mixes a byte-order mark, CRLF and LF line ends, a comma or a dot before the
        // milliseconds, a short millisecond field, inline markup and two cues with the same start.
        String srt = "\uFEFF1\r\n00:00:01,600 --> 00:00:04,200\r\nHello <i>there</i>\r\nline two\r\n\r\n"
                + "2\n00:00:05,0 --> 00:00:06.5\ncaf\u00e9\n\n3\n00:00:05,000 --> 00:01:07,000\nSame start\n";
        SrtParser parser = new SrtParser();
        // The text is encoded as ISO-8859-1 and the parser is told so, so the accented character
        // comes through as one character.
        parser.setEncoding("ISO-8859-1");
        StringBuilder b = new StringBuilder();
        for (SubtitleCue c : parser.parseFile("a.srt", new ByteArrayInputStream(srt.getBytes("ISO-8859-1"))).cues.values()) {
            b.append(c.start.millis).append('-').append(c.end.millis).append(' ').append(c.content).append('|');
        }
        // From the expectations: ",0" reads as 0 ms and ".5" as 500 ms, so 00:00:05,0 is 5000 and
        // 00:00:06.5 is 6500, while 00:01:07,000 is 67000. The mark is dropped, the break between
        // text lines becomes <br />, <i> is kept, and both cues starting at 5000 survive in order.
        assertEquals("1600-4200 Hello <i>there</i><br />line two|5000-6500 caf\u00e9|5000-67000 Same start|", b.toString());
        try {
            // Input with no cue makes parseFile throw IOException rather than return an empty
            // result.
            new SrtParser().parseFile("b.srt", new ByteArrayInputStream("no cues here".getBytes()));
            fail();
        } catch (IOException expected) {
        }
    }
}
