/*
 * Serializable area record with a server id and a display name, read by the area picker and by
 * CityAdapter.
 */
package com.galvebex.ui.address.citypicker;

import java.io.Serializable;

public class Area implements Serializable {


    public String area_id;
    public String area_name;

}
