// An input field of a form element: its kind (type), the key its value is saved under (id), its
// title, whether it must be filled, its current value, and what its picker needs: the options of
// a select or keyword field, the range's bounds and presets, an image field's most images and a
// choose field's list action.
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

public class TestViewEntity implements Serializable {
    private String type;
    private String id;
    private String title;
    private boolean is_must;
    private String value;
    private List<String> options;
    private String min;
    private String max;
    private List<BoundEntity> bound;
    private int max_num;
    private ActionEntity action;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean is_must() {
        return is_must;
    }

    public void setIs_must(boolean is_must) {
        this.is_must = is_must;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public List<BoundEntity> getBound() {
        return bound;
    }

    public void setBound(List<BoundEntity> bound) {
        this.bound = bound;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
