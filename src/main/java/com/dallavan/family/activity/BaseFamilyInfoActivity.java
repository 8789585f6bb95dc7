/*
 * Shows a form for one family member's details, including name, relation, certificate type and
 * number, sex, birthday and mobile, and subclasses decide how to persist it through save().
 * onCreate reads the mode flags and an optional FamilyVo from the intent, binds the views, wires
 * the pickers and loads an HTML reminder into a WebView. Subclasses may call showFamilyInfo to
 * fill the form from mFamilyVo and lock fields when mIsCanModify is false. The Save menu action
 * runs checkInput, which calls save() only after every required field passes. The picker callbacks
 * and the certificate-number focus listener write the selected DictionaryVo fields that save() can
 * then read.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.picker.TimePickerView;
import com.dallavan.common.Dictionary;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.textconfig.TextConfigDelegate;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;

/**
 * Holds the form's views, the lazily built pickers and their title lists, and the current
 * selections as DictionaryVo values plus picker indices.
 */
public abstract class BaseFamilyInfoActivity extends BaseActivity {
    protected EditText mMobileEdt;

    protected LinearLayout mBottomLayout;
    protected TextView mDeleteFamilyTv;
    protected EditText mNameEdt;

    protected TimePickerView mBirthdayPickerView;
    protected OptionsPickerView<String> mCertificateTypePickerView;
    protected OptionsPickerView<String> mRelationPickerView;
    protected OptionsPickerView<String> mSexPickerView;
    protected ArrayList<String> mCertificateTypeList;
    protected ArrayList<String> mRelationList;
    protected ArrayList<String> mSexList;
    /**
     * The three position fields are indices into the matching picker title lists, so a reopened
     * picker starts on the last choice; they stay 0 until the user picks something.
     */
    protected int mCurrentCertificateTypePosition;
    protected int mCurrentRelationPosition;
    protected int mCurrentSexPosition;
    protected NetworkTask mDeleteTask;
    protected NetworkTask mSaveTask;
    protected boolean mIsAddFamily;
    protected boolean mIsCanModify;
    protected boolean mIsModifyFamily;
    /**
     * Holds the birthday as yyyy-MM-dd text, or empty until it is filled by a picker, an ID-card
     * parse or showFamilyInfo; the birthday picker parses it to set its start date.
     */
    protected String mBirthdayStr = "";
    /**
     * Mirrors the certificate-number field's text through the RxTextView subscription, so
     * validation reads the current value without querying the view.
     */
    protected String mCertificateNum;
    protected FamilyVo mFamilyVo;
    protected EditText mCertificateNumEdt;
    protected ImageView mRelationArrowIv;
    protected ImageView mCertificateTypeArrowIv;
    protected ImageView mSexArrowIv;
    protected ImageView mBirthdayArrowIv;
    protected ImageView mSetDefaultFamilyIv;
    protected LinearLayout mBirthdayLayout;
    protected LinearLayout mCertificateTypeLayout;
    protected LinearLayout mRelationLayout;
    protected LinearLayout mSetDefaultFamilyLayout;
    protected LinearLayout mSexLayout;
    protected TextView mBirthdayTv;
    protected DictionaryVo mCertificateTypeVo;
    protected TextView mCertificateTypeTv;
    protected DictionaryVo mRelationVo;
    protected TextView mRelationTv;
    protected DictionaryVo mSexVo;
    protected TextView mSexTv;
    private WebView mTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_family_info);

        // mFamilyVo is read only by showFamilyInfo, so for an add with no extra it stays null and
        // that method must not be called.
        mFamilyVo = getIntent().getParcelableExtra("familyVo");
        mIsAddFamily = getIntent().getBooleanExtra("isAddFamily", false);
        mIsModifyFamily = getIntent().getBooleanExtra("isModifyFamily", false);
        mIsCanModify = getIntent().getBooleanExtra("isCanModify", false);

        // Defaults the certificate type to the first dictionary entry. This must run before
        // initBaseView, which puts this title into mCertificateTypeTv.
        mCertificateTypeVo = new DictionaryVo();
        mCertificateTypeVo.iid = Dictionary.getCertificateTypeList().get(0).iid;
        mCertificateTypeVo.title = Dictionary.getCertificateTypeList().get(0).title;
        // Views must be bound before setBaseClick attaches listeners to them and before the
        // text-config callback loads into mTipsView.
        initBaseView();
        setBaseClick();

        mSaveTask = new NetworkTask();
        mDeleteTask = new NetworkTask();

        // Fetches the reminder text configured for the logged-in user's hospital and renders its
        // HTML content in mTipsView.
        new TextConfigDelegate(this, textConfig -> mTipsView.loadDataWithBaseURL(null, textConfig.content, "text/html", "utf-8", null)).getTextConfig(LocalData.getLoginUser().getHospitalCode(), "PM_pi_reminder");
    }


    /**
     * Binds every form view by id; the arrow icons are kept so showFamilyInfo can hide them on
     * read-only rows.
     */
    private void initBaseView() {
        mNameEdt = findViewById(R.id.name_edt);
        mRelationTv = findViewById(R.id.relation_tv);
        mRelationLayout = findViewById(R.id.relation_layout);
        mCertificateTypeTv = findViewById(R.id.certificate_type_tv);
        mCertificateTypeLayout = findViewById(R.id.certificate_type_layout);
        mCertificateNumEdt = findViewById(R.id.certificate_num_edt);
        mSexTv = findViewById(R.id.sex_tv);
        mSexLayout = findViewById(R.id.sex_layout);
        mBirthdayTv = findViewById(R.id.birthday_tv);
        mBirthdayLayout = findViewById(R.id.birthday_layout);
        mMobileEdt = findViewById(R.id.mobile_edt);
        mSetDefaultFamilyLayout = findViewById(R.id.set_default_family_layout);
        mSetDefaultFamilyIv = findViewById(R.id.set_default_family_iv);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mDeleteFamilyTv = findViewById(R.id.delete_family_tv);


        mRelationArrowIv = findViewById(R.id.relation_arrow_iv);
        mCertificateTypeArrowIv = findViewById(R.id.certificate_type_arrow_iv);
        mSexArrowIv = findViewById(R.id.sex_arrow_iv);
        mBirthdayArrowIv = findViewById(R.id.birthday_arrow_iv);

        mCertificateTypeTv.setText(mCertificateTypeVo.title);

        mTipsView = findViewById(R.id.tips_tv);
        // The tips WebView shows server-supplied HTML, so JavaScript is on and the text encoding
        // is set to UTF-8 to match the loadDataWithBaseURL call.
        mTipsView.getSettings().setJavaScriptEnabled(true);
        mTipsView.getSettings().setDefaultTextEncodingName("utf-8");
        //设置背景透明
        mTipsView.setBackgroundColor(0);
        mTipsView.getBackground().setAlpha(0);
    }


    @SuppressLint("CheckResult")
    private void setBaseClick() {
        // textChanges emits the current text as soon as it is subscribed, so mCertificateNum is
        // set right away and is not null when the focus listener reads its length.
        RxTextView.textChanges(mCertificateNumEdt).map(CharSequence::toString).subscribe(s -> mCertificateNum = s);
        // When the number field loses focus and holds 18 characters while the type iid is 1, a
        // number that passes IdCardUtil validation fills the birthday and sex. An invalid number
        // changes nothing here and is caught later by checkInput.
        mCertificateNumEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && mCertificateNum.length() == 18 && mCertificateTypeVo.iid == 1)
                if (IdCardUtil.isIdCardValid(mCertificateNum)) {
                    mBirthdayStr = IdCardUtil.getBirthDay(mCertificateNum);
                    mBirthdayTv.setText(mBirthdayStr);

                    // Sex list index 0 is chosen when the card yields "男" and index 1 otherwise,
                    // so the dictionary order must keep that entry first.
                    if (IdCardUtil.getSex(mCertificateNum).equals("男")) {
                        mSexVo = Dictionary.getSexList().get(0);
                    } else {
                        mSexVo = Dictionary.getSexList().get(1);
                    }
                    mSexTv.setText(mSexVo.title);
                }
        });

        mCertificateTypeLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);
            // Titles are built once from the dictionary and reused. The picker returns an index
            // into this list, which lines up with Dictionary.getCertificateTypeList() because
            // formatPickerList keeps order.
            if (mCertificateTypeList == null || mCertificateTypeList.size() == 0)
                mCertificateTypeList = formatPickerList(Dictionary.getCertificateTypeList());

            // The picker is created on first tap only, and on every open it gets the list again
            // and jumps back to the stored position.
            if (mCertificateTypePickerView == null) {
                initCertificateTypePicker();
            }
            mCertificateTypePickerView.setPicker(mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });

        mRelationLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);
            if (mRelationList == null || mRelationList.size() == 0)
                mRelationList = formatPickerList(Dictionary.getRelationList());

            if (mRelationPickerView == null) {
                initRelationPicker();
            }
            mRelationPickerView.setPicker(mRelationList);
            mRelationPickerView.setCyclic(false);
            mRelationPickerView.setSelectOptions(mCurrentRelationPosition);
            mRelationPickerView.show();
        });


        mSexLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);
            if (mSexList == null || mSexList.size() == 0)
                mSexList = formatPickerList(Dictionary.getSexList());

            if (mSexPickerView == null) {
                initSexPicker();
            }
            mSexPickerView.setPicker(mSexList);
            mSexPickerView.setCyclic(false);
            mSexPickerView.setSelectOptions(mCurrentSexPosition);
            mSexPickerView.show();
        });

        mBirthdayLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);
            if (mBirthdayPickerView == null) {
                initBirthdayPicker();
            }
            // Starts the picker on the current birthday string in yyyy-MM-dd form, the same format
            // the selection listener writes back.
            mBirthdayPickerView.setTime(DateUtil.getDateTime("yyyy-MM-dd", mBirthdayStr));
            mBirthdayPickerView.show();
        });
    }

    /**
     * Builds a year-month-day picker whose listener formats the chosen date as yyyy-MM-dd and
     * stores it in mBirthdayStr and the label.
     */
    private void initBirthdayPicker() {
        mBirthdayPickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        mBirthdayPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mBirthdayPickerView.setCyclic(false);
        mBirthdayPickerView.setTitle(getString(R.string.family_select_birthday_please));
        mBirthdayPickerView.setCancelable(true);
        mBirthdayPickerView.setOnTimeSelectListener(date -> {
            String s = DateUtil.dateFormat(date, "yyyy-MM-dd");
            // A future date is refused with a toast and returns early, so the earlier birthday
            // stays in place.
            if (DateUtil.isAfterToday(s)) {
                ToastUtil.showShort(getString(R.string.family_can_not_select_later_date));
                return;
            }
            mBirthdayStr = s;
            // 更新日期
            mBirthdayTv.setText(mBirthdayStr);
        });
    }

    /**
     * On selection, options1 indexes both mSexList and Dictionary.getSexList(). For example,
     * choosing index 1 stores position 1, sets mSexVo to that entry and shows its title.
     */
    private void initSexPicker() {
        mSexPickerView = new OptionsPickerView<>(mContext);
        mSexPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mSexPickerView.setCancelable(true);
        mSexPickerView.setTitle(getString(R.string.family_select_sex_please));
        mSexPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCurrentSexPosition = options1;
            // Replaces mSexVo with the dictionary object itself, so both iid and title are set,
            // unlike the iid-only object that showFamilyInfo builds.
            mSexVo = Dictionary.getSexList().get(options1);
            mSexTv.setText(mSexVo.title);
        });
    }

    private void initRelationPicker() {
        mRelationPickerView = new OptionsPickerView<>(mContext);
        mRelationPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mRelationPickerView.setCancelable(true);
        mRelationPickerView.setTitle(getString(R.string.family_select_relation_please));
        mRelationPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCurrentRelationPosition = options1;
            mRelationVo = Dictionary.getRelationList().get(options1);
            mRelationTv.setText(mRelationVo.title);
        });
    }

    private void initCertificateTypePicker() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mCertificateTypePickerView.setCancelable(true);
        mCertificateTypePickerView.setTitle(getString(R.string.family_select_certification_type_please));
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeVo = Dictionary.getCertificateTypeList().get(options1);
            mCertificateTypeTv.setText(mCertificateTypeVo.title);
        });
    }

    /**
     * Maps each DictionaryVo to its title in the same order, so a picker index maps back to the
     * dictionary entry at that index; an empty input gives an empty list.
     */
    private ArrayList<String> formatPickerList(ArrayList<DictionaryVo> dictionaryVos) {
        ArrayList<String> strings = new ArrayList<>();
        for (DictionaryVo vo : dictionaryVos) {
            strings.add(vo.title);
        }
        return strings;
    }


    /**
     * Called by checkInput only after all validation passes; implementations persist the form, and
     * the activity sets up mSaveTask and mDeleteTask for them.
     */
    protected abstract void save();

    /**
     * Runs checks in screen order and stops at the first failure with a toast, opening the
     * keyboard on the failing field if it is editable; save() runs only when every check passes.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_input_name_please));
            KeyboardUtil.showSoftInput(mContext, mNameEdt);
            return;
        }

        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_input_certification_number_please));
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            return;
        }

        // Only certificate type iid 1 gets a structural ID-card check; any other type just needs a
        // non-empty number.
        if (mCertificateTypeVo.iid == 1 && !IdCardUtil.isIdCardValid(mCertificateNum)) {
            ToastUtil.showShort(getString(R.string.family_input_correct_certification_number_please));
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            return;
        }

        if (TextUtils.isEmpty(mSexTv.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_select_sex_please));
            return;
        }

        if (TextUtils.isEmpty(mBirthdayTv.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_select_birthday_please));
            return;
        }

        // Relation is required only when adding. Mobile is required whenever it can be edited.
        if (mIsAddFamily && TextUtils.isEmpty(mRelationTv.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_select_relation_please));
            return;
        }

        // The mobile is checked for both empty and format whenever any of the three mode flags is
        // set; with all three false it is skipped.
        if (mIsAddFamily || mIsModifyFamily || mIsCanModify) {
            if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
                ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
                KeyboardUtil.showSoftInput(mContext, mMobileEdt);
                return;
            }

            if (!StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
                ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
                KeyboardUtil.showSoftInput(mContext, mMobileEdt);
                return;
            }
        }

        save();
    }


    /**
     * The Save action is added only when editing is allowed or a new member is being added, so a
     * read-only view offers no way to reach checkInput.
     */
    @SuppressLint("CheckResult")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mIsCanModify || mIsAddFamily) {
            getMenuInflater().inflate(R.menu.common_menu_tv, menu);
            MenuItem menuItem = menu.findItem(R.id.item_common);
            TextView saveTv = (TextView) menuItem.getActionView();
            saveTv.setText(getString(R.string.common_save));
            // Tapping Save validates first; save() is reached only through checkInput.
            RxUtil.setOnClickListener(saveTv, v -> {
                checkInput();
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the form from mFamilyVo. When mIsCanModify is false, each field gets the tips color
     * and loses focus or clicks, and picker rows hide their arrows, so the screen becomes
     * read-only.
     */
    protected void showFamilyInfo() {
        mNameEdt.setText(mFamilyVo.realname);
        // Making the field non-focusable is what blocks typing; the color change only marks it as
        // read-only.
        if (!mIsCanModify) {
            mNameEdt.setFocusable(false);
            mNameEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        }

        // The login user has no relation to themselves, so that row is hidden and the relation
        // stays iid 0 (本人).
        if (mFamilyVo.isLoginUser()) {
            mRelationLayout.setVisibility(View.GONE);
            mRelationVo = new DictionaryVo();
        } else {
            mRelationLayout.setVisibility(View.VISIBLE);
            mRelationVo = new DictionaryVo();
            // The relation and certificate type arrive as strings and are parsed to ints for the
            // iid and for the dictionary lookups.
            mRelationVo.iid = Integer.parseInt(mFamilyVo.relation);
            mRelationTv.setText(Dictionary.getRelation(Integer.parseInt(mFamilyVo.relation)));
            if (!mIsCanModify) {
                mRelationTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
                mRelationLayout.setClickable(false);
                mRelationArrowIv.setVisibility(View.INVISIBLE);
            }
        }

        // Only the iid of the default certificate-type object is replaced, so a later ID-card
        // check on save uses the member's stored type.
        mCertificateTypeTv.setText(Dictionary.getCertificateType(Integer.parseInt(mFamilyVo.cardtype)));
        mCertificateTypeVo.iid = Integer.parseInt(mFamilyVo.cardtype);
        if (!mIsCanModify) {
            mCertificateTypeTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mCertificateTypeLayout.setClickable(false);
            mCertificateTypeArrowIv.setVisibility(View.INVISIBLE);
        }

        mCertificateNumEdt.setText(mFamilyVo.idcard);
        if (!mIsCanModify) {
            mCertificateNumEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mCertificateNumEdt.setFocusable(false);
        }

        mSexTv.setText(Dictionary.getSex(mFamilyVo.sexcode));
        mSexVo = new DictionaryVo();
        // mSexVo here carries only the iid from sexcode; its title is not set, and the label text
        // comes from Dictionary.getSex.
        mSexVo.iid = mFamilyVo.sexcode;
        if (!mIsCanModify) {
            mSexTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mSexLayout.setClickable(false);
            mSexArrowIv.setVisibility(View.INVISIBLE);
        }

        // mBirthdayStr is what CompleteInfoActivity sends and where the picker starts.
        mBirthdayStr = mFamilyVo.getBirthday();
        mBirthdayTv.setText(mFamilyVo.getBirthday());
        if (!mIsCanModify) {
            mBirthdayTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mBirthdayLayout.setClickable(false);
            mBirthdayArrowIv.setVisibility(View.INVISIBLE);
        }

        mMobileEdt.setText(mFamilyVo.mobile);
        if (!mIsCanModify) {
            mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mMobileEdt.setFocusable(false);
        }

        // The bottom area that holds the delete entry is hidden for the login user and shown for
        // other members.
        mBottomLayout.setVisibility(mFamilyVo.isLoginUser() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the activity's own teardown, so it releases its resources
        // along with the screen.
        mTipsView.destroy();
    }
}
