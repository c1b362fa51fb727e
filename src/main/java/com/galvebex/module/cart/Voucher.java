/*
 * Voucher data; every field is a String, dates, voucher_price and voucher_state included.
 */
package com.galvebex.module.cart;

public class Voucher {
    // 代金券id
    public String voucher_id;
    /**
     * Dates are text, so parse them before comparing validity windows.
     */
    public String voucher_start_date;
    public String desc;
    public String voucher_active_date;
    public String voucher_end_date;
    public String voucher_order_idpublic;
    public String voucher_owner_id;
    // 代金券抵扣额度
    public String voucher_price;
    public String voucher_title;
    public String voucher_t_id;
    public String voucher_desc ;
    public String voucher_store_id ;
    public String voucher_owner_name ;
    public String voucher_code ;
    public String voucher_pwdpublic ;
    public String voucher_state ;
    /**
     * Limit and type are Strings too; convert them before numeric checks.
     */
    public String voucher_limit ;
    public String voucher_type ;
    public String voucher_pwd2public ;
    
}
