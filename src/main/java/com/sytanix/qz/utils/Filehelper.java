/*
 * Provides file and storage helpers: counting directory entries by name, formatting byte counts,
 * taking extensions, deleting directory trees, reading free space and posting Handler messages.
 * Instance methods are reached through one eagerly created shared instance and keep no state of
 * their own. getDataPath builds a fixed folder under external storage and calls setNoMediaPath
 * first; its mkdirs also creates the data folder as the parent of .nomedia.
 */
package com.sytanix.qz.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.sytanix.qz.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Filehelper {
    private static Filehelper mInstance = new Filehelper();

    public static Filehelper getInstance() {
        return mInstance;
    }


    // 获得mp4文件数
    public int GetMp4Num(String Path, String Extension) {
        File f = new File(Path);
        if (!f.exists()) {
            return 0;
        }
        int Num = 0;
        File[] files = f.listFiles();
        if (files == null) {//不是文件夹或读不了
            return 0;
        }
        for (int i = 0; i < files.length; ++i) {
            File tf = files[i];
            if (tf.isFile()) {
                String name = tf.getPath();
                name = name.substring(name.length() - Extension.length()).toLowerCase();
                if (name.equals(Extension)) {
                    ++Num;
                }
            }
        }
        return Num;
    }



    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public String convertFileSize(long fileS) {
        String fileSizeString;
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (fileS >= gb) {
            fileSizeString = String.format("%.1f GB", (float) fileS / gb);
        } else if (fileS >= mb) {
            float f = (float) fileS / mb;
            fileSizeString = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (fileS >= kb) {
            float f = (float) fileS / kb;
            fileSizeString = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            fileSizeString = String.format("%d B", fileS);
        }
        return fileSizeString;
    }

    /**
     * 获取指定文件大小
     *
     * @param filePath 文件路径
     * @return
     */
    public String getFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long fileSize = 0;
        try {
            if (file.exists() && file.isFile()) {
                fileSize = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return Formatter.formatFileSize(MyApplication.getContext(), fileSize);
    }

    /**
     * get extension name
     */
    public String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 递归删除文件夹
     */
    public void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹

                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在

                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        root.delete();
    }

    // 获得非临时的文件数
    public int GetNotTempNum(String Path, String Extension) {
        File f = new File(Path);
        if (!f.exists()) {
            return 0;
        }
        int Num = 0;
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; ++i) {
            File tf = files[i];
            if (tf.isFile()) {
                String name = tf.getPath();
                if (name.contains(Extension)) {
                    continue;
                }

                ++Num;
            }
        }
        return Num;
    }


    //外部存储是否可用
    public boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    //获取外部存储可用大小
    public long getAvailableExternalMemorySize() {
        long availableSize = 0;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        boolean isRemovable = Environment.isExternalStorageRemovable();
        boolean isEmulated = Environment.isExternalStorageEmulated();
        Environment.getExternalStorageDirectory();
        long size = Environment.getExternalStorageDirectory().getFreeSpace();
        if (!isEmulated) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
            long availCount = sf.getAvailableBlocksLong();
            long blockSize = sf.getBlockSizeLong();
            // The product is taken in long, e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000,
            // which would not fit an int.
            availableSize = availCount * blockSize;

        } else {
            availableSize = size;
        }
        return availableSize;
    }

    //获取手机内部空间大小
    public long getAvailableInternalMemorySize(Context context) {
        StatFs stat = new StatFs(context.getCacheDir().getAbsolutePath());
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        return availableBlocks * blockSize;
    }

    //发送消息
    public static void sendMsg(int flag, Handler handler) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * sd卡中文件的数量
     *
     * @param strFile
     * @return
     */
    public int fileNum(String strFile) {
        File f = new File(strFile);
        if (!f.exists()) {
            return 0;
        }
        File[] files = f.listFiles();
        return files.length;
    }

    /**
     * 查询目录下的全部文件名称
     *
     * @return
     */
    public List<String> fileNamesList(String strFile) {
        List<String> fileNamelist = new ArrayList<String>();
        File f = new File(strFile);
        if (!f.exists()) {
            return null;
        }
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            File tf = files[i];
            String name = tf.getName();
            fileNamelist.add(name);
        }
        return fileNamelist;
    }

    /**
     * 获取私有文件目录
     */
    public static String getDataPath() {
        String path = Environment.getExternalStorageDirectory().toString()
                + File.separator + "neijiang"
                + File.separator + "data" + File.separator;
        setNoMediaPath(path);
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取私有文件目录
     * .nomedia/
     */
    public static String setNoMediaPath(String path) {
        String noMediaPath = path + ".nomedia/";
        File file = new File(noMediaPath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return noMediaPath;
    }

}
