/*
 * Fetches the server info straight from the stub server through ApiClient's service. It checks how
 * AppConfig keeps that info and how StartupStatic maps genre and country names to ids. Each test
 * starts a new program process and a fresh server, so stored info never carries over between
 * tests.
 */
package com.jaldavio.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldavio.android.ProgramStart;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerInfoTest {

    @Before
    public void start() throws Exception {
        ProgramStart.newProcess();
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private static ServerInfo fetch(String lastUpdated) throws Exception {
        // Only lastUpdated varies. Sending back a previous lastUpdated asks for an unchanged
        // answer, which leaves home out.
        return ApiClient.getService(0).fetchServerInfo(0, lastUpdated, "", "device", "-100", "").execute().body();
    }

    @Test
    public void homeAndStaticsAreKeptWhenTheServerLeavesThemOut() throws Exception {
        // Before any fetch, build already returns an object with control set, while AppConfig
        // reports the stored info as empty.
        assertNotNull(ServerInfo.build().control);
        assertTrue(AppConfig.isServerInfoEmpty());

        ServerInfo first = fetch("0");
        AppConfig.setServerInfo(first);
        ServerInfo unchanged = fetch(first.lastUpdated);
        assertNull(unchanged.home);
        AppConfig.setServerInfo(unchanged);
        assertFalse(AppConfig.isServerInfoEmpty());
        assertEquals(5, ServerInfo.build().home.data.size());
        assertEquals(6, ServerInfo.build().statics.genres.size());
    }

    @Test
    public void staticsMapAllToZero() throws Exception {
        StartupStatic statics = fetch("0").statics;
        assertEquals("All", statics.getGenreString(0));
        assertEquals(0, statics.getGenreId("All"));
        assertEquals(3, statics.getGenreId("Drama"));
        assertEquals("France", statics.getCountryString(3));
        assertEquals(0, statics.getCountryId("All"));
    }
}
