/*
 * Serializable holder for a store application: applicant identity, store details, industry and
 * commission choices, image references, coordinates and a description. All fields are public
 * Strings with no validation, and toString is the only behaviour.
 */
package com.galvebex.module.help_me;

import java.io.Serializable;

public class ShopCommit implements Serializable {
	public String key;//: '我申请入驻'
	public String store_username;
	public String store_idcard;
	public String store_mobile;
	public String store_name;
	public String store_address_ext;
	public String industry_id;//": "2",
	public String commission_percent;
	public String industry_id_text;
	public String commission_percent_text;
	public String idcard_face;//": "图片",
	public String idcard_back;//": "图片",
	public String license_face;//": "图片",
	public String license_back;//": "图片",
	public String store_logo;//": "图片",
	/**
	 * Coordinates are kept as text, so any map or distance use must parse them and cope with null
	 * or non-numeric values.
	 */
	public String lat;// 纬度
	public String lon;// 经度
	public String store_address_base;
	public String company_name;
	public String kefu_mobile;
	public String ext_img3;
	public String ext_img4;
	public String ext_img5;
	public String ext_img1;
	public String ext_img2;
	public String introduction;//": "零食，超市，生活用品超市网",

	@Override
	public String toString() {
		// Builds ShopCommit{key='…', …} from key through lon in declared order, leaving out the
		// two _text fields. String concatenation prints any null field as the word null.
		return "ShopCommit{" +
				"key='" + key + '\'' +
				", store_username='" + store_username + '\'' +
				", store_idcard='" + store_idcard + '\'' +
				", store_mobile='" + store_mobile + '\'' +
				", store_name='" + store_name + '\'' +
				", store_address_ext='" + store_address_ext + '\'' +
				", industry_id='" + industry_id + '\'' +
				", commission_percent='" + commission_percent + '\'' +
				", idcard_face='" + idcard_face + '\'' +
				", idcard_back='" + idcard_back + '\'' +
				", license_face='" + license_face + '\'' +
				", license_back='" + license_back + '\'' +
				", store_logo='" + store_logo + '\'' +
				", lat='" + lat + '\'' +
				", lon='" + lon + '\'' +
				'}';
	}
}
