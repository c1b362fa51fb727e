package com.galvebex.module.home;

import com.galvebex.module.BaseModule;

/**
 * Themed page that wraps a complete HomeEntity in list.
 */
public class HomeZhuTiEntity extends BaseModule {
    public HomeEntity list;
    public String special_id;// 编号',
    public String special_desc;// 简介 ',

    /*key": 'web_html/goods_list',
    "list": {总的首页数据
    "adv_list": [
    "type": '跳转模块【未知类型1】',
    "image": '首页大轮播的广告图',
    "data": '跳转对应事件'
    ],
    "entrance": [
    "type": '跳转模块【未知类型1、2、3...】',
    "image": 'logo',
    "data": '跳转对应事件',
    "title": '标题'
    ],
    "goods": {
    "title": '限时购药'
        "item": [
            "name": '商品名称',
            "pic": '商品图片',
            "price": '商品售价',
            "type": '跳转模块',
            "data": '跳转事件'
        ],
    },
    "goods1": {
        "title": '限时领取'
            "item": [
                "name": '商品名称',
                "pic": '商品图片',
                "price": '商品售价',
                "type": '跳转模块',
                "data": '跳转事件'
            ],
        },
        "goods2": {
        "title": '限时折扣'
            "item": [
                "name": '商品名称',
                "pic": '商品图片',
                "price": '商品售价',
                "price1": '商品折扣价',
                "type": '跳转模块',
                "data": '跳转事件'
            ],
       },
        "other": [
        'key': 'rectangles2',   //key为标识, banner_square = 大图 rectangles2 = 两块图rectangles3 = 三块
        "content": [
            "rectangle1_type"; //跳转模块
            "rectangle1_image";
            "rectangle1_data";
        ]
        "square_type"; //跳转模块
        "square_image";
        "square_data";
    ],
    "special_id": '编号专题ID',
    "special_desc": '简介专题'*/
}
