/*
 * A single shared static string, empty until some code assigns it.
 */
package com.sytanix.qz.widget;

/**
 * 评论弹窗的结果（提交进度失败时记录日志用）
 */
public class ComtPopWindow {
    public static String result = "";
}
