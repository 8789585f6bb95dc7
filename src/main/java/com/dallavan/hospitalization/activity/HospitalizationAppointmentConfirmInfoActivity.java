/*
 * Shows a confirmation page for a hospital admission booking and collects the extra patient
 * details the booking needs. The caller's intent supplies the patient (FamilyVo), the hospital, an
 * ElectronicResidentCardInfo and a record id, and showDefaultData displays the fixed identity
 * fields from them. Four address rows open HospitalizationAppointmentSelectAddressActivity for a
 * result; onActivityResult matches the request code and writes the chosen region ids and text into
 * mAppointmentUserInfo. Marital status, occupation and relationship come back through onEventBus
 * from separately routed pages. The next button checks every required row in order, then builds a
 * HospitalizationAppointmentSubmitInfo and passes it to HospitalizationAppointmentSubmitActivity.
 */
package com.dallavan.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.Dictionary;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentUserInfo;
import com.dallavan.hospitalization.model.HospitalizationRelationVo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 住院预约确认信息页面
 */
public class HospitalizationAppointmentConfirmInfoActivity extends BaseActivity {

    private TextView mTvName;
    private TextView mTvCertificate;
    private TextView mTvNation;
    private TextView mTvSex;
    private TextView mTvBirthday;
    private TextView mTvMobile;
    private TextView mTvAddress;
    private TextView mTvNativePlace;
    private TextView mTvBirthPlace;
    private TextView mTvHousehold;
    private TextView mTvMatrimony;
    private TextView mTvOccupation;
    /**
     * Company, contact and contact mobile are typed by the user, so these three are EditText even
     * though they carry the mTv prefix.
     */
    private EditText mTvCompany;
    private EditText mTvLiaison;
    private TextView mTvRelationship;
    private EditText mTvLiaisonMobile;
    private TextView mHospitalizationAppointmentConfirmInfoNextBtn;

    /**
     * Created eagerly so that address results and dictionary events can write into it before the
     * next button fills in the identity and contact fields.
     */
    private HospitalizationAppointmentUserInfo mAppointmentUserInfo = new HospitalizationAppointmentUserInfo();
    /**
     * Read from the "FamilyVo" intent extra in showDefaultData; the name, certificate, sex,
     * birthday and mobile shown and submitted all come from it.
     */
    private FamilyVo mFamilyVo;
    /**
     * Hospital code and name are copied unchanged from the starting intent into the submit info.
     */
    String hospitalCode;
    String hospitalName;
    /**
     * Supplies the department, doctor, hospital proof code and proof date for the submit info.
     */
    private ElectronicResidentCardInfo mCardInfo;

    /**
     * Taken from the "recordId" extra, defaulting to 0 when the caller did not set it.
     */
    private int recordId;

    /**
     * Source-only retention means the marker is dropped at compile time and nothing checks at
     * runtime that an int tagged with it is one of the TYPE_ values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {}

    /**
     * 当前地址的类型: 0-"现居住地址"  1-"籍贯" 2-"出生地"  3-"户口地址"
     */
    public static final int TYPE_ADDRESS = 0;
    public static final int TYPE_NATIVEPLACE = 1;
    public static final int TYPE_BIRTHPLACE = 2;
    public static final int TYPE_HOUSEHOLD = 3;

