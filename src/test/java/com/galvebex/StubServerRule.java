package com.galvebex;

import com.galvebex.module.MUser;
import com.galvebex.network.NetworkRequest;
import com.galvebex.stub.StubServer;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/**
 * Starts the stub server on a free loopback port for each test and points the app at it; each
 * test starts logged out.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = new StubServer();
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server.start(0);
        // Set after start so the URL carries the port actually bound.
        System.setProperty("server.url", server.url());
        AccountManagerUtils.getInstance().reset();
    }

    /** Logs the account in through the app's own login call, as LoginActivity does. */
    public MUser loginAs(String mobile) throws IOException {
        // Every stub account is logged in with 123456, and the tests rely on that password too.
        MUser user = NetworkRequest.getInstance().login(mobile, "123456").execute().body().datas;
        AccountManagerUtils.getInstance().setUser(user);
        return user;
    }

    @Override
    protected void after() {
        // Cleared before stopping so nothing reaches a stopped server through it.
        System.clearProperty("server.url");
        server.stop();
    }
}
