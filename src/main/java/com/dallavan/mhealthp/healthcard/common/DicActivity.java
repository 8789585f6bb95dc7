/*
 * Generic picker screen. It lists the ChoiceItems from getData in a RecyclerView, highlights the
 * one whose index equals the current choice passed in the intent, and on a tap hands the item to
 * choose and then finishes. Subclasses override getData to supply options without an intent extra,
 * and choose to post a different event type. The toolbar title is read from the intent in
 * onCreate.
 */
package com.dallavan.mhealthp.healthcard.common;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 字典选择：extras title、data(选项)、result(当前选项)，点选后通过EventBus发出所选ChoiceItem并关闭
 */
public class DicActivity extends HcardBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_dic);
        initToolbar(getIntent().getStringExtra("title"));
        ChoiceItem result = (ChoiceItem) getIntent().getSerializableExtra("result");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new CommonAdapter<ChoiceItem>(mContext, R.layout.common_item_dictionary, getData()) {
            @Override
            protected void convert(ViewHolder holder, ChoiceItem item, int position) {
                holder.setText(R.id.item_tv, item.itemName)
                        .setTextColorRes(R.id.item_tv, result != null && item.index.equals(result.index) ? R.color.main : R.color.text_primary);
                holder.getConvertView().setOnClickListener(v -> {
                    // choose runs before finish, so subscribers get the event before this page
                    // closes.
                    choose(item);
                    finish();
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected List<ChoiceItem> getData() {
        return (List<ChoiceItem>) getIntent().getSerializableExtra("data");
    }

    protected void choose(ChoiceItem item) {
        EventBus.getDefault().post(item);
    }
}
