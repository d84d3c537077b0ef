/*
 * Screen for picking a numeric range: it shows preset ranges passed in by the caller in a grid,
 * plus two text boxes for a custom minimum and maximum. Either a grid tap or the confirm button
 * returns the chosen name, min and max with result code Global.BOUND_RESULT. The caller's boundId,
 * position and Jposition are echoed back so the caller can tell which field the range belongs to.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.adapter.BoundAdapter;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BoundActivity extends BaseActivity {
    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.rl_topcontainer)
    RelativeLayout rlTopcontainer;
    @InjectView(R.id.gv_bounds)
    GridView gvBounds;
    @InjectView(R.id.et_min)
    EditText etMin;
    @InjectView(R.id.et_max)
    EditText etMax;
    private BoundAdapter adapter;
    /**
     * Replaced in initView by the list from the "boundData" extra, or by a fresh empty list; the
     * adapter and the grid click handler share this list, so position i names the same entry in
     * both.
     */
    List<BoundEntity> boundEntities = new ArrayList();
    private String saveId;
    private String name;
    private String Idposition;
    private String Jposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; the screen draws its own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bound);
        // Binds the @InjectView fields, so it must follow setContentView and come before initView,
        // which uses them.
        ButterKnife.inject(this);
        initSharePrefrence();
        initView();
        gvBounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // A preset pick returns the entry's own name, max and min unchanged.
                intent.putExtra("name", boundEntities.get(i).getName());
                intent.putExtra("max", boundEntities.get(i).getMax());
                intent.putExtra("min", boundEntities.get(i).getMin());
                intent.putExtra("saveId", saveId);
                intent.putExtra("position", Idposition);
                intent.putExtra("Jposition", Jposition);
                setResult(Global.BOUND_RESULT, intent);
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min = etMin.getText().toString();
                String max = etMax.getText().toString();
                if (IsNullOrEmpty.isEmpty(min)) {
                    Toast.makeText(BoundActivity.this, "最小值不能为空", Toast.LENGTH_SHORT).show();
                } else if (IsNullOrEmpty.isEmpty(max)) {
                    Toast.makeText(BoundActivity.this, "最大值不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Both values are non-empty here; a maximum below the minimum is rejected,
                    // while equal values pass, so 5 and 5 give the range "5-5".
                    if (Double.parseDouble(max) < Double.parseDouble(min)) {
                        Toast.makeText(BoundActivity.this, "请输入正确的范围区间", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        // Custom ranges are named min-max, so 3 and 8 become "3-8".
                        intent.putExtra("name", min + "-" + max);
                        intent.putExtra("max", max);
                        intent.putExtra("min", min);
                        intent.putExtra("saveId", saveId);
                        intent.putExtra("position", Idposition);
                        intent.putExtra("Jposition", Jposition);
                        setResult(Global.BOUND_RESULT, intent);
                        finish();
                    }
                }
            }
        });
    }

    private void initView() {

        Utils.TextChangedListener(etMax);
        Utils.TextChangedListener(etMin);
        // initTitleBar hides tvRight, so it is shown again as the confirm button only after that
        // call.
        initTitleBar(getString(R.string.selectbound));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.confirm));
        Idposition = this.getIntent().getStringExtra("position");
        // The incoming "boundId" extra is sent back as "saveId".
        saveId = this.getIntent().getStringExtra("boundId");
        Jposition = this.getIntent().getStringExtra("Jposition");
        name = this.getIntent().getStringExtra("name");
        String min = this.getIntent().getStringExtra("min");
        String max = this.getIntent().getStringExtra("max");
        if (!IsNullOrEmpty.isEmpty(min)) {

            // split("") yields one piece per character, and the loop rebuilds the string from the
            // pieces Utils.isNumeric accepts, dropping any character it rejects before the old
            // value is prefilled.
            String[] mins = min.split("");

            min = "";
            for (int i = 0; i < mins.length; i++) {
                if (Utils.isNumeric(mins[i])) {
                    min += mins[i];
                }
            }
            etMin.setText(min);
        }
        if (!IsNullOrEmpty.isEmpty(max)) {
            // The same character filter is applied to the maximum.
            String[] maxs = max.split("");

            max = "";
            for (int i = 0; i < maxs.length; i++) {
                if (Utils.isNumeric(maxs[i])) {
                    max += maxs[i];
                }
            }
            etMax.setText(max);
        }
        // A transparent selector removes the grid's default tap highlight.
        gvBounds.setSelector(new ColorDrawable(Color.TRANSPARENT));
        boundEntities = (List) getIntent().getSerializableExtra("boundData");
        // A missing or empty "boundData" list falls back to an empty one, so the grid shows no
        // presets and only the custom boxes apply.
        if (boundEntities != null && boundEntities.size() > 0) {
            adapter = new BoundAdapter(this, boundEntities);
            gvBounds.setAdapter(adapter);
        } else {
            boundEntities = new ArrayList<BoundEntity>();
            adapter = new BoundAdapter(this, boundEntities);
            gvBounds.setAdapter(adapter);
        }

    }
}
