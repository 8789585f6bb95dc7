/*
 * Lists the hospital areas passed in the "hospAreaList" extra. A tap asks the server whether the
 * chosen patient may fill in the flu survey. The ID number comes from the cached
 * "SelectedFamilyVo" or, when none parses, from the login user. The reply leads to a blocking
 * dialog, straight to the appointment notice, or to the survey started for result 103, after which
 * onActivityResult opens the notice with selectHospareVo. An "AppointSuccessEvent" closes this
 * screen.
 */
package com.dallavan.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.CheckLdbBean;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import java.util.List;
import java.util.UUID;

/**
 * 类介绍： 选择医院分区
 */
@Route(path = "/common/SelectHospAreaActivity")
public class SelectHospAreaActivity extends BaseActivity {
    /**
     * Created once in initView and configured again and posted on every row tap.
     */
    private NetworkTask mCheckUserAndFeverSurveyTask;//调查表信息获取networkTask
    /**
     * Filled by SelectHospAreaActivity$$ARouter$$Autowired from the "isCloud" extra when its
     * inject runs.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    /**
     * Holds the area tapped just before the survey opened, for use in onActivityResult. Areas that
     * skip the survey do not set it.
     */
    private HospAreaVo selectHospareVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_swipe_refresh);
        // initView has to run before any tap can happen, since it creates the task the row click
        // listeners post.
        initView();
        init();
    }

    private void init() {
        initEvent();
    }

    private void initView() {
        initToolbar("院区选择");
        mCheckUserAndFeverSurveyTask = new NetworkTask();
        initAdapter();
    }

    private void initAdapter() {
        List<HospAreaVo> hospAreaList = getIntent().getParcelableArrayListExtra("hospAreaList");
        // A missing or empty list returns early, before any layout manager or adapter is attached,
        // so the list stays empty.
        if (hospAreaList == null || hospAreaList.size() == 0) {
            return;
        }
        CommonAdapter adapter = new CommonAdapter<HospAreaVo>(mContext, R.layout.common_item_hospital_area, hospAreaList) {
            @Override
            protected void convert(ViewHolder viewHolder, final HospAreaVo hospAreaVo, int position) {
                // Each bind signs the request with a fresh random UUID, so Glide sees a new cache
                // key every time and loads the image again instead of reusing a cached copy.
                Glide.with(mContext).load(hospAreaVo.picurl)
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())).placeholder(R.drawable.common_pic_default)
                                .error(R.drawable.common_pic_default))
                        .into((ImageView) viewHolder.getView(R.id.hospital_area_iv));
                viewHolder.getView(R.id.hospital_area_iv).setVisibility(View.GONE);
                viewHolder.setText(R.id.hospital_area_name_tv, hospAreaVo.title);
                viewHolder.setText(R.id.hospital_area_item_address_tv, hospAreaVo.address);
                viewHolder.setText(R.id.hospital_area_item_phone_tv, hospAreaVo.telephone);
                // The divider shows under every row but the last. With 3 areas, for example,
                // positions 0 and 1 show it and position 2 hides it.
                viewHolder.setVisible(R.id.divider, position != hospAreaList.size() - 1);
                RxUtil.setOnClickListener(viewHolder.getConvertView(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A parsed SelectedFamilyVo takes priority even when its idcard is null,
                        // in which case "" is sent. The login user's idcard is used only when no
                        // entry is cached or the parse fails.
                        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
                        FamilyVo selectFamilyVo = null;
                        if (selectedFamilyVoJson != null && !selectedFamilyVoJson.isEmpty()) {
                            selectFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
                        }
                        String idCardNo = "";
                        if (selectFamilyVo != null) {
                            if (selectFamilyVo.idcard != null) {
                                idCardNo = selectFamilyVo.idcard;
                            }
                        } else {
                            LoginUserVo loginUserVo = LocalData.getLoginUser();
                            if (loginUserVo != null && loginUserVo.idcard != null) {
                                idCardNo = loginUserVo.idcard;
                            }
                        }
                        // Shown before posting; both onSuccess and onFail dismiss it.
                        showLoadingDialog("正在获取调查表，请耐心等待...");
                        mCheckUserAndFeverSurveyTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                                .setUrl("wxFeverSurvey/checkUserAndFeverSurvey")
                                .addParameter("idCardNo", idCardNo)
                                .onSuccess((command, result, msg) -> {
                                    dismissLoadingDialog();
                                    // An unparsable reply only shows a retry toast. If
                                    // registration is not allowed, StandardDialogActivity opens
                                    // non-cancelable with no eventDistinguish, so its "" default
                                    // applies.
                                    CheckLdbBean getCheckLdbBean = GsonTool.parseJsonToBean(result, CheckLdbBean.class);
                                    if (getCheckLdbBean == null) {
                                        ToastUtil.showShort("获取调查表失败，请重新选择院区");
                                    } else {
                                        boolean isCanRegister = getCheckLdbBean.isCanRegister(); //是否能获取调查表
                                        boolean isCanOver = getCheckLdbBean.isCanOver();
                                        if (isCanRegister == false) {
                                            Intent intent = new Intent(SelectHospAreaActivity.this, StandardDialogActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", "友情提示");
                                            bundle.putString("content", "无法填写流感调查表，请前往门诊挂号");
                                            bundle.putString("sure", "确定");
                                            bundle.putBoolean("cancelable", false);
                                            // This value has to equal the second string compared
                                            // in StandardDialogActivity.showDialog, which selects
                                            // showStandardDialog2. Any other value shows no
                                            // dialog.
                                            bundle.putString("dialogType", "标准对话框2");
                                            intent.putExtra("Bundle", bundle);
                                            startActivity(intent);
                                        } else {
                                            // A finished survey goes straight to the notice.
                                            // Otherwise the flu survey opens first and
                                            // onActivityResult continues with selectHospareVo.
                                            if (isCanOver) {
                                                ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                                                        .withParcelable("hospAreaVo", hospAreaVo)
                                                        .navigation();
                                            } else {
                                                selectHospareVo = hospAreaVo;
                                                // Started for result with this activity as the
                                                // caller and request code 103, the code
                                                // onActivityResult checks.
                                                ARouter.getInstance().build("/appoint/LdbActivity")
                                                        .withParcelable("hospAreaVo", selectHospareVo)
                                                        .navigation(SelectHospAreaActivity.this, 103);
                                            }
                                        }
                                    }
                                }).onFail((errorNo, msg) -> {
                            // On failure only the loading dialog is closed; errorNo and msg are
                            // not shown.
                            dismissLoadingDialog();
                        }).postObject(this);
                    }
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
    }

    @Override
    public void onEventBus(Event event) {
        // Closes this screen when an "AppointSuccessEvent" arrives; every other action is ignored.
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 (the flu survey) with RESULT_OK and a "success" result
        // navigates, with the area chosen before the survey.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                // A null intent ends here. A missing "result" extra becomes "", so the equals
                // check cannot throw and simply does not navigate.
                if (data == null) {
                    return;
                }
                String result = data.getStringExtra("result") == null ? "" : data.getStringExtra("result");
                if (result.equals("success")) {
                    // selectHospareVo was set in the row click just before LdbActivity was
                    // started.
                    ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                            .withParcelable("hospAreaVo", selectHospareVo)
                            .navigation();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
