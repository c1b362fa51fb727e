/*
 * Response payload of getAreaList, holding the areas returned for the requested id.
 */
package com.galvebex.ui.address.citypicker;

import com.galvebex.module.BaseModule;

import java.util.List;

public class AreEntity extends BaseModule{

    public List<Area> area_list;
}
