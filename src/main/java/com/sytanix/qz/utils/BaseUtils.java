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
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";//不是 Base64 的二维码：不对应任何培训班
        }
    }
}
