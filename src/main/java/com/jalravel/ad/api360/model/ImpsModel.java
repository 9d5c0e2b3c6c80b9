package com.jalravel.ad.api360.model;

/**
 * One ad slot of the 360 ad request: its id and size in pixels.
 */
public class ImpsModel {
    /**
     * id has only a setter; it is written for the request and never read back here.
     */
    private int id;
    private int width;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
