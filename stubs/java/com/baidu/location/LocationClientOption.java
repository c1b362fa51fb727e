// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, no GPS or network.
package com.baidu.location;

/**
 * Options of a {@link LocationClient}. GPS and coordinate type are accepted and ignored: the
 * stand-in has one fixed position, given in bd09ll in location.json.
 */
public class LocationClientOption {

    boolean needAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    /** Without address the fixes carry no city or district. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 the client reports a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
