package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `applyshop` area.
 */
class ApplyShopRoutes {

    ApplyShopRoutes(StubServer server) {
    }
}
