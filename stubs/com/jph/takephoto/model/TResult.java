/*
 * Part of the photo picker replacement (see com.jph.takephoto.app.TakePhoto): the picked images.
 */
package com.jph.takephoto.model;

import java.util.List;

public class TResult {
    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images;
    }

    public List<TImage> getImages() {
        return images;
    }
}
