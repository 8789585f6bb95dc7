/*
 * Runs the online record-creation screen for a patient passed in through the router. It shows the
 * patient's details and decides whether guardian details are required, optional or hidden; the
 * user can pick another guardian or expand the guardian panel. Confirming first verifies the SMS
 * code, then createProfile posts the record request. From the first returned certificate's cards
 * it then posts a second, card-binding request. The isFold flag is shared by the setup, the
 * expand/collapse animation and the request builder, and guardian fields are sent only while it is
 * false. Events from other screens replace the guardian or the patient.
 */
package com.dallavan.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.CardVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.view.GetVerifyCodeButton;
import com.dallavan.family.R;
import com.dallavan.family.model.AddCardVo;
import com.dallavan.family.model.CertificateVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.rxjava.Optional;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线建档
 */
@Route(path = "/family/CreateProfileActivity")
public class CreateProfileOnlineActivity extends BaseActivity {

    //就诊人实体
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;

    //获取验证码按钮
    private GetVerifyCodeButton mGetVertifyCodeBtn;
    //监护人信息面板
    private LinearLayout mGuarderLayout;
    //验证码文本框
    private EditText mVerifyCodeEdt;
    //添加监护人按钮
    private TextView mAddGuarderTv;
    //添加监护人信息面板的分割线
    private View mGuarderLayoutDivider;

    //监护人信息
    private TextView mGuarderNameTv;
    private TextView mGuarderCardTypeTv;
    private TextView mGuarderCardNumTv;
    private TextView mGuarderPhoneTv;
    /**
     * Raw card type and id number of the chosen guardian, kept apart from the displayed card text
     * because createProfile sends these values rather than what the labels show.
     */
    private String mGuarderCardType;
    private String mGuarderIdCard;

