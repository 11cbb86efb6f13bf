/*
 * Part of the photo picker replacement (see com.jph.takephoto.app.TakePhoto): one picked image.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
