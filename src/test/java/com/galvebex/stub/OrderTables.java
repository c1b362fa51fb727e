package com.galvebex.stub;

import com.google.gson.JsonObject;

import java.util.List;

/** Lets the order area's tests read and seed the stub server's tables. */
public class OrderTables {

    public static List<JsonObject> table(StubServer server, String name) {
        return server.table(name);
    }
}
