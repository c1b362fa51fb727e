/*
 * Wraps a single StoreActivity under the field xianshi; it starts null.
 */
package com.galvebex.module.discovery;

public class StoreActivity1 {
    public StoreActivity xianshi;
}
