package com.we.sdk.core.a.c.b.a;

/**
 * The size, in pixels, an image is decoded for.
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
