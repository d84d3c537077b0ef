/*
 * Holds one option of a radio-style choice: its value text, whether it is selected, an image URL
 * for each state and a list of RadioUnitsEntity units. Plain getters and setters expose every
 * field, and toString prints them all for logging.
 */
package com.dalmevio.chow.entity;

import java.util.List;

public class RadioDataEntity {
    private String value;
    private boolean checked;
    private String img_url;
    private String checked_url;
    /**
     * Stored by reference exactly as passed to setUnits, so later changes the caller makes to that
     * list show here too; null until set.
     */
    private List<RadioUnitsEntity> units;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getChecked_url() {
        return checked_url;
    }

    public void setChecked_url(String checked_url) {
        this.checked_url = checked_url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<RadioUnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<RadioUnitsEntity> units) {
        this.units = units;
    }

    @Override
    public String toString() {
        return "RadioDataEntity{" +
                "value='" + value + '\'' +
                ", checked=" + checked +
                ", img_url='" + img_url + '\'' +
                ", checked_url='" + checked_url + '\'' +
                ", units=" + units +
                '}';
    }
}
