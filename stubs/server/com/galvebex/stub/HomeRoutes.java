package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `home` area.
 */
class HomeRoutes {

    HomeRoutes(StubServer server) {
    }
}
