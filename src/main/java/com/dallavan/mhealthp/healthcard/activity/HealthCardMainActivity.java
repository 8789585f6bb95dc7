/*
 * Electronic health card home screen: it takes the default patient from HcardConfig, asks the
 * server for that patient's card, and fills the container with one view chosen by the card's
 * verification state. For an approved card that has a card id, it then requests a Base64 QR code
 * image and decodes it into the card view's image. The patient can change through the config's
 * change-patient callback or through a FamilyVo posted on EventBus. Both paths replace `family`,
 * but the callback refetches only outside the isJkcsProject() case. The screen registers with
 * EventBus in onCreate and unregisters in onDestroy, and it also tells the config's close-module
 * listener when it closes.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeCardBagListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeOrganListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangePatientListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardSelectPatientCallBack;
import com.dallavan.mhealthp.healthcard.model.CardQrcodeVo;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.model.HealthCardInfoVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.RxUtil;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电子健康卡首页
 */
public class HealthCardMainActivity extends HcardBaseActivity{
    private ImageView iv_back;
    //选择就诊人
    TextView tv_family_number;
    //健康卡
    private LinearLayout container;
    //空白视图
    private LinearLayout empty_view;
    //切换机构
    private TextView tv_organ;
    //切换卡包
    private TextView tv_card_manager;
    //修改信息
    private TextView tv_changeinfo;
    //二维码图片
    private ImageView iv_code;

    private LinearLayout mBottomButtons;

