/*
 * Certifies a family member for the logged-in user by one of two ways picked from a dictionary
 * list. Way iid 1 picks a valid reserved phone from the entries passed in, then sends and checks
 * an SMS code, then adds the cards bound to that entry. Any other way takes a card type and number
 * and adds one card. Card type "3" first queries the sign state and then runs signing or face
 * authorisation in EsscSDK, whose callback uploads the result and adds the card. Every success
 * path reaches certificateSuccess and then commonCode, which updates local state, broadcasts an
 * event, optionally routes onward and closes the screen.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.Dictionary;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.textconfig.TextConfigDelegate;
import com.dallavan.common.helper.GetVerifyCodeHelper;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.CardVo;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.DeviceUtil;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.helper.SelectCardDialog;
import com.dallavan.family.model.AddCardVo;
import com.dallavan.family.model.CardTypeVo;
import com.dallavan.family.model.CertificateVo;
import com.dallavan.family.model.MoudleBean;
import com.dallavan.family.model.SignVo;
import com.dallavan.http.HttpEnginer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import essclib.pingan.ai.request.biap.Biap;
import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Launchers pass familyVo, an optional AROUTER_PATH and AROUTER_BUNDLE pair, and the
 * certificateVos list, which initData reads straight from the Intent. Implementing ESSCCallBack
 * lets the SDK started in getSignAuth and getSign report back to onESSCResult.
 */
@Route(path = "/family/CertificateActivity")
public class CertificateActivity extends BaseActivity implements ESSCCallBack {
    /**
     * initData and most requests dereference this without a null check, so launchers must supply
     * it.
     */
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    /**
     * When non-null, commonCode navigates here after a successful certification, carrying the
     * entries of mBundle.
     */
    @Autowired(name = "AROUTER_PATH")
    String mArouterPath;
    @Autowired(name = "AROUTER_BUNDLE")
    Bundle mBundle;

    private TextView mNameTv, mIdCardTv, mIdCardtypeTv;
    private EditText mMobileEdt, mVerifyCodeEdt, mCardNumEdt;
    private RoundTextView mGetCodeTv;
    private TextView mCertificateWayTv, mCardTypeTv, mHelpTv, mSubmitTv;
    private WebView mTipsView;
    private LinearLayout mMobileLayout, mCardLayout, mCertificateWayLayout;

    /**
     * Chosen way from Dictionary.getCertificateWayList(). It stays null until the way picker
     * confirms, which is why the submit handler checks it first.
     */
    private DictionaryVo mCertificateWayVo;
    /**
     * Chosen card type, set only by the card type picker and read in the submit handler and
     * addCard.
     */
    private CardTypeVo mCardTypeVo;
    /**
     * mCertificateVos holds every entry passed by the launcher. mLegalCertificateVos keeps, in the
     * same order, only those whose phone is non-empty and passes StringUtil.isMobileNum.
     */
    private ArrayList<CertificateVo> mCertificateVos, mLegalCertificateVos;
    private OptionsPickerView<String> mCertificateWayPickerView;
    private ArrayList<String> mCertificateWayList;
    /**
     * Index last confirmed in the way picker, restored as the preselected option on reopening. It
     * indexes both mCertificateWayList and the dictionary list, which share one order.
     */
    private int mCertificateWayPosition;

    /**
     * True when the first card of the chosen phone entry has patientMedicalCardType "5". With way
     * iid 1 it makes certificateSuccess wait for a confirm dialog instead of showing a toast.
     */
    private boolean mShowTipsHandleJzk;
    private OptionsPickerView<String> mCardTypePickerView;
    /**
     * Titles shown in the card type picker, kept parallel to mCardTypeList so that a picker index
     * selects the matching CardTypeVo.
     */
    private ArrayList<String> mCardTypeStrList = new ArrayList<>();
    private int mCardTypePosition;
    private List<CardTypeVo> mCardTypeList = new ArrayList<>();

    /**
     * Unmasked phone of the chosen entry. The edit box only shows the starred form, so requesting
     * and verifying the code both use this value.
     */
    private String mMobileStr;
    /**
     * Cards of the chosen phone entry. It is cleared whenever an entry is chosen and refilled only
     * when that entry has at least one card.
     */
    private List<CardVo> mCardList = new ArrayList<>();

