/*
 * Fetches dictionary entries for an id and hands them to a DictionaryCallback as DictionaryChildVo
 * lists. getDictionaryById routes by id: express companies come from the delivery-mode
 * configuration and are converted item by item, while any other non-null id goes to
 * queryDictionary. Both paths share one NetworkTask field and show a loading dialog on the current
 * activity when there is one. They report success, empty or failure through the callback, which
 * may be null. A null id only shows a toast and calls nothing back.
 */
package com.dallavan.common.delegate.dictionary;

import com.alibaba.fastjson.JSON;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.common.constant.DictionaryId;
import com.dallavan.common.constant.ModuleId;
import com.dallavan.common.model.KdBean;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.common.model.dictionary.DictionaryGroupVo;
import com.dallavan.common.network.NetworkTask;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典实现代理
 */


public class DictionaryDelegate implements IDictionary {

    /**
     * 字典请求任务对象
     */
    private final NetworkTask mDictionaryTask;

    /**
     * The task is created once and reused by both request paths, so every request from one
     * delegate configures the same object.
     */
    public DictionaryDelegate() {
        mDictionaryTask = new NetworkTask();
    }

    @Override
    public void getDictionaryById(String moduleId,final DictionaryCallback callback) {
        // The current activity is captured once so the loading dialog is dismissed on the same
        // activity. It is null while the calling screen is still being created: then no dialog.
        BaseLoadingActivity activity= ARouter.getInstance().navigation(IAppService.class).getCurrentActivity();

        // Only null is checked. Express companies come from the delivery-mode config of
        // ModuleId.REVIEW_MEDICATION; every other id is queried as a server dictionary.
        if (moduleId != null && !DictionaryId.EXPRESS_COMPANY.equals(moduleId)) {
            queryDictionary(activity, moduleId, callback);
        } else if (moduleId != null) {
            if (activity != null) activity.showLoadingDialog("正在获取物流商，请耐心等待...");
            // Sends the medication module id and the logged-in user's hospital code.
            // LocalData.getLoginUser() must not return null here, or getHospitalCode throws.
            mDictionaryTask
                    .setMediaTypes(NetworkTask.MediaTypes.JSON)
                    .setUrl("auth/sysPayCof/getDeliveryModeCof")
                    .addParameter("moduleId", ModuleId.REVIEW_MEDICATION)
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .onSuccess((s, response, message) -> {
                        // The dialog is closed first, so it goes away on the empty path as well as
                        // on success.
                        if (activity != null) activity.dismissLoadingDialog();
                        // A null or empty parsed list falls through to onDictionaryEmpty.
                        List<KdBean> kdlist = GsonTool.parseJsonToList(response, new TypeToken<List<KdBean>>() {}.getType());
                        if (kdlist != null && kdlist.size() > 0) {
                            List<DictionaryChildVo> dataItem = new ArrayList<>();
                            for (int i = 0; i < kdlist.size(); i++) {
                                KdBean kdBean = kdlist.get(i);
                                // Missing fields get defaults: a bean with name "X" and code null
                                // becomes TITLE "X" and IDX "0".
                                String title = kdBean.getDeliveryModeName() == null ? "" : kdBean.getDeliveryModeName();
                                String idx = kdBean.getDeliveryModeCode() == null ? "0" : kdBean.getDeliveryModeCode();
                                // Unlike in queryDictionary, CID is not assigned on these items.
                                DictionaryChildVo vo = new DictionaryChildVo();
                                vo.TITLE = title;
                                vo.IDX = idx;
                                dataItem.add(vo);
                            }
                            // With a null callback the built list is simply discarded.
                            if (callback != null)
                                callback.onDictionarySucceed(dataItem);
                        } else {
                            LogTool.i("快递列表空了");
                            if (callback != null)
                                callback.onDictionaryEmpty();
                        }
                    }).onFail((code, message) -> {
                // On failure the message is shown and the callback is notified.
                if (activity != null) activity.dismissLoadingDialog();
                ToastUtil.showLong(message);
                if (callback != null) callback.onDictionaryFailed(message);
            }).postObject(this);
        } else {
            // A null id gets no dialog, no request and no callback call.
            ToastUtil.showLong("查询字典的名称为空");
        }
    }

    /**
     * 按字典id查询，各项的CID为该字典id，供接收方区分字典
     */
    private void queryDictionary(BaseLoadingActivity activity, String dictionaryId, DictionaryCallback callback) {
        // Shown before posting and dismissed only in onFinish below.
        if (activity != null) activity.showLoadingDialog("正在获取字典，请耐心等待...");
        mDictionaryTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("util/getDictionaryListByDictionaryId")
                .addParameter("dictionaryId", dictionaryId)
                .onSuccess((s, response, message) -> {
                    // The response is read as one group object whose child list holds the entries;
                    // parsing runs even when callback is null.
                    DictionaryGroupVo group = JSON.parseObject(response, DictionaryGroupVo.class);
                    if (callback == null) return;
                    // A null group, a null child list and an empty list all count as empty.
                    if (group == null || group.child == null || group.child.isEmpty()) {
                        callback.onDictionaryEmpty();
                        return;
                    }
                    // Entries are tagged in place: querying "maritals" sets CID "maritals" on
                    // every child before that same list is passed on.
                    for (DictionaryChildVo vo : group.child) {
                        vo.CID = dictionaryId;
                    }
                    callback.onDictionarySucceed(group.child);
                })
                .onFail((code, message) -> {
                    // Unlike the express path, failure here shows no toast; only the callback
                    // hears it.
                    if (callback != null) callback.onDictionaryFailed(message);
                })
                .onFinish(() -> {
                    // Dismissal lives in onFinish rather than in each success or failure branch.
                    if (activity != null) activity.dismissLoadingDialog();
                })
                .postObject(this);
    }

}
