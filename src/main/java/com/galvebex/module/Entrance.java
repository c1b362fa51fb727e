/*
 * Five String fields per entry; type is text, not an enum.
 */
package com.galvebex.module;

public class Entrance {
	public String id;
	public String title;
	public String icon;
	public String content;
	public String type;
}
