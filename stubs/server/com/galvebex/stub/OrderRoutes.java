package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `order` area.
 */
class OrderRoutes {

    OrderRoutes(StubServer server) {
    }
}
