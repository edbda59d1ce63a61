/*
 * Width and height pair that ResolutionComparator ranks by width × height.
 */
package com.velrivo.systemx.models;

/**
 * A picture size in pixels.
 */
public class Resolutions {
    private int width;
    private int height;

    public Resolutions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
