/*
 * Version record used both as the parsed content of the version file and as a row of VERSION. id
 * is only the database key and stays null until VersionDao inserts the object.
 */
package com.bi.mobile.models;

/**
 * 版本信息：type "0" 为网页资源包（zip，解压到files目录），"1" 为安装包（apk）；path 为下载地址
 */
public class Version {
    private Long id;
    private int versionCode;
    private String type;
    private String path;

    public Version(Long id, int versionCode, String type, String path) {
        this.id = id;
        this.versionCode = versionCode;
        this.type = type;
        this.path = path;
    }

    /**
     * No-argument constructor used by VersionDao.readEntity, which fills the fields afterwards.
     */
    public Version() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
