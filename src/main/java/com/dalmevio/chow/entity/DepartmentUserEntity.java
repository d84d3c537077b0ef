// The cached department data ("userinfo"): its users.
package com.dalmevio.chow.entity;

import java.util.List;

public class DepartmentUserEntity {
    private List<UserEntity> user;

    public List<UserEntity> getUser() {
        return user;
    }

    public void setUser(List<UserEntity> user) {
        this.user = user;
    }
}
