/*
 * Receives an archive downloaded by OkHttpUtils and, when the request asks for it, extracts it on
 * a new thread. Results go to four abstract hooks that subclasses implement. The constructor hands
 * savePath and fileName to the download callback, so both fields must be set before an instance is
 * built. A network failure goes to onFail and a finished download goes to onSuccess. Extraction
 * progress and extraction failure are posted through the OkHttpUtils delivery executor to
 * getPrograss and unZipFail.
 */
package com.bi.mobile.syn;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import okhttp3.Call;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public abstract class ZipFileCallBack extends FileCallBack implements Handler.Callback {

    private LoadZipFile loadZipFile;

    /**
     * @param loadZipFile
     */
    public ZipFileCallBack(LoadZipFile loadZipFile) {
        super(loadZipFile.savePath, loadZipFile.fileName);
        this.loadZipFile = loadZipFile;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFail("网络异常", e);
    }

    @Override
    public void onResponse(File response, int id) {
        Log.e("MSG", response.getTotalSpace() + "");
        Log.e("MSG", response.getPath());
        // The archive path is rebuilt from the request fields, the same directory and name the
        // download was written to.
        final String archive = loadZipFile.savePath + "/" + loadZipFile.fileName;
        if (loadZipFile.unzip) {
            // unZipFile only starts a thread and returns, so onSuccess below can run while entries
            // are still being written.
            unZipFile(archive, loadZipFile.unZipPath);
        }
        Log.e("MSG", "下载解压成功");
        onSuccess(response);
    }

    /**
     * 开启线程解压文件
     *
     * @param archive 压缩包的全路径
     */
    public void unZipFile(final String archive, final String unZipPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipFile zf = null;
                try {
                    // The progress denominator is the sum of uncompressed entry sizes, taken in a
                    // separate pass over the archive; if that pass cannot open the file it is 0.
                    final long total = getZipTrueSize(archive);
                    Log.e("MSG", total + "");
                    long prograss = 0;
                    // Entry names are decoded as UTF-8.
                    zf = new ZipFile(archive, "utf-8");
                    // The root ends with a separator, so that a sibling such as out2 does not pass
                    // the prefix test for root out.
                    String rootPath = new File(unZipPath).getCanonicalPath() + File.separator;
                    Enumeration e = zf.getEntries();
                    while (e.hasMoreElements()) {
                        ZipEntry zipEntry = (ZipEntry) e.nextElement();
                        String entryName = zipEntry.getName();
                        String path = unZipPath + "/" + entryName;
                        // 跳过指向解压目录之外的条目
                        if (!(new File(path).getCanonicalPath() + File.separator).startsWith(rootPath)) {
                            continue;
                        }
                        if (zipEntry.isDirectory()) {
                            //正在解压....
                            File decompressDirFile = new File(path);
                            if (!decompressDirFile.exists()) {
                                decompressDirFile.mkdirs();
                            }
                        } else {
                            // path always contains "/" from the join above, so this cuts off the
                            // file name and leaves the entry's parent directory, which is created
                            // before the file is opened.
                            String fileDir = path.substring(0, path.lastIndexOf("/"));
                            File fileDirFile = new File(fileDir);
                            if (!fileDirFile.exists()) {
                                fileDirFile.mkdirs();
                            }
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(unZipPath + "/" + entryName));
                            BufferedInputStream bi = new BufferedInputStream(zf.getInputStream(zipEntry));
                            try {
                                byte[] readContent = new byte[1024];

                                int readCount = bi.read(readContent);

                                // Reads in chunks of up to 1024 bytes and posts progress after
                                // each chunk is written.
                                while (readCount != -1) {
                                    prograss += readCount;
                                    bos.write(readContent, 0, readCount);
                                    readCount = bi.read(readContent);

                                    // The running count spans all entries and is copied to a final
                                    // local for the posted Runnable. With total 2048 and two
                                    // entries of 1024 bytes, the posted fractions are 0.5 and then
                                    // 1.0, and the dialog treats exactly 1.0 as completion.
                                    final long finalPrograss = prograss;
                                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            getPrograss((1.0f * finalPrograss) / total, total);
                                        }
                                    });
                                }
                            } finally {
                                // Both streams are closed even when a write throws; the
                                // IOException then reaches the outer catch.
                                bos.close();
                                bi.close();
                            }

                        }
                    }
                    zf.close();

                } catch (IOException e) {
                    // Any read or write failure stops the remaining entries and is reported once,
                    // on the main thread like the progress.
                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            unZipFail("解压失败");
                        }
                    });
                    e.printStackTrace();
                } finally {
                    // Also covers exits through the catch, where the close above was skipped.
                    ZipFile.closeQuietly(zf);
                }

            }
        }).start();

    }


    /**
     * Opens the archive on its own and adds up getSize of every entry. An IOException is only
     * logged, and the sum reached so far is returned: 0 if the file could not be opened.
     */
    public static long getZipTrueSize(String filePath) {
        long size = 0;
        try {
            ZipFile f = new ZipFile(filePath);
            for (Enumeration en = f.getEntries(); en.hasMoreElements(); ) {
                size += ((ZipEntry) en.nextElement()).getSize();
            }
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * onSuccess and onFail follow the download; getPrograss and unZipFail follow extraction.
     */
    public abstract void onSuccess(File file);

    public abstract void onFail(String errMsg, Exception e);

    public abstract void getPrograss(float prograss, long total);

    public abstract void unZipFail(String errMsg);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
            default:
                break;
        }
        return false;
    }
}
