/*
 * Builds Android view trees for list items from a template: an outer list of rows, each row a list
 * of TempleEntity column specs, filled with values looked up by id in a string-keyed map.
 * initItemView stacks one horizontal row per template row, and initItemViews builds that row. It
 * sizes columns either by a fixed dp width or by the screen width left after the fixed columns.
 * Inside each column it draws images, circular text badges, text rows made of units, progress bars
 * or buttons. Clickable pieces pass their ActionEntity to ActionUtil together with the shared
 * Handler, which turns later JSON messages into toasts, modal views, follow-up actions, closing
 * the activity, or clearing stored login values and opening DetailLoginActivity. One of the
 * constructors must run first, because it reads the screen width and creates the image options and
 * the handler that every builder uses.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.MyListDataEntity;
import com.dalmevio.chow.entity.RowsEntity;
import com.dalmevio.chow.entity.TempleEntity;
import com.dalmevio.chow.entity.UnitsEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-screen state that the view builders need; each instance is tied to one Activity
 * and the thread that constructed it.
 */
public class ItemView {
    /**
     * Used to create every view, read resources and preferences, start activities and finish the
     * screen.
     */
    private Activity activity;
    /**
     * Shared by every ActionUtil created here, so messages those actions send come back to the
     * handleMessage built in the constructor.
     */
    private Handler handler;
    /**
     * Shows default_img when the uri is empty or loading fails, and caches images in memory and on
     * disc.
     */
    private DisplayImageOptions imageLoaderOptions;
    /**
     * Screen width in pixels, read once in the constructor and never refreshed; flexible column
     * widths and text overflow checks are measured against it.
     */
    private int width = 0;
    /**
     * Set by both constructors, but the builder methods take their own mapData parameter and read
     * that instead.
     */
    private Map<String, Object> mapData;
    private MyListDataEntity entity;
    private String IP;
    /**
     * Set only by the second constructor; initItemView builds from its data parameter rather than
     * from this field.
     */
    List<List<TempleEntity>> templeEntities;

