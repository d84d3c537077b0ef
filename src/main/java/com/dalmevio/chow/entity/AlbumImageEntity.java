// One picture of the album screen: its file path and whether it is picked.
package com.dalmevio.chow.entity;

public class AlbumImageEntity {
    private String imagepath;
    private boolean selected;

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
