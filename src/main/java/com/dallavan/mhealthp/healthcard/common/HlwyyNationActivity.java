/*
 * Nation picker built on DicActivity. Its options come from CardDictionaryCache instead of the
 * intent, and the chosen item is posted as a HlwyyNaitonChildVo rather than a ChoiceItem.
 */
package com.dallavan.mhealthp.healthcard.common;

import android.os.Bundle;

import com.dallavan.mhealthp.healthcard.cache.CardDictionaryCache;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;
import com.dallavan.mhealthp.healthcard.model.HlwyyNaitonChildVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 互联网医院的民族选择：选项为民族字典，点选后通过EventBus发出HlwyyNaitonChildVo
 */
public class HlwyyNationActivity extends DicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title extra is set before super.onCreate because DicActivity reads it there to build
        // the toolbar.
        getIntent().putExtra("title", "民族");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<ChoiceItem> getData() {
        return CardDictionaryCache.getInstance().getNationalList();
    }

    @Override
    protected void choose(ChoiceItem item) {
        HlwyyNaitonChildVo vo = new HlwyyNaitonChildVo();
        vo.TITLE = item.itemName;
        vo.IDX = item.index;
        EventBus.getDefault().post(vo);
    }
}
