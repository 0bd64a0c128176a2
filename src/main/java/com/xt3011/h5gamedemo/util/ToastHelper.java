/*
 * Shows a short-duration toast with the given text on the given context.
 */
package com.xt3011.h5gamedemo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示工具
 */
public class ToastHelper {

    /**
     * 以短时长显示文本
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
