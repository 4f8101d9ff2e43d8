/*
 * Checks that AdBlocker merges two rule sources: the bundled hosts.txt asset, and the rule text
 * from the ServerInfo that is set on AppConfig before the blocker is built. Accept rules override
 * block rules from either source.
 */
package com.jaldavio.android.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.model.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    @Test
    public void assetAndServerRulesBlockAndAcceptRulesWin() throws Exception {
        ProgramStart.newProcess();
        ServerInfo info = new ServerInfo();
        // Going by the assertions below, the {#} line blocks the host ads.server.test and the {$$}
        // line accepts URLs under /adserver/server-ok/.
        info.adblock = "# server rules\n{#} ads.server.test\n{$$} /adserver/server-ok/";
        AppConfig.setServerInfo(info);
        AdBlocker blocker = new AdBlocker(RuntimeEnvironment.getApplication());
        // the rules are read on a background thread
        for (int i = 0; i < 100 && !(blocker.isBlocked("http://ads.example.test/") && blocker.isBlocked("http://ads.server.test/")); i++) {
            Thread.sleep(20);
        }
        // hosts.txt: hosts (www. dropped, trailing comment), URL keywords, whole-URL regexes
        assertTrue(blocker.isBlocked("https://www.tracker.example.test/pixel.gif"));
        assertTrue(blocker.isBlocked("http://popup.example.test/"));
        assertTrue(blocker.isBlocked("http://video.test/adserver/banner.js"));
        assertTrue(blocker.isBlocked("https://cdn1.adnet.test/x.js"));
        assertFalse(blocker.isBlocked("http://video.test/watch"));
        // accept rules beat block rules
        assertFalse(blocker.isBlocked("http://video.test/adserver/allowed/player.js"));
        // This host is accepted even though another adnet.test host is blocked above.
        assertFalse(blocker.isBlocked("https://safe.adnet.test/x.js"));
        // server rules (ServerInfo.adblock)
        assertTrue(blocker.isBlocked("http://ads.server.test/"));
        // The server's accept rule overrides the hosts.txt /adserver/ keyword that blocks
        // banner.js above.
        assertFalse(blocker.isBlocked("http://video.test/adserver/server-ok/a.js"));
    }
}
