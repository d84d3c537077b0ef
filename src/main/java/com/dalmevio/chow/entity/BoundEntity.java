// A preset range of the range picker (BoundActivity): its name and bounds.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class BoundEntity implements Serializable {
    private String name;
    private String min;
    private String max;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
