/*
 * Drives the home screen to the first title of the Latest Movies row and takes the intent its
 * second play source would start. It then creates the player from that intent and checks the data
 * source handed to the video view. ServerTest and the Screens helpers supply the stub server at
 * BASE and the navigation steps.
 */
package com.jaldavio.android.activity.player_jiaozi;

import static com.jaldavio.android.activity.details.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldavio.android.R;
import com.jaldavio.android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JiaoZiPlayerActivityTest extends ServerTest {
    /**
     * Address every stub server answer is built on; the expected URL map is composed from it
     * rather than written out.
     */
    static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;

    /**
     * The player as the details screen opens it. It is created only: its onResume stops at a
     * hidden string (the sensor service name, a_2.a(29)).
     */
    @Test
    public void sourceOpensPlayerWithItsQualities() throws Exception {
        Activity details = open(fromHome(home(), "Latest Movies", 0));
        Intent intent = playSource(details.findViewById(R.id.buttonPlay), 1);
        JiaoZiPlayerActivity player = Robolectric.buildActivity(JiaoZiPlayerActivity.class, intent).create().get();
        SubtitleJzvdStd view = player.findViewById(R.id.jz_video);
        assertFalse(player.isFinishing());
        assertEquals("{Source 1=" + BASE + "/media/comet-summer.mp4}", view.jzDataSource.urlsMap.toString());
        // Only the first seven characters are compared, so any agent string that starts with
        // Mozilla passes.
        assertEquals("Mozilla", view.jzDataSource.headerMap.get("User-Agent").toString().substring(0, 7));
        assertEquals(View.VISIBLE, view.downloadButton.getVisibility());
    }
}
