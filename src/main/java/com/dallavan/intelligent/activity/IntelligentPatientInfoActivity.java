/*
 * Collects sex and date of birth for guided triage, then opens IntelligentActivity with a page URL
 * built from them. A logged-in user with an ID card number has both filled in from the stored
 * profile; otherwise male is preselected and the birthday starts blank. Tapping a sex restyles
 * both options and sets mSexVo, the picker sets mBirthdayStr, and the confirm button will not go
 * on until a birthday is set. It closes itself on an appointment-success event.
 */
package com.dallavan.intelligent.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.picker.TimePickerView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.Dictionary;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.intelligent.R;

import java.util.Date;

/**
 * Description：智能导诊填写性别，年龄
 */
@Route(path = "/intelligent/IntelligentPatientInfoActivity")
public class IntelligentPatientInfoActivity extends BaseActivity {

    private CircleImageView mFemaleIv;
    private CircleImageView mMaleIv;
    private TextView mFemaleTv;
    private TextView mMaleTv;
    private ImageView mFemaleSelectIv;
    private ImageView mMaleSelectIv;
    private TextView mBirthdayTv;
    private RoundTextView mConfirmTv;
    /**
     * Dictionary entry for the chosen sex; its iid goes into the URL as the gender value.
     */
    private DictionaryVo mSexVo;

    private TimePickerView mBirthdayPickerView;    //出生日期选择
    /**
     * Chosen birthday as yyyy-MM-dd text; it stays empty until prefilled or picked, and while
     * empty it blocks confirm.
     */
    private String mBirthdayStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_activity_patient_info);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("智能导诊");
        mFemaleTv = findViewById(R.id.female_tv);
        mMaleTv = findViewById(R.id.male_tv);
        mBirthdayTv = findViewById(R.id.birthday_tv);
        mConfirmTv = findViewById(R.id.confirm_tv);
        mFemaleIv = findViewById(R.id.female_iv);
        mMaleIv = findViewById(R.id.male_iv);
        mFemaleSelectIv = findViewById(R.id.female_select_iv);
        mMaleSelectIv = findViewById(R.id.male_select_iv);

        if(LocalData.isLogin()&& !TextUtils.isEmpty(LocalData.getLoginUser().idcard)){
            LoginUserVo vo = LocalData.getLoginUser();
            // A sexcode of 1 selects male; any other value selects female.
            if(vo.sexcode==1){
                setMaleSelected();
            }else{
                setFemaleSelected();
            }
            // The profile birthdate comes as yyyy-MM-dd HH:mm:ss and is cut to yyyy-MM-dd, the
            // same form the picker writes and getAgeMonths parses.
            mBirthdayStr = DateUtil.formatDateStr(vo.birthdate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mBirthdayTv.setText(mBirthdayStr);
        }else{
            setMaleSelected();
        }
    }

    /**
     * 设置选择女性
     */
    private void setFemaleSelected() {
        setSexUnSelected(mMaleIv, mMaleSelectIv, mMaleTv);
        setSexSelected(mFemaleIv, mFemaleSelectIv, mFemaleTv);
        // Index 1 of the sex dictionary list is taken as female, and index 0 as male in
        // setMaleSelected.
        mSexVo = Dictionary.getSexList().get(1);
    }

    /**
     * 设置选择男性
     */
    private void setMaleSelected() {
        setSexUnSelected(mFemaleIv, mFemaleSelectIv, mFemaleTv);
        setSexSelected(mMaleIv, mMaleSelectIv, mMaleTv);
        mSexVo = Dictionary.getSexList().get(0);
    }

    private void setClick() {
        mFemaleIv.setOnClickListener(view -> setFemaleSelected());
        mMaleIv.setOnClickListener(view -> setMaleSelected());

        findViewById(R.id.birthday_layout).setOnClickListener(view -> {
            // The picker is built on the first tap and reused afterwards.
            if (mBirthdayPickerView == null)
                initBirthdayPicker();
            mBirthdayPickerView.show();
        });

        RxUtil.setOnClickListener(mConfirmTv, view -> {
            if (TextUtils.isEmpty(mBirthdayStr)) {
                ToastUtil.showShort("请选择出生日期");
                return;
            }
            // Gender and age in months are added as query parameters to the guidance page address,
            // which IntelligentActivity loads under the given title.
            String url = "https://h5.witspring.com/YOUR_TENANT_PATH/view/home?gender=" + mSexVo.iid + "&ageMonth=" + getAgeMonths() + "&channel_id=YOUR_CHANNEL_ID";
            ARouter.getInstance().build("/intelligent/IntelligentActivity")
                    .withString("title", "智能导诊")
                    .withString("url", url)
                    .navigation();
        });
    }

    /**
     * 设置性别选中状态
     */
    private void setSexSelected(CircleImageView iconIv, ImageView selectIv, TextView nameTv) {
        // Selected look: a main-colour border, a visible check mark and a bold main-colour label;
        // setSexUnSelected undoes each of these.
        iconIv.setBorderColor(ContextCompat.getColor(mContext, R.color.main));
        selectIv.setVisibility(View.VISIBLE);
        nameTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 设置性别未选中状态
     */
    private void setSexUnSelected(CircleImageView iconIv, ImageView selectIv, TextView nameTv) {
        iconIv.setBorderColor(Color.TRANSPARENT);
        selectIv.setVisibility(View.GONE);
        nameTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 出生日期选择
     */
    private void initBirthdayPicker() {
        mBirthdayPickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        mBirthdayPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mBirthdayPickerView.setCyclic(false);
        mBirthdayPickerView.setTitle("请选择出生日期");
        mBirthdayPickerView.setCancelable(true);
        mBirthdayPickerView.setOnTimeSelectListener(date -> {
            String dateStr = DateUtil.dateFormat(date, "yyyy-MM-dd");
            // A date that isAfterToday rejects shows a toast and leaves the earlier birthday
            // unchanged.
            if (DateUtil.isAfterToday(dateStr)) {
                ToastUtil.showShort("无法选择今天及以后的日期");
                return;
            }
            mBirthdayStr = dateStr;
            mBirthdayTv.setText(mBirthdayStr);
        });
    }

    /**
     * Estimates age in whole months by dividing the elapsed milliseconds by 30-day months and
     * dropping the remainder; for example, a birthday 365 days ago gives 365 / 30 = 12. A birthday
     * that does not parse yields 0.
     */
    private long getAgeMonths(){
        long ageMonths = 0;
        Date date = DateUtil.getDateTime("yyyy-MM-dd", mBirthdayStr);
        if(date!=null){
            ageMonths = (System.currentTimeMillis()-date.getTime())/30/24/60/60/1000;
        }
        return ageMonths;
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