    /**
     * Each task is created lazily on first use and reused for later requests of the same kind.
     */
    private NetworkTask mVerifyCodeTask;
    private NetworkTask mAddCardTask;
    private NetworkTask mGetCardTypeTask;
    private NetworkTask mGetSignStatusTask;
    private NetworkTask mGetSignAuthTask;
    private NetworkTask mGetSignTask;
    private NetworkTask mGetCodeTask;
    private NetworkTask mSaveSignTask;

    /**
     * signvo holds the sign or auth reply. Its token opens the SDK page, and its channel_no feeds
     * saveSign and addCard. queryvo holds the last sign status reply.
     */
    private SignVo signvo;
    private MoudleBean vertifyVo;
    private SignVo queryvo;
    /**
     * Sign number sent by addCard for card type "3". It is set from the query reply or from an SDK
     * "001" result, and is empty otherwise.
     */
    private String mCurrentSignNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and setClick, since both use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_certificate);
        initView();
        initData();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.family_certificate));
        mNameTv = findViewById(R.id.name_tv);
        mIdCardTv = findViewById(R.id.idcard_tv);
        mIdCardtypeTv = findViewById(R.id.idcard_type_tv);
        mCertificateWayLayout = findViewById(R.id.certificate_way_layout);
        mCertificateWayTv = findViewById(R.id.certificate_way_tv);
        mMobileEdt = findViewById(R.id.mobile_edt);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mMobileLayout = findViewById(R.id.mobile_layout);
        mCardTypeTv = findViewById(R.id.card_type_tv);
        mCardNumEdt = findViewById(R.id.card_num_edt);
        mCardLayout = findViewById(R.id.card_layout);
        mHelpTv = findViewById(R.id.help_tv);
        mSubmitTv = findViewById(R.id.submit_tv);

        mTipsView = findViewById(R.id.auth_tips_tv);
        // JavaScript and UTF-8 are set for the configured HTML tip. The transparent background
        // lets it sit on the page layout.
        mTipsView.getSettings().setJavaScriptEnabled(true);
        mTipsView.getSettings().setDefaultTextEncodingName("utf-8");
        mTipsView.setBackgroundColor(0);
        mTipsView.getBackground().setAlpha(0);
    }

    private void initData() {
        // The launcher must supply this list, since filterUnlegalCertificateVos iterates it at
        // once.
        mCertificateVos = getIntent().getParcelableArrayListExtra("certificateVos");
        mLegalCertificateVos = new ArrayList<>();
        filterUnlegalCertificateVos();

        mNameTv.setText(mFamilyVo.realname);
        mIdCardTv.setText(mFamilyVo.idcard);
        mIdCardtypeTv.setText(mFamilyVo.getCardTypeStr());

        //获取认证状态提示
        TextConfigDelegate textConfigDelegate = new TextConfigDelegate(this, (vo) -> mTipsView.loadDataWithBaseURL(null, vo.content, "text/html", "utf-8", null));
        textConfigDelegate.getTextConfig(LocalData.getLoginUser().getHospitalCode(), "PM_au_reminder");
    }

    /**
     * 过滤预留手机号为空或不合法的账号
     */
    private void filterUnlegalCertificateVos() {
        // Order is kept. For example, three entries whose phones are empty, valid and malformed
        // leave only the second.
        for (CertificateVo certificateVo : mCertificateVos) {
            if (TextUtils.isEmpty(certificateVo.phone) || !StringUtil.isMobileNum(certificateVo.phone)) {
                continue;
            }
            mLegalCertificateVos.add(certificateVo);
        }
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // The way titles are built once from the dictionary, and the picker is created once. Every
        // opening reloads the titles and preselects the last chosen index.
        RxUtil.setOnClickListener(mCertificateWayLayout, v -> {
            KeyboardUtil.hideSoftInput(this);
            if (mCertificateWayList == null || mCertificateWayList.size() == 0) {
                mCertificateWayList = formatPickerList(Dictionary.getCertificateWayList());
            }
            if (mCertificateWayPickerView == null) {
                initCertificateWayPicker();
            }
            mCertificateWayPickerView.setPicker(mCertificateWayList);
            mCertificateWayPickerView.setCyclic(false);
            mCertificateWayPickerView.setSelectOptions(mCertificateWayPosition);
            mCertificateWayPickerView.show();
        });
        findViewById(R.id.card_type_layout).setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);
            // An empty title list means no types have been loaded yet, so the click fetches them,
            // and getCardTypeList opens the picker on a non-empty reply.
            if (mCardTypeStrList.size() == 0) {
                getCardTypeList();
                return;
            }
            showCardTypeSelectPicker();
        });
        // The code button first shows a confirm dialog quoting the masked phone. The code is sent
        // only if the user confirms.
        RxUtil.setOnClickListener(mGetCodeTv, v -> {
            showTipsDialog();
        });
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            if (mCertificateWayVo == null) {
                ToastUtil.showShort("请选择认证方式");
                return;
            }
            // Way iid 1 needs only the typed code, because the phone and its cards come from the
            // entry chosen earlier in ensurePhone.
            if (mCertificateWayVo.iid == 1) {
                if (TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
                    KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
                    return;
                }
                verifyCode();
            } else {
                // The displayed title is checked here; the picker sets it together with
                // mCardTypeVo.
                if (TextUtils.isEmpty(mCardTypeTv.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.family_select_card_type_please));
                    return;
                }
                if (TextUtils.isEmpty(mCardNumEdt.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.family_input_card_number_please));
                    KeyboardUtil.showSoftInput(mContext, mCardNumEdt);
                    return;
                }
                // Card type "3" goes through the sign query and SDK flow, which ends in addCard
                // from onESSCResult or saveSign. Other types are added directly.
                if (mCardTypeVo.cardype.equals("3")) {
                    getSignStatus();
                } else {
                    addCard();
                }
            }
        });
        RxUtil.setOnClickListener(mHelpTv, v -> {
            // The help page is the web protocol page for key PM_au_obtain, shown under the
            // certification title.
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", getString(R.string.family_certificate))
                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=PM_au_obtain")
                    .navigation();
        });
    }

    /**
     * Queries the sign state for the typed card number. If the reply has no card list, or any
     * entry has signFlag "0" or "2", it starts a new sign through getSign. Otherwise it authorises
     * with the first entry's sign number through getSignAuth.
     */
    private void getSignStatus() {
        if (mGetSignStatusTask == null) {
            mGetSignStatusTask = new NetworkTask();
        }

        mGetSignStatusTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/tyrz/query?t=1")
                .addParameter("name", mFamilyVo.getName())//姓名
                .addParameter("si_no", mCardNumEdt.getText().toString())// 社保编号
                .addParameter("si_card_issue_area", "320900")// 发卡地区
                .addParameter("user_id", LocalData.getLoginUser().id + "")// 登陆人ID
                .addParameter("operatingSystemVersion", Build.VERSION.RELEASE)// 当前操作系统版本
                .addParameter("equipmentNumber", Build.MODEL)//手机型号
                .addParameter("uuid", DeviceUtil.getDeviceUUid(this))//唯一标识
                .addParameter("devicMAC", DeviceUtil.getLocalMacIdFromIp())//设备MAC地址
                .addParameter("netReach", DeviceUtil.getNetworkType(this) + "")//网络环境
                .addParameter("rootApp", DeviceUtil.isRoot())//是否root

                .onSuccess((code, result, desc) -> {
                    queryvo = JSON.parseObject(result, SignVo.class);
                    if (queryvo.ecard_list == null || queryvo.ecard_list.isEmpty() || isNotSign(queryvo)) {//返回值为true的话代表未签约及去签约

                        getSign();
                        return;

                    }

                    // Kept so that addCard can send it as signNo once the SDK flow returns.
                    mCurrentSignNo = queryvo.ecard_list.get(0).signNo;
                    getSignAuth(queryvo.ecard_list.get(0).signNo);//用签约编号获取token
                })
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .postObject(this);
    }


    /**
     * Requests an auth token for an existing sign number, then opens the SDK face validation page
     * with it. The SDK result arrives in onESSCResult.
     */
    private void getSignAuth(String signNo) {
        if (mGetSignAuthTask == null) {
            mGetSignAuthTask = new NetworkTask();
        }
        mGetSignAuthTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/tyrz/auth?t=1")
                .addParameter("name", mFamilyVo.getName())//姓名
                .addParameter("si_no", mFamilyVo.idcard)// 社保编号
                .addParameter("sdk_version", "02")// sdk版本
                .addParameter("si_card_issue_area", "320900")// 发卡地区
                .addParameter("sign_no", signNo)// 签约编号
                .addParameter("user_id", LocalData.getLoginUser().id + "")// 登陆人ID
                .addParameter("operatingSystemVersion", Build.VERSION.RELEASE)//当前操作系统版本
                .addParameter("equipmentNumber", Build.MODEL)//手机型号
                .addParameter("uuid", DeviceUtil.getDeviceUUid(this))//唯一标识
                .addParameter("devicMAC", DeviceUtil.getLocalMacIdFromIp())//设备MAC地址
                .addParameter("netReach", DeviceUtil.getNetworkType(this) + "")//网络环境
                .addParameter("rootApp", DeviceUtil.isRoot())//是否root
                .onSuccess((code, result, desc) -> {
                    signvo = JSON.parseObject(result, SignVo.class);
                    // The page address is Biap's face validate URL with the returned token
                    // appended as the whole query string.
                    EsscSDK.getInstance().startSdk(CertificateActivity.this, Biap.getInstance().getFaceValidate() + "?" + signvo.token, CertificateActivity.this);
                })
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .postObject(this);
    }

    /**
     * Requests a new sign using the member's id card and mobile, then opens the SDK main page with
     * the returned token. The result again comes back through onESSCResult.
     */
    private void getSign() {
        if (mGetSignTask == null) {
            mGetSignTask = new NetworkTask();
        }
        mGetSignTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/tyrz/sign?t=1")
                .addParameter("name", mFamilyVo.getName())//姓名
                .addParameter("si_no", mFamilyVo.idcard)// 社保编号
                .addParameter("phone", mFamilyVo.mobile)// 手机号
                .addParameter("si_card_issue_area", "320900")// 发卡地区
                .addParameter("is_his", "1")
                .addParameter("user_id", LocalData.getLoginUser().id + "")// 登陆人ID
                .addParameter("operatingSystemVersion", Build.VERSION.RELEASE)//当前操作系统版本
                .addParameter("equipmentNumber", Build.MODEL)//手机型号
                .addParameter("uuid", DeviceUtil.getDeviceUUid(this))//唯一标识
                .addParameter("devicMAC", DeviceUtil.getLocalMacIdFromIp())//设备MAC地址
                .addParameter("netReach", DeviceUtil.getNetworkType(this) + "")//网络环境
                .addParameter("rootApp", DeviceUtil.isRoot())//是否root

                .onSuccess((code, result, desc) -> {
                    signvo = JSON.parseObject(result, SignVo.class);
                    EsscSDK.getInstance().startSdk(CertificateActivity.this, Biap.getInstance().getMainUrl() + "?" + signvo.token, CertificateActivity.this);
                })
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .postObject(this);
    }

    /**
     * Returns false for a null or empty list, and otherwise returns true as soon as any entry has
     * signFlag "0" or "2". For example, flags ["1","2"] give true and ["1"] gives false.
     */
    public boolean isNotSign(SignVo queryvo) {
        if (queryvo.ecard_list == null || queryvo.ecard_list.size() <= 0) return false;
        for (int i = 0; i < queryvo.ecard_list.size(); i++) {
            if (    queryvo.ecard_list.get(i).signFlag.equals("0") || queryvo.ecard_list.get(i).signFlag.equals("2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the picker on first use. Each call reloads the titles and preselects the last chosen
     * index.
     */
    private void showCardTypeSelectPicker() {
        if (mCardTypePickerView == null) {
            initCardTypePicker();
        }
        mCardTypePickerView.setPicker(mCardTypeStrList);
        mCardTypePickerView.setCyclic(false);
        mCardTypePickerView.setSelectOptions(mCardTypePosition);
        mCardTypePickerView.show();
    }

    private void showTipsDialog() {
        new CustomDialog.Builder(mContext)
                .setContent(getCertificateTipsStr())
                .setCancelable(false)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    showVerifyCodeDialog();
                }).create().show();
    }

    /**
     * Wraps the masked phone shown in mMobileEdt between the two tip strings.
     */
    private String getCertificateTipsStr() {
        return getString(R.string.family_certificate_tips_left) + mMobileEdt.getText().toString() + getString(R.string.family_certificate_tips_right);
    }

    private void initCertificateWayPicker() {
        mCertificateWayPickerView = new OptionsPickerView<>(mContext);
        mCertificateWayPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mCertificateWayPickerView.setCancelable(true);
        mCertificateWayPickerView.setTitle("请选择认证方式");
        // The picker index maps straight into the dictionary list because mCertificateWayList was
        // formatted from that list in the same order.
        mCertificateWayPickerView.setOnOptionsSelectListener((options, option2, option3) -> {
            this.mCertificateWayPosition = options;
            mCertificateWayVo = Dictionary.getCertificateWayList().get(mCertificateWayPosition);
            mCertificateWayTv.setText(mCertificateWayVo.title);
            switchCertificateWay(mCertificateWayVo.iid);
        });
    }

    /**
     * Way 1 hides both input rows until a phone is chosen, and ensurePhone later reveals the phone
     * row. Any other way shows the card row and hides the phone row.
     */
    private void switchCertificateWay(int iid) {
        if (iid == 1) {
            mCardLayout.setVisibility(View.GONE);
            mMobileLayout.setVisibility(View.GONE);
            showSelectPhoneDialog(mLegalCertificateVos);
        } else {
            mCardLayout.setVisibility(View.VISIBLE);
            mMobileLayout.setVisibility(View.GONE);
        }
    }

    private void initCardTypePicker() {
        mCardTypePickerView = new OptionsPickerView<>(mContext);
        mCardTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mCardTypePickerView.setCancelable(true);
        mCardTypePickerView.setTitle("请选择卡类型");
        mCardTypePickerView.setOnOptionsSelectListener((options, option2, option3) -> {
            this.mCardTypePosition = options;
            // The index is valid for mCardTypeList because mCardTypeStrList was built from it in
            // the same order.
            mCardTypeVo = mCardTypeList.get(mCardTypePosition);
            mCardTypeTv.setText(mCardTypeVo.cardtypetitle);
            // For types "7" and "10" the number is fixed to the member's id card and cannot be
            // edited. Other types clear the box and re-enable focus and long press.
            if (mCardTypeVo.cardype.equals("7") || mCardTypeVo.cardype.equals("10")) {
                mCardNumEdt.setText(mFamilyVo.idcard);
                mCardNumEdt.setFocusable(false);
                mCardNumEdt.setLongClickable(false);
            } else {
                mCardNumEdt.setText("");
                mCardNumEdt.setFocusable(true);
                mCardNumEdt.setFocusableInTouchMode(true);
                mCardNumEdt.setLongClickable(true);
            }
        });
    }

    /**
     * Maps each dictionary entry to its title in order, so picker indices line up with the source
     * list.
     */
    private ArrayList<String> formatPickerList(ArrayList<DictionaryVo> list) {
        ArrayList<String> stringList = new ArrayList<>();
        for (DictionaryVo vo : list) {
            stringList.add(vo.title);
        }
        return stringList;
    }

    /**
     * 验证码验证完成
     */
    private void verifyCodePass() {
        // One card is added at once. With several cards the user picks a subset in
        // SelectCardDialog, and that dialog is handed to addCards so it closes when the request
        // ends.
        if (mCardList.size() == 0) {
            ToastUtil.showShort(getString(R.string.family_not_query_card_info));
            return;
        }
        if (mCardList.size() == 1) {
            addCards(mCardList, null);
        }
        if (mCardList.size() > 1) {
            new SelectCardDialog(mContext)
                    .setCardList(mCardList)
                    .setOnConfirmClickListener((cardList, dialog) -> addCards(cardList, dialog))
                    .create()
                    .show();
        }
    }

    /**
     * Receives only valid entries. With none it shows a tip naming the member. With one it selects
     * that entry directly. With several it lists their phones in a bottom popup.
     */
    private void showSelectPhoneDialog(List<CertificateVo> certificateVos) {
        if (certificateVos.isEmpty()) {
            DialogTipsUtil.showTips(mContext, mFamilyVo.realname + "  " + mFamilyVo.idcard + "  您在本院建档时预留手机号有误，" +
                    "请到医院窗口修改信息" + getString(R.string.family_certificate_tips_card));
        } else if (certificateVos.size() == 1) {//手机号带出一个
            ensurePhone(certificateVos.get(0));
        } else {
            List<String> stringList =new ArrayList<>();
            // Callers pass already filtered entries, so nothing is skipped here and popup position
            // i maps to certificateVos.get(i).
            for (CertificateVo v: certificateVos){
                if (TextUtils.isEmpty(v.phone) || !StringUtil.isMobileNum(v.phone)) {
                    continue;
                }
                stringList.add(v.phone);
            }
            BottomPW popup = new BottomPW(this);
            popup .setList(stringList)
                    .setTitleStr("请选择预留手机号")
                    .setTitleColor(R.color.main)
                    .setOnPwItemClickListener((position) -> ensurePhone(certificateVos.get(position)))
                    .create();
            popup.show();
        }
    }

    /**
     * Makes an entry current: it stores the raw phone, shows it masked, reveals the phone row and
     * replaces mCardList with the entry's cards. The flag and the list are reset first, so values
     * from a previous entry never carry over.
     */
    private void ensurePhone(CertificateVo certificateVo) {
        mMobileStr = certificateVo.phone;
        mMobileEdt.setText(StringUtil.mobileReplaceWithStar(mMobileStr));
        mMobileLayout.setVisibility(View.VISIBLE);
        mShowTipsHandleJzk = false;
        mCardList.clear();
        if (certificateVo.listMedicalCard != null && certificateVo.listMedicalCard.size() > 0) {
            mShowTipsHandleJzk = certificateVo.listMedicalCard.get(0).patientMedicalCardType.equals("5");
            mCardList.addAll(certificateVo.listMedicalCard);
        }
    }

    /**
     * Sends the code to the raw phone through util/phonecode with user type "1" and module "107".
     * The helper is given mGetCodeTv to update.
     */
    private void showVerifyCodeDialog() {
        new GetVerifyCodeHelper(this)
                .setUrl("util/phonecode")
                .setPhoneNo(mMobileStr)
                .setUserType("1")
                .setModuleType("107")
                .setGetCodeTv(mGetCodeTv)
                .showDialog();
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        // Shows a cancellable loading dialog, then posts the phone and typed code as a form. On
        // success, verifyCodePass adds the current entry's cards.
        showLoadingDialog(() -> mVerifyCodeTask.cancel());
        if (mVerifyCodeTask == null) {
            mVerifyCodeTask = new NetworkTask();
        }
        mVerifyCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("util/phonecode/verify")
                .addParameter("mobile", mMobileStr)
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((code, result, desc) -> verifyCodePass())
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 获取卡类型列表
     */
    private void getCardTypeList() {
        // On a non-empty reply the types are appended to both parallel lists and the picker opens.
        // A null or empty reply leaves the lists empty, so the next click fetches again.
        showLoadingDialog(() -> mGetCardTypeTask.cancel());
        if (mGetCardTypeTask == null) {
            mGetCardTypeTask = new NetworkTask();
        }
        mGetCardTypeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/hinfo/getCardList")
                .onSuccess((code, result, desc) -> {
                    List<CardTypeVo> list = JSON.parseArray(result, CardTypeVo.class);
                    if (list != null && list.size() > 0) {
                        mCardTypeList.addAll(list);
                        for (CardTypeVo vo : mCardTypeList) {
                            mCardTypeStrList.add(vo.cardtypetitle);
                        }
                        showCardTypeSelectPicker();
                    }
                })
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 添加卡
     */
    private void addCards(List<CardVo> list, Dialog selectCardDialog) {
        // Uses an Rx request rather than NetworkTask. The loading dialog shows on subscribe, and
        // doFinally dismisses it and the card dialog whether the call succeeds or fails. The
        // DESTROY binding ties the request to the activity's lifetime.
        HttpEnginer.newInstance()
                .addUrl("auth/ainfo/card/adds")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("fid", !mFamilyVo.isLoginUser() ? (mFamilyVo.id + "") : "")//为空表示添加到当前登录用户
                .addParam("listMedicalCard", transformCardVo(list))
                .post()
                .compose(RxUtil.applySchedulers(this, ActivityEvent.DESTROY))
                .doFinally(() -> {
                    dismissLoadingDialog();
                    if (selectCardDialog != null) {
                        selectCardDialog.dismiss();
                    }
                })
                .doOnSubscribe(disposable -> showLoadingDialog())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String jsonStr) throws Exception {
                        // Only a body code of 200 counts as success. Other codes show the body's
                        // message, and an unparsable null body shows nothing.
                        BaseHttpResultVo result = JSON.parseObject(jsonStr, BaseHttpResultVo.class);
                        if (result != null) {
                            if (result.code == 200) {
                                certificateSuccess();
                            } else {
                                ToastUtil.showLong(result.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(throwable.getMessage());
                    }
                });
    }

    /**
     * 添加卡
     */
    private void addCard() {
        // Adds one card by type and number. For type "3" the sign number and signvo's channel_no
        // are sent, so this must run only after getSignAuth or getSign has filled signvo.
        showLoadingDialog("正在添加认证信息，请耐心等待", () -> mAddCardTask.cancel());
        if (mAddCardTask == null) {
            mAddCardTask = new NetworkTask();
        }
        mAddCardTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/ainfo/card/add")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())//医院代码
                .addParameter("fid", mFamilyVo.isLoginUser() ? "" : (mFamilyVo.id + ""))//为空表示添加到当前登录用户
                .addParameter("cardType", mCardTypeVo.cardype)//卡类型
                .addParameter("cardNum", mCardNumEdt.getText().toString())//卡号
                .addParameter("signNo", mCardTypeVo.cardype.equals("3") ? mCurrentSignNo : "")//签约编号
                .addParameter("channel_no", mCardTypeVo.cardype.equals("3") ? signvo.channel_no : "")
                .onSuccess((code, result, desc) -> certificateSuccess())
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 认证成功操作
     */
    private void certificateSuccess() {
        // For way 1 with the flag set, commonCode runs only after the user confirms the dialog.
        // Otherwise a toast is shown and commonCode runs at once.
        if (mCertificateWayVo.iid == 1 && mShowTipsHandleJzk) {
            new CustomDialog.Builder(mContext)
                    .setContent(getString(R.string.family_certificate_success))
                    .setCancelable(false)
                    .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        commonCode();
                    })
                    .create()
                    .show();
        } else {
            ToastUtil.showShort("认证成功");
            commonCode();
        }
    }

    /**
     * Sets the login user's certificationValidityPeriod to "1" only when the member is the login
     * user. It then posts CertificateSuccessEvent with the member, navigates to mArouterPath if
     * one was given, and always finishes.
     */
    private void commonCode() {
        if (mFamilyVo.isLoginUser()) {
            LoginUserVo loginUserVo = LocalData.getLoginUser();
            //认证成功后，更新使用期限
            loginUserVo.certificationValidityPeriod = "1";
            LocalData.setLoginUser(loginUserVo);
        }
        EventBus.getDefault().post(new Event<>("CertificateSuccessEvent", mFamilyVo));

        if (mArouterPath != null) {
            Postcard postcard = ARouter.getInstance().build(mArouterPath);
            if (mBundle != null && mBundle.size() > 0) {
                // Only String, Integer, Boolean, Double, Bundle and Parcelable values are copied,
                // and other types are dropped. Bundle is tested before Parcelable because a Bundle
                // is itself Parcelable and must go through withBundle.
                Iterator iterator = mBundle.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = mBundle.get(key);
                    if (value instanceof String) {
                        postcard.withString(key, (String) value);
                    } else if (value instanceof Integer) {
                        postcard.withInt(key, (int) value);
                    } else if (value instanceof Boolean) {
                        postcard.withBoolean(key, (boolean) value);
                    } else if (value instanceof Double) {
                        postcard.withDouble(key, (double) value);
                    } else if (value instanceof Bundle) {
                        postcard.withBundle(key, (Bundle) value);
                    } else if (value instanceof Parcelable) {
                        postcard.withParcelable(key, (Parcelable) value);
                    }
                }
            }
            postcard.navigation();
        }
        finish();
    }

    /**
     * Copies only patient code, card number and card type into new AddCardVo objects, keeping the
     * list order.
     */
    private List<AddCardVo> transformCardVo(List<CardVo> list) {
        List<AddCardVo> vos = new ArrayList<>();
        for (CardVo cardVo : list) {
            AddCardVo addCardVo = new AddCardVo();
            addCardVo.patientCode = cardVo.patientCode;
            addCardVo.patientMedicalCardNumber = cardVo.patientMedicalCardNumber;
            addCardVo.patientMedicalCardType = cardVo.patientMedicalCardType;
            vos.add(addCardVo);
        }
        return vos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tip WebView with the activity and cancels any pending sign status request.
        mTipsView.destroy();
        if (mGetSignStatusTask != null) {
            mGetSignStatusTask.cancel();
        }
    }

    @Override
    public void onESSCResult(String eSSCResult) {
        LogUtils.e("rseult", eSSCResult);
        MoudleBean enterExamineBean = JSONObject.parseObject(eSSCResult, MoudleBean.class);
        if (!TextUtils.isEmpty(enterExamineBean.getActionType()) && enterExamineBean.getActionType().equals("001")) {
            vertifyVo = JSONObject.parseObject(eSSCResult, MoudleBean.class);
            // Replaces the sign number from the earlier query, so addCard sends the newly returned
            // one.
            mCurrentSignNo = vertifyVo.getSignNo();
            saveSign(eSSCResult);
            Toast.makeText(getApplicationContext(), "签发成功" + eSSCResult, Toast.LENGTH_LONG).show();
            EsscSDK.getInstance().closeSDK();
        } else if (!TextUtils.isEmpty(enterExamineBean.getActionType()) && enterExamineBean.getActionType().equals("003")) {
            saveSign(eSSCResult);
            Toast.makeText(getApplicationContext(), "解绑成功" + eSSCResult, Toast.LENGTH_LONG).show();
            EsscSDK.getInstance().closeSDK();
        } else if (!TextUtils.isEmpty(enterExamineBean.getActionType()) && enterExamineBean.getActionType().equals("011")) {
            vertifyVo = JSONObject.parseObject(eSSCResult, MoudleBean.class);
            addCard();
            Toast.makeText(getApplicationContext(), "人脸识别成功" + eSSCResult, Toast.LENGTH_LONG).show();
            EsscSDK.getInstance().closeSDK();
        }
    }

    /**
     * Uploads the raw SDK callback JSON with signvo's channel_no and then adds the card on
     * success. signvo must already hold the reply of getSign or getSignAuth.
     */
    private void saveSign(String eSSCResult) {
        if (mSaveSignTask == null) {
            mSaveSignTask = new NetworkTask();
        }
        mSaveSignTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/tyrz/upload?t=1")
                .addParameter("name", mFamilyVo.getName())//姓名
                .addParameter("si_no", mFamilyVo.idcard)// si_no（社保卡号）/身份证号
                .addParameter("channel_no", signvo.channel_no)// 渠道
                .addParameter("user_id", LocalData.getLoginUser().id + "")// 登陆人ID
                .addParameter("callback_json", eSSCResult)// SDK回调结果
                .addParameter("operatingSystemVersion", Build.VERSION.RELEASE)//当前操作系统版本
                .addParameter("equipmentNumber", Build.MODEL)//手机型号
                .addParameter("uuid", DeviceUtil.getDeviceUUid(this))//唯一标识
                .addParameter("devicMAC", DeviceUtil.getLocalMacIdFromIp())//设备MAC地址
                .addParameter("netReach", DeviceUtil.getNetworkType(this) + "")//网络环境
                .addParameter("rootApp", DeviceUtil.isRoot())//是否root
                .onSuccess((code, result, desc) -> {
                    addCard();
                })
                .onFail((code, desc) -> ToastUtil.showLong(desc))
                .postObject(this);
    }
}
