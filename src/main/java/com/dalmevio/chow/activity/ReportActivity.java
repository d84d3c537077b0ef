package com.dalmevio.chow.activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 报表: the "report" action's screen ("uri", "mappost"). The report is the page that the action's
 * uri gives for the values of mappost (the action's uri_param and param values), which go with the
 * request as every action's values do; it is drawn as every page is.
 */
public class ReportActivity extends DetailActivity {

    @Override
    protected void load() {
        StringBuilder address = new StringBuilder(baseUri).append(getIntent().getStringExtra("uri")).append('?');
        Map mappost = (Map) getIntent().getSerializableExtra("mappost");
        if (mappost != null) {
            for (Object key : mappost.keySet()) {
                try {
                    address.append(key).append('=').append(URLEncoder.encode(String.valueOf(mappost.get(key)), "UTF-8")).append('&');
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        uri = address.toString();
        super.load();
    }
}
