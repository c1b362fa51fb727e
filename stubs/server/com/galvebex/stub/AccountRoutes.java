package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `account` area.
 */
class AccountRoutes {

    AccountRoutes(StubServer server) {
    }
}
