/*
 * Carries five independent string fields as a serializable bean with plain accessors and no logic,
 * and it fills the loginAction slot of CloudLoginResultEntity. Each field defaults to null, and
 * nothing here ties im_user to im_username or to any other field.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

/**
 * Has no declared serialVersionUID, so adding or removing a field changes the derived identifier
 * and breaks deserialization of older copies.
 */
public class CloudLoginActionEntity implements Serializable {
    private String im_username;
    private String im_avatar;
    private String token;
    private String im_app_key;

    public String getIm_username() {
        return im_username;
    }

    public void setIm_username(String im_username) {
        this.im_username = im_username;
    }

    public String getIm_avatar() {
        return im_avatar;
    }

    public void setIm_avatar(String im_avatar) {
        this.im_avatar = im_avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_app_key() {
        return im_app_key;
    }

    public void setIm_app_key(String im_app_key) {
        this.im_app_key = im_app_key;
    }

    public String getIm_user() {
        return im_user;
    }

    public void setIm_user(String im_user) {
        this.im_user = im_user;
    }

    private String im_user;
}
