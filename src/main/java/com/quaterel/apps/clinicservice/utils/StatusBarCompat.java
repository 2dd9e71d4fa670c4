/*
 * Colors an Activity's status bar on API 21 and above, doing nothing below that or for a null
 * activity. On API 23 and above it also switches the status bar icons dark or light according to
 * the color's brightness.
 */
package com.quaterel.apps.clinicservice.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色 (API 21 及以上)
 */
public class StatusBarCompat {

    /** 默认状态栏颜色 */
    public static final int DEFAULT_STATUS_BAR_COLOR = Color.parseColor("#303030");

    public static void compat(Activity activity) {
        compat(activity, DEFAULT_STATUS_BAR_COLOR);
    }

    public static void compat(Activity activity, int statusColor) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and the draw-backgrounds flag set first, so that
        // setStatusBarColor takes visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // 浅色状态栏用深色图标, 否则白底上看不见
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isLightColor(statusColor)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static boolean isLightColor(int color) {
        // Weighted brightness from 0 to 255, where the weights sum to 1. #303030 gives 48, below
        // 186, so it keeps light icons. White gives 255 and gets dark icons.
        double lum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return lum > 186;
    }
}
