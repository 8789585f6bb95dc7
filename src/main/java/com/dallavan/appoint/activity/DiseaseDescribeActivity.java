/*
 * Collects the illness details for a cloud appointment and forwards them, with the booking data it
 * received, to the confirmation screen. The details are the patient, a disease name, a description
 * of at least 15 characters and up to six JPEG or PNG photos. The patient comes from the selection
 * saved in SPTool or from a ChangeFamilyEvent. When the CR_is_have_a_medical_record config is not
 * "0", a server check for earlier visits to the doctor's department must pass before next()
 * proceeds. Photos live in mPicPathList, whose last entry is the mAddUri marker while fewer than
 * six are chosen, and the FlowLayout tiles mirror that list.
 */
package com.dallavan.appoint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.callback.QuerySystemParamsCallback;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SystemConfigUtil;
import com.dallavan.common.util.matisse.MatisseGlideEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/appoint/DiseaseDescribeActivity")
public class DiseaseDescribeActivity extends BaseActivity {
    /**
     * Caps the photos; it is also the denominator of the counter and the basis of the picker's
     * selection limit.
     */
    private static final int PIC_MAX_COUNT = 6;//最大可添加六张图片
    /**
     * Links the picker launched in choosePic to the result handled in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CODE = 2;

    @Autowired(name = "docVo")
    DocVo mDocVo;//医生信息
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;//院区信息
    @Autowired(name = "selectDate")
    String mSelectDate;//选择的出诊日期
    /**
     * Keeps its default of 0 when the timeFlag extra is missing, because injection falls back to
     * the field's current value.
     */
    @Autowired(name = "timeFlag")
    int mTimeFlag;//上下午标记
    @Autowired(name = "numberVo")
    NumberVo mNumberVo;//号源

    private TextView mNameTv;//就诊人或卡片姓名

    private TextView mPicNumTv;
    private EditText mDiseaseEdt;//填写所患疾病
    private EditText mDescribeEdt;//填写病情描述

    private FlowLayout mFlowLayout;

    private FamilyVo mFamilyVo;//就诊人
    /**
     * Photo paths in order; while below the cap the mAddUri marker is the last entry, and
     * getPicPathArray and refreshPicListUI depend on that position.
     */
    private List<String> mPicPathList = new ArrayList<>();//上传的图片路径
    /**
     * True only when the list holds six photos and no marker; refreshPicListUI then draws every
     * entry as a photo instead of making the last one the add tile.
     */
    private boolean mHasReachMaxCount;//已达到最大值

    /**
     * Reset to false at the start of each record query, so next() stays blocked until the server
     * answers with flag true.
     */
    private boolean mHasDiagnoseRecords;//有就诊记录
    private String mAddUri = "1";//使用mAddUri代替加号

