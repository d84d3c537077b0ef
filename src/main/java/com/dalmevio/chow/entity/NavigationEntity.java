/*
 * Describes a navigation bar as a mutable serializable bean: a title, a background colour string,
 * a right-button entity, a back action and two flags. Accessors store and return references
 * unchanged. The flags read false when never set, so limit_back and hidden_line are off unless a
 * setter turns them on.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class NavigationEntity implements Serializable, ParserEntity {
    private String title;
    private boolean limit_back;
    private RightBtnEntity rightBtn;
    private String background_color;
    /**
     * A nested ActionEntity that stays null until set; toString prints it through the
     * ActionEntity's own toString.
     */
    private ActionEntity back_action;
    private boolean hidden_line;

    public boolean isHidden_line() {
        return hidden_line;
    }

    public void setHidden_line(boolean hidden_line) {
        this.hidden_line = hidden_line;
    }

    public ActionEntity getBack_action() {
        return back_action;
    }

    public void setBack_action(ActionEntity back_action) {
        this.back_action = back_action;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public boolean isLimit_back() {
        return limit_back;
    }

    public void setLimit_back(boolean limit_back) {
        this.limit_back = limit_back;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RightBtnEntity getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(RightBtnEntity rightBtn) {
        this.rightBtn = rightBtn;
    }

    /**
     * Leaves out hidden_line, so two instances that differ only in that flag print the same text.
     */
    @Override
    public String toString() {
        return "NavigationEntity{" +
                "title='" + title + '\'' +
                ", limit_back=" + limit_back +
                ", rightBtn=" + rightBtn +
                ", background_color='" + background_color + '\'' +
                ", back_action=" + back_action +
                '}';
    }
}
