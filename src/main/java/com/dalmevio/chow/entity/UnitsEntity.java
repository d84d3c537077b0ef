// One unit of a row: its text or data id, style, alignment, width, tag/link flags, enabled key and action.
package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * A unit holds both text and id side by side; nothing in this class picks which of the two is
 * shown.
 */
public class UnitsEntity implements Serializable {
    private String id;
    private String text;
    private int font_size;
    private String font_color;
    private boolean font_bold;
    private String align;
    /**
     * width and font_size stay 0 until set, so 0 reads the same as a value never given.
     */
    private int width;
    private boolean link;
    private boolean is_tag;
    /**
     * enabled is a String, not a boolean, so it holds whatever text it is given; this class never
     * reads it.
     */
    private String enabled;
    private ActionEntity action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public boolean isFont_bold() {
        return font_bold;
    }

    public void setFont_bold(boolean font_bold) {
        this.font_bold = font_bold;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    /**
     * The accessors of is_tag are is_tag() and setIs_tag, so they don't follow the isX/setX
     * pairing of isLink and setLink.
     */
    public boolean is_tag() {
        return is_tag;
    }

    public void setIs_tag(boolean is_tag) {
        this.is_tag = is_tag;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    /**
     * Null until set, so a reader checks it before running the action.
     */
    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
