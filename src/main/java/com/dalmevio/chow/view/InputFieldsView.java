/*
 * Builds the rows for the form element at index i and wires each row to what fills it in. draw
 * walks the element's input list and drawField makes one row per field. Text rows register their
 * value view in the InputActivity array for their type, and a tap opens the matching picker. Image
 * rows instead set up element i's image list, limit, widget id and adapter in InputActivity's
 * static arrays. All shared state is static on InputActivity, so i must be a valid index into each
 * of those arrays.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.activity.BoundActivity;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.activity.SelectActivity;
import com.dalmevio.chow.adapter.InputUpImageAdapter;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.controlview.ChooseView;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.entity.TestViewEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fields of a form element (its input list), one row each: the title (with a red * when the
 * field must be filled) and the value. Each field registers its view at [element][field] in
 * InputActivity's array of its kind; a tap opens its picker (request Global.INTENT_SEND) with
 * position, Jposition and saveId, and the page screen writes the result back into that view and
 * into the page's values. A choose field runs its list action; an image field is the grid of its
 * images (InputUpImageAdapter), whose value may list the images the server already keeps.
 */
public class InputFieldsView {

    private Activity activity;
    private DetailDataEntity element;
    /**
     * Index of this element on the page; it is the first index of every per-element InputActivity
     * array written here.
     */
    private int i;

    public InputFieldsView(Activity activity, DetailDataEntity element, int i) {
        this.activity = activity;
        this.element = element;
        this.i = i;
    }

