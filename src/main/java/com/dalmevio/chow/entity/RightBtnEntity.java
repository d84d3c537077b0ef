// The right button of a title bar: its text, its image address and the action a tap runs.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class RightBtnEntity implements Serializable {
    private String title;
    private String image;
    private ActionEntity action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
