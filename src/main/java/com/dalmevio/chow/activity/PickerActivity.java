/*
 * onCreate builds only the widget for the "kind" extra and keeps it in a field; confirm branches
 * on the same kind and reads that widget back, and finishWith returns the formatted value.
 * Location kinds start location in onCreate, and onDestroy stops it. mapLocation prefills its
 * entry from Global.Address when the screen opens; the coordinate text is shown once when the
 * screen opens, but the coordinate result is read from Global when 确定 is pressed.
 */
package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.module.Global;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The pickers of a form field that are filled in rather than chosen from a list ("kind" extra):
 * calendar (a date), time, roomCode (block, unit and room), mapLocation (the current location's
 * address, which may be edited) and coordinate (the current location's longitude and latitude).
 * "确定" returns the result code and extras the page screens read, with the field's position,
 * Jposition and saveId.
 */
public class PickerActivity extends BaseActivity {
    /**
     * A kind outside this list falls into the last branch of both onCreate and confirm, so it acts
     * as coordinate.
     */
    public static final List<String> KINDS = Arrays.asList("calendar", "time", "roomCode", "mapLocation", "coordinate");

    /**
     * Set once in onCreate; confirm tests kinds in the same order, so the widget field it reads is
     * the one that was created.
     */
    private String kind;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private EditText[] entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        initTitleBar(getIntent().getStringExtra("name"));
        kind = getIntent().getStringExtra("kind");
        LinearLayout box = (LinearLayout) findViewById(R.id.ll_picker);
        // Only the widget for the kind is created; the other widget fields stay null.
        if ("calendar".equals(kind)) {
            datePicker = new DatePicker(this);
            box.addView(datePicker);
        } else if ("time".equals(kind)) {
            timePicker = new TimePicker(this);
            // 24-hour mode keeps the hour in 0–23, matching the "%02d:%02d" result.
            timePicker.setIs24HourView(true);
            box.addView(timePicker);
        } else if ("roomCode".equals(kind)) {
            entries = new EditText[]{entry(box, "座/栋"), entry(box, "单元"), entry(box, "门牌号")};
        } else {
            // Runs for mapLocation, coordinate and any unlisted kind.
            startLocation();
            if ("mapLocation".equals(kind)) {
                entries = new EditText[]{entry(box, "地址")};
                // The address known when the screen opens, which the user may edit.
                entries[0].setText(Global.Address);
            } else {
                TextView where = new TextView(this);
                where.setText(Global.Longitude + "," + Global.Latitude);
                box.addView(where);
            }
        }
        TextView confirm = (TextView) findViewById(R.id.tv_right);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(getString(R.string.confirm));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private EditText entry(LinearLayout box, String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        box.addView(editText);
        return editText;
    }

    private void confirm() {
        if ("calendar".equals(kind)) {
            // DatePicker months count from 0, hence + 1: month index 2 and day 9 give "-03-09",
            // and the year is padded to four digits.
            String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            finishWith(this, Global.CALENDAR_RESULT, Global.KEY_CALENDAR, date);
        } else if ("time".equals(kind)) {
            // For example, hour 9 and minute 5 give "09:05".
            String time = String.format(Locale.US, "%02d:%02d", timePicker.getHour(), timePicker.getMinute());
            finishWith(this, Global.TIME_RESULT, Global.KEY_TIME, time);
        } else if ("roomCode".equals(kind)) {
            String block = entries[0].getText().toString();
            String unit = entries[1].getText().toString();
            String room = entries[2].getText().toString();
            // The three parts are joined with "-" and also returned separately under their own
            // keys; empty entries give "--".
            finishWith(this, Global.ROOM_CODE_RESULT, Global.KEY_ROOM_CODE, block + "-" + unit + "-" + room,
                    "zuodong", block, "danyuan", unit, "menpaihao", room);
        } else if ("mapLocation".equals(kind)) {
            finishWith(this, Global.MAP_LOCATION_RESULT, Global.KEY_MAP_LOCATION, entries[0].getText().toString());
        } else {
            // Reads Global at the moment 确定 is pressed, so the result can differ from the text
            // shown.
            finishWith(this, 1020, "longitude", Global.Longitude, "latitude", Global.Latitude);
        }
    }

    @Override
    protected void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    /** Returns resultCode with the key, value pairs and the field's position, Jposition and saveId. */
    static void finishWith(Activity activity, int resultCode, String... keyValues) {
        // The launching intent carries the field's position, Jposition and saveId, which are
        // echoed back as strings.
        Intent field = activity.getIntent();
        Intent data = new Intent();
        data.putExtra("position", field.getStringExtra("position"));
        data.putExtra("Jposition", field.getStringExtra("Jposition"));
        data.putExtra("saveId", field.getStringExtra("saveId"));
        // Reads pairs; with 6 values, k takes 0, 2 and 4, and a trailing odd key is ignored.
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            data.putExtra(keyValues[k], keyValues[k + 1]);
        }
        // The result is set before finish so that it is delivered to the caller.
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
