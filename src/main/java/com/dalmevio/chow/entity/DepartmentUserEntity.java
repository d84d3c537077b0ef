// The cached department data ("userinfo"): its departments and users.
package com.dalmevio.chow.entity;

import java.util.List;

public class DepartmentUserEntity {
    /**
     * Departments reuse DistrictEntity.Area, so each has an id, a name and the optional region and
     * community child lists.
     */
    private List<DistrictEntity.Area> department;
    /**
     * Null until set; there is no empty-list default.
     */
    private List<UserEntity> user;

    public List<DistrictEntity.Area> getDepartment() {
        return department;
    }

    public void setDepartment(List<DistrictEntity.Area> department) {
        this.department = department;
    }

    public List<UserEntity> getUser() {
        return user;
    }

    public void setUser(List<UserEntity> user) {
        this.user = user;
    }
}
