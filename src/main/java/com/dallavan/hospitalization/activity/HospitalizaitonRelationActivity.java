/*
 * Shows a fixed list of hospitalization relation options and returns the chosen one to the caller
 * through EventBus. The list comes from the model's static getRelationList rather than a request.
 * Tapping a row posts a "DictionarySelected" event carrying that item and then closes the screen.
 */
package com.dallavan.hospitalization.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.HospitalizationRelationVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/hospitalzation/HospitalzationRelationActivity")
public class HospitalizaitonRelationActivity extends BaseRvActivity<HospitalizationRelationVo> {
    @Override
    protected void initView() {
        initToolbar("住院人关系");
    }

    @Override
    protected MultiItemTypeAdapter<HospitalizationRelationVo> getAdapter(List<HospitalizationRelationVo> relationVos) {
        return new CommonAdapter<HospitalizationRelationVo>(mContext, R.layout.common_item_dictionary, relationVos) {
            @Override
            protected void convert(ViewHolder holder, HospitalizationRelationVo item, int position) {
                // The text view id comes from the common module's resources, which the shared
                // dictionary item layout uses.
                holder.setText(com.dallavan.common.R.id.item_tv, item.relationText);
                holder.getConvertView().setOnClickListener(view -> {
                    // The event is posted before finish, so listeners receive the choice as this
                    // screen closes; any listener for this action also gets selections from other
                    // dictionary screens.
                    EventBus.getDefault().post(new Event<>("DictionarySelected", item));
                    finish();
                });
            }
        };
    }

    @Override
    protected void loadData() {
        // No loading step is needed, because the list is built locally and shown at once.
        showContent(HospitalizationRelationVo.getRelationList());
    }
}
