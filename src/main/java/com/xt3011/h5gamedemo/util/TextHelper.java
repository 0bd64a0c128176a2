/*
 * Thin wrappers over Android text utilities: emptiness checks for strings, and conversion of HTML
 * into styled text.
 */
package com.xt3011.h5gamedemo.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 文本工具集
 */
public class TextHelper {

    /**
     * null 或空字符串视为空
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 将HTML文本转换为带样式的文本，如 "&yen" -> "¥"
     */
    public static Spanned fromHtml(String html) {
        // From API 24 on, the overload that takes flags is used in legacy mode; older versions
        // only offer the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