    /**
     * Created on first use and then reused for every card-info request, including refetches after
     * a patient change.
     */
    private NetworkTask mHcardDataTask;
    /**
     * Created on first use and then reused both for the first QR load and for each refresh tap on
     * the card view.
     */
    private NetworkTask mHcardQrcodeTask;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_health_card);
        // initView must run before initData, because initData writes to tv_family_number, which
        // initView looks up.
        initView();
        initData();
        setOnClick();
        // The card request reads family's certificate and mpiId, so it is sent only when initData
        // found a default patient. Otherwise the blank view stays visible until a patient arrives.
        if(family != null){
            getHealthCardData();
        }else {
            empty_view.setVisibility(View.VISIBLE);
        }
        // The isRegistered check keeps a second register call from throwing if onCreate runs on an
        // instance that is already registered.
        if (!EventBus.getDefault().isRegistered(HealthCardMainActivity.this)) {
            EventBus.getDefault().register(HealthCardMainActivity.this);
        }
    }

    //申请状态0-未申请，1-审核通过，2-审核中，3-审核不通过
    public final static String APPUNATH = "0";
    public final static String APPLYPASS = "1";
    public final static String APPLYING = "2";
    public final static String APPLYUNPASS = "3";
    //就诊人
    FamilyVo family;
    /**
     * Precondition: family and family.certificate must be non-null. The success callback parses
     * the body and passes a non-null result to setView; a failure closes the loading dialog and
     * shows the server's error text.
     */
    final void getHealthCardData(){
        showLoadingDialogx();
        if(mHcardDataTask==null){
            mHcardDataTask=new NetworkTask();
        }
        // In the isJkcsProject() case every call goes to one generic endpoint, and the two service
        // headers choose the queryEhc method. Otherwise a dedicated REST path is used.
        mHcardDataTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/getElectronicHealthCard");
        if (isJkcsProject()) {
            mHcardDataTask.addHeader("X-Service-Id","hcn.ehcService")
                    .addHeader("X-Service-Method","queryEhc");
        }
        // The card is looked up by the patient's certificate type and number together with their
        // mpiId.
        mHcardDataTask.addParameter("idType",family.certificate.certificateType)
                    .addParameter("idNo",family.certificate.certificateNo)
                    .addParameter("patientId",family.mpiId)
                    .onSuccess((msg, body, response) -> {
                        closeLoadingDialogx();
                        final HealthCardInfoVo vo=JSON.parseObject(body,HealthCardInfoVo.class);
                            if(vo!=null){
                                setView(vo);
                            }else {
                                closeLoadingDialogx();
                            }
                    })
                    .onFail((msg, errorMsg) -> {
                        closeLoadingDialogx();
                        ToastUtil.showLong(errorMsg);
                    })
                    .post(HealthCardMainActivity.this);

    }


    /**
     * 初始化数据
     */
    private void initData() {
        if (HcardConfig.getInstance().getDefaultPatient() != null) {
            family = HcardConfig.getInstance().getDefaultPatient();
        }
        if (family != null) {
            tv_family_number.setText(StringUtilx.getTextLimit(family.personName, 3));
        } else {
            tv_family_number.setText(StringUtilx.getTextLimit("请选择", 3));
        }
    }

    private void initView() {
        mBottomButtons = findViewById(R.id.bottom);
        mBottomButtons.setVisibility(isJkcsProject() ? View.VISIBLE : View.GONE);
        empty_view = findViewById(R.id.empty_view);
        iv_back = findViewById(R.id.iv_back);
        tv_family_number = findViewById(R.id.tv_family_number);
        container = findViewById(R.id.container);
        tv_organ = findViewById(R.id.tv_organ);
        tv_card_manager = findViewById(R.id.tv_card_manager);
        tv_changeinfo = findViewById(R.id.tv_changeinfo);
    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //切换机构
        RxUtil.setOnClickListener(tv_organ, view -> {
            OnHcardChangeOrganListener onHcardChangeOrganListener=HcardConfig.getInstance().getOnHcardChangeOrganListener();
            if (onHcardChangeOrganListener!=null){
                onHcardChangeOrganListener.changeOrgan();
            }
        });
        //切换卡包
        RxUtil.setOnClickListener(tv_card_manager, view -> {
            OnHcardChangeCardBagListener onHcardChangeCardBagListener=HcardConfig.getInstance().getOnHcardChangeCardBagListener();
            if (onHcardChangeCardBagListener!=null){
                onHcardChangeCardBagListener.changeCardBag();
            }
        });
        //修改信息
        RxUtil.setOnClickListener(tv_changeinfo, view -> {
            Intent intent = new Intent(mContext, ApplyCardInfoSecondActivity.class);
            intent.putExtra("family", family);
            //修改信息标识
            intent.putExtra("type", true);
            startActivity(intent);
        });
        //选择就诊人
        RxUtil.setOnClickListener(tv_family_number, view -> {
            OnHcardChangePatientListener onHcardChangePatientListener=HcardConfig.getInstance().getOnHcardChangePatientListener();
            if (onHcardChangePatientListener!=null){
                onHcardChangePatientListener.changePatient(new OnHcardSelectPatientCallBack() {
                    @Override
                    public void selectPatient(@NonNull FamilyVo selectFamily) {
                        family = selectFamily;
                        if(!isJkcsProject()){
                            tv_family_number.setText(StringUtilx.getTextLimit(family.personName, 3));
                            //获取健康卡信息
                            getHealthCardData();
                        }
                    }
                });
            }
        });
    }

    /*设置*/
    private void setView(HealthCardInfoVo vo) {
        // Clearing the container first means a refetch after a patient change replaces the old
        // card view instead of adding a second one under it.
        container.removeAllViews();
        empty_view.setVisibility(View.GONE);
        // An empty state is handled like "not applied" and returns early, because switching on a
        // null string would throw.
        if (StringUtilx.isEmpty(vo.getVerifyState())) {
            container.addView(createNoHealthCardView());
            tv_changeinfo.setVisibility(View.GONE);
            return;
        }
        switch (vo.getVerifyState()) {
            case APPUNATH:
                //未申请
                container.addView(createNoHealthCardView());
                tv_changeinfo.setVisibility(View.GONE);
                break;
            case APPLYPASS:
                //审核通过
                if (vo.getIdNo() != null) {
                    // When the response carries an id number, family is rebuilt from the server's
                    // data. The modify-info and apply screens then receive that data instead of
                    // the locally selected patient.
                    family = vo.buildFamilyVo();
                }
                // Approval alone is not enough: without a card id there is no card to show and no
                // QR code to request, so the apply view is shown instead.
                if (!StringUtilx.isEmpty(vo.getEhealthCardId())) {
                    container.addView(createHealthCardView(vo));
                    mBottomButtons.setVisibility(View.VISIBLE);
                    if(!isJkcsProject()){
                        // INVISIBLE rather than GONE keeps these two buttons' space in the bottom
                        // bar, which is shown here so the modify-info button can be reached.
                        tv_organ.setVisibility(View.INVISIBLE);
                        tv_card_manager.setVisibility(View.INVISIBLE);
                    }
                    tv_changeinfo.setVisibility(View.VISIBLE);
                    //获取二维码
                    GetQrcodeTask(vo.getEhealthCardId());
                } else {
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                }
                break;
            case APPLYING:
                container.addView(createApplyingHealthCardView());
                tv_changeinfo.setVisibility(View.GONE);
                break;
            case APPLYUNPASS:
                if (vo.getIdNo() != null) {
                    family = vo.buildFamilyVo();
                }
                container.addView(createNoHealthCardView());
                tv_changeinfo.setVisibility(View.GONE);
                break;
            default:
                if (vo.getIdNo() != null) {
                    family = vo.buildFamilyVo();
                }
                container.addView(createNoHealthCardView());
                tv_changeinfo.setVisibility(View.GONE);
                break;
        }
    }

    //获取二维码
    private void GetQrcodeTask(String id) {
        showLoadingDialogx();
        // The 14-digit timestamp is year, month, day, hour, minute and second. For example,
        // 15:05:09 ends in "150509". It is sent only in the isJkcsProject() case.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar ca = Calendar.getInstance();
        String formatted = sdf.format(ca.getTime());
        if(mHcardQrcodeTask==null){
            mHcardQrcodeTask=new NetworkTask();
        }
        mHcardQrcodeTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/getElectronicHealthCode");
        // Only the generic endpoint gets the service headers and the generateNo, generateTime and
        // codeType parameters. Both endpoints receive eHealthCardId.
        if (isJkcsProject()) {
            mHcardQrcodeTask.addHeader("X-Service-Id","hcn.ehcService")
                    .addHeader("X-Service-Method","apply")
                    .addParameter("generateNo", "")
                    .addParameter("generateTime", formatted)
                    .addParameter("codeType", "0");
        }
        mHcardQrcodeTask.addParameter("eHealthCardId", id)
                        .onSuccess((msg, body, response) -> {
                            closeLoadingDialogx();
                            CardQrcodeVo vo = JSON.parseObject(body, CardQrcodeVo.class);

                            // A reply is accepted only if it parsed and carries a non-empty code.
                            // Anything else shows an error toast and leaves the current image
                            // unchanged.
                            if (vo != null && !StringUtilx.isEmpty(vo.getEhealthCode())) {
                                String code = vo.getEhealthCode();
                                setBitmap(code);
                            } else {
                                //错误提示
                                ToastUtil.showLong("获取健康卡二维码错误");
                            }
                        })
                        .onFail((msg, errorMsg) -> {
                            closeLoadingDialogx();
                            ToastUtil.showLong(errorMsg);

                        })
                .post(HealthCardMainActivity.this);
    }

    private void setBitmap(String code) {
        // The code is Base64 image bytes. BitmapFactory returns null when the bytes are not a
        // decodable image, and in that case the image view is cleared.
        byte[] bytes = Base64.decode(code, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        iv_code.setImageBitmap(bitmap);
    }

    //申请中
    private View createApplyingHealthCardView() {
        View view = View.inflate(mContext, R.layout.layout_health_card_check, null);
        return view;
    }

    //已拥有健康卡(审核通过)
    private View createHealthCardView(HealthCardInfoVo data) {
        View view = View.inflate(mContext, R.layout.layout_haved_health_card, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_sex = view.findViewById(R.id.tv_sex);
        TextView tv_cardnumber = view.findViewById(R.id.tv_cardnumber);
        // Stored in the field so that later QR responses, including ones triggered by the refresh
        // link below, draw into this card's image.
        iv_code = view.findViewById(R.id.iv_code);
        TextView tv_algin = view.findViewById(R.id.tv_algin);
        tv_name.setText("姓  名： " + data.getName());
        tv_sex.setText("性  别： " + data.getSexValue());
        tv_cardnumber.setText(data.getIdNo());

        // This link re-requests the QR code for the same card id; the card data itself is not
        // refetched.
        tv_algin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQrcodeTask(data.getEhealthCardId());
            }
        });
        return view;
    }

    //未注册申请
    private View createNoHealthCardView() {
        View view = View.inflate(mContext, R.layout.layout_no_health_card, null);
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
        TextView health_card_agreenment_tv = view.findViewById(R.id.health_card_agreenment_tv);
        health_card_agreenment_tv.setOnClickListener(view1 -> {
            if(HcardConfig.getInstance().getOnAgreementClickListener()!=null){
                HcardConfig.getInstance().getOnAgreementClickListener().clickAgreement();
            }
        });
        // The button colour only shows the agreement checkbox's state. The real check happens on
        // click below.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_apply.setBackgroundResource(R.drawable.btn_green);
                } else {
                    tv_apply.setBackgroundResource(R.drawable.gray_corners_n);
                }
            }
        });

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application opens only after the agreement is ticked. It passes the current
                // family with type false (a new application), while the modify-info button passes
                // true.
                if (checkBox.isChecked()) {
                    Intent intent = new Intent(mContext, ApplyCardInfoSecondActivity.class);
                    intent.putExtra("family", family);
                    intent.putExtra("type", false);
                    startActivity(intent);
                } else {
                    ToastUtil.showLong("请先勾选同意");
                }
            }
        });
        return view;
    }

    //空白(数据还未获取)
    private View createEmptyView() {
        View view = View.inflate(mContext, R.layout.hcard_empty_view, null);
        return view;
    }

    /**
     * Delivered on the main thread because the handler updates views. Unlike the change-patient
     * callback, it always refetches, whatever isJkcsProject() returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo call) {
        family=call;
        tv_family_number.setText(StringUtilx.getTextLimit(family.personName, 3));
        getHealthCardData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close-module listener is notified every time this screen is destroyed, not only when
        // the user leaves with back.
        if(HcardConfig.getInstance().getOnCloseModuleListener()!=null){
            HcardConfig.getInstance().getOnCloseModuleListener().closeModule();
        }
        // Unregistering stops FamilyVo events from reaching a destroyed activity and touching its
        // views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
