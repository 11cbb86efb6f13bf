/*
 * Resolves the app's external and internal file directories and reads whole text files from the
 * external one. readFile resolves fileName against getAppStorageDirectory using the application
 * instance, so the caller needs no context.
 */
package com.bi.mobile.utils;

import android.content.Context;

import com.bi.mobile.app.BIApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 应用文件路径及文件读取
 */
public class FileHelper {

    /**
     * 应用外部存储目录（/sdcard/Android/data/包名/files），下载的安装包和调试配置放在这里
     */
    public static String getAppStorageDirectory(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 应用内部文件目录
     */
    public static String getAppFiles(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 插件下载文件的根目录，以分隔符结尾
     */
    public static String getAppDataPath(Context context) {
        return getAppFiles(context) + File.separator;
    }

    /**
     * 读取应用外部存储目录下的文件，文件不存在时返回null
     */
    public static String readFile(String fileName) throws IOException {
        File file = new File(getAppStorageDirectory(BIApplication.getInstance()), fileName);
        // A missing file, or a directory with that name, gives null instead of an exception.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Bytes are gathered first and decoded once as UTF-8, so a multibyte character split
            // across two 1024-byte reads comes out whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
