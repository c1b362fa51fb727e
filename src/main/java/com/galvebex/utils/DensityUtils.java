package com.galvebex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class DensityUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Measures the default display through the window manager, not the resources as
        // AppUtils.getAppWidth does.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
