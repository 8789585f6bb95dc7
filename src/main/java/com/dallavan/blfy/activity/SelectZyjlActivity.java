/*
 * Lists the in-hospital records passed in by the caller and returns the one the user taps. The
 * records arrive as a Parcelable list, and each row shows patient name, department, admission date
 * and discharge date. Tapping a row puts that record under ZYJL in the result intent, sets result
 * code 6 and closes the screen.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;

/**
 * 选择住院记录
 */
public class SelectZyjlActivity extends BlfyBaseActivity {
    private ArrayList<BlfyInHospRecordVo> mList;
    /**
     * Extra name under which the picked record is placed in the result intent.
     */
    public static final String ZYJL = "zyjl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_select_zyjl);

        // The records arrive as "key2" of the "key" bundle and are handed to the adapter as they are.
        mList = getIntent().getBundleExtra("key").getParcelableArrayList("key2");

        initView();
    }

    private void initView() {
        initToolbar("住院记录选择");

        CommonAdapter mAdapter = new CommonAdapter<BlfyInHospRecordVo>(mContext, R.layout.blfy_item_in_hosp_record, mList) {
            @Override
            protected void convert(ViewHolder holder, BlfyInHospRecordVo zyjl, int position) {
                holder.setText(R.id.name_tv, zyjl.patientName);
                holder.setText(R.id.dept_tv, zyjl.departmentName);
                holder.setText(R.id.in_hos_date_tv, zyjl.inDate);
                holder.setText(R.id.out_hos_date_tv, zyjl.outDate);

                // The listener is set again every time a row is bound, so it captures the record
                // currently shown in that recycled view.
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    Intent intent = new Intent();
                    intent.putExtra(ZYJL, zyjl);
                    // Result code 6 marks a picked record. Leaving with Back sets no result here,
                    // so the caller receives RESULT_CANCELED.
                    setResult(6, intent);
                    finish();
                });
            }
        };

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }
}
