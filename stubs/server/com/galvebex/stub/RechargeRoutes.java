package com.galvebex.stub;

/**
 * The stub server's answers to the calls of the app's `recharge` area.
 */
class RechargeRoutes {

    RechargeRoutes(StubServer server) {
    }
}
