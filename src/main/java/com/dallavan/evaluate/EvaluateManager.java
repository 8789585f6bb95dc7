/*
 * Lazily created singleton that starts evaluation flows from the Activity the app service reports
 * as current. gotoEvaluate fetches an evaluation template, rejects a missing template or a
 * disabled service with a toast, and routes to the edit screen with the template and order/doctor
 * data. scanEvaluate fetches a patient's evaluation details and routes the raw response body to
 * the detail screen. Each call shows a loading dialog before posting a new NetworkTask and
 * dismisses it in onFinish.
 */
package com.dallavan.evaluate;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.evaluate.model.EvaluateTemplateVo;

public class EvaluateManager {

    /**
     * volatile makes double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile EvaluateManager instance;

    public static EvaluateManager getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (EvaluateManager.class) {
                if (instance == null) {
                    instance = new EvaluateManager();
                }
            }
        }
        return instance;
    }

    private EvaluateManager() {
    }

    /**
     * 评价入口
     *
     * @param hisOrderNo   his编号
     * @param doctorCode   医生Code
     * @param doctorName   医生姓名
     * @param templateId   评价模板ID
     */
    public void gotoEvaluate(String hisOrderNo, String doctorCode, String doctorName, int templateId) {
        // The current activity must be a BaseLoadingActivity, because it hosts the loading dialog
        // and is passed to post.
        BaseLoadingActivity activity = ARouter.getInstance().navigation(IAppService.class).getCurrentActivity();

        // A new task is created for each call so it lives no longer than the request.
        NetworkTask templateTask = new NetworkTask();
        // The dialog is given a callback that cancels this task, which ties the request to the
        // dialog.
        activity.showLoadingDialog(() -> templateTask.cancel());
        templateTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("auth/evaluation/getEvaluationTemplate")
                .addParameter("templateId", templateId)
                .onSuccess((code, body1, headers1) -> {
                    // A null parse result means no usable template, so the flow stops with a
                    // failure toast.
                    EvaluateTemplateVo templateVo = JSON.parseObject(body1, EvaluateTemplateVo.class);
                    if (templateVo == null) {
                        ToastUtil.showShort("评价模板获取失败");
                        return;
                    }
                    if (!templateVo.turnOnEvaluateService()) {
                        ToastUtil.showShort("暂未开启评价功能");
                        return;
                    }
                    // The template is re-serialized to a JSON string so it can travel as a String
                    // extra. The template ID is passed separately as an int.
                    ARouter.getInstance().build("/evaluate/EvaluateEditActivity")
                            .withString("templateJson", JSONObject.toJSONString(templateVo))
                            .withInt("evaluateTemplateId", templateId)
                            .withString("hisOrderNo", hisOrderNo)
                            .withString("doctorCode", doctorCode)
                            .withString("doctorName", doctorName)
                            .navigation();
                })
                .onFail((code, message) -> ToastUtil.showShort(message))
                .onFinish(activity::dismissLoadingDialog)
                .post(activity);
    }

    /**
     * 扫码评价进入（支持对评价进行扫码查看）
     *
     * @param correlationId 关联ID
     * @param templateId    评价模板ID
     */
    public void scanEvaluate(String correlationId, int templateId) {
        BaseLoadingActivity activity = ARouter.getInstance()
                .navigation(IAppService.class).getCurrentActivity();
        // This dialog gets only a message, not a callback that cancels the task.
        activity.showLoadingDialog("评价内容获取中...");

        NetworkTask queryDetailTask = new NetworkTask();
        queryDetailTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/queryPatientEvaluateDetails")
                .addParameter("templateId", templateId)
                .addParameter("correlationId", correlationId)
                .onSuccess((code, body, headers) -> {
                    // The body is forwarded unparsed as detailJson, so only a null body is
                    // rejected here.
                    if (body == null) {
                        ToastUtil.showShort("评价内容获取失败");
                        return;
                    }
                    ARouter.getInstance().build("/evaluate/EvaluateDetailActivity")
                            .withString("detailJson", body)
                            .navigation();
                })
                .onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(activity::dismissLoadingDialog)
                .post(activity);
    }

}
