package com.dalmevio.chow.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.entity.DetailDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签的详情: the page screen of the "tabDetail" action. Each element of the page's data is a
 * tab: its title is the tab's label and its DetailData the elements the tab shows. The other parts
 * of the page (title bar, top and bottom bars) are drawn as on DetailActivity.
 */
public class TabDetailActivity extends DetailActivity {
    private List<DetailDataEntity> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    private LinearLayout tabContent;
    private int current = 0;

    @Override
    protected void drawData(List<DetailDataEntity> data) {
        tabs = data != null ? data : new ArrayList<DetailDataEntity>();
        llDetailContainer.removeAllViews();
        tabBar = new LinearLayout(this);
        tabContent = new LinearLayout(this);
        tabContent.setOrientation(LinearLayout.VERTICAL);
        llDetailContainer.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llDetailContainer.addView(tabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int k = 0; k < tabs.size(); k++) {
            final int index = k;
            TextView tab = new TextView(this);
            tab.setText(tabs.get(k).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 30, 0, 30);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (!tabs.isEmpty()) {
            showTab(current < tabs.size() ? current : 0);
        }
    }

    private void showTab(int index) {
        current = index;
        for (int k = 0; k < tabBar.getChildCount(); k++) {
            TextView tab = (TextView) tabBar.getChildAt(k);
            tab.setTextColor(k == index ? 0xff1e88e5 : 0xff666666);
            tab.setBackgroundColor(k == index ? 0xffe3effb : 0xffffffff);
        }
        List<DetailDataEntity> elements = tabs.get(index).getDetailData();
        drawElements(elements != null ? elements : new ArrayList<DetailDataEntity>(), tabContent);
    }
}
