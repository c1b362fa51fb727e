package com.galvebex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class GlideUtils {

    /**
     * 加载网络图片
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // The load follows the lifecycle of context and stops when that Activity or Fragment is
        // destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载本地资源图片（如选中/未选中图标），不做渐变动画，切换时直接显示
     */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).dontAnimate().into(imageView);
    }

    /**
     * 加载头像、背景等图片：按静态 Bitmap 加载且不做渐变动画，圆形头像控件也能正常显示
     */
    public static void AraImage(Context context, String url, ImageView imageView) {
        // With asBitmap, a GIF shows only its first frame.
        Glide.with(context).load(url).asBitmap().dontAnimate().into(imageView);
    }
}
