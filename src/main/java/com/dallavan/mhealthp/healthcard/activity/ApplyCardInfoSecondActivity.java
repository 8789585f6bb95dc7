/*
 * Shows a family member's details for an electronic health card and submits them as a new card
 * registration, or as a change to an existing card when the boolean "type" extra is true. onCreate
 * builds the views, fills them from the serialized "family" extra, wires the clicks and then
 * registers on EventBus. The phone and nation picker screens it starts send their choices back as
 * EventBus events. The @Subscribe methods take those events and update both the shown text and the
 * fields later sent to the server. The next/save button routes to ModifyTask or
 * SaveApplyHealthCardTask, whose URL and extra headers depend on isJkcsProject. On success each
 * posts the family object on EventBus and finishes; onDestroy undoes the registration.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.cache.CardDictionaryCache;
import com.dallavan.mhealthp.healthcard.common.DicActivity;
import com.dallavan.mhealthp.healthcard.common.HlwyyNationActivity;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.model.HlwyyNaitonChildVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.CommonUtilx;
import com.dallavan.mhealthp.healthcard.utils.DateUtilx;
import com.dallavan.mhealthp.healthcard.utils.DictionariesUtilx;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyCardInfoSecondActivity extends HcardBaseActivity {
    /**
     * Read from the "family" intent extra. initData returns early when it is null, but the phone
     * row, both tasks and onChoosePhone read it directly, so this screen expects the extra to be
     * present.
     */
    private FamilyVo family;
    private TextView tv_name;
    private TextView tv_sex;
    private EditText tv_address;
    private TextView tv_birth_date;
    private TextView tv_next;
    private EditText tv_work_address;
    private TextView tv_phone;
    private TextView tv_idcard;
    private TextView tv_nation;
    private ImageView iv_6;
    private ImageView iv_7;
    //修改卡信息过来
    boolean type;
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;
    private RelativeLayout rl_5;
    private RelativeLayout rl_6;
    private RelativeLayout rl_7;
    private RelativeLayout rl_8;
    private NetworkTask mSaveCardInfoTask;
    private NetworkTask mUpDateCardInfoTask;
    /**
     * Action tag passed to DicActivity with the nation list, so the picked ChoiceItem can be
     * matched to this picker.
     */
    public final static String NATION = "1";
    /**
     * Nation code sent outside the Jkcs project. It is replaced by family.nation in initData when
     * that is non-empty, and later by onChooseNation.
     */
    private String mHlwyyNation = "01";
    /**
     * Nation for the Jkcs project, the default until onChooseDicNation replaces it. Its index is
     * what gets sent as "nation".
     */
    ChoiceItem nationalityResult = new ChoiceItem("01", "汉族");
    private int authType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_confirm_apply_info_second);
        initView();
        initData();
        setOnClick();
        // EventBus throws if an already registered subscriber registers again, so the check keeps
        // a repeated onCreate path from failing. Registration comes after initData so events only
        // reach views that are already filled.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        tv_birth_date = (TextView) findViewById(R.id.tv_birth_date);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        tv_address = (EditText) findViewById(R.id.tv_address);
        iv_6 = (ImageView) findViewById(R.id.iv_6);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        tv_work_address = (EditText) findViewById(R.id.tv_work_address);
        iv_7 = (ImageView) findViewById(R.id.iv_7);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    /**
     * Sex is shown whenever family exists. Outside Jkcs the nation text comes from the family,
     * falling back to the default item's name. In Jkcs, or with no family, the default name is
     * shown even if the family has its own nation.
     */
    private void initData() {
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        if (family != null) {
            tv_sex.setText(family.getSexValue());
        }
        if (!isJkcsProject() && family != null) {
            tv_nation.setText(TextUtils.isEmpty(family.nationText) ? nationalityResult.itemName : family.nationText);
            if (!TextUtils.isEmpty(family.nation)) {
                mHlwyyNation = family.nation;
            }
        } else {
            tv_nation.setText(nationalityResult.itemName);
        }
        // These two extras are read before the null return, so type still selects the button's
        // action when no family was passed.
        authType = getIntent().getIntExtra("authType", 0);
        type = getIntent().getBooleanExtra("type", false);
        if (family == null)
            return;
        tv_name.setText(family.personName);
        // Shown as "<id type label>-<masked number>". The full number is kept only in
        // family.certificate.
        tv_idcard.setText(DictionariesUtilx.getIdtype(family.certificate.certificateType) + "-" + CommonUtilx.getCardStrToHide(family.certificate.certificateNo));
        // In modify mode the stored dob is yyyyMMdd and is reformatted, e.g. "19900115" becomes
        // "1990-01-15". Otherwise it is shown as stored. Both tasks later parse this text as
        // yyyy-MM-dd, so a non-modify dob must already be in that form.
        if (type) {
            tv_birth_date.setText(DateUtilx.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd"));
        } else {
            tv_birth_date.setText(family.dob);
        }
        // The phone is formatted by getPhoneStr only when present; otherwise the layout's default
        // text stays.
        if (!StringUtilx.isEmpty(family.phoneNo)) {
            tv_phone.setText(CommonUtilx.getPhoneStr(family.phoneNo));
        }
        tv_address.setText(family.address);
        tv_work_address.setText(family.workaddress);
        //type 为true 表示从修改卡信息过来
        tv_next.setText(type ? "保存" : "下一步");
        initToolbar(type ? "修改卡信息" : "确认申领信息");
    }

    private void setOnClick() {
        // Nation picker. Jkcs opens the dictionary list with the current choice, and its choice
        // returns through onChooseDicNation. Otherwise the Hlwyy list opens, and its choice
        // returns through onChooseNation.
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJkcsProject()) {
                    Intent intent = new Intent(mContext, DicActivity.class);
                    intent.putExtra("title", "民族");
                    intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                    intent.putExtra("result", nationalityResult);
                    intent.putExtra("action", NATION);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, HlwyyNationActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the phone editor with the current number. The edited number comes back as a String
        // event to onChoosePhone.
        rl_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyPhoneSettingActivity.class);
                if (!StringUtilx.isEmpty(family.phoneNo))
                    intent.putExtra("value", family.phoneNo);
                startActivity(intent);
            }
        });
        // Only the modify path checks the two address fields here. The save path checks them
        // itself at the start of SaveApplyHealthCardTask.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type) {
                    if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
                        ToastUtil.showLong("请填写居住地址");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
                        ToastUtil.showLong("请填写工作单位地址");
                        return;
                    }
                    ModifyTask();
                } else {
                    SaveApplyHealthCardTask();
                }
            }
        });
    }

    /**
     * Sends the edited card data. The loading dialog is closed in both callbacks, and on success
     * the screen finishes.
     */
    private void ModifyTask() {
        showLoadingDialogx();
        // A 14-digit local timestamp, year through seconds, used as alterTime in the Jkcs request.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String time = df.format(Calendar.getInstance().getTime());
        // Created on the first tap and reused by later taps on the same screen.
        if (mUpDateCardInfoTask == null) {
            mUpDateCardInfoTask = new NetworkTask();
        }
        // Jkcs goes through a generic "*.jsonRequest" endpoint where the X-Service-Id and
        // X-Service-Method headers pick the operation. Other projects call a REST path directly.
        mUpDateCardInfoTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/updateElectronicHealthCard");
        if (isJkcsProject()) {
            mUpDateCardInfoTask.addHeader("X-Service-Id", "hcn.ehcService")
                    .addHeader("X-Service-Method", "modify")
                    .addParameter("name", family.personName)
                    .addParameter("alterNo", "445566")
                    .addParameter("alterTime", time);
        }
        // gender comes unchanged from family.sex. nation is the Jkcs choice index or the Hlwyy
        // code. birthday is converted back from the shown yyyy-MM-dd to yyyyMMdd. cellphone is
        // family.phoneNo, which onChoosePhone may have updated.
        mUpDateCardInfoTask.addParameter("eHealthCardId", family.healthCard)
                .addParameter("gender", family.sex)
                .addParameter("nation", isJkcsProject() ? nationalityResult.index : mHlwyyNation)
                .addParameter("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"))
                .addParameter("cellphone", family.phoneNo)
                .addParameter("address", tv_address.getText().toString().trim())
                .addParameter("unit", tv_work_address.getText().toString().trim())
                .onSuccess((data, code, msg) -> {
                    closeLoadingDialogx();
                    ToastUtil.showLong("修改成功");
                    // The posted FamilyVo matches none of this class's own subscriber parameter
                    // types (String, HlwyyNaitonChildVo, ChoiceItem), so only other registered
                    // screens receive it.
                    EventBus.getDefault().post(family);
                    finish();
                }).onFail((errorCode, errorMsg) -> {
            // On failure the server message is shown and the screen stays open, so the user can
            // tap again.
            closeLoadingDialogx();
            ToastUtil.showLong(errorMsg);
        }).post(this);
    }

    private void SaveApplyHealthCardTask() {
        // Both addresses are required. The check runs before the loading dialog so nothing is left
        // to dismiss on early return.
        if (TextUtils.isEmpty(tv_address.getText().toString().trim()) || TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
            ToastUtil.showLong("请输入居住地址和工作单位地址");
            return;
        }
        showLoadingDialogx();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String time = df.format(Calendar.getInstance().getTime());
        if (mSaveCardInfoTask == null) {
            mSaveCardInfoTask = new NetworkTask();
        }
        mSaveCardInfoTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/registerElectronicHealthCard");
        if (isJkcsProject()) {
            mSaveCardInfoTask.addHeader("X-Service-Id", "hcn.ehcService")
                    .addHeader("X-Service-Method", "addEhcInfo")
                    .addParameter("registerNo", "")
                    .addParameter("registerTime", time);
        }
        // gender is derived from the shown sex text: exactly "男" sends "1", and anything else,
        // including empty text, sends "2". The name is taken from the label, which initData filled
        // from family.personName.
        mSaveCardInfoTask.addParameter("patientId", family.mpiId)
                .addParameter("idType", family.certificate.certificateType)
                .addParameter("idNo", family.certificate.certificateNo)
                .addParameter("applyType", "1")
                .addParameter("name", tv_name.getText().toString().trim())
                .addParameter("gender", !tv_sex.getText().toString().trim().equals("男") ? "2" : "1")
                .addParameter("nation", isJkcsProject() ? nationalityResult.index : mHlwyyNation)
                .addParameter("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"))
                .addParameter("cellphone", family.phoneNo)
                .addParameter("address", tv_address.getText().toString().trim())
                .addParameter("unit", tv_work_address.getText().toString().trim())
                .onSuccess((data, code, msg) -> {
                    closeLoadingDialogx();
                    ToastUtil.showLong("保存成功");
                    EventBus.getDefault().post(family);
                    finish();
                }).onFail((errorCode, errorMsg) -> {
            closeLoadingDialogx();
            ToastUtil.showLong(errorMsg);
        }).post(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChoosePhone(String phoneNo) {
        tv_phone.setText(CommonUtilx.getPhoneStr(phoneNo));
        family.phoneNo = phoneNo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseNation(HlwyyNaitonChildVo naitonChildVo) {
        tv_nation.setText(naitonChildVo.TITLE);
        mHlwyyNation = naitonChildVo.IDX;
    }

    /**
     * Jkcs's pick from DicActivity. Keeps the shown name and the submitted index in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseDicNation(ChoiceItem item) {
        tv_nation.setText(item.itemName);
        nationalityResult = item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events posted after the screen is gone do not reach its destroyed views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
