package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `social` area.
 */
class SocialRoutes {

    SocialRoutes(StubServer server) {
    }
}
