package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dalmevio.chow.adapter.GuideImageAdapte;
import com.dalmevio.chow.eallcloud.R;

/**
 * 引导页: shown on the first run and after an update. Pages through the guide images; the button
 * on the last page opens MainTabActivity, passing on the "update" action it was given.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final int[] images = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        final Button enter = (Button) findViewById(R.id.bt_enter);
        pager.setAdapter(new GuideImageAdapte(images, this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                enter.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
                intent.putExtra("update", getIntent().getSerializableExtra("update"));
                startActivity(intent);
                finish();
            }
        });
    }
}
