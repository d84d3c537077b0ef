// The cached district data (BaseActivity.entity_community): districts, each with its regions,
// each region with its communities.
package com.dalmevio.chow.entity;

import java.util.List;

public class DistrictEntity {
    private List<Area> district;

    public List<Area> getDistrict() {
        return district;
    }

    public void setDistrict(List<Area> district) {
        this.district = district;
    }

    /** A district (its regions), a region (its communities) or a community. */
    public static class Area {
        private String id;
        private String name;
        private List<Area> region;
        private List<Area> community;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Area> getRegion() {
            return region;
        }

        public void setRegion(List<Area> region) {
            this.region = region;
        }

        public List<Area> getCommunity() {
            return community;
        }

        public void setCommunity(List<Area> community) {
            this.community = community;
        }
    }
}
