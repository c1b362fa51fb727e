/*
 * Serializable delivery address. Every field is a String, ids and the default flag included, so
 * numeric ids need parsing.
 */
package com.galvebex.module.address;

import java.io.Serializable;

public class addre implements Serializable {

	public String address_id;
	public String member_id;
	public String true_name;
	public String province_id;
	public String area_id;
	public String city_id;
	public String area_info;
	public String address;
	public String tel_phone;
	public String mob_phone;
	/**
	 * is_default is a String, not a boolean, so test it by string comparison.
	 */
	public String is_default;
	public String dlyp_id;
	/**
	 * Prints all twelve fields in declaration order, each quoted, so area_id comes before city_id.
	 */
	@Override
	public String toString() {
		return "addre{" +
				"address_id='" + address_id + '\'' +
				", member_id='" + member_id + '\'' +
				", true_name='" + true_name + '\'' +
				", province_id='" + province_id + '\'' +
				", area_id='" + area_id + '\'' +
				", city_id='" + city_id + '\'' +
				", area_info='" + area_info + '\'' +
				", address='" + address + '\'' +
				", tel_phone='" + tel_phone + '\'' +
				", mob_phone='" + mob_phone + '\'' +
				", is_default='" + is_default + '\'' +
				", dlyp_id='" + dlyp_id + '\'' +
				'}';
	}
}
