package com.sytanix.qz.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码
 */
public class BaseUtils {
    /**
     * Base64 解码为 UTF-8 字符串
     */
    public static String getFromBase64(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
