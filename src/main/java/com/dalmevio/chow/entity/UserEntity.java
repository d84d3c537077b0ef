// A user of the department data: id, department, IM user, name and avatar address.
package com.dalmevio.chow.entity;

/**
 * Unlike most classes of this package, UserEntity does not implement Serializable, so it can't be
 * put in an Intent extra as a Serializable.
 */
public class UserEntity {
    private String id;
    /**
     * Every field, ids included, is a String, so ids compare as text: "07" and "7" are different.
     */
    private String department_id;
    private String im_user;
    private String username;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getIm_user() {
        return im_user;
    }

    public void setIm_user(String im_user) {
        this.im_user = im_user;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
