/*
 * Screen for creating or editing a shipping address. When launched with isModify and an AddressVo,
 * initView copies that address into the form and into three selected-region objects; otherwise the
 * form starts empty. Tapping the region row loads the province list over the network once, then
 * opens a popup whose callback stores province, city and area. The save button checks the form in
 * a fixed order and sends everything to the addOrUpdate endpoint. On success it posts an add or
 * modify event over EventBus, which AddressManageActivity uses to reload its list, and then
 * closes.
 */
package com.dallavan.address.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.address.R;
import com.dallavan.address.helper.AddressSelectorPW;
import com.dallavan.address.model.AddressVo;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/address/AddressEditActivity")
public class AddressEditActivity extends BaseActivity {

    /**
     * Read from the "isModify" extra by the injector class; when true, it changes the title, fills
     * in the form and adds the id to the save request.
     */
    @Autowired(name = "isModify")
    boolean mIsModify;
    /**
     * The address being edited, from the "addressVo" Parcelable extra; initView and save
     * dereference it only when mIsModify is true.
     */
    @Autowired(name = "addressVo")
    AddressVo mAddressVo;

    private EditText mNameEdt;
    private EditText mMobileEdt;
    private EditText mDetailAddressEdt;
    private TextView mProvinceCityAreaTv;
    private ImageView mDefaultAddressIv;
    /**
     * Current state of the default-address toggle; save sends this value, not
     * mAddressVo.isDefault.
     */
    private boolean mIsDefaultAddressSelected;
    /**
     * Region picks, which stay null in add mode until the selector callback runs. In the shown
     * code the region text is only ever set together with them, so its non-empty check before save
     * also guarantees they are set.
     */
    private CommonAddressVo mSelectedProvinceVo;
    private CommonAddressVo mSelectedCityVo;
    private CommonAddressVo mSelectedAreaVo;
    /**
     * Cached result of getProvinceList, passed to the popup on every showAddressSelector call.
     */
    private List<CommonAddressVo> mProvinceList;

