/*
 * Pairs a LinearLayout that carries an animation with the root View it belongs to, so both travel
 * as one object; the fields are public and also have getters and setters.
 */
package com.dalmevio.chow.entity;

import android.view.View;
import android.widget.LinearLayout;

//上拉下拉之间的切换
public class ZoomItem {

    public LinearLayout animationView;//动画的外部View
    public View rootView;//动画的rootView


    public LinearLayout getAnimationView() {
        return animationView;
    }

    public void setAnimationView(LinearLayout animationView) {
        this.animationView = animationView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