    public View draw() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        List<TestViewEntity> fields = element.getInput();
        // A null input list gives an empty box.
        for (int j = 0; fields != null && j < fields.size(); j++) {
            box.addView(drawField(fields.get(j), j));
        }
        return box;
    }

    private View drawField(final TestViewEntity field, final int j) {
        // A null type becomes "" so the String switch in views never receives null, which would
        // throw.
        String type = field.getType() == null ? "" : field.getType();
        LinearLayout row = new LinearLayout(activity);
        // Image rows stack the title above the grid; other rows put the title on the left and the
        // value on the right.
        row.setOrientation("image".equals(type) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        row.setPadding(dp(10), dp(10), dp(10), dp(10));
        TextView title = new TextView(activity);
        // A field that must be filled gets a trailing " *" and a red title.
        title.setText(field.is_must() ? field.getTitle() + " *" : field.getTitle());
        title.setTextColor(Color.parseColor(field.is_must() ? "#e53935" : "#333333"));
        row.addView(title);
        if ("image".equals(type)) {
            row.addView(drawImages(field));
            return row;
        }
        TextView value = "choose".equals(type) ? new ChooseView(activity) : new TextView(activity);
        value.setText(field.getValue());
        value.setHint("请选择");
        value.setTextColor(Color.parseColor("#333333"));
        value.setGravity(Gravity.RIGHT);
        // Width 0 with weight 1 lets the value take all the width the title leaves.
        row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView[][] views = views(type);
        // Types that have no array, such as "" or any unlisted type, are not registered but still
        // open SelectActivity on a tap.
        if (views != null) {
            views[i][j] = value;
        }
        // The whole row, not only the value, is the tap target.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(field, j, v);
            }
        });
        return row;
    }

    private void open(TestViewEntity field, int j, View v) {
        String type = field.getType();
        if ("choose".equals(type)) {
            // The action is run without the row's indexes, so the element, field and id are left
            // in static slots first.
            InputActivity.chooseI = i;
            InputActivity.chooseJ = j;
            InputActivity.house_id = field.getId();
            new ActionUtil(activity, field.getAction(), v, DetailView.actionHandler(activity), null, null, field.getTitle()).ActionClick();
            return;
        }
        // "bound" opens BoundActivity, a type listed in PickerActivity.KINDS opens PickerActivity,
        // and every other type opens SelectActivity.
        Class<?> picker = "bound".equals(type) ? BoundActivity.class
                : PickerActivity.KINDS.contains(type) ? PickerActivity.class : SelectActivity.class;
        Intent intent = new Intent(activity, picker);
        intent.putExtra("kind", type);
        // Indexes travel as strings: i = 2 and j = 0 give "2" and "0".
        intent.putExtra("position", i + "");
        intent.putExtra("Jposition", j + "");
        intent.putExtra("saveId", field.getId());
        intent.putExtra("name", field.getTitle());
        if ("bound".equals(type)) {
            intent.putExtra("boundId", field.getId());
            intent.putExtra("min", field.getMin());
            intent.putExtra("max", field.getMax());
            if (field.getBound() != null) {
                // The bound list is copied into an ArrayList, which is Serializable, so it can go
                // in the Intent.
                intent.putExtra("boundData", new ArrayList<>(field.getBound()));
            }
        }
        if (field.getOptions() != null) {
            // putStringArrayListExtra takes only an ArrayList, hence the copy.
            intent.putStringArrayListExtra("options", new ArrayList<>(field.getOptions()));
        }
        activity.startActivityForResult(intent, Global.INTENT_SEND);
    }

    private View drawImages(TestViewEntity field) {
        MyGridView grid = new MyGridView(activity);
        grid.setNumColumns(3);
        // The list is element i's entry in InputActivity.imagePaths and is passed to the adapter,
        // so images appended here appear in the grid.
        List<InputImageEntity> images = InputActivity.imagePaths.get(i);
        // Only a value that starts with "[" is read as a JSON array. Each entry becomes a type 2
        // image showing its showImg, and the raw object is appended to InputActivity.imagevalues.
        // A malformed entry stops the loop but keeps the entries added before it.
        if (!IsNullOrEmpty.isEmpty(field.getValue()) && field.getValue().startsWith("[")) {
            try {
                JSONArray kept = new JSONArray(field.getValue());
                for (int k = 0; k < kept.length(); k++) {
                    InputImageEntity image = new InputImageEntity();
                    image.setType(2);
                    image.setValue(kept.getJSONObject(k).optString("showImg"));
                    images.add(image);
                    InputActivity.imagevalues.add(kept.getJSONObject(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A max_num of zero or less falls back to 9.
        InputActivity.maxNums[i] = field.getMax_num() > 0 ? field.getMax_num() : 9;
        InputActivity.widgetIds[i] = field.getId();
        // Every image field drawn overwrites this, so after drawing it holds the index of the last
        // one.
        InputActivity.iFlag = i;
        InputActivity.adapters[i] = new InputUpImageAdapter(activity, images, i, UrlManager.getScreenWidth(activity),
                (InputActivity) activity, grid);
        // Example: a limit of 9 with 9 kept images sets isVisible to false; 8 images sets it to
        // true.
        InputActivity.adapters[i].isVisible = images.size() < InputActivity.maxNums[i];
        grid.setAdapter(InputActivity.adapters[i]);
        return grid;
    }

    /**
     * Maps a field type to the InputActivity array that holds its value views, indexed
     * [element][field].
     */
    private static TextView[][] views(String type) {
        switch (type) {
            case "calendar":
                return InputActivity.calendarViews;
            case "time":
                return InputActivity.hourMinuteViews;
            case "keyword":
                return InputActivity.keywordSelectViews;
            case "singleSelect":
                return InputActivity.singleSelectViews;
            case "multiSelect":
                return InputActivity.multiSelectViews;
            case "department":
                return InputActivity.departmentSelectViews;
            case "user":
                return InputActivity.userSelectViews;
            case "region":
                return InputActivity.regionSelectViews;
            case "community":
                return InputActivity.communitySelectViews;
            case "roomCode":
                return InputActivity.roomCodeViews;
            case "mapLocation":
                return InputActivity.mapLocationViews;
            case "bound":
                return InputActivity.boundViews;
            case "choose":
                return InputActivity.chooseViews;
            default:
                return null;
        }
    }

    private int dp(int value) {
        return DisplayUtil.dip2px(activity, value);
    }
}
