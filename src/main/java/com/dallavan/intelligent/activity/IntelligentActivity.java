/*
 * A web page activity that catches links whose scheme marks a department-guidance result. It asks
 * the server which hospital departments match the department code in the link, then moves on to
 * appointment screens. A single match opens the doctor list directly, several matches open a
 * department chooser, and no match shows a toast. It closes itself when an appointment-success
 * event arrives.
 */
package com.dallavan.intelligent.activity;

import android.net.Uri;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.intelligent.model.IntelligentDeptVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：智能导诊
 */
@Route(path = "/intelligent/IntelligentActivity")
public class IntelligentActivity extends WebActivity {

    /**
     * Compared against the URI scheme, not the host, in handleUri.
     */
    private static final String HEALTH_DEPT_HOST = "bgys";
    private static final String DEPT_CODE_PARAM = "ksCode";
    private static final String DEPT_NAME_PARAM = "ksName";

    //NetworkTask
    private NetworkTask mNetworkTask;


    @Override
    protected boolean handleUri(Uri uri) {
        // Returning true marks the link as handled here; any other scheme goes to the superclass
        // handling.
        if (uri.getScheme().equals(HEALTH_DEPT_HOST)) {
            String deptName = uri.getQueryParameter(DEPT_NAME_PARAM);
            String deptCode = uri.getQueryParameter(DEPT_CODE_PARAM);
            getData(deptCode);
            return true;
        }
        return super.handleUri(uri);
    }

    /**
     * 根据科室编码获取科室信息数据
     */
    private void getData(String standardDepartmentCode) {
        // Cancelling the loading dialog cancels the request; the task is created on the first link
        // and reused for later ones.
        showLoadingDialog(() -> mNetworkTask.cancel());

        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/matchedDepartment")
                .addParameter("standardDepartmentCode", standardDepartmentCode)
                .onSuccess((code, body, extra) -> {
                    // The body is parsed as a JSON array of matched departments; a null or empty
                    // result falls through to the toast below.
                    List<IntelligentDeptVo> list = JSON.parseArray(body, IntelligentDeptVo.class);
                    if (list != null && list.size() > 0) {
                        if (list.size() == 1) {
                            // The single match is mapped into the DeptVo and HospAreaVo that the
                            // doctor-list screen takes: department code becomes departmentId, and
                            // hospital code and name become the area's code and title.
                            DeptVo deptVo = new DeptVo();
                            deptVo.departmentId = list.get(0).departmentCode;
                            deptVo.departmentName = list.get(0).departmentName;
                            HospAreaVo hospAreaVo = new HospAreaVo();
                            hospAreaVo.code = list.get(0).hospitalCode;
                            hospAreaVo.title = list.get(0).hospitalName;
                            ARouter.getInstance().build("/appoint/DocListActivity")
                                    .withParcelable("deptVo", deptVo)
                                    .withParcelable("hospAreaVo", hospAreaVo)
                                    .navigation();
                        } else {
                            // The cast requires the parsed list to be an ArrayList whose items are
                            // Parcelable, so it can travel as the extra.
                            ARouter.getInstance().build("/intelligent/IntelligentSelectDeptActivity")
                                    .withParcelableArrayList("deptList", (ArrayList<? extends Parcelable>) list)
                                    .navigation();
                        }
                    } else {
                        ToastUtil.showShort("未查询到科室信息");
                    }
                }).onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog).post(IntelligentActivity.this);
    }


    /**
     * EventBus
     */
    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