    private @AddressType int currentType = 0;
    /**
     * Each request code is used by exactly one address row, and onActivityResult uses it to decide
     * which row and which mAppointmentUserInfo fields the returned address belongs to.
     */
    public static final int TYPE_ADDRESS_REQUEST_CODE = 100;
    public static final int TYPE_NATIVEPLACE_REQUEST_CODE = 101;
    public static final int TYPE_BIRTHPLACE_REQUEST_CODE = 102;
    public static final int TYPE_HOUSEHOLD_REQUEST_CODE = 103;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_confirm_info);
        // Views must be bound first because showDefaultData and setClick both dereference them.
        findView();
        showDefaultData();
        setClick();
    }

    private void setClick() {
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_ADDRESS;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this,HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type",TYPE_ADDRESS);
                // The row shows region text followed by the detail address, so the detail part is
                // stripped to recover the region. For example, a region "A" with detail "B" is
                // shown as "AB"; the picker then gets FIRST_ADDRESS "A" and SECOND_ADDRESS "B".
                // With no detail stored yet, the full row text is sent as is.
                String firstAddress = mTvAddress.getText().toString().trim();
                String detailAddress = mAppointmentUserInfo.address;
                intent.putExtra("FIRST_ADDRESS",TextUtils.isEmpty(detailAddress) ? firstAddress : firstAddress.replaceAll(detailAddress,""));
                intent.putExtra("SECOND_ADDRESS",detailAddress);
                startActivityForResult(intent,TYPE_ADDRESS_REQUEST_CODE);
            }
        });

        mTvNativePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_NATIVEPLACE;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this,HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type",TYPE_NATIVEPLACE);
                // Native place keeps no detail address, so the whole row text is sent as the
                // region and the detail is empty.
                intent.putExtra("FIRST_ADDRESS",mTvNativePlace.getText().toString().trim());
                intent.putExtra("SECOND_ADDRESS","");
                startActivityForResult(intent,TYPE_NATIVEPLACE_REQUEST_CODE);
            }
        });

        mTvBirthPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_BIRTHPLACE;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this,HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type",TYPE_BIRTHPLACE);
                intent.putExtra("FIRST_ADDRESS",mTvBirthPlace.getText().toString().trim());
                intent.putExtra("SECOND_ADDRESS","");
                startActivityForResult(intent,TYPE_BIRTHPLACE_REQUEST_CODE);
            }
        });

        mTvHousehold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_HOUSEHOLD;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this,HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type",TYPE_HOUSEHOLD);

                String firstAddress = mTvHousehold.getText().toString().trim();
                String registeredAddress = mAppointmentUserInfo.registeredAddress;
                // Unlike the current address row, the region is only derived when both the row
                // text and the stored household detail are non-empty; otherwise the picker
                // receives null for FIRST_ADDRESS.
                String address = !TextUtils.isEmpty(firstAddress) && !TextUtils.isEmpty(registeredAddress) ? firstAddress.replaceAll(registeredAddress,"") : null;

                intent.putExtra("FIRST_ADDRESS",address);
                intent.putExtra("SECOND_ADDRESS",registeredAddress);
                startActivityForResult(intent,TYPE_HOUSEHOLD_REQUEST_CODE);
            }
        });

        mTvMatrimony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dictionaryId "maritals" is echoed back as the CID of the selected item,
                // which is how onEventBus routes the result to the marital status row.
                ARouter.getInstance().build("/common/DictionaryActivity")
                        .withString("dictionaryId", "maritals")
                        .withString("toolbarTitle", "婚姻状况")
                        .navigation();
            }
        });

        mTvRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of this page arrives as a HospitalizationRelationVo event in
                // onEventBus rather than through onActivityResult.
                ARouter.getInstance().build("/hospitalzation/HospitalzationRelationActivity").navigation();
            }
        });

        mTvOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dictionary page as marital status; the "careerType" id routes the chosen
                // item to the occupation row.
                ARouter.getInstance().build("/common/DictionaryActivity")
                        .withString("dictionaryId", "careerType")
                        .withString("toolbarTitle", "职业")
                        .navigation();
            }
        });

        mHospitalizationAppointmentConfirmInfoNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are checked top to bottom, and only the first empty one is reported: its
                // toast is shown and the click returns without navigating.
                if (TextUtils.isEmpty(mTvAddress.getText().toString().trim())){
                    ToastUtil.showShort("现居住地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvNativePlace.getText().toString().trim())){
                    ToastUtil.showShort("籍贯不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvBirthPlace.getText().toString().trim())){
                    ToastUtil.showShort("出生地不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvHousehold.getText().toString().trim())){
                    ToastUtil.showShort("户口地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvMatrimony.getText().toString().trim())){
                    ToastUtil.showShort("婚姻状况不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvOccupation.getText().toString().trim())){
                    ToastUtil.showShort("职业不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvCompany.getText().toString().trim())){
                    ToastUtil.showShort("工作单位不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvLiaison.getText().toString().trim())){
                    ToastUtil.showShort("联系人不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvRelationship.getText().toString().trim())){
                    ToastUtil.showShort("与住院人关系不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvLiaisonMobile.getText().toString().trim())){
                    ToastUtil.showShort("手机号不能为空");
                    return;
                }
                // The mobile number is tested for emptiness first so that a blank field gets the
                // "not empty" message rather than the format message.
                if (!StringUtil.isMobileNum(mTvLiaisonMobile.getText().toString().trim())){
                    ToastUtil.showShort("请填写正确的联系电话");
                    return;
                }

                //组装提交信息
                mAppointmentUserInfo.personName = mFamilyVo.realname;
                mAppointmentUserInfo.sex = mFamilyVo.getSex();
                mAppointmentUserInfo.dob = mFamilyVo.getBirthday();
                mAppointmentUserInfo.phoneNo = mFamilyVo.mobile;
                // Nation is fixed to this code and label, matching the "汉族" text that
                // showDefaultData puts in the nation row.
                mAppointmentUserInfo.nation = "01";
                mAppointmentUserInfo.nationText = "汉族";
                mAppointmentUserInfo.nationality = "CN";
                mAppointmentUserInfo.workPlace = mTvCompany.getText().toString().trim();
                // The user info keeps the displayed relationship text, while the submit info below
                // gets the relation id saved by onEventBus.
                mAppointmentUserInfo.relation = mTvRelationship.getText().toString().trim();
                mAppointmentUserInfo.contacts = mTvLiaison.getText().toString().trim();
                mAppointmentUserInfo.contactsPhone = mTvLiaisonMobile.getText().toString().trim();
                // Only this object travels to the next page as the "SubmitInfo" extra, which
                // relies on it being Parcelable or Serializable.
                HospitalizationAppointmentSubmitInfo info = new HospitalizationAppointmentSubmitInfo();
                info.setPatientName(mFamilyVo.realname);
                info.setPatientCode(mFamilyVo.patientcode);
                info.setPatientMobile(mFamilyVo.mobile);
                info.setHospitalName(hospitalName);
                info.setDeptName(mCardInfo.getDeptName());
                info.setDoctorCode(mCardInfo.getDoctorCode());
                info.setDoctorName(mCardInfo.getDoctorName());
                info.setContacts(mTvLiaison.getText().toString().trim());
                info.setContactsPhone(mTvLiaisonMobile.getText().toString().trim());
                info.setHospitalCode(hospitalCode);
                info.setCertificateNo(mFamilyVo.idcard);
                info.setCertificateType(mFamilyVo.cardtype);
                info.setDeptCode(mCardInfo.getDeptCode());
                // Comes from relationVo.relationId, stored when the relationship page posts its
                // selection.
                info.setRelation(relation);
                info.setHospitalProveCode(mCardInfo.getHospitalProveCode());
                info.setProveDate(mCardInfo.getProveDate());
                // Stays 0 when the starting intent had no "recordId" extra.
                info.setRecordId(recordId);
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this,HospitalizationAppointmentSubmitActivity.class);
                intent.putExtra("SubmitInfo",info);
                startActivity(intent);
            }
        });
    }

    private void showDefaultData() {
        Intent intent = getIntent();
        mFamilyVo = intent.getParcelableExtra("FamilyVo");
        hospitalCode = intent.getStringExtra("hospitalCode");
        hospitalName = intent.getStringExtra("hospitalName");
        recordId = intent.getIntExtra("recordId", 0);
        mCardInfo = (ElectronicResidentCardInfo) intent.getSerializableExtra("ElectronicResidentCardInfo");
        mTvName.setText(mFamilyVo.realname);
        // The certificate type is kept as a numeric string; it is parsed and turned into display
        // text, then joined to the id number with a dash, for example "TypeName-123".
        String certificateText = Dictionary.getCertificateType(Integer.parseInt(mFamilyVo.cardtype));
        mTvCertificate.setText(certificateText + "-"+mFamilyVo.idcard);
        mTvNation.setText("汉族");
        mTvSex.setText(mFamilyVo.getSex());
        mTvBirthday.setText(mFamilyVo.getBirthday());
        mTvMobile.setText(mFamilyVo.mobile);
    }

    private void findView() {
        // The toolbar is set up here together with view binding, so it exists before any data is
        // shown.
        initToolbar("确认住院人信息");
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCertificate = (TextView) findViewById(R.id.tv_certificate);
        mTvNation = (TextView) findViewById(R.id.tv_nation);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvNativePlace = (TextView) findViewById(R.id.tv_native_place);
        mTvBirthPlace = (TextView) findViewById(R.id.tv_birth_place);
        mTvHousehold = (TextView) findViewById(R.id.tv_household);
        mTvMatrimony = (TextView) findViewById(R.id.tv_matrimony);
        mTvOccupation = (TextView) findViewById(R.id.tv_occupation);
        mTvCompany = (EditText) findViewById(R.id.tv_company);
        mTvLiaison = (EditText) findViewById(R.id.tv_liaison);
        mTvRelationship = (TextView) findViewById(R.id.tv_relationship);
        mTvLiaisonMobile = (EditText) findViewById(R.id.tv_liaison_mobile);
        mHospitalizationAppointmentConfirmInfoNextBtn = (TextView) findViewById(R.id.hospitalization_appointment_confirm_info_next_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored and leave every row and stored value as
        // it was.
        if (resultCode == RESULT_OK){
            String address = data.getExtras().getString("address");
            String detailAddress = data.getExtras().getString("detailAddress");

            // Any of the three region levels may be missing, so each is checked before its id and
            // title are copied.
            CommonAddressVo provinceVo = (CommonAddressVo) data.getExtras().getParcelable("selectedProvinceVo");
            CommonAddressVo cityVo = (CommonAddressVo) data.getExtras().getParcelable("selectedCityVo");
            CommonAddressVo areaVo = (CommonAddressVo) data.getExtras().getParcelable("selectedAreaVo");

            switch (requestCode){
                case TYPE_ADDRESS_REQUEST_CODE:
                    // The row shows region text followed by the detail; the click handler later
                    // strips the stored detail from this text to give the picker its region part.
                    mTvAddress.setText(address+detailAddress);
                    if (provinceVo != null){
                        mAppointmentUserInfo.province = String.valueOf(provinceVo.id);
                        mAppointmentUserInfo.provinceText = provinceVo.title;
                    }
                    if (cityVo != null){
                        mAppointmentUserInfo.city = String.valueOf(cityVo.id);
                        mAppointmentUserInfo.cityText = cityVo.title;
                    }
                    if (areaVo != null){
                        mAppointmentUserInfo.district = String.valueOf(areaVo.id);
                        mAppointmentUserInfo.districtText = areaVo.title;
                    }
                    // Kept separately so the next time the picker opens it can split the row back
                    // into region and detail.
                    mAppointmentUserInfo.address = detailAddress;
                    break;
                case TYPE_NATIVEPLACE_REQUEST_CODE:
                    // For native place only the province and city ids are stored; a returned area
                    // is shown in the text but not saved.
                    mTvNativePlace.setText(address+detailAddress);
                    if (provinceVo != null){
                        mAppointmentUserInfo.nativePlaceProvince = String.valueOf(provinceVo.id);
                    }
                    if (cityVo != null){
                        mAppointmentUserInfo.nativePlaceCity = String.valueOf(cityVo.id);
                    }
                    break;
                case TYPE_BIRTHPLACE_REQUEST_CODE:
                    // Birthplace stores ids down to district level but no text labels and no
                    // detail address.
                    mTvBirthPlace.setText(address+detailAddress);
                    if (provinceVo != null){
                        mAppointmentUserInfo.birthProvince = String.valueOf(provinceVo.id);
                    }
                    if (cityVo != null){
                        mAppointmentUserInfo.birthCity = String.valueOf(cityVo.id);
                    }
                    if (areaVo != null){
                        mAppointmentUserInfo.birthDistrict = String.valueOf(areaVo.id);
                    }
                    break;
                case TYPE_HOUSEHOLD_REQUEST_CODE:
                    mTvHousehold.setText(address+detailAddress);
                    if (provinceVo != null){
                        mAppointmentUserInfo.registeredProvince = String.valueOf(provinceVo.id);
                    }
                    if (cityVo != null){
                        mAppointmentUserInfo.registeredCity = String.valueOf(cityVo.id);
                    }
                    if (areaVo != null){
                        mAppointmentUserInfo.registeredDistrict = String.valueOf(areaVo.id);
                    }
                    // Stored so that the household click handler can strip it from the row text
                    // when the picker is opened again.
                    mAppointmentUserInfo.registeredAddress = detailAddress;
                    break;

            }
        }
    }

    @Override
    public void onEventBus(Event event) {
        // Only "DictionarySelected" events are handled; the same action carries both dictionary
        // items and relation choices, told apart by the type of event.data.
        if ("DictionarySelected".equals(event.action)) {//字典点击事件
            if (event.data instanceof DictionaryChildVo) {
                DictionaryChildVo dictionaryChildVo = (DictionaryChildVo) event.data;
                // CID equals the dictionaryId sent when the dictionary page was opened, so each
                // case fills its own row. TITLE is shown and IDX is stored as the code; an unknown
                // CID is ignored.
                switch (dictionaryChildVo.CID) {
                    case "maritals":
                        mTvMatrimony.setText(dictionaryChildVo.TITLE);
                        mAppointmentUserInfo.maritalStatus = dictionaryChildVo.IDX;
                        break;
                    case "careerType":
                        mTvOccupation.setText(dictionaryChildVo.TITLE);
                        mAppointmentUserInfo.profession = dictionaryChildVo.IDX;
                        break;
                }
            } else if (event.data instanceof HospitalizationRelationVo) {
                HospitalizationRelationVo relationVo = (HospitalizationRelationVo) event.data;
                mTvRelationship.setText(relationVo.relationText);
                // Keeps the relation id for the submit info, while the row shows the readable text
                // that is also copied into mAppointmentUserInfo.relation.
                relation = relationVo.relationId;
            }
        }
    }

    /**
     * Stays null until a relationship is chosen; the next button checks that the relationship row
     * is not empty before it reads this field.
     */
    private String relation;

}
