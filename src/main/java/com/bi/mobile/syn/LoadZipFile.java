/*
 * Plain holder of one download request: the source URL, the extraction directory and whether to
 * extract. The dialog fills in the save directory and file name before downloading.
 */
package com.bi.mobile.syn;

public class LoadZipFile {
    /**
     * 下载的url
     */
    public String loadUrl;
    /**
     * 保存路径
     */
    public String savePath;
    /**
     * 保存的zip文件名称
     */
    public String fileName;
    /**
     * 解压路径
     */
    public String unZipPath;

    public boolean unzip=true;

    public LoadZipFile(String loadUrl, String unZipPath) {
        this.loadUrl = loadUrl;
        this.unZipPath = unZipPath;
        this.unzip=true;
    }
    /**
     * Passing false downloads the archive without extracting it.
     */
    public LoadZipFile(String loadUrl, String unZipPath,boolean isUnzip) {
        this.loadUrl = loadUrl;
        this.unZipPath = unZipPath;
        this.unzip=isUnzip;
    }

}