    /**
     * Sets up screen width, image options and the response handler; also records the list entity
     * and IP given by the caller.
     */
    public ItemView(Activity activity, Map<String, Object> mapData, MyListDataEntity entity, String IP) {
        this.activity = activity;
        this.mapData = mapData;
        this.entity = entity;
        this.IP = IP;
        WindowManager wm = activity.getWindowManager();
        // Reads the default display once, so a later rotation does not change the width that
        // layouts are computed from.
        width = wm.getDefaultDisplay().getWidth();
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisc(true).build();
        // Created without an explicit Looper, so it binds to the constructing thread's Looper; the
        // constructor must run on a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dispatches on msg.what; only codes 200, 206, 202 and 212 do anything, and every
                // other code is ignored.
                switch (msg.what) {
                    case 200:
                        // Code 200 only shows the httpdefault string as a short toast.
                        Toast.makeText(activity, activity.getResources().getString(R.string.httpdefault), Toast.LENGTH_SHORT).show();
                        break;
                    case 206:
                        // For code 206 msg.obj must be a String, otherwise the cast throws
                        // ClassCastException.
                        String content = (String) msg.obj;
                        List<DetailDataEntity> listData = JsonPaser.parseNewDetailData(activity, content);
                        // A null or empty parse result shows nothing; otherwise the parsed entries
                        // are shown through ActionUtil.ModalView.
                        if (listData != null && listData.size() > 0) {
                            new ActionUtil().ModalView(activity, listData);
                        }
                        break;
                    case 202:
                        // Code 202 expects a JSON string whose integer "code" selects the outcome;
                        // optInt yields 0 when "code" is missing, so such a reply takes the
                        // success path.
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                // The success path continues only when "data" is present and is
                                // not the literal "[]" or "{}"; a missing "data" gives an empty
                                // string from optString and stops here.
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    // An optional desc inside data is toasted before the follow-up
                                    // action runs.
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    // Parses the nested action and runs it at once with this same
                                    // handler, so any reply it produces is routed back through
                                    // this switch.
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    new ActionUtil(activity, actionEntity, null, handler, null, null, null).ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                // Code -1 finishes the activity first and then toasts the
                                // top-level desc if one is present.
                                activity.finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(activity, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                // Code -999 blanks token, imKey and imUser in the private "token"
                                // preferences; commit writes synchronously, so the values are
                                // already cleared when the login screen starts.
                                SharedPreferences sp = activity.getSharedPreferences("token", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("token", "");
                                editor.putString("imKey", "");
                                editor.putString("imUser", "");
                                editor.commit();
                                Intent intent = new Intent(activity, DetailLoginActivity.class);
                                activity.startActivity(intent);
                            } else {
                                // Any other code shows the top-level desc in an exception dialog.
                                NetTool.showExceptionDialog(activity, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            // Text that is not a JSON object is shown raw in the exception dialog.
                            NetTool.showExceptionDialog(activity, contents);
                            e.printStackTrace();
                        }
                        break;
                    case 212:
                        // Code 212 is handled exactly like code 202: the same code checks, desc
                        // toast, follow-up action, finish, or login reset.
                        String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    new ActionUtil(activity, actionEntity, null, handler, null, null, null).ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                activity.finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(activity, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                SharedPreferences sp = activity.getSharedPreferences("token", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("token", "");
                                editor.putString("imKey", "");
                                editor.putString("imUser", "");
                                editor.commit();
                                Intent intent = new Intent(activity, DetailLoginActivity.class);
                                activity.startActivity(intent);
                            } else {
                                NetTool.showExceptionDialog(activity, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(activity, content_confirm);
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * Same setup as the first constructor, but stores the nested template list instead of a list
     * entity and IP.
     */
    public ItemView(Activity activity, Map<String, Object> mapData,
                    List<List<TempleEntity>> templeEntities) {
        this.activity = activity;
        this.templeEntities = templeEntities;
        this.mapData = mapData;
        WindowManager wm = activity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisc(true).build();
        // Mirrors the first constructor's handler; the one difference is the order of steps in the
        // 202 success path.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        Toast.makeText(activity, activity.getResources().getString(R.string.httpdefault), Toast.LENGTH_SHORT).show();
                        break;
                    case 206:
                        String content = (String) msg.obj;
                        List<DetailDataEntity> listData = JsonPaser.parseNewDetailData(activity, content);
                        if (listData != null && listData.size() > 0) {
                            new ActionUtil().ModalView(activity, listData);
                        }

                        break;
                    case 202:
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            // Unlike the other success paths, this one runs the follow-up action
                            // before toasting desc, so the action's own effects start before the
                            // message appears.
                            if (jsonObject.optInt("code") == 0) {

                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    new ActionUtil(activity, actionEntity, null, handler, null, null, null).ActionClick();
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                activity.finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(activity, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                SharedPreferences sp = activity.getSharedPreferences("token", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("token", "");
                                editor.putString("imKey", "");
                                editor.putString("imUser", "");
                                editor.commit();
                                Intent intent = new Intent(activity, DetailLoginActivity.class);
                                activity.startActivity(intent);
                            } else {
                                NetTool.showExceptionDialog(activity, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(activity, contents);
                            e.printStackTrace();
                        }
                        break;
                    case 212:
                        String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    new ActionUtil(activity, actionEntity, null, handler, null, null, null).ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                activity.finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(activity, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                SharedPreferences sp = activity.getSharedPreferences("token", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("token", "");
                                editor.putString("imKey", "");
                                editor.putString("imUser", "");
                                editor.commit();
                                Intent intent = new Intent(activity, DetailLoginActivity.class);
                                activity.startActivity(intent);
                            } else {
                                NetTool.showExceptionDialog(activity, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(activity, content_confirm);
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }


    /**
     * Returns a vertical layout with one child per inner list in data, each built by initItemViews
     * with the given map; an empty list gives an empty layout, and data must not be null.
     */
    public View initItemView(Map<String, Object> mapData,
                             List<List<TempleEntity>> data) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            layout.addView(initItemViews(mapData, data.get(i)));
        }
        return layout;
    }

    //othwidth 宽度计算
    public View initItemViews(final Map<String, Object> mapData,
                              final List<TempleEntity> entity) {
        // Builds one horizontal row: each TempleEntity becomes a vertical column, images or text
        // rows are added to it, and the result is returned for initItemView to stack.
        LinearLayout layout_item = new LinearLayout(activity);
        layout_item.setOrientation(LinearLayout.HORIZONTAL);
        layout_item.setGravity(Gravity.LEFT);
        layout_item.removeAllViews();
        // Adds 10dp on the left and right and 5dp on the top and bottom; the two 10dp side
        // paddings are counted again in otherWidth below.
        layout_item
                .setPadding(DisplayUtil.dip2px(activity, 10), DisplayUtil
                                .dip2px(activity, 5), DisplayUtil.dip2px(activity, 10),
                        DisplayUtil.dip2px(activity, 5));
        // Concatenating with "" turns a missing key into the text "null", so whether the default
        // white is used depends on how IsNullOrEmpty treats that text; a value Color.parseColor
        // cannot read throws IllegalArgumentException.
        String background_color = mapData.get("list:background_color") + "";
        if (!IsNullOrEmpty.isEmpty(background_color)) {
            layout_item.setBackgroundColor(Color.parseColor(background_color));
        } else {
            layout_item.setBackgroundResource(R.color.white);
        }
        // otherWidth is the pixel width taken by all fixed-width columns plus the side padding.
        // For example, on a 1080px screen at density 3 with columns of 60dp and 0dp, it is 180 + 0
        // + 60 = 240, so the 0dp column gets 840px.
        int otherWidth = 0;
        for (int g = 0; g < entity.size(); g++) {
            otherWidth += DisplayUtil.dip2px(activity, entity.get(g).getWidth());
        }
        otherWidth += DisplayUtil.dip2px(activity, 10) * 2;
        for (int g = 0; g < entity.size(); g++) {
            LinearLayout layout_part = new LinearLayout(activity);
            layout_part.setOrientation(LinearLayout.VERTICAL);
            layout_part.removeAllViews();
            layout_part.setGravity(Gravity.LEFT | Gravity.TOP);
            LinearLayout.LayoutParams lp_part = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A positive width is fixed in dp; zero or less takes the whole remainder, so two such
            // columns in one row would each get the full remainder.
            if (entity.get(g).getWidth() > 0) {
                lp_part.width = DisplayUtil.dip2px(activity, entity.get(g).getWidth());
            } else {
                lp_part.width = width - otherWidth;
            }
            // Image columns are centred horizontally and pushed down by v_top dp when v_top is
            // positive, and otherwise centred vertically; all other column types sit at the top.
            if (entity.get(g).getType().equals("image")) {
                if (entity.get(g).getV_top() > 0) {
                    layout_part.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    layout_part.setPadding(0, DisplayUtil.dip2px(activity, entity.get(g).getV_top()), 0, 0);
                } else {
                    layout_part.setGravity(Gravity.CENTER_VERTICAL);
                }
            } else {
                layout_part.setGravity(Gravity.TOP);
            }

            layout_part.setLayoutParams(lp_part);
            // Image columns come in three forms, checked in this order: circular image, round text
            // badge, and plain stretched image.
            if (entity.get(g).getType().equals("image")) {
                if (entity.get(g).isCircular()) {
                    // The image uri is the map value under the column id; a missing key passes the
                    // text "null" to ImageLoader, which then falls back to the configured default
                    // image.
                    String uri = mapData.get(entity.get(g).getId()) + "";
                    final CircularImageView circleImageView = new CircularImageView(
                            activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The image gets its own fixed size from the template width and height in dp,
                    // independent of the column width computed above.
                    lp.width = DisplayUtil.dip2px(activity, entity.get(g).getWidth());
                    lp.height = DisplayUtil.dip2px(activity, entity.get(g)
                            .getHeight());
                    lp.gravity = Gravity.CENTER;
                    circleImageView.setLayoutParams(lp);
                    circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(uri, circleImageView, imageLoaderOptions);
                    // A listener is attached only when the column has an action; a click passes
                    // the view, the shared handler and the row map to ActionUtil.
                    final ActionEntity actionEntity = entity.get(g).getAction();
                    if (actionEntity != null) {
                        circleImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionEntity != null) {
                                    ActionUtil actionUtil = new ActionUtil(activity, actionEntity, circleImageView, handler, mapData, null, null);
                                    actionUtil.ActionClick();
                                }
                            }
                        });
                    }
                    layout_part.addView(circleImageView);
                } else if (entity.get(g).isRound_text()) {
                    LinearLayout layout_image = new LinearLayout(activity);
                    LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
                    lp_image.width = DisplayUtil.dip2px(activity, entity.get(g)
                            .getWidth());
                    lp_image.height = DisplayUtil.dip2px(activity, entity.get(g)
                            .getHeight());
                    layout_image.setLayoutParams(lp_image);
                    layout_image.setGravity(Gravity.CENTER);
                    layout_image.removeAllViews();
                    final CircleTextView textCircleView = new CircleTextView(activity);

                    LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    lp_text.width = DisplayUtil.dip2px(activity, entity.get(g).getRadius() * 2);
                    lp_text.height = DisplayUtil.dip2px(activity, entity.get(g).getRadius() * 2);
                    textCircleView.setLayoutParams(lp_text);
                    String value = mapData.get(entity.get(g).getId()) + "";
                    // Shows at most text_num leading characters, clamped to the value length so
                    // substring cannot overrun. For example, "Beijing" with text_num 2 shows "Be",
                    // and with text_num 10 shows the whole word.
                    int num = entity.get(g).getText_num();
                    if (num > value.length()) {
                        num = value.length();
                    }
                    textCircleView.setText(value.substring(0, num));
                    // Reads the template flag isFont_blod; fake bold is applied through the paint
                    // rather than a bold typeface.
                    if (entity.get(g).isFont_blod()) {
                        TextPaint tp = textCircleView.getPaint();
                        tp.setFakeBoldText(true);
                    }

                    textCircleView.setCircleRadius(DisplayUtil
                            .dip2px(activity, entity.get(g).getRadius()));
                    // The template font colour is applied first and is then replaced by the map
                    // value under id + ":font_color" when that value is non-empty.
                    textCircleView.setCircleTextColor(Color.parseColor(entity
                            .get(g).getFont_color()));
                    String color = mapData.get(entity.get(g).getId()
                            + ":font_color")
                            + "";
                    if (!IsNullOrEmpty.isEmpty(color)) {
                        textCircleView.setCircleTextColor(Color
                                .parseColor(color));
                    }
                    textCircleView.setCircleTextSize(DisplayUtil.dip2px(activity, entity.get(g).getFont_size()));

                    String id = entity.get(g).getId();
                    // The circle fill follows the same rule: template back_ground first, then the
                    // map value under id + ":background_color" if present.
                    textCircleView.setCircleColor(Color.parseColor(entity.get(g).getBack_ground()));
                    String colors = mapData.get(id + ":background_color") + "";
                    if (!IsNullOrEmpty.isEmpty(colors)) {
                        textCircleView.setCircleColor(Color.parseColor(colors));
                    }

                    final ActionEntity actionEntity = entity.get(g).getAction();
                    if (actionEntity != null) {
                        textCircleView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionEntity != null) {
                                    ActionUtil actionUtil = new ActionUtil(activity, actionEntity, textCircleView, handler, mapData, null, null);
                                    actionUtil.ActionClick();
                                }
                            }
                        });
                    }

                    layout_image.addView(textCircleView);
                    layout_part.addView(layout_image);
                } else {
                    // Plain image: FIT_XY stretches the picture to exactly the template width and
                    // height, ignoring its aspect ratio.
                    String uri = mapData.get(entity.get(g).getId()) + "";
                    final ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.width = DisplayUtil.dip2px(activity, entity.get(g).getWidth());
                    lp.height = DisplayUtil.dip2px(activity, entity.get(g)
                            .getHeight());
                    lp.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(uri, imageView, imageLoaderOptions);
                    final ActionEntity actionEntity = entity.get(g).getAction();
                    if (actionEntity != null) {
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionEntity != null) {
                                    ActionUtil actionUtil = new ActionUtil(activity, actionEntity, imageView, handler, mapData, null, null);
                                    actionUtil.ActionClick();
                                }
                            }
                        });
                    }
                    layout_part.addView(imageView);
                }
            } else if (entity.get(g).getType().equals("text")) {
                // Each template row becomes one horizontal layout_units inside the column; its
                // type selects text units, a progress bar or buttons.
                final List<RowsEntity> rowsEntities = entity.get(g).getRows();
                for (int i = 0; i < rowsEntities.size(); i++) {
                    LinearLayout layout_units = new LinearLayout(activity);
                    layout_units.setGravity(Gravity.LEFT);
                    layout_units.setOrientation(LinearLayout.HORIZONTAL);
                    layout_units.removeAllViews();
                    // Row height is the row font size plus 5, in dp; for example, a 14 font size
                    // gives a 19dp row.
                    int height = entity.get(g).getRows().get(i).getFont_size() + 5;
                    LinearLayout.LayoutParams lp_units = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every row takes the column's pixel width, whether that width is fixed or the
                    // remainder.
                    lp_units.width = lp_part.width;
                    lp_units.height = DisplayUtil.dip2px(activity, height);
                    layout_units.setLayoutParams(lp_units);
                    if (rowsEntities.get(i).getType().equals("text")) {
                        final List<UnitsEntity> unitsEntity = rowsEntities.get(i).getUnits();
                        for (int j = 0; j < unitsEntity.size(); j++) {

                            // others is the measured pixel width of every other unit in the row,
                            // using each unit's literal text or else its map value. For example,
                            // with units of 40, 60 and 30px, others for the middle unit is 70, and
                            // right or centre alignment gives it the row width minus 70.
                            int others = 0;
                            for (int m = 0; m < unitsEntity.size(); m++) {
                                String texts;
                                // Skips only the current unit, so others covers every unit except
                                // j.
                                if (m > j || m < j) {
                                    if (unitsEntity.get(m).getText().length() > 0) {
                                        texts = unitsEntity.get(m).getText();
                                    } else {
                                        texts = mapData.get(unitsEntity.get(m).getId()) + "";
                                    }
                                    others += (int) DisplayUtil.getTextWidth(activity, texts, unitsEntity.get(m).getFont_size());
                                }
                            }
                            // Tag units are drawn by ItemTagView: the line colour comes from the
                            // template and can be overridden by id + ":font_color".
                            if (unitsEntity.get(j).is_tag()) {
                                ItemTagView tagView = new ItemTagView(activity);
                                tagView.setLineColor(Color.parseColor(unitsEntity.get(j).getFont_color()));
                                String color = mapData.get(unitsEntity.get(j).getId() + ":font_color") + "";
                                if (!IsNullOrEmpty.isEmpty(color)) {
                                    tagView.setLineColor(Color.parseColor(color));
                                }
                                // Tag text size comes from the row font size, while others above
                                // is measured with each unit's own font size.
                                tagView.setTextSize(rowsEntities.get(i).getFont_size());
                                LinearLayout.LayoutParams lp_tag = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        ViewGroup.LayoutParams.FILL_PARENT);

                                // A literal text is sized to its measured width and one row font
                                // size tall; with no literal text the map value is used, and an
                                // empty value hides the tag.
                                if (unitsEntity.get(j).getText().length() > 0) {
                                    tagView.setText(unitsEntity.get(j).getText());
                                    float tWidth = DisplayUtil.getTextWidth(activity, unitsEntity.get(j).getText(), rowsEntities
                                            .get(i).getFont_size());
                                    lp_tag.width = (int) tWidth;
                                    lp_tag.height = DisplayUtil.dip2px(activity, rowsEntities.get(i).getFont_size());
                                    tagView.setLayoutParams(lp_tag);
                                } else {
                                    String text = mapData.get(unitsEntity.get(j).getId()) + "";
                                    if (IsNullOrEmpty.isEmpty(text)) {
                                        tagView.setVisibility(View.GONE);
                                    } else {
                                        tagView.setText(text);
                                        float tWidth = DisplayUtil.getTextWidth(activity, text, rowsEntities.get(i).getFont_size());
                                        lp_tag.width = (int) tWidth;
                                        lp_tag.height = DisplayUtil.dip2px(activity, rowsEntities.get(i).getFont_size());
                                        tagView.setLayoutParams(lp_tag);
                                    }
                                }
                                LinearLayout layout_tag = new LinearLayout(activity);
                                layout_tag.setGravity(Gravity.LEFT);
                                layout_tag.setOrientation(LinearLayout.HORIZONTAL);
                                layout_tag.removeAllViews();
                                // Right and centre tags get a wrapper as wide as the row minus
                                // others; any other align value leaves the tag at its measured
                                // size inside a left-gravity wrapper.
                                if (unitsEntity.get(j).getAlign().equals("right")) {
                                    LinearLayout.LayoutParams lp_layout_tag = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp_layout_tag.gravity = Gravity.RIGHT;
                                    lp_layout_tag.width = lp_units.width - others;
                                    layout_tag.setGravity(Gravity.RIGHT);
                                    layout_tag.setLayoutParams(lp_layout_tag);
                                    // The same params object is then set on the tag itself,
                                    // replacing its measured size, so the tag spans the wrapper;
                                    // the right case also keeps 25dp free on the right.
                                    tagView.setLayoutParams(lp_layout_tag);
                                    layout_tag.setPadding(0, 0, DisplayUtil.dip2px(activity, 25), 0);
                                } else if (unitsEntity.get(j).getAlign().equals("center")) {
                                    LinearLayout.LayoutParams lp_layout_tag = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp_layout_tag.gravity = Gravity.CENTER_HORIZONTAL;
                                    lp_layout_tag.width = lp_units.width - others;
                                    layout_tag.setLayoutParams(lp_layout_tag);
                                    tagView.setLayoutParams(lp_layout_tag);
                                    layout_tag.setGravity(Gravity.CENTER);

                                }
                                layout_tag.addView(tagView);
                                layout_units.addView(layout_tag);
                            } else {
                                // Plain text unit: TextView.setTextSize with a plain number uses
                                // sp, so the row font size is read as sp here.
                                TextView textView = new TextView(activity);
                                textView.setTextSize(rowsEntities.get(i).getFont_size());
                                // The template colour is applied first and replaced by the map
                                // override under id + ":font_color" when present.
                                textView.setTextColor(Color.parseColor(unitsEntity.get(j).getFont_color()));
                                String color = mapData.get(unitsEntity.get(j).getId() + ":font_color") + "";
                                if (!IsNullOrEmpty.isEmpty(color)) {
                                    textView.setTextColor(Color.parseColor(color));
                                }
                                if (unitsEntity.get(j).isFont_bold()) {
                                    TextPaint tp = textView.getPaint();
                                    tp.setFakeBoldText(true);
                                }

                                // Links always use main_color and are underlined, so a link
                                // ignores both colours set above.
                                if (unitsEntity.get(j).isLink()) {
                                    textView.setTextColor(activity.getResources().getColor(R.color.main_color));
                                    textView.getPaint().setFlags(textView.getPaint().getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);//下划线
                                    if (unitsEntity.get(j).getAction() != null) {
                                        // The listener reads the unit's action from the list at
                                        // click time through the captured index, and is attached
                                        // only when an action exists.
                                        final int finalJ = j;
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActionUtil actionUtil = new ActionUtil(activity, unitsEntity.get(finalJ).getAction(), textView, handler, mapData, null, null);
                                                actionUtil.ActionClick();
                                            }
                                        });
                                    }
                                }

                                // A literal text wins over the map value; an empty map value hides
                                // the view, but the text is still measured below.
                                String text;
                                if (unitsEntity.get(j).getText().length() > 0) {
                                    text = unitsEntity.get(j).getText();
                                    textView.setText(text);
                                } else {
                                    text = mapData.get(unitsEntity.get(j).getId()) + "";
                                    if (IsNullOrEmpty.isEmpty(text)) {
                                        textView.setVisibility(View.GONE);
                                    } else {
                                        textView.setText(text);
                                    }
                                }

                                // Measured with the unit font size and compared with the flexible
                                // width (screen width minus otherWidth), even when this column has
                                // a fixed width.
                                float textWidth = DisplayUtil.getTextWidth(activity, text, unitsEntity.get(j).getFont_size());
                                if ((textWidth > width - otherWidth)) {
                                    // With limit_wrap, the text is capped to the flexible width on
                                    // one line and ends with an ellipsis.
                                    if (entity.get(g).isLimit_wrap()) {
                                        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        lps.width = width - otherWidth;
                                        textView.setLayoutParams(lps);
                                        textView.setSingleLine(true);
                                        textView.setEllipsize(TextUtils.TruncateAt.END);
                                    } else {
                                        // Without limit_wrap, the text is capped to the same width
                                        // so it can wrap, and the row layout switches to
                                        // wrap_content in both directions so its fixed height does
                                        // not clip the extra lines.
                                        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        lps.width = width - otherWidth;
                                        textView.setLayoutParams(lps);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layout_units.setLayoutParams(lp);
                                    }
                                }
                                LinearLayout layout_text = new LinearLayout(activity);
                                layout_text.setGravity(Gravity.LEFT);
                                layout_text.setOrientation(LinearLayout.HORIZONTAL);
                                layout_text.removeAllViews();

                                // The alignment block below always sets new layout params on the
                                // text view, and these replace any set in the overflow step above.
                                if (unitsEntity.get(j).getAlign().equals("right")) {
                                    LinearLayout.LayoutParams lp_layout_text = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp_layout_text.gravity = Gravity.RIGHT;

                                    // Right alignment: a positive unit width is used in dp,
                                    // otherwise the row width minus others; the text is
                                    // right-aligned with 5dp of right padding.
                                    if (unitsEntity.get(j).getWidth() > 0) {
                                        lp_layout_text.width = DisplayUtil.dip2px(activity, unitsEntity.get(j).getWidth());
                                    } else {
                                        lp_layout_text.width = lp_units.width - others;
                                    }
                                    layout_text.setGravity(Gravity.RIGHT);
                                    layout_text.setLayoutParams(lp_layout_text);
                                    // The wrapper and the text view share one params object, so
                                    // both get the same width and right gravity.
                                    textView.setLayoutParams(lp_layout_text);
                                    textView.setGravity(Gravity.RIGHT);
                                    textView.setPadding(0, 0, DisplayUtil.dip2px(activity, 5), 0);
                                } else if (unitsEntity.get(j).getAlign().equals("center")) {
                                    LinearLayout.LayoutParams lp_layout_text = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp_layout_text.gravity = Gravity.CENTER_HORIZONTAL;
                                    // Centre alignment picks its width by the same rule as right
                                    // alignment and centres the text horizontally.
                                    if (unitsEntity.get(j).getWidth() > 0) {
                                        lp_layout_text.width = DisplayUtil.dip2px(activity, unitsEntity.get(j).getWidth());
                                    } else {
                                        lp_layout_text.width = lp_units.width - others;
                                    }
                                    layout_text.setLayoutParams(lp_layout_text);
                                    layout_text.setGravity(Gravity.CENTER_HORIZONTAL);
                                    textView.setLayoutParams(lp_layout_text);
                                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                                } else {
                                    // Any other align value wraps content in both directions, so
                                    // the unit only takes the space its text needs.
                                    LinearLayout.LayoutParams lp_layout_text = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layout_text.setLayoutParams(lp_layout_text);
                                    textView.setLayoutParams(lp_layout_text);
                                }
                                layout_text.addView(textView);
                                layout_units.addView(layout_text);
                            }
                            // 单元之间的占位，单元内容为空时隐藏
                            if (unitsEntity.size() > 1 && j < unitsEntity.size() - 1) {
                                TextView tv_placeholder = new TextView(activity);
                                tv_placeholder.setWidth(20);
                                if (IsNullOrEmpty.isEmpty(mapData.get(unitsEntity.get(j).getId()) + "")
                                        && IsNullOrEmpty.isEmpty(unitsEntity.get(j).getText()))
                                    tv_placeholder.setVisibility(View.GONE);
                                layout_units.addView(tv_placeholder);
                            }
                        }
                    } else if (rowsEntities.get(i).getType().equals("progress")) {
                        // Progress row: the value under the row id is read as a number out of 100,
                        // so 42 fills 42 percent; text that is not a number makes
                        // Double.parseDouble throw.
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        RowsEntity rowsEntity = rowsEntities.get(i);
                        ProgressTextView progressTextView = new ProgressTextView(activity);
                        progressTextView.setMaxProgress(100);
                        progressTextView.setProgressTextColor(Color.parseColor((rowsEntity.getFont_color())));
                        String text = mapData.get(rowsEntity.getId()) + "";
                        if (!IsNullOrEmpty.isEmpty(text)) {
                            progressTextView.setProgress(Double.parseDouble(text));
                        }
                        layout_units.addView(progressTextView, p);
                    } else if (rowsEntities.get(i).getType().equals("button")) {
                        // Button row: each unit becomes a centred button, and the row is set to
                        // wrap_content at a fixed height of 40dp.
                        final List<UnitsEntity> unitsEntity = rowsEntities.get(i).getUnits();
                        for (int j = 0; j < unitsEntity.size(); j++) {
                            layout_units.setGravity(Gravity.CENTER);
                            final Button button = new Button(activity);
                            button.setText(unitsEntity.get(j).getText());
                            button.setTextColor(Color.parseColor(unitsEntity.get(j).getFont_color()));
                            String color = mapData.get(unitsEntity.get(j).getId() + ":font_color") + "";
                            if (!IsNullOrEmpty.isEmpty(color)) {
                                button.setTextColor(Color.parseColor(color));
                            }
                            // When a unit names an enabled key, the map value for that key picks
                            // the border: text containing "true" gets the main colour, anything
                            // else gets gray; a unit with no key always gets the main colour.
                            if (unitsEntity.get(j).getEnabled() != null) {
                                Object enabled = mapData.get(unitsEntity.get(j).getEnabled());
                                if (enabled.toString().contains("true")) {
                                    button.setBackgroundResource(R.drawable.bg_border_maincolor);
                                } else {
                                    button.setBackgroundResource(R.drawable.bg_border_gray);
                                }
                            } else {
                                button.setBackgroundResource(R.drawable.bg_border_maincolor);
                            }
                            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lps.gravity = Gravity.CENTER;
                            // The margins are raw pixels, 10 on every side, not dp.
                            lps.setMargins(10, 10, 10, 10);
                            button.setLayoutParams(lps);
                            // Each button's width is the screen width minus otherWidth (already in
                            // pixels), divided by the unit count plus one; for example, two buttons
                            // each get one third of that amount.
                            button.setWidth((width - otherWidth) / (unitsEntity.size() + 1));
                            button.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.height = DisplayUtil.dip2px(activity, 40);
                            lp.gravity = Gravity.CENTER;
                            // Reassigned on every pass with identical values, so the final row
                            // params do not depend on the number of buttons.
                            layout_units.setLayoutParams(lp);
                            layout_units.addView(button);

                            final int finalJ = j;
                            button.setFocusable(false);
                            // A click runs the action when the unit names no enabled key, as its
                            // main-colour border shows, or one whose value contains "true"; a
                            // disabled one turns off its own clickability.
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Object enabled = unitsEntity.get(finalJ).getEnabled() == null ? "true" : mapData.get(unitsEntity.get(finalJ).getEnabled());
                                    if (enabled.toString().contains("true")) {

                                        ActionEntity actionEntity = unitsEntity.get(finalJ).getAction();
                                        ActionUtil actionUtil = new ActionUtil(activity, actionEntity, button, handler, mapData, null, null);
                                        actionUtil.ActionClick();
                                    } else {
                                        button.setClickable(false);
                                    }
                                }
                            });
                        }
                    }
                    // Every row is added to its column whatever its type, so an unknown row type
                    // leaves an empty row of the computed height.
                    layout_part.addView(layout_units);
                }

            }
            // Columns are added in template order, so the left-to-right order on screen follows
            // the list.
            layout_item.addView(layout_part);
        }

        return layout_item;
    }
}
