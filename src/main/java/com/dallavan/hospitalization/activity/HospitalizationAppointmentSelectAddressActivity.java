/*
 * Lets the user pick a province, city and area plus a detail address, and returns them to the
 * caller. The intent's "type" extra sets the title. It also decides whether the detail field is
 * shown and required: types 1 and 2 hide it and skip the check. Tapping the container loads the
 * region list once (pid 1) and then opens the selector popup. A selection stores the three region
 * objects and fills the first address line. Save validates both fields, returns everything as
 * RESULT_OK extras and finishes.
 */
package com.dallavan.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.address.helper.AddressSelectorPW;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hospitalization.R;

import java.util.List;

/**
 * 住院预约选择地址页面
 */
public class HospitalizationAppointmentSelectAddressActivity extends BaseActivity {
    private TextView mSelectAddressTitle;
    private RelativeLayout mSelectAddressContainer;
    private TextView mSelectAddressFirstAddress;
    private EditText mSelectAddressSecondAddress;
    private TextView mSelectAddressSaveBtn;
    // 省市区列表
    private List<CommonAddressVo> mProvinceList;
    private NetworkTask mTask;
    public static final String FIRST_ADDRESS = "FIRST_ADDRESS";
    public static final String SECOND_ADDRESS = "SECOND_ADDRESS";
    // 地址类型：0 现居住地址，1 籍贯地址，2 出生地址，3 户口地址；1 和 2 不需要详细地址
    private int mTpye;

    /**
     * Assigned only in the selector callback; they stay null until a selection is made and are put
     * into the result extras as they are.
     */
    private CommonAddressVo mSelectedProvinceVo;
    private CommonAddressVo mSelectedCityVo;
    private CommonAddressVo mSelectedAreaVo;

    /**
     * Created lazily on the first tap and kept, so its hasData check decides whether the province
     * list must be fetched again.
     */
    private AddressSelectorPW mAddressSelectorPW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_select_address);
        findView();
        showDefaultData();
        setClick();
    }

    private void showDefaultData() {
        // Without a "type" extra this defaults to 0, the current-residence case, where the detail
        // field is shown and required.
        mTpye = getIntent().getIntExtra("type", 0);
        if (mTpye == 1) {
            mSelectAddressTitle.setText("请选择籍贯地址");
            // Hiding the field here matches the save check, which skips the detail requirement for
            // types 1 and 2.
            mSelectAddressSecondAddress.setVisibility(View.GONE);
        } else if (mTpye == 0) {
            mSelectAddressTitle.setText("请选择现居住地址");
        } else if (mTpye == 2) {
            mSelectAddressTitle.setText("请选择出生地址");
            mSelectAddressSecondAddress.setVisibility(View.GONE);
        } else if (mTpye == 3) {
            mSelectAddressTitle.setText("请选择户口地址");
        } else {
            mSelectAddressTitle.setText("请选择地址");
        }
    }

    private void setClick() {
        // 点击打开选择地址页面
        RxUtil.setOnClickListener(mSelectAddressContainer, v -> {
            // Closes the keyboard, which may be open for the detail field, before the popup
            // appears.
            KeyboardUtil.hideSoftInput(this);
            if (mAddressSelectorPW == null) {
                mAddressSelectorPW = new AddressSelectorPW(this);
            }
            // The network fetch happens only when the popup has no data; otherwise the cached
            // selector opens straight away.
            if (mAddressSelectorPW.hasData()) {
                showAddressSelector();
            } else {
                getProvinceList();
            }
        });

        mSelectAddressSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = mSelectAddressFirstAddress.getText().toString().trim();
                // The first address is filled only by the selector, so an empty value means no
                // region has been picked yet.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showShort("请选择街道");
                    return;
                }

                String detailAddress = mSelectAddressSecondAddress.getText().toString().trim();

                // Example: type 3 with an empty detail field is blocked here, while type 2 with an
                // empty field passes and returns an empty detailAddress.
                if (TextUtils.isEmpty(detailAddress) && mTpye != 1 && mTpye != 2) {
                    ToastUtil.showShort("请填写具体地址");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("detailAddress", detailAddress);
                intent.putExtra("selectedProvinceVo", mSelectedProvinceVo);
                intent.putExtra("selectedCityVo", mSelectedCityVo);
                intent.putExtra("selectedAreaVo", mSelectedAreaVo);
                // The caller receives both address strings and the three region objects under
                // fixed extra keys.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void showAddressSelector() {
        mAddressSelectorPW
                .setProvinceList(mProvinceList)
                .setOnSelectAddressListener((provinceVo, cityVo, areaVo) -> {
                    mSelectedProvinceVo = provinceVo;
                    mSelectedCityVo = cityVo;
                    mSelectedAreaVo = areaVo;
                    // The titles are joined with no separator; for example "A", "B" and "C" give
                    // "ABC".
                    mSelectAddressFirstAddress.setText(mSelectedProvinceVo.title + mSelectedCityVo.title + mSelectedAreaVo.title);
                })
                .showAddressSelectPW();
    }

    /**
     * 获取省市区列表
     */
    private void getProvinceList() {
        // The cancel lambda reads mTask only when the dialog is cancelled, by which point the
        // lines below have created it.
        showLoadingDialog(() -> mTask.cancel());
        if (mTask == null) {
            mTask = new NetworkTask();
        }
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/getRegionLevelList")
                .addParameter("pid", 1)
                .onSuccess((total, data, footer) -> {
                    // 数据解析
                    mProvinceList = JSON.parseArray(data, CommonAddressVo.class);
                    // A null or empty list shows a failure toast and does not open the selector.
                    if (mProvinceList != null && mProvinceList.size() > 0) {
                        showAddressSelector();
                    } else {
                        ToastUtil.showShort("请求失败");
                    }
                }).onFail((integer, s) -> ToastUtil.showShort(s))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void findView() {
        initToolbar("选择地址");
        mSelectAddressTitle = findViewById(R.id.select_address_title);
        mSelectAddressContainer = findViewById(R.id.select_address_container);
        mSelectAddressFirstAddress = findViewById(R.id.select_address_first_address);
        mSelectAddressSecondAddress = findViewById(R.id.select_address_second_address);
        mSelectAddressSaveBtn = findViewById(R.id.select_address_save_btn);
    }
}
