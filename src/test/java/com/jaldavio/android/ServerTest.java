/*
 * Starts the stub server on its default port once before a subclass's tests, and stops it once
 * they have all run.
 */
package com.jaldavio.android;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Base of the test classes that run against the server replacement, started in-process. */
public abstract class ServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }
}
