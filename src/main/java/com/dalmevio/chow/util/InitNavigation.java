package com.dalmevio.chow.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.NavigationEntity;
import com.dalmevio.chow.entity.RightBtnEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * The title bar of a page, from its NavigationEntity: the title, the background colour, the back
 * button (hidden by limit_back; it runs back_action, or else closes the screen), the line under
 * the bar (hidden by hidden_line) and the right button (its image, or else its title), whose
 * action runs with the page's values. The screen's handler takes the replies of these actions.
 */
public class InitNavigation {

    private Activity activity;
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private NavigationEntity navigation;
    private Map map;
    private Handler handler;
    private RelativeLayout rlTopcontainer;
    private TextView tvLine;

    public InitNavigation(Activity activity, LinearLayout llBack, TextView tvTitle, TextView tvRight,
                          ImageView ivRight, NavigationEntity navigation, Map map, Handler handler,
                          RelativeLayout rlTopcontainer, TextView tvLine) {
        this.activity = activity;
        this.llBack = llBack;
        this.tvTitle = tvTitle;
        this.tvRight = tvRight;
        this.ivRight = ivRight;
        this.navigation = navigation;
        this.map = map;
        this.handler = handler;
        this.rlTopcontainer = rlTopcontainer;
        this.tvLine = tvLine;
    }

    /** The values that the title bar's actions send from now on. */
    public void updateMap(Map map) {
        this.map = map;
    }

    /**
     * A page shown as one of several details has its title bar drawn by the screen around it, so
     * its own is hidden; a single page leaves the bar as its screen set it (the home tab hides it).
     */
    public void setMulDetail(boolean mulDetail) {
        if (mulDetail) {
            rlTopcontainer.setVisibility(View.GONE);
        }
    }

    public void initTitleBar() {
        if (navigation == null) {
            return;
        }
        tvTitle.setText(navigation.getTitle());
        if (!IsNullOrEmpty.isEmpty(navigation.getBackground_color())) {
            rlTopcontainer.setBackgroundColor(Color.parseColor(navigation.getBackground_color()));
        }
        tvLine.setVisibility(navigation.isHidden_line() ? View.GONE : View.VISIBLE);

        if (navigation.isLimit_back()) {
            llBack.setVisibility(View.GONE);
        } else {
            llBack.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigation.getBack_action() != null) {
                        runAction(navigation.getBack_action(), llBack);
                    } else {
                        activity.finish();
                    }
                }
            });
        }

        final RightBtnEntity rightBtn = navigation.getRightBtn();
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        if (rightBtn == null) {
            return;
        }
        final View button;
        if (!IsNullOrEmpty.isEmpty(rightBtn.getImage())) {
            ivRight.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rightBtn.getImage(), ivRight);
            button = ivRight;
        } else if (!IsNullOrEmpty.isEmpty(rightBtn.getTitle())) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightBtn.getTitle());
            button = tvRight;
        } else {
            return;
        }
        if (rightBtn.getAction() != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runAction(rightBtn.getAction(), button);
                }
            });
        }
    }

    private void runAction(ActionEntity action, View view) {
        new ActionUtil(activity, action, view, handler, map, map, navigation.getTitle()).ActionClick();
    }
}
