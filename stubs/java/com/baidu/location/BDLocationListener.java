// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, no GPS or network.
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient}, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
