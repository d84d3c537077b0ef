// A row inside a list template cell: its kind, id, font and units.
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A row sits between a TempleEntity cell and its UnitsEntity units; nothing here checks any value
 * it holds.
 */
public class RowsEntity implements Serializable {
    private String id;
    private String type;
    /**
     * font_size stays 0 until set, the int default, so 0 can't be told apart from a size never
     * given.
     */
    private int font_size;
    private String font_color;
    /**
     * units stays null, not an empty list, until set; getUnits returns the stored list itself, so
     * changes made through it show in this row.
     */
    private List<UnitsEntity> units;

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

    public List<UnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsEntity> units) {
        this.units = units;
    }
}
