/*
 * Holds the parsed body of the version file: a single version object whose fields match Version.
 */
package com.bi.mobile.models;

/**
 * 版本文件的内容：{"version":{"versionCode":2,"type":"0","path":"http://.../www.zip"}}
 */
public class HttpModel {
    private Version version;

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
