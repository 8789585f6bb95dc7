/*
 * Shows a wheel picker filled with the twelve month strings. It toasts the entry the picker
 * reports as selected, and moves the selection to index 3 when the jump button is pressed.
 */
package com.demo.wheelviewdemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.demo.wheelviewdemo.R;
import com.demo.wheelviewdemo.wheel.WheelPicker;

import java.util.ArrayList;

public class WheelViewDemoActivity extends AppCompatActivity implements WheelPicker.OnItemSelectedListener,View.OnClickListener {

    private WheelPicker mWheelView;
    private String[] mMonths = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private ArrayList<String> mDatas;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wv_activity_wheel_demo);

        // The order matters: initNew looks up the picker and builds mDatas, and init uses both.
        initNew();
        init();
    }

    private void initNew() {
        mWheelView = findViewById(R.id.wheel_view);
        findViewById(R.id.bt_jump).setOnClickListener(this);
        mDatas = new ArrayList<>();
        for (int i = 0; i < mMonths.length; i++) {
            mDatas.add(mMonths[i]);
        }
    }

    private void init() {
        mWheelView.setData(mDatas);
        mWheelView.setOnItemSelectedListener(this);
    }


    @Override
    public void onItemSelected(final WheelPicker picker, final String data, final int position) {
        Toast.makeText(this, "你选中了" + data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.bt_jump) {
            // Positions are zero-based, so with this month list index 3 selects "04".
            mWheelView.setSelectedItemPosition(3);
        }
    }
}
