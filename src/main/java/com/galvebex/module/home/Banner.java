/*
 * One banner entry: an image reference with the type and data strings that go with it.
 */
package com.galvebex.module.home;

public class Banner {
	public String image;
	public String type;
	public String data;
}
