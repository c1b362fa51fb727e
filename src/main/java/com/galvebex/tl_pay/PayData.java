/*
 * Plain holder of public fields with no behaviour; every field is a String except orderAmount,
 * which is an int.
 */
package com.galvebex.tl_pay;

public class PayData {
	public String inputCharset;
	public String receiveUrl;
	public String version;
	public String signType;
	public String signMsg;
	public String payType;
	public String productName;
	public String merchantId;
	public String orderNo;
	public int orderAmount;
	public String orderCurrency;
	public String orderDatetime;
	public String ext1;
}
