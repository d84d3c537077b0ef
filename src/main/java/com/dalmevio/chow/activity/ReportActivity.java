package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

/**
 * 报表: the "report" action's screen ("uri", "mappost"). A skeleton for now: it shows its title
 * and what it was given; the report for the posted values is still to be written.
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra("uri");
        Map mappost = (Map) getIntent().getSerializableExtra("mappost");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = "报表";
        view.setText(title + "\n\n" + uri + (mappost != null ? "\n" + mappost : ""));
        setContentView(view);
    }
}
