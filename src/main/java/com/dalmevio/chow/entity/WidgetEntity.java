// The widget settings of an image-upload element.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class WidgetEntity implements Serializable {
    private boolean is_must;

    public boolean is_must() {
        return is_must;
    }

    public void setIs_must(boolean is_must) {
        this.is_must = is_must;
    }
}
