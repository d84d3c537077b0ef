// One image of the release grid.
package com.dalmevio.chow.entity;

public class FindReleaseEntity {
    private String show_url;

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }
}
