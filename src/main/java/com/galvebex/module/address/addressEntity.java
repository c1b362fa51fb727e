/*
 * Address list result: address_list of addre plus the inherited error.
 */
package com.galvebex.module.address;

import com.galvebex.module.BaseModule;

import java.util.List;

public class addressEntity extends BaseModule {
	public List<addre> address_list;

}
