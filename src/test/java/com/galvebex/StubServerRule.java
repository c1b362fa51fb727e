package com.galvebex;

import com.galvebex.stub.StubServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the stub server on a free loopback port for each test and points the app at it.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = new StubServer();
        server.start(0);
        System.setProperty("server.url", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("server.url");
        server.stop();
    }
}
