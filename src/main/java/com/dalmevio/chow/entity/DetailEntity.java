// A page as the backend describes it (the "data" of a page reply): title bar, elements and bars.
package com.dalmevio.chow.entity;

import java.util.List;

/**
 * Plain holder: each getter returns exactly the object last set, with no copying or checks.
 */
public class DetailEntity implements ParserEntity {
    private NavigationEntity navigation;
    /**
     * The body elements. Like every field here, this stays null until set and has no empty-list
     * default, so callers must check before iterating.
     */
    private List<DetailDataEntity> data;
    /**
     * topBar, bottomBar and toolBar each hold any number of elements of the same DetailDataEntity
     * type as the body.
     */
    private List<DetailDataEntity> topBar;
    private List<DetailDataEntity> bottomBar;
    private List<DetailDataEntity> toolBar;
    /**
     * Unlike the other bars, this holds a single element rather than a list.
     */
    private DetailDataEntity bottomListBar;

    public NavigationEntity getNavigation() {
        return navigation;
    }

    public void setNavigation(NavigationEntity navigation) {
        this.navigation = navigation;
    }

    public List<DetailDataEntity> getData() {
        return data;
    }

    public void setData(List<DetailDataEntity> data) {
        this.data = data;
    }

    public List<DetailDataEntity> getTopBar() {
        return topBar;
    }

    public void setTopBar(List<DetailDataEntity> topBar) {
        this.topBar = topBar;
    }

    public List<DetailDataEntity> getBottomBar() {
        return bottomBar;
    }

    public void setBottomBar(List<DetailDataEntity> bottomBar) {
        this.bottomBar = bottomBar;
    }

    public List<DetailDataEntity> getToolBar() {
        return toolBar;
    }

    public void setToolBar(List<DetailDataEntity> toolBar) {
        this.toolBar = toolBar;
    }

    public DetailDataEntity getBottomListBar() {
        return bottomListBar;
    }

    public void setBottomListBar(DetailDataEntity bottomListBar) {
        this.bottomListBar = bottomListBar;
    }
}
