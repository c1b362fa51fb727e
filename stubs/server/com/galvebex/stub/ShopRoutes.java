package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `shop` area.
 */
class ShopRoutes {

    ShopRoutes(StubServer server) {
    }
}
