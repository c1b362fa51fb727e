package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `help` area.
 */
class HelpRoutes {

    HelpRoutes(StubServer server) {
    }
}
