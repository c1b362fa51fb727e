package com.galvebex;

import com.galvebex.stub.StubServer;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.rules.ExternalResource;

/**
 * Starts the stub server on a free loopback port for each test and points the app at it; each
 * test starts logged out.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = new StubServer();
        server.start(0);
        System.setProperty("server.url", server.url());
        AccountManagerUtils.getInstance().reset();
    }

    @Override
    protected void after() {
        System.clearProperty("server.url");
        server.stop();
    }
}
