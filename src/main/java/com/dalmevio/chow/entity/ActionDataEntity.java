// One item of an action's data list (e.g. a "sheet" entry): its label and the action it runs.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class ActionDataEntity implements Serializable {
    private String title;
    private ActionEntity action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
