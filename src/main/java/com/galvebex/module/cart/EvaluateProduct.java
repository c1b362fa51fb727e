package com.galvebex.module.cart;

import java.util.List;

// 评论产品体
public class EvaluateProduct {
    /**
     * Prices and counts here are strings and need parsing before arithmetic.
     */
    public String goods_name;    //商品名称
    public String goods_id;        //商品id
    public String goods_price;    //商品单价
    public String gc_id;        // 商品分类id
    public String goods_num;    //购买数量
    public String goods_image;  // 商品图片
    public String buyer_id;          // 买家id
    public String goods_type;   //商品类型  默认1普通
    public String promotions_id; //活动ID（团购、抢购、限时折扣时付款成功后会产生订单，订单与此活动绑定。）
    public String commis_rate;     //佣金比例
    public String order_id;   //订单ID
    public String rec_id;    //订单商品表编号
    public String image_url;
    public String goods_image_url;
    public String invite_rates;
    public String store_id; //店铺ID
    public String goods_pay_price;//商品实际成交价
    public String goods_spec;
    public String goods_contractid;
    //商品赠品数据
    public List<GiftProduct> gf_list;
    /**
     * An int flag, unlike most other fields in this class.
     */
    public int refund;
}
