/*
 * Holds the shared course download root, which MyApplication.onCreate assigns at startup.
 */
package com.sytanix.qz;

public class AppConstants {
    /**
     * 课程下载的根目录(应用的外部文件目录)，以"/"结尾，应用启动时设置
     */
    public static String downrootPath;
}
