/*
 * Entry point that builds one ZipFileDialog per request and shows it: either as a prompt that
 * waits for the user, or as a dialog that starts downloading at once.
 */
package com.bi.mobile.syn;

import android.content.Context;

public class ZipUtil {

    private static ZipUtil zipUtil;

    private ZipUtil() {

    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ZipUtil getInstance() {
        if (zipUtil == null) {
            zipUtil = new ZipUtil();
        }
        return zipUtil;
    }

    /**
     * A null request is ignored and no dialog is shown; the same holds in downloadZipFile.
     */
    public void loadZipFile(Context context, LoadZipFile loadZipFile, ZipFileDialog.ZipCallBack zipCallBack) {
        if (loadZipFile != null) {
            ZipFileDialog zipFileDialog = new ZipFileDialog(context, loadZipFile);
            zipFileDialog.setZipCallBack(zipCallBack);
            zipFileDialog.open();
        }
    }

    public void downloadZipFile(Context context, LoadZipFile loadZipFile, ZipFileDialog.ZipCallBack zipCallBack) {
        if (loadZipFile != null) {
            ZipFileDialog zipFileDialog = new ZipFileDialog(context, loadZipFile);
            zipFileDialog.setZipCallBack(zipCallBack);
            zipFileDialog.openDownload();
        }
    }
}
