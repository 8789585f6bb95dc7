/*
 * Screen that lists the child entries of one dictionary and returns the one tapped. dictionaryId
 * and toolbarTitle arrive as intent extras through ARouter injection. loadData asks the dictionary
 * delegate for that dictionary's entries, with this activity as the callback. The three callbacks
 * switch the base view to content, empty or error. A tap posts the chosen entry on EventBus and
 * closes the screen.
 */
package com.dallavan.common.activity.common;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.delegate.dictionary.DictionaryCallback;
import com.dallavan.common.delegate.dictionary.DictionaryDelegate;
import com.dallavan.common.delegate.dictionary.IDictionary;
import com.dallavan.common.model.dictionary.DictionaryChildVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/common/DictionaryActivity")
public class CommonDictionaryActivity extends BaseRvActivity<DictionaryChildVo> implements DictionaryCallback {
    private IDictionary mDicitionaryDelegate;

    @Autowired(name = "dictionaryId")
    String dictionaryId;
    @Autowired(name = "toolbarTitle")
    String toolbarTitle;

    @Override
    protected void initView() {
        // A missing title extra gives an empty toolbar title.
        initToolbar(toolbarTitle == null ? "" : toolbarTitle);

        mDicitionaryDelegate = new DictionaryDelegate();
    }

    @Override
    protected MultiItemTypeAdapter<DictionaryChildVo> getAdapter(List<DictionaryChildVo> mList) {
        return new CommonAdapter<DictionaryChildVo>(mContext, R.layout.common_item_dictionary, mList) {
            @Override
            protected void convert(ViewHolder holder, DictionaryChildVo itemData, int position) {
                holder.setText(R.id.item_tv, itemData.TITLE);

                holder.getConvertView().setOnClickListener(v -> {
                    // Listeners receive a "DictionarySelected" event that carries the whole
                    // DictionaryChildVo, and the screen finishes right after posting it.
                    EventBus.getDefault().post(new Event<>("DictionarySelected", itemData));
                    CommonDictionaryActivity.this.finish();
                });
            }
        };
    }

    @Override
    protected void loadData() {
        getDictionaryById(dictionaryId);
    }

    /**
     * Loading is shown before the request, so the view stays in the loading state until one of the
     * callbacks below replaces it.
     */
    public void getDictionaryById(String dictionaryId) {
        showLoading();
        mDicitionaryDelegate.getDictionaryById(dictionaryId, this);
    }

    @Override
    public void onDictionarySucceed(List<DictionaryChildVo> dictionaryChildList) {
        showContent(dictionaryChildList);
    }

    @Override
    public void onDictionaryEmpty() {
        showEmpty();
    }

    @Override
    public void onDictionaryFailed(String toastMsg) {
        showError(toastMsg);
    }
}
