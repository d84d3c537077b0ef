// One image of an image-upload field: type 1 a local file path, type 2 an address on the server.
package com.dalmevio.chow.entity;

public class InputImageEntity {
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