    /**
     * Also decides whether createProfile sends guardian fields; the animation flips it when it
     * starts, not when it ends.
     */
    private boolean isFold = true;//是否折叠
    /**
     * True for the whole run of an animation, so the add-guardian click is ignored and no second
     * animator can start midway.
     */
    private boolean isAnimating;//是否正在执行动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData because the fill methods write into the views it looks
        // up; setClick comes last, once the views exist.
        setContentView(R.layout.family_activity_create_profile);
        initView();
        initData();
        setClick();
    }

    private void initView() {
        initToolbar("在线建档");
        mGetVertifyCodeBtn = findViewById(R.id.get_vertify_code_btn);
        mGuarderLayout = findViewById(R.id.guarder_layout);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mAddGuarderTv = findViewById(R.id.add_guarder_tv);
        mGuarderLayoutDivider = findViewById(R.id.divider);

        mGuarderNameTv = findViewById(R.id.guarder_name_tv);
        mGuarderCardTypeTv = findViewById(R.id.guarder_card_tv);
        mGuarderCardNumTv = findViewById(R.id.guarder_card_num_tv);
        mGuarderPhoneTv = findViewById(R.id.guarder_phone_tv);

        // Draws the toggle for the initial isFold value of true; fillPatientInfo may change isFold
        // right after, in initData.
        showGuraderBtn();
        getFolderViewHeight();
    }

    private void initData() {
        fillPatientInfo(mFamilyVo);
        //默认监护人是登录人
        fillGuarderInfo(LocalData.getSelfFamilyVo());
    }

    /**
     * 显示就诊人信息
     */
    private void fillPatientInfo(FamilyVo vo) {
        if (vo != null) {
            setText(R.id.name_tv, vo.realname);
            // The certificate row joins the card type text and the id text with a "-".
            setText(R.id.certificate_num_tv, StringUtil.appendStr(vo.getCardTypeStr(), "-" + vo.getIdcardHideStr()));
            setText(R.id.birthday_tv, vo.getBirthday());
            setText(R.id.sex_tv, vo.getSex());
            setText(R.id.mobile_tv, vo.mobile);

            // The verify-code button keeps the patient's mobile, so the SMS goes to the patient;
            // verifyCode later reads the number back from the button.
            mGetVertifyCodeBtn.setPhoneNum(vo.mobile);
            mGetVertifyCodeBtn.setActivity(this);

            // The patient counts as the logged-in user only when both realname and idcard match.
            // Guardian views are hidden and isFold is set to true, so no guardian fields are sent.
            if (vo.realname.equals(LocalData.getLoginUser().realname) && vo.idcard.equals(LocalData.getLoginUser().idcard)) {
                //就诊人是本人时，不用填写监护人
                isFold = true;
                mAddGuarderTv.setVisibility(View.GONE);
                mGuarderLayout.setVisibility(View.GONE);
                mGuarderLayoutDivider.setVisibility(View.GONE);
                return;
            }

            // Example: a patient aged 5 gets the guardian panel shown and required (isFold false,
            // toggle hidden); a patient aged 6 gets it collapsed and optional.
            if (vo.getAgeInt() < 6) {
                //6岁以下直接显示监护人信息
                mAddGuarderTv.setVisibility(View.GONE);
                mGuarderLayout.setVisibility(View.VISIBLE);
                isFold = false;
                // The divider is coloured here because this branch does not call showGuraderBtn;
                // bg_color matches what that method sets when isFold is false.
                mGuarderLayoutDivider.setBackgroundColor(getResources().getColor(R.color.bg_color));
            } else {
                //6岁及以上可选择添加监护人
                isFold = true;
                mAddGuarderTv.setVisibility(View.VISIBLE);
                mGuarderLayout.setVisibility(View.GONE);
                mGuarderLayoutDivider.setBackgroundColor(getResources().getColor(R.color.white));
                // Needed when onEventBus runs fillPatientInfo again after the panel was expanded,
                // so the toggle goes back to its folded look.
                showGuraderBtn();
            }
        }
    }

    /**
     * 显示监护人信息
     */
    private void fillGuarderInfo(FamilyVo vo) {
        // Only the card label uses getIdcardHideStr; the full cardtype and idcard go into the
        // fields that createProfile sends.
        mGuarderNameTv.setText(vo.realname);
        mGuarderCardTypeTv.setText(vo.getCardTypeStr());
        mGuarderCardNumTv.setText(vo.getIdcardHideStr());
        mGuarderPhoneTv.setText(vo.mobile);
        mGuarderCardType = vo.cardtype;
        mGuarderIdCard = vo.idcard;
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        //添加监护人-点击
        RxUtil.setOnClickListener(mAddGuarderTv, v -> {
            // Taps during an animation are dropped; otherwise the state would be flipped a second
            // time mid-run.
            if (isAnimating) return;
            if (isFold) {
                animateOpen(mGuarderLayout);
            } else {
                animateClose(mGuarderLayout);
            }
        });
        //选择监护人-点击
        RxUtil.setOnClickListener(mGuarderNameTv, v -> ARouter.getInstance()
                .build("/family/ChangeFamilyActivity")
                .withBoolean("isSelectGuarder", true)
                .withBoolean("isNeedToSelectCard", false)
                .navigation());
        //补充信息-点击
        RxUtil.setOnClickListener(findViewById(R.id.tips_complete_info_tv), v -> ARouter.getInstance()
                .build("/family/FamilyInfoActivity")
                .withParcelable("familyVo", mFamilyVo)
                .withBoolean("isCanModify", true)
                .withBoolean("isFromCreateProfile", true)
                .navigation());
        //验证码验证
        RxUtil.setOnClickListener(findViewById(R.id.confirm_tv), v -> verifyCode());
    }

    /**
     * Created on first use and reused, so the loading dialog's cancel callback always targets the
     * same task object.
     */
    private NetworkTask mVerifyCodeTask;

    /**
     * 验证验证码
     */
    private void verifyCode() {
        // An empty code stops here with a toast; no request is sent.
        if (TextUtils.isEmpty(mVerifyCodeEdt.getText())) {
            ToastUtil.showLong("请输入验证码");
            return;
        }
        if (mVerifyCodeTask == null) {
            mVerifyCodeTask = new NetworkTask();
        }
        // Closing the loading dialog cancels the verify request in flight.
        showLoadingDialog(() -> mVerifyCodeTask.cancel());
        // Sent as a form post. Only a successful verification goes on to createProfile. onFinish
        // closes this dialog whether the call succeeds or fails, and createProfile opens its own.
        mVerifyCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("util/phonecode/verify")
                .addParameter("mobile", mGetVertifyCodeBtn.getPhoneNum())
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((tag, result, resultInfo) -> createProfile())
                .onFail((errorNo, strMsg) -> ToastUtil.showLong(strMsg))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    /**
     * 创建档案
     */
    private void createProfile() {
        // With the panel folded the map stays empty and no guardian fields are sent.
        Map<String, Object> params = new HashMap<>();
        if (!isFold) {
            // Name and phone come from the label text, while card type and number come from the
            // fields filled by fillGuarderInfo.
            params.put("guardianName", mGuarderNameTv.getText());
            params.put("guardianCardType", mGuarderCardType);
            params.put("guardianCardNumber", mGuarderIdCard);
            params.put("guardianMobile", mGuarderPhoneTv.getText());
        }
        createProfile(params);
    }

    /**
     * 建档后绑定返回的就诊卡
     */
    public void createProfile(Map<String, Object> params) {
        // First step: the record request. Its "fid" is empty when the patient is the login user,
        // and operationType 2 is the record-creation code noted inline.
        HttpEnginer.newInstance()
                .addUrl("auth/register/getHisPhone")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())//医院编号
                .addParam("fid", mFamilyVo.isLoginUser() ? "" : (mFamilyVo.id + ""))//就诊人ID（本人时，传空）
                .addParam("patientMobile", mFamilyVo.mobile)//就诊人手机号码
                .addParam("operationType", 2)//操作类型（2：建档）
                .addParams(params)//请求参数
                .postAsync(new HttpResultConverter<List<CertificateVo>>() {
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown on subscribe and closed in doFinally, so the dialog goes away on
                        // success, error, a filtered-out result or disposal at DESTROY.
                        showLoadingDialog("建档中...");
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoadingDialog();
                    }
                })
                .filter(new Predicate<Optional<List<CertificateVo>>>() {
                    @Override
                    public boolean test(Optional<List<CertificateVo>> listOptional) throws Exception {
                        // A null or empty certificate list ends the chain with a failure toast; no
                        // card binding is sent and the subscribe success lambda never runs.
                        List<CertificateVo> list = listOptional.getIncludeNull();
                        if (list == null || list.isEmpty()) {
                            ToastUtil.showLong("建档失败");
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(listOptional -> {
                    // Only the first certificate's listMedicalCard is bound; any further
                    // certificates in the list are ignored.
                    List<CertificateVo> list = listOptional.get();
                    return HttpEnginer.newInstance()
                            .addUrl("auth/ainfo/card/adds")
                            .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())//医院编号
                            .addParam("fid", mFamilyVo.isLoginUser() ? "" : (mFamilyVo.id + ""))//就诊人ID（本人时，传空）
                            .addParam("listMedicalCard", transformCardVo(list.get(0).listMedicalCard))//就诊卡号列表
                            .post();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(result -> {
                    LogTool.i("result:" + result);
                    // The second response is raw JSON parsed into BaseHttpResultVo; if parsing
                    // yields null, nothing is shown.
                    BaseHttpResultVo resultInfo = JSON.parseObject(result, BaseHttpResultVo.class);
                    if (resultInfo != null) {
                        if (resultInfo.code == 200) {
                            // When the patient is the login user, the stored login user gets
                            // certificationValidityPeriod set to "1" before the success event goes
                            // out.
                            if (mFamilyVo.isLoginUser()) {
                                LoginUserVo loginUserVo = LocalData.getLoginUser();
                                loginUserVo.certificationValidityPeriod = "1";
                                LocalData.setLoginUser(loginUserVo);
                            }
                            // Sends the patient to EventBus subscribers under
                            // "CreateProfileSucceedEvent" before the screen closes.
                            EventBus.getDefault().post(new Event<FamilyVo>("CreateProfileSucceedEvent", mFamilyVo));
                            ToastUtil.showLong("建档成功");
                            finish();
                        } else {
                            ToastUtil.showLong(resultInfo.message);
                        }
                    }
                }, throwable -> ToastUtil.showLong(throwable.getMessage()));
    }

    /**
     * 卡片数据转换
     */
    private List<AddCardVo> transformCardVo(List<CardVo> libCard) {
        // Copies only patientCode, card number and card type into each AddCardVo; an empty input
        // gives an empty list.
        List<AddCardVo> list = new ArrayList<>();
        for (CardVo cardVo : libCard) {
            AddCardVo vo = new AddCardVo();
            vo.patientCode = cardVo.patientCode;
            vo.patientMedicalCardNumber = cardVo.patientMedicalCardNumber;
            vo.patientMedicalCardType = cardVo.patientMedicalCardType;
            list.add(vo);
        }
        return list;
    }

    /**
     * 获取监护人面板的高度
     */
    private int getFolderViewHeight() {
        // UNSPECIFIED specs let the panel report its full content height regardless of its own
        // layout params, which the close animation leaves at 0.
        int maxWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mGuarderLayout.measure(maxWidthMeasureSpec, maxHeightMeasureSpec);
        return mGuarderLayout.getMeasuredHeight();
    }

    /**
     * 打开监护人面板
     */
    private void animateOpen(final LinearLayout folderView) {
        folderView.setVisibility(View.VISIBLE);
        // Example: a panel measuring 300 px animates its height from 0 up to 300.
        final ValueAnimator animator = createAnimator(folderView, 0, getFolderViewHeight());
        animator.start();
    }

    /**
     * 关闭监护人面板
     */
    private void animateClose(final LinearLayout folderView) {
        // Starts from the current laid-out height, so closing shrinks from whatever size the panel
        // has now.
        int origHeight = folderView.getHeight();
        final ValueAnimator animator = createAnimator(folderView, origHeight, 0);
        animator.start();
    }

    /**
     * 创建ValueAnimator对象
     */
    private ValueAnimator createAnimator(final View folderView, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces Integer values, which this cast relies on.
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = folderView.getLayoutParams();
                layoutParams.height = value.intValue();
                // Reassigning the layout params makes the panel re-lay out at the new height on
                // each frame.
                folderView.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                // Opening turns isFold from true to false and closing turns it back. A confirm
                // tapped mid-close therefore already omits the guardian fields.
                isFold = !isFold;
                if (!isFold) {
                    mGuarderLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                showGuraderBtn();
                // After shrinking to 0 the panel is also set to GONE; its height stays 0 until
                // animateOpen measures and grows it again.
                if (isFold) {
                    mGuarderLayout.setVisibility(View.GONE);
                }
            }
        });
        return animator;
    }

    /**
     * 显示添加监护人按钮
     */
    private void showGuraderBtn() {
        Drawable drawable = getResources().getDrawable(isFold ? R.drawable.family_icon_add_guarder : R.drawable.family_icon_hide_guarder);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mAddGuarderTv.setCompoundDrawables(drawable, null, null, null);
        mAddGuarderTv.setText(isFold ? "添加监护人" : "取消添加监护人");
        // The divider is white while folded and bg_color while expanded.
        mGuarderLayoutDivider.setBackgroundColor(getResources().getColor(isFold ? R.color.white : R.color.bg_color));
    }

    @Override
    public void onEventBus(Event event) {
        String action = event.action;
        // ChangeFamilyEvent replaces only the guardian, when ChangeFamilyActivity accepts it (older
        // than 18). ModifyFamilySuccessEvent replaces the patient and redraws its fields and
        // guardian visibility.
        if ("ChangeFamilyEvent".equals(action) && ((FamilyVo) event.data).getAgeInt() > 18) {
            fillGuarderInfo((FamilyVo) event.data);
        } else if ("ModifyFamilySuccessEvent".equals(action)) {
            // fillPatientInfo recomputes isFold and the guardian visibility for the new patient
            // but keeps the current guardian values.
            mFamilyVo = (FamilyVo) event.data;
            fillPatientInfo(mFamilyVo);
        }
    }
}
