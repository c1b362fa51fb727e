/*
 * Result holding only address_id, plus the inherited error field.
 */
package com.galvebex.module;

public class AddressId extends BaseModule {

	public String address_id;
   
}
