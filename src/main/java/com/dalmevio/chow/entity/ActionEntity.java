/*
 * Holds the fields of one action as a plain mutable bean. Every field is private and has a getter
 * and a setter, and none of them validate, copy or transform the value. An action can carry a list
 * of ActionDataEntity items in data and can nest another ActionEntity in action, so actions can
 * form a chain that toString prints in full. Fields that were never set keep Java defaults: null
 * for references, 0 for ints and false for booleans.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape. Adding, removing or renaming a field changes that identifier, and copies serialized
 * before the change then fail to deserialize. Serializing an instance also walks data and action,
 * so the list object, its elements and the nested action must be serializable too.
 */
public class ActionEntity implements Serializable, ParserEntity {
    private String type;
    private String uri;
    private boolean post;
    private String msg;
    private String param;
    private String show_value;
    /**
     * Defaults to 0 when never set, so an absent value cannot be told apart from an explicit 0;
     * the same holds for width, water_pos and image_width.
     */
    private int back_index;
    private String uri_param;
    private String title;
    private String select;
    /**
     * Coordinates are kept as strings, so callers that need numbers must parse them and handle
     * null or malformed text.
     */
    private String longitude;
    private String latitude;
    private boolean refresh;
    private String content;
    private String url;
    private String image;
    private String im_user;
    /**
     * width and image_width are independent ints, and setting one never changes the other.
     */
    private int width;
    private String water_url;
    private int water_pos;
    private String water_tm;
    private int image_width;
    /**
     * Read through isLocation() but written through setIsLocation(), so a rename must keep both
     * names in step with their callers.
     */
    private boolean isLocation;
    private String baseUrl;
    /**
     * aliorder and wechatorder are separate strings, each read and written on its own, and either
     * may be null.
     */
    private String aliorder;

    public String getWechatorder() {
        return wechatorder;
    }

    public void setWechatorder(String wechatorder) {
        this.wechatorder = wechatorder;
    }

    private String wechatorder;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public void setIsLocation(boolean isLocation) {
        this.isLocation = isLocation;
    }

    public String getWater_tm() {
        return water_tm;
    }

    public void setWater_tm(String water_tm) {
        this.water_tm = water_tm;
    }

    public String getWater_url() {
        return water_url;
    }

    public void setWater_url(String water_url) {
        this.water_url = water_url;
    }

    public int getWater_pos() {
        return water_pos;
    }

    public void setWater_pos(int water_pos) {
        this.water_pos = water_pos;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getIm_user() {
        return im_user;
    }

    public void setIm_user(String im_user) {
        this.im_user = im_user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri_param() {
        return uri_param;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }

    public String getShow_value() {
        return show_value;
    }

    public void setShow_value(String show_value) {
        this.show_value = show_value;
    }

    public int getBack_index() {
        return back_index;
    }

    public void setBack_index(int back_index) {
        this.back_index = back_index;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isPost() {
        return post;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds a single-line dump of every field, wrapping strings in single quotes and rendering
     * data and action through their own toString. A nested action therefore appears inside its
     * parent, as in action=ActionEntity{type='...', ...}, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "ActionEntity{" +
                "type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", post=" + post +
                ", msg='" + msg + '\'' +
                ", param='" + param + '\'' +
                ", show_value='" + show_value + '\'' +
                ", back_index=" + back_index +
                ", uri_param='" + uri_param + '\'' +
                ", title='" + title + '\'' +
                ", select='" + select + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", refresh=" + refresh +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", im_user='" + im_user + '\'' +
                ", width=" + width +
                ", water_url='" + water_url + '\'' +
                ", water_pos=" + water_pos +
                ", water_tm='" + water_tm + '\'' +
                ", image_width=" + image_width +
                ", isLocation=" + isLocation +
                ", baseUrl='" + baseUrl + '\'' +
                ", aliorder='" + aliorder + '\'' +
                ", wechatorder='" + wechatorder + '\'' +
                ", data=" + data +
                ", token='" + token + '\'' +
                ", im_app_key='" + im_app_key + '\'' +
                ", action=" + action +
                '}';
    }

    public String getAliorder() {
        return aliorder;
    }

    public void setAliorder(String aliorder) {
        this.aliorder = aliorder;
    }

    /**
     * Package-private rather than private, so classes in com.dalmevio.chow.entity can read and
     * replace it directly without going through the accessors.
     */
    List<ActionDataEntity> data;

    /**
     * Returns the stored list itself, so changes made through the returned reference are seen by
     * every holder of this entity.
     */
    public List<ActionDataEntity> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setData(List<ActionDataEntity> data) {
        this.data = data;
    }

    private String token;
    private String im_app_key;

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

    /**
     * Nested action of the same type; null ends the chain, and toString follows it one level per
     * nested entity.
     */
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }
}
