/*
 * Shows the details of a chosen appointment slot (fee, campus, doctor, department, date, time,
 * address) from Intent extras, lets the user pick insurance or self-pay, and books the slot. A
 * submit tap first checks that a patient and a pay type are set. Cloud visits with case pictures
 * compress and upload them, keep the returned URLs in mPicIds, and only then call submit.
 * submitSuccess picks the next step from mIsCloud, the OA_pay_type config and payType. Insurance
 * loads the patient's insurance data and opens a wheel dialog for insurance type and disease
 * before the pay page; self-pay opens the pay page directly; config "2"/"3" shows a success
 * dialog. A ChangeFamilyEvent from the patient picker replaces mFamilyVo at any time.
 */
package com.dallavan.appoint.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.AppointConfirmVo;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.appoint.model.PicVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.AccountVo;
import com.dallavan.common.model.BaseinfoBean;
import com.dallavan.common.model.BzXzYbBean;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.IdiopathicDiseaseListBean;
import com.dallavan.common.model.InsuinfoBean;
import com.dallavan.common.model.YbDataBean;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.SystemConfigUtil;
import com.dallavan.common.util.UploadPicHelper;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.demo.wheelviewdemo.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预约确认页面。
 */
@Route(path = "/appoint/AppointConfirmActivity")
public class AppointConfirmActivity extends BaseActivity {

    /**
     * Both request tasks are created once in onCreate and reused for every tap, so their cancel
     * callbacks in the loading dialogs always refer to the live request.
     */
    private NetworkTask mSubmitTask;
    private NetworkTask mUploadTask;
    /**
     * Created lazily on the first cloud submit that has pictures; later taps reuse it with its
     * completion callback already registered.
     */
    private UploadPicHelper mUploadPicHelper;

    private TextView mSubmitTv;
    private TextView mNameTv;
    private TextView mBalanceTv;
    private TextView mRechargeTv;
    private TextView mPriceTv;
    private LinearLayout mTipsLayout;
    private AccountVo mAccountVo;