    private AddressSelectorPW mAddressSelectorPW;
    private NetworkTask mQueryTask;
    private NetworkTask mSaveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity_edit);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(mIsModify ? "编辑收货地址" : "新增收货地址");
        mNameEdt = findViewById(R.id.name_edt);
        mMobileEdt = findViewById(R.id.mobile_edt);
        mDetailAddressEdt = findViewById(R.id.detail_address_edt);
        mProvinceCityAreaTv = findViewById(R.id.province_city_area_tv);
        mDefaultAddressIv = findViewById(R.id.default_address_iv);

        if (mIsModify) {
            mSelectedProvinceVo = new CommonAddressVo();
            // Ids arrive as strings: an empty one becomes 0, "330000" becomes 330000, and a
            // non-numeric string throws NumberFormatException.
            mSelectedProvinceVo.id = TextUtils.isEmpty(mAddressVo.provinceId) ? 0 : Integer.valueOf(mAddressVo.provinceId);
            mSelectedProvinceVo.title = mAddressVo.province;

            mSelectedCityVo = new CommonAddressVo();
            mSelectedCityVo.id = TextUtils.isEmpty(mAddressVo.cityId) ? 0 : Integer.valueOf(mAddressVo.cityId);
            mSelectedCityVo.title = mAddressVo.city;

            mSelectedAreaVo = new CommonAddressVo();
            mSelectedAreaVo.id = TextUtils.isEmpty(mAddressVo.countyId) ? 0 : Integer.valueOf(mAddressVo.countyId);
            mSelectedAreaVo.title = mAddressVo.county;

            mNameEdt.setText(mAddressVo.consigneeName);
            mMobileEdt.setText(mAddressVo.consigneePhone);
            mDetailAddressEdt.setText(mAddressVo.detailedAddress);
            mProvinceCityAreaTv.setText(mAddressVo.getProvinceCityAreaStr());
            // The toggle state and the icon both start from the saved address, so the first tap
            // flips the stored value.
            mIsDefaultAddressSelected = mAddressVo.isDefaultAddress();
            mDefaultAddressIv.setImageResource(mAddressVo.isDefaultAddress() ? R.drawable.common_btn_on : R.drawable.common_btn_off);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showAddressSelector() {
        // Each call sets the list and the listener again before showing the popup. The listener
        // joins the three titles with no separator, so titles "A", "B" and "C" display as "ABC".
        mAddressSelectorPW.setProvinceList(mProvinceList)
                .setOnSelectAddressListener((selectedProvinceVo, selectedCityVo, selectedAreaVo) -> {
                    mSelectedProvinceVo = selectedProvinceVo;
                    mSelectedCityVo = selectedCityVo;
                    mSelectedAreaVo = selectedAreaVo;
                    mProvinceCityAreaTv.setText(mSelectedProvinceVo.title + mSelectedCityVo.title + mSelectedAreaVo.title);
                })
                .showAddressSelectPW();
    }

    private void setClick() {
        // The first tap creates the popup. While the popup has no data, the province list is
        // requested instead, and the popup opens from that request's success callback.
        RxUtil.setOnClickListener(findViewById(R.id.select_address_layout), view -> {
            // 隐藏输入法
            KeyboardUtil.hideSoftInput(this);
            // 显示 城市+地区 选择的PW
            if (mAddressSelectorPW == null) {
                mAddressSelectorPW = new AddressSelectorPW(this);
            }
            if (mAddressSelectorPW.hasData()) {
                showAddressSelector();
            } else {
                getProvinceList();
            }
        });

        RxUtil.setOnClickListener(mDefaultAddressIv, view -> {
            mIsDefaultAddressSelected = !mIsDefaultAddressSelected;
            mDefaultAddressIv.setImageResource(mIsDefaultAddressSelected ? R.drawable.common_btn_on : R.drawable.common_btn_off);
            if (mIsModify) {
                // In edit mode the flag is also copied onto mAddressVo as 1 or 0, but the save
                // request itself uses mIsDefaultAddressSelected.
                mAddressVo.isDefault = mIsDefaultAddressSelected ? 1 : 0;
            }
        });

        RxUtil.setOnClickListener(findViewById(R.id.save_tv), view -> {
            // The checks run in this order and stop at the first failure, showing a toast and
            // opening the keyboard on that field. For example, a filled name with a phone that
            // fails StringUtil.isMobileNum stops at the third check, and save is never called.
            if (TextUtils.isEmpty(mNameEdt.getText().toString().trim())) {
                ToastUtil.showShort("请填写收货人姓名");
                KeyboardUtil.showSoftInput(mContext, mNameEdt);
                return;
            }
            if (TextUtils.isEmpty(mMobileEdt.getText().toString().trim())) {
                ToastUtil.showShort("请填写手机号码");
                KeyboardUtil.showSoftInput(mContext, mMobileEdt);
                return;
            }
            if (!StringUtil.isMobileNum(mMobileEdt.getText().toString().trim())) {
                ToastUtil.showShort("请填写正确的手机号码");
                KeyboardUtil.showSoftInput(mContext, mMobileEdt);
                return;
            }
            // No keyboard is opened here because the region comes from the popup, not from typing.
            if (TextUtils.isEmpty(mProvinceCityAreaTv.getText().toString().trim())) {
                ToastUtil.showShort("请选择省、市、区");
                return;
            }
            if (TextUtils.isEmpty(mDetailAddressEdt.getText().toString().trim())) {
                ToastUtil.showShort("请填写街道地址");
                KeyboardUtil.showSoftInput(mContext, mDetailAddressEdt);
                return;
            }
            save();
        });
    }

    private void getProvinceList() {
        // The loading dialog's cancel action cancels this request; the task is created on the
        // first tap and reused on later ones.
        showLoadingDialog(() -> mQueryTask.cancel());
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/getRegionLevelList")
                .addParameter("pid", 1)
                .onSuccess((code, data, message) -> {
                    mProvinceList = JSON.parseArray(data, CommonAddressVo.class);
                    // A null or empty parse result is treated as a failure, so this path opens the
                    // popup only when there is at least one province.
                    if (mProvinceList != null && mProvinceList.size() > 0) {
                        showAddressSelector();
                    } else {
                        ToastUtil.showShort("请求失败");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void save() {
        // Uses the same cancelable dialog and task reuse as getProvinceList. The id parameter is
        // added only in edit mode, so an add request carries no id.
        showLoadingDialog("保存中...", () -> mSaveTask.cancel());
        if (mSaveTask == null) {
            mSaveTask = new NetworkTask();
        }
        mSaveTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/addOrUpdate");

        if (mIsModify) {
            mSaveTask.addParameter("id", mAddressVo.id);
        }

        // Text fields are trimmed again here to match what validation checked; region ids are sent
        // as ints and isDefault as 1 or 0.
        mSaveTask
                .addParameter("consigneeName", mNameEdt.getText().toString().trim())
                .addParameter("consigneePhone", mMobileEdt.getText().toString().trim())
                .addParameter("province", mSelectedProvinceVo.title)
                .addParameter("city", mSelectedCityVo.title)
                .addParameter("county", mSelectedAreaVo.title)
                .addParameter("provinceId", mSelectedProvinceVo.id)
                .addParameter("cityId", mSelectedCityVo.id)
                .addParameter("countyId", mSelectedAreaVo.id)
                .addParameter("detailedAddress", mDetailAddressEdt.getText().toString().trim())
                .addParameter("isDefault", mIsDefaultAddressSelected ? 1 : 0)
                .onSuccess((code, data, message) -> {
                    // No onFinish is set on this task, so the success and fail branches each hide
                    // the dialog themselves.
                    dismissLoadingDialog();
                    ToastUtil.showShort(mIsModify ? "修改成功" : "添加成功");
                    // These action strings must match the ones AddressManageActivity.onEventBus
                    // compares, or the list will not reload.
                    EventBus.getDefault().post(mIsModify ? new Event<String>("ModifyAddressSuccessEvent") : new Event<String>("AddAddressSuccessEvent"));
                    finish();
                })
                .onFail((code, msg) -> {
                    ToastUtil.showShort(msg);
                    dismissLoadingDialog();
                })
                .post(this);
    }

}
