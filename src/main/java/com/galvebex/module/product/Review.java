package com.galvebex.module.product;

/**
 * 商品评价。Only handed to NineGridViewAdapter.setData, which keeps it and reads no field.
 */
public class Review {
}