    /**
     * Comma-joined file URLs of uploaded case pictures. It stays null until an upload succeeds,
     * and cloudSubmit uses non-null to skip uploading again when the user taps submit a second
     * time.
     */
    private String mPicIds;
    /**
     * These fields are filled from extras under the given names. initView dereferences mNumberVo,
     * mHospAreaVo and mDocVo without checks, so those three extras are required.
     */
    @Autowired(name = "numberVo")
    NumberVo mNumberVo;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "diseaseStr")
    String mDiseaseStr;
    @Autowired(name = "describeStr")
    String mDescribeStr;
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;
    @Autowired(name = "docVo")
    DocVo mDocVo;
    @Autowired(name = "selectDate")
    String mSelectDate;
    @Autowired(name = "timeFlag")
    int mTimeFlag;
    /**
     * Read straight from the "picPathArray" extra in onCreate rather than injected. Null or empty
     * means the cloud flow books without uploading.
     */
    String[] mPicPathArray;
    private NetworkTask mYbInfo;//获取医保信息的接口
    private AlertDialog mXzBzAlertDialog;
    private WheelPicker mXzWheelView;
    private TextView mTvDialogXzBzTitle;
    private WheelPicker mBzWheelView;
    /**
     * Display names for the two wheels, rebuilt for each dialog in the same order as the source
     * lists, so a wheel position indexes the matching bean.
     */
    private ArrayList<String> mXzList;
    private ArrayList<String> mBzList;
    private ImageView mIvYb;
    private ImageView mIvZf;
    private LinearLayout mLlRootYb;
    private LinearLayout mLlRootZf;
    /**
     * Empty until a pay row is tapped, then exactly "医保" (insurance) or "自费" (self-pay). The
     * submit click refuses to proceed while it is empty, and submitSuccess tests it against "医保".
     */
    private String payType = "";
    private int mPicNum;
    private List<String> mPicPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the OA_pay_type key that submitSuccess later looks up in BaseVariable.keyConfigMap
        // to choose what happens after booking.
        SystemConfigUtil.getSystemConfigByKey(this, "OA_pay_type", "1");
        setContentView(R.layout.appoint_activity_confirm);
        mPicPathArray = getIntent().getStringArrayExtra("picPathArray");

        mUploadTask = new NetworkTask();
        mSubmitTask = new NetworkTask();

        // initView must come before setClick, because setClick attaches listeners to the views
        // that initView looks up.
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_confirm));
        mYbInfo = new NetworkTask();
        mNameTv = findViewById(R.id.name_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mRechargeTv = findViewById(R.id.recharge_tv);
        mTipsLayout = findViewById(R.id.tips_layout);
        mPriceTv = findViewById(R.id.price_tv);
        TextView hospitalAreaTv = findViewById(R.id.hospital_area_tv);
        TextView docTv = findViewById(R.id.doc_tv);
        TextView deptTv = findViewById(R.id.dept_tv);
        TextView dateTv = findViewById(R.id.date_tv);
        TextView timeTv = findViewById(R.id.time_tv);
        TextView addressTv = findViewById(R.id.address_tv);
        //医保
        mLlRootYb = findViewById(R.id.ll_root_yb_appoint_activity_confirm);
        mIvYb = findViewById(R.id.iv_yb_appoint_activity_confirm);
        //自费
        mLlRootZf = findViewById(R.id.ll_root_zf_appoint_activity_confirm);
        mIvZf = findViewById(R.id.iv_zf_appoint_activity_confirm);
        // The fee is shown through SpannableUtil with the sizes 12 and 18. Any missing required
        // extra makes this block throw before the screen is usable.
        mPriceTv.setText(SpannableUtil.getRMBSpannable(mNumberVo.regFee, 12, 18));
        hospitalAreaTv.setText(mHospAreaVo.title);
        docTv.setText(mDocVo.doctorName);
        deptTv.setText(mDocVo.departmentName);
        dateTv.setText(mSelectDate);
        timeTv.setText(mNumberVo.getDiagnoseTime());
        addressTv.setText(mDocVo.visitAddress);
        // Cloud visits show the cloud notice and hide the change-patient hint; setClick also makes
        // the patient row unclickable for them.
        if (mIsCloud) {
            ((TextView) findViewById(R.id.cloud_tips_tv)).setVisibility(View.VISIBLE);
            findViewById(R.id.change_tips_tv).setVisibility(View.GONE);
            findViewById(R.id.change_tips_iv).setVisibility(View.GONE);
        }

        // Patient fallback: when no patient came in, or it has no medical card number, the JSON
        // saved under "SelectedFamilyVo" is used instead. If that JSON is empty, mFamilyVo keeps
        // the injected value and the name stays blank. If the JSON does not parse, mFamilyVo
        // becomes null and the submit click will ask for a patient.
        if (mFamilyVo == null || TextUtils.isEmpty(mFamilyVo.patientMedicalCardNumber)) {
            String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
            if (selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
                LogTool.i("AppointConfirmActivity中initView方法selectedFamilyVoJson空了");
                return;
            }
            mFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
            if (mFamilyVo == null) {
                LogTool.i("AppointConfirmActivity中initView方法mFamilyVo空了");
                return;
            }
            // A stored patient without a card number opens the picker, and the picked patient
            // arrives later through onEventBus.
            if (mFamilyVo == null || TextUtils.isEmpty(mFamilyVo.patientMedicalCardNumber)) {
                jumpToChangeFamilyActivity();
            } else {
                mNameTv.setText(mFamilyVo.getNameAndCardNumber());
            }
        } else {
            mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        }

    }

    /**
     * Wires the patient row, the submit button and the two mutually exclusive pay-type rows.
     */
    @SuppressLint("CheckResult")
    private void setClick() {

        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> {
            jumpToChangeFamilyActivity();
        });
        // Runs after the listener is attached, so for cloud visits the patient cannot be changed.
        findViewById(R.id.change_family_layout).setClickable(!mIsCloud);
        // Checks in order: patient present, then pay type chosen. Cloud visits go through
        // cloudSubmit so pictures are uploaded before booking; other visits book at once.
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort(getString(R.string.appoint_tip_select_jzr));
                return;
            }
            if (payType.isEmpty()) {
                ToastUtil.showShort("请选择医保或自费");
                return;
            }
            if (mIsCloud) {
                cloudSubmit();
            } else {
                submit();
            }
        });

        //医保
        RxUtil.setOnClickListener(mLlRootYb, v -> {
            selectYb();
        });
        //自费
        RxUtil.setOnClickListener(mLlRootZf, v -> {
            selectZf();
        });
    }

    /**
     * selectZf and selectYb behave like a radio pair: each sets payType and swaps the two icons,
     * so exactly one row appears selected after the first tap.
     */
    private void selectZf() {
        payType = "自费";
        mIvZf.setImageResource(R.drawable.common_icon_selected);
        mIvYb.setImageResource(R.drawable.common_icon_unselected);
    }

    private void selectYb() {
        payType = "医保";
        mIvYb.setImageResource(R.drawable.common_icon_selected);
        mIvZf.setImageResource(R.drawable.common_icon_unselected);
    }

    /**
     * Three cases. With no pictures, it books directly. With pictures already uploaded (mPicIds
     * set), it books without uploading again. Otherwise it compresses the files, and the callback
     * then uploads them, which leads to submit.
     */
    private void cloudSubmit() {
        if (mPicPathArray != null && mPicPathArray.length > 0) {
            if (mPicIds != null) {
                submit();
            } else {
                if (mUploadPicHelper == null) {
                    mUploadPicHelper = new UploadPicHelper(this);
                    // The helper hands back the compressed file paths as a list; uploadPic needs
                    // an array.
                    mUploadPicHelper.setOnPicHandleCompleteCallback(urls -> {
                        String[] param = new String[urls.size()];
                        urls.toArray(param);
                        uploadPic(param);
                    });
                }
                mUploadPicHelper.compressPic(Arrays.asList(mPicPathArray));
            }
        } else {
            submit();
        }
    }

    /**
     * Posts the files to "upload/caseHistory" with the logged-in user's id; cancelling the loading
     * dialog cancels the request. A null or empty PicVo list closes the dialog and does nothing
     * more, so the user must tap submit again. A failure shows the server error.
     */
    private void uploadPic(String[] param) {
        showLoadingDialog("病例图片上传中...", () -> mUploadTask.cancel());
        mUploadTask.setUrl("upload/caseHistory")
                .addParameter("uid", LocalData.getLoginUser().id)
                .setFilePath(param)
                .onSuccess((msg, json, type) -> {
                    dismissLoadingDialog();
                    List<PicVo> picVoList = JSON.parseArray(json, PicVo.class);
                    if (picVoList != null && picVoList.size() > 0) {
                        getPicIds(picVoList);
                        submit();
                    }
                })
                .onFail((code, error) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(error);
                })
                .postPics(this);
    }

    /**
     * Joins every fileurl with commas and drops the final comma. For example, "a.jpg" and "b.jpg"
     * build "a.jpg,b.jpg," and the result is "a.jpg,b.jpg". It is only called with a non-empty
     * list, so the builder is never empty when trimmed.
     */
    private void getPicIds(List<PicVo> picVoList) {
        StringBuilder builder = new StringBuilder();
        for (PicVo picVo : picVoList) {
            builder.append(picVo.fileurl);
            builder.append(",");
        }
        mPicIds = builder.toString().substring(0, builder.toString().length() - 1);
    }

    /**
     * Books the slot. The card number and card type come from the patient's first HIS card and
     * default to "". A card type of 0 is sent as "", while 3 is sent as "3".
     */
    private void submit() {
        //家庭成员卡号
        String familyCardNum = "";
        //家庭成员卡类型
        String uid = "";

        if (mFamilyVo != null) {
            List<HisCardVo> busCardList = mFamilyVo.getHisBusCardList();
            if (busCardList != null && busCardList.size() > 0) {
                HisCardVo hisCardVo = busCardList.get(0);
                familyCardNum = hisCardVo.patientMedicalCardNumber == null ? "" : hisCardVo.patientMedicalCardNumber;
                uid = hisCardVo.patientMedicalCardType == 0 ? "" : "" + hisCardVo.patientMedicalCardType;
            }
        }

        // The dialog is dismissed in onFinish, which covers both success and failure.
        showLoadingDialog("预约提交中...", () -> mSubmitTask.cancel());
        mSubmitTask.setUrl("auth/appointment/confirmAppointment").setMediaTypes(NetworkTask.MediaTypes.JSON);
        // Cloud-only fields: registerType 1, the disease text and description, the picture URLs
        // (null when there were no pictures), the slot's begin and end time, and its schedule
        // detail id.
        if (mIsCloud) {
            mSubmitTask.addParameter("registerType", 1)
                    .addParameter("diseaseName", mDiseaseStr)
                    .addParameter("diseaseDescribe", mDescribeStr)
                    .addParameter("pictureUrl", mPicIds)
                    .addParameter("scheduleDate", mSelectDate)
                    .addParameter("beginTime", mNumberVo.getBeginTime())
                    .addParameter("endTime", mNumberVo.getEndTime())
                    .addParameter("scheduleDetailId", mNumberVo.serialNumber)
                    .addParameter("patientType", 1)
                    .addParameter("outOrderNumber", "");
        }
        // Fields sent for every booking. mFamilyVo is dereferenced unchecked, which holds because
        // every path here starts from the submit click's null check. Success hands the response
        // body and message to submitSuccess; failure shows the error.
        mSubmitTask.addParameter("hospitalCode", "1")
                .addParameter("departmentCode", mDocVo.departmentCode)
                .addParameter("doctorName", mDocVo.doctorName)
                .addParameter("appointmentType", mDocVo.doctorType)
                .addParameter("departmentName", mDocVo.departmentName)
                .addParameter("doctorCode", mDocVo.doctorCode)
                .addParameter("timeFlag", mTimeFlag)
                .addParameter("regFee", mNumberVo.regFee)
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("outpatientType", mHospAreaVo.code)//挂号院区编码
                .addParameter("patientMedicalCardType", uid)//就诊卡类型
                .addParameter("patientMedicalCardNumber", familyCardNum)//就诊卡号
                .addParameter("patientName", mFamilyVo.realname)
                .addParameter("patientSex", mFamilyVo.sexcode)
                .addParameter("patientMobile", mFamilyVo.mobile)
                .addParameter("patientBirthday", mFamilyVo.getBirthday())
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("workId", mNumberVo.workId)
                .addParameter("source", 2)//来源
                .onSuccess((msg, json, type) -> submitSuccess(json, msg))
                .onFail((code, error) -> ToastUtil.showLong(error))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    /**
     * A null patient code becomes "" before it is sent to the insurance lookup.
     */
    private void submitSuccess(String json, String msg) {
        String patientId = "";
        if (mFamilyVo.patientcode == null) {
            patientId = "";
        } else {
            patientId = mFamilyVo.patientcode;
        }

        AppointConfirmVo confirmVo = JSON.parseObject(json, AppointConfirmVo.class);
        // Cloud visits skip the config check. Insurance goes through getPatientInfo; self-pay
        // opens the pay page with patientType "1".
        if (mIsCloud) {
            if (payType.equals("医保")) {
                getPatientInfo(patientId, confirmVo, msg);
            } else {
                jumpToPayActivity(confirmVo, msg, null, null, "", "1");
            }

        } else {
            // OA_pay_type "1" follows the same pay-type split as cloud visits. "2" and "3" only
            // confirm the booking, with no pay page. Any other value leaves the user on this
            // screen after the loading dialog closes.
            String OA_pay_type = BaseVariable.keyConfigMap.get("OA_pay_type").parameterValue;
            switch (OA_pay_type) {
                case "1":
                    if (payType.equals("医保")) {
                        getPatientInfo(patientId, confirmVo, msg);
                    } else {
                        jumpToPayActivity(confirmVo, msg, null, null, "", "1");
                    }
                    break;
                case "2":
                case "3":
                    showAppointSuccessDialog(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out. The button opens the
     * success page, broadcasts AppointSuccessEvent and closes this screen.
     */
    private void showAppointSuccessDialog(String msg) {
        new CustomDialog.Builder(mContext)
                .setContent(msg)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    ARouter.getInstance().build("/appoint/AppointSuccessActivity").navigation();
                    EventBus.getDefault().post(new Event<>("AppointSuccessEvent"));
                    finish();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Opens the shared pay page. Insurance type, disease code and disease name default to "" when
     * their beans or values are null. mType is "1" for self-pay and every fallback, and "2" when
     * the insurance dialog is confirmed. With no parsed confirmVo, only the server message is
     * shown and this screen stays open.
     */
    private void jumpToPayActivity(AppointConfirmVo confirmVo, String msg, InsuinfoBean insuinfoBean, IdiopathicDiseaseListBean idiopathicDiseaseListBean, String psNo, String mType) {
        String diseCode = "";
        String diseName = "";
        String insutype = "";
        if (insuinfoBean != null && insuinfoBean.getInsutype() != null) {
            insutype = insuinfoBean.getInsutype();
        }

        if (idiopathicDiseaseListBean != null) {
            diseCode = idiopathicDiseaseListBean.getOpsp_dise_code() == null ? "" : idiopathicDiseaseListBean.getOpsp_dise_code();
            diseName = idiopathicDiseaseListBean.getOpsp_dise_name() == null ? "" : idiopathicDiseaseListBean.getOpsp_dise_name();
        }

        if (confirmVo != null) {
            String workId = confirmVo.workId == null ? "" : confirmVo.workId;
            ARouter.getInstance().build("/basepay/CommonPayActivity")
                    .withBoolean("isCloud", mIsCloud)
                    .withString("hisOrderNumber", confirmVo.hisOrderNumber)
                    .withString("insuType", insutype)
                    .withString("diseCode", diseCode)
                    .withString("diseName", diseName)
                    .withString("psNo", psNo)
                    .withString("workId", workId)
                    .withString("patientType", mType)
                    .withParcelable("familyVo", mFamilyVo)
                    .withParcelable("hospAreaVo", mHospAreaVo)
                    .withDouble("regFee", mNumberVo.regFee)
                    .navigation();
            // Broadcasts the booking and closes this screen once the pay page is launched.
            EventBus.getDefault().post(new Event<>("AppointSuccessEvent"));
            finish();
        } else {
            ToastUtil.showShort(msg);
        }
    }

    /**
     * isAppoint tells the picker it was opened from booking; the chosen patient comes back as a
     * ChangeFamilyEvent.
     */
    private void jumpToChangeFamilyActivity() {
        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                .withBoolean("isAppoint", true)
                .navigation();
    }

    /**
     * Replaces the patient with the picked one. A certified patient is shown with the card number,
     * otherwise with the ID card number; initView always uses the card number form.
     */
    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                mFamilyVo = (FamilyVo) event.data;
                if (mFamilyVo.hasCertificated()) { //已认证使用卡号
                    mNameTv.setText(mFamilyVo.getNameAndCardNumber());
                } else { //未认证使用身份证号
                    mNameTv.setText(mFamilyVo.getNameAndIdCardNumber());
                }
                break;
        }
    }


    /**
     * 获取患者医保信息
     *
     * @param patientId 就诊人id
     * @param confirmVo 预约确认结果
     * @param msg       预约提交返回的提示信息
     */
    public void getPatientInfo(String patientId, AppointConfirmVo confirmVo, String msg) {
        // Every failure falls back to the self-pay pay page with patientType "1": a failed
        // request, a body that does not parse, or no ybData. Only when ybData is present does the
        // user get the insurance and disease dialog. The disease list may be null and is handled
        // there.
        mYbInfo.setUrl("auth/appointment/getPatientInfo").setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("patientId", patientId)
                .onSuccess((url, json, type) -> {
                    BzXzYbBean bzXzYbBeanList = GsonTool.parseJsonToBean(json, BzXzYbBean.class);
                    if (bzXzYbBeanList == null) {
                        jumpToPayActivity(confirmVo, msg, null, null, "", "1");
                        LogTool.i("获取医保信息的bzXzYbBean空了");
                        return;
                    }
                    List<IdiopathicDiseaseListBean> bzList = bzXzYbBeanList.getIdiopathicDiseaseList();
                    YbDataBean ybData = bzXzYbBeanList.getYbData();
                    if (ybData == null) {
                        jumpToPayActivity(confirmVo, msg, null, null, "", "1");
                        LogTool.i("获取医保信息的ybData空了");
                        return;
                    }
                    showBzXzDialog(bzList, ybData, confirmVo, msg);
                })
                .onFail((code, error) -> {
                    jumpToPayActivity(confirmVo, msg, null, null, "", "1");
                })
                .postObject(this);
    }

    /**
     * The insured person's number comes from baseinfo and is "" when baseinfo is absent. finalPsNo
     * exists because the click listener can only capture an effectively final local.
     */
    private void showBzXzDialog(List<IdiopathicDiseaseListBean> bzList, YbDataBean ybData, AppointConfirmVo confirmVo, String msg) {
        List<InsuinfoBean> xzList = ybData.getInsuinfo();
        BaseinfoBean baseinfo = ybData.getBaseinfo();
        String psNo1 = "";
        if (baseinfo != null) {
            psNo1 = baseinfo.getPsn_no();
        }
        String finalPsNo = psNo1;
        // The dialog and its button listeners are built on every call, so confirming pays this
        // call's order with this call's lists.
        {
            View inflate = View.inflate(this, R.layout.dialog_bx_xz, null);
            mXzBzAlertDialog = new AlertDialog
                    .Builder(this, 0)
                    .setView(inflate)
                    .setCancelable(true)
                    .create();
            mTvDialogXzBzTitle = inflate.findViewById(R.id.tv_title_dialog_bx_xz);
            mXzWheelView = inflate.findViewById(R.id.wheel_view_xz_dialog_bx_xz);
            mBzWheelView = inflate.findViewById(R.id.wheel_view_bz_dialog_bx_xz);
            mXzList = new ArrayList<>();
            mBzList = new ArrayList<>();
            // Only insurance types gives "choose insurance type"; both lists give "choose
            // insurance and disease". Other combinations keep the layout's own hint.
            if ((bzList == null || bzList.size() <= 0) && (xzList != null && xzList.size() > 0)) {
                mTvDialogXzBzTitle.setHint("请选择保险类型");
            } else if (bzList != null && bzList.size() > 0 && xzList != null && xzList.size() > 0) {
                mTvDialogXzBzTitle.setHint("选择保险和病种类型");
            }
            //确定
            inflate.findViewById(R.id.tv_sure_dialog_bx_xz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mXzBzAlertDialog.isShowing()) {
                        mXzBzAlertDialog.dismiss();
                    }
                    // Wheel positions index straight into xzList and bzList, because initxz and
                    // initbz fill the wheels in list order. An empty list hides its wheel and
                    // passes null instead.
                    int xzSelectPosition = mXzWheelView.getSelectedItemPosition();
                    IdiopathicDiseaseListBean idiopathicDiseaseListBean = null;
                    if (bzList != null && bzList.size() > 0) {
                        int bzSelectPosition = mBzWheelView.getSelectedItemPosition();
                        idiopathicDiseaseListBean = bzList.get(bzSelectPosition);
                    }
                    InsuinfoBean insuinfoBean = xzList == null || xzList.isEmpty() ? null : xzList.get(xzSelectPosition);
                    jumpToPayActivity(confirmVo, msg, insuinfoBean, idiopathicDiseaseListBean, finalPsNo, "2");
                }
            });
            //取消
            inflate.findViewById(R.id.tv_cancel_dialog_bx_xz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mXzBzAlertDialog.isShowing()) {
                        mXzBzAlertDialog.dismiss();
                    }
                }
            });
        }
        // Fills the wheels of the views just inflated, then shows the dialog. The window's
        // attributes are set after show(), so it sits at the bottom at full screen width with the
        // fixed y150 height.
        initxz(xzList);
        initbz(bzList);
        mXzBzAlertDialog.show();
        Window dialogWindow = mXzBzAlertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获取屏幕显示对象
        Display display = this.getWindowManager().getDefaultDisplay();
        //获取窗口属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = display.getWidth(); // 宽度全屏
        params.height = getResources().getDimensionPixelOffset(R.dimen.y150);
        dialogWindow.setAttributes(params);
    }

    /**
     * Hides the disease wheel when there are none. Otherwise it lists each disease name (null
     * becomes ""), non-cyclic, three rows visible, selected text black and the rest grey. The
     * listener only logs; the confirm button reads the position itself.
     */
    private void initbz(List<IdiopathicDiseaseListBean> bzList) {
        if (bzList == null || bzList.size() <= 0) {
            mBzWheelView.setVisibility(View.GONE);
            return;
        }
        mBzWheelView.setVisibility(View.VISIBLE);
        mBzList.clear();
        for (int i = 0; i < bzList.size(); i++) {
            IdiopathicDiseaseListBean idiopathicDiseaseListBean = bzList.get(i);
            String opspDiseName = idiopathicDiseaseListBean.getOpsp_dise_name() == null ? "" : idiopathicDiseaseListBean.getOpsp_dise_name();
            mBzList.add(opspDiseName);
        }
        mBzWheelView.setData(mBzList);//数据源
        mBzWheelView.setCurved(true);//偏缩放
        mBzWheelView.setCyclic(false);//不能循环滚动
        mBzWheelView.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.y11));
        mBzWheelView.setSelectedItemTextColor(0xff000000);
        mBzWheelView.setItemTextColor(0xff888888);
        mBzWheelView.setVisibleItemCount(3);//显示几个
        mBzWheelView.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, String data, int position) {
                LogTool.i("选择的病种是" + data);
            }
        });

    }

    /**
     * Same setup for the insurance-type wheel, except that names are added as returned, with no
     * null replacement.
     */
    private void initxz(List<InsuinfoBean> insuinfoBeans) {
        if (insuinfoBeans == null || insuinfoBeans.size() <= 0) {
            mXzWheelView.setVisibility(View.GONE);
            return;
        }
        mXzWheelView.setVisibility(View.VISIBLE);
        mXzList.clear();
        for (int i = 0; i < insuinfoBeans.size(); i++) {
            InsuinfoBean insuinfoBean = insuinfoBeans.get(i);
            String insutypeName = insuinfoBean.getInsutype_name();
            mXzList.add(insutypeName);
        }
        mXzWheelView.setData(mXzList);//数据源
        mXzWheelView.setCurved(true);//偏缩放
        mXzWheelView.setCyclic(false);//不能循环滚动
        mXzWheelView.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.y11));
        mXzWheelView.setSelectedItemTextColor(0xff000000);
        mXzWheelView.setItemTextColor(0xff888888);
        mXzWheelView.setVisibleItemCount(3);//显示几个
        mXzWheelView.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, String data, int position) {
                LogTool.i("选择的险种是" + data);
            }
        });

    }

}
