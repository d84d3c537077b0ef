package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevio.chow.adapter.InputUpImageAdapter;
import com.dalmevio.chow.controlview.ChooseView;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单页: the page screen of the "input" action, drawn like DetailActivity. It holds the form's
 * state in static fields: each field view registers at [element][field] in the array of its kind,
 * where the pickers' results are written back; each image field i has its images
 * (imagePaths[i]), limit (maxNums[i]), grid adapter (adapters[i]) and upload name (widgetIds[i]),
 * and iFlag is the image field last tapped. ActionUtil's "confirm" and "post" send the files of
 * getAllFiles and the getImageValue text when isPic is set.
 */
public class InputActivity extends DetailActivity {
    public static TextView[][] calendarViews;
    public static TextView[][] hourMinuteViews;
    public static TextView[][] keywordSelectViews;
    public static TextView[][] singleSelectViews;
    public static TextView[][] multiSelectViews;
    public static TextView[][] departmentSelectViews;
    public static TextView[][] userSelectViews;
    public static TextView[][] regionSelectViews;
    public static TextView[][] communitySelectViews;
    public static TextView[][] roomCodeViews;
    public static TextView[][] mapLocationViews;
    public static TextView[][] boundViews;
    public static ChooseView[][] chooseViews;
    /** The choose field whose list is open, and the saveId its chosen values go under. */
    public static int chooseI;
    public static int chooseJ;
    public static String house_id;
    public static List<List<InputImageEntity>> imagePaths = new ArrayList<>();
    public static int[] maxNums;
    public static InputUpImageAdapter[] adapters;
    public static int iFlag;
    /** Where the camera writes the photo being taken. */
    public static String mImagePath;
    public static boolean isPic;
    /** The images already on the server that the form keeps (each with its "showImg"). */
    public static List<JSONObject> imagevalues;
    public static String[] widgetIds;
    /** This form's imagevalues. */
    private List<JSONObject> keptImages;

    @Override
    protected void onResume() {
        super.onResume();
        // any screen's onDestroy clears isPic and imagevalues (BaseActivity), so they are set again on return
        isPic = hasImageField();
        if (keptImages != null) {
            imagevalues = keptImages;
        }
    }

    /** Sizes the registries for this page, then draws it. */
    @Override
    protected void drawData(List<DetailDataEntity> data) {
        sizeFields(data);
        super.drawData(data);
        keptImages = imagevalues;
        isPic = hasImageField();
    }

    /** Sizes the field registries for a page's elements: [element][largest input count]. */
    public static void sizeFields(List<DetailDataEntity> data) {
        int n = data == null ? 0 : data.size();
        int m = 1;
        for (int i = 0; i < n; i++) {
            if (data.get(i).getInput() != null) {
                m = Math.max(m, data.get(i).getInput().size());
            }
        }
        calendarViews = new TextView[n][m];
        hourMinuteViews = new TextView[n][m];
        keywordSelectViews = new TextView[n][m];
        singleSelectViews = new TextView[n][m];
        multiSelectViews = new TextView[n][m];
        departmentSelectViews = new TextView[n][m];
        userSelectViews = new TextView[n][m];
        regionSelectViews = new TextView[n][m];
        communitySelectViews = new TextView[n][m];
        roomCodeViews = new TextView[n][m];
        mapLocationViews = new TextView[n][m];
        boundViews = new TextView[n][m];
        chooseViews = new ChooseView[n][m];
        imagePaths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            imagePaths.add(new ArrayList<InputImageEntity>());
        }
        maxNums = new int[n];
        adapters = new InputUpImageAdapter[n];
        widgetIds = new String[n];
        imagevalues = new ArrayList<>();
        iFlag = 0;
    }

    private static boolean hasImageField() {
        if (adapters != null) {
            for (InputUpImageAdapter adapter : adapters) {
                if (adapter != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The picked local images (type 1) of the form's image fields. */
    public static File[] getAllFiles() {
        List<File> files = new ArrayList<>();
        if (imagePaths != null) {
            for (List<InputImageEntity> images : imagePaths) {
                for (InputImageEntity image : images) {
                    if (image.getType() == 1 && !IsNullOrEmpty.isEmpty(image.getValue())) {
                        files.add(new File(image.getValue()));
                    }
                }
            }
        }
        return files.toArray(new File[0]);
    }

    /** The kept server images as a JSON array text, "" when there are none. */
    public static String getImageValue() {
        if (imagevalues == null || imagevalues.isEmpty()) {
            return "";
        }
        return new JSONArray(imagevalues).toString();
    }

    /**
     * Offers, from the bottom of the screen, a photo from the camera or an image from the album;
     * either comes back to activity's onActivityResult with request 200 (the album's with result 202).
     */
    public void showPopFormBottom(final Activity activity, InputActivity inputActivity, View view) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String[] items = {"拍照", "从相册选择", "取消"};
        for (int k = 0; k < items.length; k++) {
            final int which = k;
            Button button = new Button(activity);
            button.setText(items[k]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (which == 0) {
                        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        File photo = new File(dir != null ? dir : activity.getFilesDir(), System.currentTimeMillis() + ".jpg");
                        mImagePath = photo.getPath();
                        // the camera app is given a file:// address, which StrictMode would refuse
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                        activity.startActivityForResult(intent, 200);
                    } else if (which == 1) {
                        Intent intent = new Intent(activity, AlbumActivity.class);
                        intent.putExtra("maxNum", maxNums[iFlag] - imagePaths.get(iFlag).size());
                        activity.startActivityForResult(intent, 200);
                    }
                }
            });
            layout.addView(button);
        }
        popupWindow.showAtLocation(view != null ? view : activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