    /**
     * Created once and reused for every record query.
     */
    private NetworkTask mQueryRecordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_disease_describe);
        // initView must run before querySystemParams, because the config callback reads the
        // mFamilyVo that initView loads.
        initView();
        setClick();
        querySystemParams();
    }

    private void querySystemParams() {
        /*
            判断是否需要本地验证就诊记录
         */
        showLoadingDialog();
        // The default "0" means no record check. On success the check starts only if a patient is
        // already loaded; a later patient change triggers it from onEventBus instead.
        SystemConfigUtil.getSystemConfigByKey(DiseaseDescribeActivity.this, "CR_is_have_a_medical_record", "0", new QuerySystemParamsCallback() {
            @Override
            public void querySuccess(SystemConfigVo... systemConfigVos) {
                dismissLoadingDialog();//查询结束
                if (mFamilyVo != null && needToJudgeHasDiagnoseRecord()) {
                    queryDiagnoseRecord();
                }
            }

            @Override
            public void queryFailed(String errorMsg) {
                dismissLoadingDialog();//查询结束
                ToastUtil.showLong(errorMsg);
            }
        });
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void initView() {
        initToolbar("病情描述");
        mNameTv = findViewById(R.id.name_tv);
        mPicNumTv = findViewById(R.id.pic_num_tv);
        mDiseaseEdt = findViewById(R.id.disease_edt);
        mDescribeEdt = findViewById(R.id.describe_edt);
        mFlowLayout = findViewById(R.id.flow_layout);
        mPicNumTv.setText("0/6");
        // When the description passes four lines, the parent is told not to intercept touches so
        // the text box can scroll itself; returning false keeps the normal EditText handling.
        mDescribeEdt.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(mDescribeEdt.getLineCount() > 4);
            return false;
        });
        //默认已添加了加号
        mPicPathList.add(mAddUri);
        addPic(true, mAddUri);
        // An empty or unparsable saved selection leaves mFamilyVo null, and next() then reports it
        // with a toast.
        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");//已选就诊人
        if (selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
            LogTool.i("DiseaseDescribeActivity中initView方法selectedFamilyVoJson空了");
            return;
        }
        mFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
        if (mFamilyVo == null) {
            LogTool.i("DiseaseDescribeActivity中initView方法mFamilyVo空了");
            return;
        }
        if (mFamilyVo != null && !TextUtils.isEmpty(mFamilyVo.patientMedicalCardNumber)) {
            mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        } else {
            // A patient without a medical card number sends the user to the patient change screen
            // with an empty title.
            jumpToChangeFamilyActivity("");
        }
    }

    private void addPic(boolean isAdd, String picPath) {
        // Four square tiles per row: the screen width minus the dp_23 margin, divided by four. For
        // example, 1080 px with a 92 px margin gives 247 px tiles.
        int width = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_23)) / 4;
        int height = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_23)) / 4;
        // Inflated with no parent, so the layout params are set explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.appoint_item_pic_can_delete, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        ImageView imageView = view.findViewById(R.id.pic_iv);
        ImageView deleteIv = view.findViewById(R.id.delete_iv);
        if (isAdd) {
            deleteIv.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.appoint_add_pic);
            // The add tile asks for camera permission first, because the picker also allows taking
            // a photo.
            RxUtil.setOnClickListener(imageView, view1 -> PermissionUtil.launchCamera(new RxPermissions(DiseaseDescribeActivity.this),
                new PermissionUtil.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted() {
                        choosePic();
                    }
                })
            );
        } else {
            deleteIv.setVisibility(View.VISIBLE);
            // Memory and disk caching are skipped, so each tile decodes the file afresh; the
            // default picture shows while loading or on error.
            Glide.with(mContext).load(picPath).apply(new RequestOptions().transform(new GlideRoundTransform(mContext)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.common_pic_default).error(R.drawable.common_pic_default)).into(imageView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The shared transition name lets ImgActivity animate from this tile.
                imageView.setTransitionName("pic");
            }
            //查看
            RxUtil.setOnClickListener(imageView, view1 -> {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(DiseaseDescribeActivity.this, imageView, "pic");
                ARouter.getInstance().build("/common/ImgActivity")
                    .withString("url", picPath)
                    .withOptionsCompat(options)
                    .navigation(DiseaseDescribeActivity.this);
            });
            //删除
            RxUtil.setOnClickListener(deleteIv, view12 -> {
                // Removes the first entry equal to this path. refreshPicPathList then restores the
                // marker and the add tile if the list had been full.
                mPicPathList.remove(picPath);
                mFlowLayout.removeView(view);
                refreshPicPathList();
            });
        }
        mFlowLayout.addView(view);
    }

    /**
     * Rebuilds every tile from mPicPathList; the last entry becomes the add tile unless the cap is
     * reached.
     */
    private void refreshPicListUI() {
        mFlowLayout.removeAllViews();
        for (int i = 0; i < mPicPathList.size(); i++) {
            addPic(i == mPicPathList.size() - 1 && !mHasReachMaxCount, mPicPathList.get(i));
        }
    }

    /**
     * Brings the marker and mHasReachMaxCount into line with the list size and updates the
     * counter, which leaves out the marker. Three photos plus the marker (size 4) show 3/6, and
     * five photos plus the marker (size 6) show 5/6. Six photos with no marker show 6/6 and set
     * the flag. Six photos plus the marker (size 7, after a pick) drop the marker and show 6/6.
     */
    @SuppressLint("SetTextI18n")
    private void refreshPicPathList() {
        int num;
        if (mPicPathList.size() < PIC_MAX_COUNT) {
            //未达到最大值,加号标记在最后
            mHasReachMaxCount = false;
            // Only a delete from a full list reaches this with no marker, so the add tile is
            // appended after the existing views here.
            if (!mPicPathList.contains(mAddUri)) {
                mPicPathList.add(mAddUri);
                addPic(true, mAddUri);
            }
            num = mPicPathList.size() - 1;
        } else {
            if (mPicPathList.size() == PIC_MAX_COUNT) {
                //达到最大值,判断是否包含加号
                mHasReachMaxCount = !mPicPathList.contains(mAddUri);
                if (mPicPathList.contains(mAddUri)) {
                    num = PIC_MAX_COUNT - 1;
                } else {
                    num = PIC_MAX_COUNT;
                }
            } else {
                //超过最大值,去除加号
                mHasReachMaxCount = true;
                mPicPathList.remove(mAddUri);
                num = PIC_MAX_COUNT;
            }
        }
        mPicNumTv.setText(num + "/" + PIC_MAX_COUNT);
    }

    /**
     * Opens the picker with camera capture through the app's FileProvider authority. The limit
     * counts the marker as one slot: with two photos plus the marker (size 3), 6 - 3 + 1 = 4 more
     * may be chosen.
     */
    final void choosePic() {
        Matisse.from(DiseaseDescribeActivity.this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .capture(true)
            .captureStrategy(new CaptureStrategy(true, "com.dallavan.ycsyhlwyy.pub" + ".provider"))
            .maxSelectable(PIC_MAX_COUNT - mPicPathList.size() + 1)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.MatisseTheme)
            .imageEngine(new MatisseGlideEngine())
            .forResult(PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList != null) {
                // Drops the marker, which is the last entry or the only one when no photo exists
                // yet. The picks are then appended and the marker re-added, so refreshPicPathList
                // can decide whether it stays.
                if (mPicPathList.size() == 1) {
                    mPicPathList.remove(0);
                } else {
                    mPicPathList.remove(mPicPathList.size() - 1);
                }
                mPicPathList.addAll(mPicPathList.size(), pathList);
                mPicPathList.add(mAddUri);
                // The path list must be settled first, because refreshPicListUI reads the
                // mHasReachMaxCount that refreshPicPathList sets.
                refreshPicPathList();
                refreshPicListUI();
            } else {
                ToastUtil.showShort("获取图片失败");
            }
        }
    }

    private void setClick() {
        //更换就诊人
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), view -> {
            // Passes a null title here, unlike the empty title used from initView.
            jumpToChangeFamilyActivity(null);
        });
        //下一步
        RxUtil.setOnClickListener(findViewById(R.id.next_tv), view -> {
            next();
        });
    }

    /**
     * The checks run in order: a patient is chosen, the record check passes when it is required,
     * the disease is filled in, and the description is present and at least 15 characters after
     * trimming. Each failure shows a message, and for the text fields it also opens the keyboard
     * on that field.
     */
    private void next() {
        if (mFamilyVo == null) {
            ToastUtil.showShort(getString(R.string.appoint_tip_select_jzr));
            return;
        }
        if (needToJudgeHasDiagnoseRecord() && !mHasDiagnoseRecords) {
            showTipsDialog();
            return;
        }
        String diseaseStr = mDiseaseEdt.getText().toString().trim();
        if (TextUtils.isEmpty(diseaseStr)) {
            ToastUtil.showShort("请填写所患疾病");
            KeyboardUtil.showSoftInput(mContext, mDiseaseEdt);
            return;
        }
        String describeStr = mDescribeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(describeStr)) {
            ToastUtil.showShort("请添加病情描述");
            KeyboardUtil.showSoftInput(mContext, mDescribeEdt);
            return;
        }
        if (describeStr.length() < 15) {
            ToastUtil.showLong("请输入更多详情（最少15个字）");
            KeyboardUtil.showSoftInput(mContext, mDescribeEdt);
            return;
        }
        // Forwards the injected booking data unchanged, marks the request as cloud, and adds the
        // two texts and the photo paths.
        ARouter.getInstance().build("/appoint/AppointConfirmActivity")
            .withParcelable("familyVo", mFamilyVo)
            .withBoolean("isCloud", true)
            .withParcelable("hospAreaVo", mHospAreaVo)
            .withParcelable("docVo", mDocVo)
            .withString("selectDate", mSelectDate)
            .withInt("timeFlag", mTimeFlag)
            .withParcelable("numberVo", mNumberVo)
            .withString("diseaseStr", diseaseStr)
            .withString("describeStr", describeStr)
            .withCharSequenceArray("picPathArray", getPicPathArray())
            .navigation();
    }

    /**
     * Returns the photo paths without the marker. Writing at index i works because the marker,
     * when present, is always the last entry: [a, b, "1"] gives count 2 and the array [a, b].
     */
    private String[] getPicPathArray() {
        boolean hasAdd = mPicPathList.contains(mAddUri);
        int count = hasAdd ? mPicPathList.size() - 1 : mPicPathList.size();
        String[] picPathArray = new String[count];
        for (int i = 0; i < mPicPathList.size(); i++) {
            String picPath = mPicPathList.get(i);
            if (!mAddUri.equals(picPath)) {
                picPathArray[i] = picPath;
            }
        }
        return picPathArray;
    }

    private void jumpToChangeFamilyActivity(String title) {
        ARouter.getInstance().build("/family/ChangeFamilyActivity")
            .withBoolean("isAppoint", true)
            .withString("title", title)
            .navigation();
    }

    /**
     * ChangeFamilyEvent replaces the patient and reruns the record check when it is required;
     * AppointSuccessEvent closes this screen.
     */
    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                mFamilyVo = (FamilyVo) event.data;
                mNameTv.setText(mFamilyVo.getNameAndCardNumber());
                if (needToJudgeHasDiagnoseRecord()) {
                    queryDiagnoseRecord();
                }
                break;
            case "AppointSuccessEvent":
                finish();
                break;
        }
    }

    private boolean needToJudgeHasDiagnoseRecord() {
        // Reads the cached config entry; any value other than "0" turns the record check on.
        return !BaseVariable.keyConfigMap.get("CR_is_have_a_medical_record").parameterValue.equals("0");
    }

    /**
     * 查询该科室是否有就诊记录，没有时提示不能发起云预约申请
     */
    private void queryDiagnoseRecord() {
        // Cleared first, so a result for a previous patient cannot let next() through while the
        // new query runs.
        mHasDiagnoseRecords = false;
        // The callback passed with the dialog cancels the running task.
        showLoadingDialog("就诊记录查询中...", () -> mQueryRecordTask.cancel());
        if (mQueryRecordTask == null) {
            mQueryRecordTask = new NetworkTask();
        }
        mQueryRecordTask
            .setUrl("auth/appointment/isHaveAMedicalRecord")
            .setMediaTypes(NetworkTask.MediaTypes.JSON)
            .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
            .addParameter("departmentCode", mDocVo.departmentCode)
            .addParameter("patientCode", mFamilyVo.patientcode)
            .onSuccess((tag, jsonObject, resultStr) -> {
                // An unparsable body is treated like no record. Otherwise the flag field decides,
                // and false also shows the tip.
                JSONObject object = JSON.parseObject(jsonObject);
                if (object == null) {
                    showTipsDialog();
                    return;
                }
                mHasDiagnoseRecords = object.getBoolean("flag");
                if (!mHasDiagnoseRecords) {
                    showTipsDialog();
                }
            })
            .onFail((errorCode, errorMsg) -> ToastUtil.showLong(errorMsg))
            .onFinish(() -> dismissLoadingDialog())
            .post(DiseaseDescribeActivity.this);
    }

    private void showTipsDialog() {
        // The message names the doctor's department.
        DialogTipsUtil.showTips(mContext, "未查询到" + mDocVo.departmentName + "科室的历史就诊记录，按照互联网医院管理办法相关规定不能发起云预约申请");
    }
}
