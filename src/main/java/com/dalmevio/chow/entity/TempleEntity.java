// One cell of a list row template (temples): kind, size, style, the data id it shows and its action.
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A cell lists its rows and each row its units, so TempleEntity, RowsEntity and UnitsEntity form a
 * three-level tree, each level with its own font_size and font_color.
 */
public class TempleEntity implements Serializable {
    private String id;
    private String type;
    /**
     * width, height, v_top, radius, text_num and font_size stay 0 until set, so 0 reads the same
     * as a value never given; this class keeps no unit for them and checks no range.
     */
    private int width;
    private int height;
    private int v_top;
    private int radius;
    private int text_num;
    private int font_size;
    private String font_color;
    private String back_ground;
    /**
     * The four flags stay false until set; bold text on a cell is read through isFont_blod, while
     * a unit uses isFont_bold.
     */
    private boolean circular;
    private boolean font_blod;
    private boolean round_text;
    private boolean limit_wrap;
    /**
     * action and rows stay null until set, so a reader checks for null before running or walking
     * them.
     */
    private ActionEntity action;
    private List<RowsEntity> rows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getV_top() {
        return v_top;
    }

    public void setV_top(int v_top) {
        this.v_top = v_top;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getText_num() {
        return text_num;
    }

    public void setText_num(int text_num) {
        this.text_num = text_num;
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

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public boolean isFont_blod() {
        return font_blod;
    }

    public void setFont_blod(boolean font_blod) {
        this.font_blod = font_blod;
    }

    public boolean isRound_text() {
        return round_text;
    }

    public void setRound_text(boolean round_text) {
        this.round_text = round_text;
    }

    public boolean isLimit_wrap() {
        return limit_wrap;
    }

    public void setLimit_wrap(boolean limit_wrap) {
        this.limit_wrap = limit_wrap;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this cell.
     */
    public List<RowsEntity> getRows() {
        return rows;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }
}
