package com.galvebex.module.home;

import java.util.List;

/**
 * Titled list that reuses Banner for its items.
 */
public class HomeModel_03 {
    public String title;
    public List<Banner> item;

    /*	key: 'goods',
    "title": '限时购药',
    'item': [
    {
        'name': '长效钙',
        'pic': '商品图片',
        'price': '98.00',
        'type': '',
        'data': '2008
    }
    ]*/
}
