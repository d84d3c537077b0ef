// A key/value pair of an action's uri_param or param.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class ParamEntity implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
