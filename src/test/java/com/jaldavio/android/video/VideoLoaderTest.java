/*
 * Checks how a play source turns into player entries. It covers the details screen's play intent,
 * VideoLoader's handling of media links, framed pages, failures and cancels, and YtVideoFetcher's
 * stream list from a watch page. All three tests talk to the stub server at BASE. Results arrive
 * on listener callbacks, so each step is followed by ProgramStart.settle before results are read.
 */
package com.jaldavio.android.video;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;
import com.jaldavio.android.activity.player_jiaozi.JiaoZiPlayerActivity;
import com.jaldavio.android.model.VideoModel;
import com.jaldavio.android.model.YtFragmentedVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLoaderTest extends ServerTest {
    public static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;

    /** The list the intent carries (the player's extra keys are hidden strings). */
    public static ArrayList<VideoModel> videos(Intent intent) {
        // Scans the extras for a value that is an ArrayList and returns it as parcelables; with
        // several such extras the first key seen wins, and with none the result is null.
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof ArrayList) return intent.getParcelableArrayListExtra(key);
        }
        return null;
    }

    /** Comet Summer's first source is a page with a packed script naming its media file, whose address is token 0; a keyword holds a $. */
    @Test
    public void sourcePageResolvesToPlayerVideos() throws Exception {
        Activity details = open(fromHome(home(), "Latest Movies", 0));
        Intent player = playSource(details.findViewById(R.id.buttonPlay), 0);
        assertEquals(JiaoZiPlayerActivity.class.getName(), className(player));
        ArrayList<VideoModel> list = videos(player);
        assertEquals(1, list.size());
        VideoModel v = list.get(0);
        assertEquals("720p", v.getKey());
        assertEquals(BASE + "/media/comet-summer.mp4", v.getValue());
        // Type 0 is the one used for media files, while 1 marks the entries that go to the web
        // player in mediaFramesEmptyPagesAndCancel.
        assertEquals(0, v.getPlayType());
        assertEquals(BASE + "/source/comet-summer.html", v.getHeaderMap().get("Referer"));
        assertEquals("visit=comet-summer", v.getHeaderMap().get("Cookie"));
        assertTrue(v.getHeaderMap().get("User-Agent").startsWith("Mozilla/5.0"));
    }

    @Test
    public void mediaFramesEmptyPagesAndCancel() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<ArrayList<VideoModel>> results = new ArrayList<>();
        // Records each progress call as index:percent:size and each finished list in order, so
        // results.get(n) is the n-th load to complete.
        VideoLoader loader = new VideoLoader(new VideoLoader.LoadListener() {
            public void onProgress(ArrayList<VideoModel> videos, int index, int percent) {
                events.add(index + ":" + percent + ":" + videos.size());
            }

            public void onVideosLoaded(ArrayList<VideoModel> videos) {
                results.add(videos);
            }
        });
        // a media URL is played as it is, without fetching
        loader.loadVideos(BASE + "/media/x.mp4");
        ProgramStart.settle(500);
        VideoModel media = results.get(0).get(0);
        assertEquals(BASE + "/media/x.mp4", media.getValue());
        // A direct media link gets no Referer, since no page was fetched for it.
        assertNull(media.getHeaderMap().get("Referer"));

        // iframes: one on a web-play domain goes to the web player, another is resolved in turn
        loader.loadVideos(BASE + "/source/pixel-street-e1.html");
        ProgramStart.settle(2000);
        // Two frames give two progress events: 50% with one video found, then 100% with two. This
        // fits frames done over frames found, 1 of 2 and 2 of 2.
        assertEquals("[0:50:1, 1:100:2]", events.toString());
        List<VideoModel> found = results.get(1);
        assertEquals(BASE + "/embed/pixel-street-e1.html", found.get(0).getValue());
        assertEquals(1, found.get(0).getPlayType());
        assertEquals(BASE + "/source/pixel-street-e1.html", found.get(0).getHeaderMap().get("Referer"));
        assertEquals("Source 2", found.get(1).getKey());
        assertEquals(BASE + "/media/pixel-street-e1-mirror.mp4", found.get(1).getValue());
        assertEquals(0, found.get(1).getPlayType());
        assertEquals(BASE + "/source/pixel-street-e1-mirror.html", found.get(1).getHeaderMap().get("Referer"));

        // a page that fails gives an empty list; a cancelled or replaced load gives nothing
        loader.loadVideos(BASE + "/nothing.html");
        ProgramStart.settle(1000);
        assertTrue(results.get(2).isEmpty());
        loader.loadVideos(BASE + "/source/a.html");
        loader.cancelLoad();
        loader.loadVideos(BASE + "/source/b.html");
        loader.loadVideos(BASE + "/media/c.mp4");
        ProgramStart.settle(1500);
        // The failed page still completed with an empty list as result 2. a.html was cancelled and
        // b.html replaced by c.mp4 before either finished, so only one more result arrives, for
        // c.mp4, bringing the count to 4.
        assertEquals(4, results.size());
        assertEquals(BASE + "/media/c.mp4", results.get(3).get(0).getValue());
    }

    /** The trailer's watch page gives its streams: muxed first, a height and frame rate once, audio last. */
    @Test
    public void trailerWatchPageGivesStreams() throws Exception {
        final List<String> out = new ArrayList<>();
        // The fetcher reports through one callback per fetch: either the streams with the page
        // title, or onError.
        YtVideoFetcher fetcher = new YtVideoFetcher(RuntimeEnvironment.getApplication());
        fetcher.setCallback(new VideoFetcher.Callback() {
            public void onStreamsReady(String title, List<YtFragmentedVideo> streams) {
                StringBuilder b = new StringBuilder(title);
                for (YtFragmentedVideo s : streams) {
                    b.append(' ').append(s.getHeight()).append('/').append(s.getVideoFile().getFormat().getFps())
                            .append('=').append(s.getVideoFile().getUrl().replace(BASE + "/media/", ""));
                }
                out.add(b.toString());
            }

            public void onError() {
                out.add("error");
            }
        });
        fetcher.fetch(BASE + "/watch?v=aaaaaaaaaa8");
        ProgramStart.settle(1000);
        // A page that is not a watch page makes the fetcher call onError, the second entry in out.
        fetcher.fetch(BASE + "/source/comet-summer.html");
        ProgramStart.settle(1000);
        fetcher.fetch(BASE + "/watch?v=aaaaaaaaaa1");
        // Cancelling right after the third fetch drops its result, so out holds only two entries.
        fetcher.cancel();
        ProgramStart.settle(1000);
        // Each stream shows as height/fps=file name; the audio-only stream has height -1 and comes
        // last.
        assertEquals("[Comet Summer - Official Trailer 360/30=aaaaaaaaaa8-360.mp4 720/30=aaaaaaaaaa8-720.mp4"
                + " 1080/60=aaaaaaaaaa8-1080p60.mp4 -1/30=aaaaaaaaaa8-audio.m4a, error]", out.toString());
    }
}
