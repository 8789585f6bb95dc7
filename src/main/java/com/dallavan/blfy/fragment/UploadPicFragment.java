/*
 * Lets the user choose who is applying (the patient, or someone acting for them) and which
 * document type is used, then collects one photo for each required document slot. The next button
 * stays inactive until every slot holds an uploaded address. A tap on a slot records that slot's
 * ImageView and BlfyPicVo in shared fields, then opens a source popup, a permission check, and the
 * camera or album. The result goes through a size check, then compression or a copy to an ASCII
 * path, then one of two uploaders. The upload callback writes the remote address into whichever
 * slot is recorded at that moment. onActivityCreated must run initView before setData, because
 * setData refills the lists that initView creates.
 */
package com.dallavan.blfy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.callback.OnUploadPicCallback;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyUploadPicResultVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.BlfyPathUtil;
import com.dallavan.blfy.util.BlfyUploadPicDictionary;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.UriUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Slot state lives in two lists of BlfyPicVo: the patient's slots and, in proxy mode only, the
 * proxy's slots. Every completeness check reads the address field of each slot, and complete lists
 * are handed to the host activity.
 */
public class UploadPicFragment extends BlfyBaseFragment {
    /**
     * The camera request is started through the host activity, while the album request below is
     * started through this fragment. Both codes are matched in this fragment's onActivityResult.
     */
    private static final int CAMERA_CODE = 6;//打开相机请求码
    private static final int ALBUM_CODE = 7;//打开相册请求码
    /**
     * The limit is in kilobytes. judgePicSize compares the file length with MAX_SIZE * 1024 =
     * 1,048,576 bytes, so a 1,200,000-byte photo is compressed and a 900,000-byte photo is
     * uploaded as is. The same value is passed to LubanHelper as its target size.
     */
    private static final int MAX_SIZE = 1024;//1M

    /**
     * 申请人
     */
    private TextView mApplicantTv;
    /**
     * 证件类型
     */
    private TextView mCertificateTypeTv;
    /**
     * 下一步按钮
     */
    private TextView mNextTv;
    /**
     * 申请人选择对话框
     */
    private OptionsPickerView<String> mHandlerPickerView;
    /**
     * 证件类型选择对话框
     */
    private OptionsPickerView<String> mCertificateTypePickerView;
    /**
     * 申请人选择框
     */
    private LinearLayout mApplicantLayout;
    /**
     * 证件类型选择框
     */
    private LinearLayout mCertificateTypeLayout;
    /**
     * 添加图片
     */
    private FlowLayout mSelfPicLayout;
    /**
     * Holds the proxy's document slots. It sits inside mOthersLayout, so it is visible only when
     * someone else applies on the patient's behalf.
     */
    private FlowLayout mOtherPicLayout;
    /**
     * 申请人数据集
     */
    private List<String> mHandlerList;
    /**
     * The order of the entries matters: position 0 is the ID card, 1 the household register and 2
     * the birth certificate, as every switch on mCurrentCertificateTypePosition assumes.
     */
    private List<String> mCertificateTypeList;
    private LayoutInflater mInflater;
    private LinearLayout mOthersLayout;
    private TextView mSelfTv;
    private TextView mOthersTv;
    /**
     * initView assigns the slot lists once. After that they are only cleared and refilled in
     * place, so the list objects given to the activity stay the same.
     */
    private List<BlfyPicVo> mSelfPicList;
    private List<BlfyPicVo> mOtherPicList;

    /**
     * 当前选中图片
     */
    private BlfyPicVo mBlfyPicVo;
    /**
     * 是否他人代办
     */
    private boolean mIsOthersHandle;
    /**
     * 当前选中证件类型
     */
    private int mCurrentCertificateTypePosition;
    private ImageView mArrowIv;
    private BottomPW mBottomPW;
    /**
     * Set just before the camera is launched, so onActivityResult can check whether the camera
     * actually wrote a file there.
     */
    private String cameraPicPath;
    /**
     * Path of the image currently being processed, taken from either the camera or the album. It
     * is read by the size check, the compression step and the Chinese-path check.
     */
    private String picPath;
    /**
     * Reused single-element input list for LubanHelper; it is cleared before each compression.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Paired with mBlfyPicVo and set on every slot tap. Upload callbacks use whichever pair is
     * current when they run, not the pair that was current when the upload started.
     */
    private ImageView mSelectIv;
    /**
     * A single instance created in onCreate and reconfigured through its setters for each HLWYY
     * upload.
     */
    private NetworkTask mNetworkTask;

    /**
     * Loads the two picker data sets from resources. In the applicant array, position 1 is treated
     * as proxy handling in initHandlerPickerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(mContext);
        mHandlerList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.handler_array)));
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_upload_pic;
    }

    /**
     * The order is required: initView creates the views and default lists, setClick disables the
     * certificate selector, and setData may then refill the lists and re-enable the selector for a
     * proxy record.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        setData();
    }

    /**
     * Prefills the page from an existing apply record held by the activity. With no record, the
     * default layout from initView stays: self apply with ID-card slots.
     */
    private void setData() {
        BlfyApplyRecordDetailVo applyRecordDetailVo = mActivity.getApplyRecordDetailVo();
        if (applyRecordDetailVo == null) {
            return;
        }
        mApplicantTv.setText(applyRecordDetailVo.isSelfApply() ? "本人申请" : "他人代办");//本人申请布尔为true
        // getCertificateTypeStr also sets mCurrentCertificateTypePosition as a side effect. The
        // proxy branch below sets it again to the same value.
        mCertificateTypeTv.setText(getCertificateTypeStr(applyRecordDetailVo));
        if (applyRecordDetailVo.isSelfApply()) {
            mIsOthersHandle = false;
            mOthersLayout.setVisibility(View.GONE);
            List<BlfyPicVo> list = BlfyUploadPicDictionary.getSelfIdentificationCardList();
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(applyRecordDetailVo, list));
            refreshPicLayout(mSelfPicList, true);
        } else {
            mIsOthersHandle = true;
            mOthersLayout.setVisibility(View.VISIBLE);
            mCertificateTypeLayout.setClickable(true);
            mArrowIv.setVisibility(View.VISIBLE);
            List<BlfyPicVo> selfPicList;
            List<BlfyPicVo> otherPicList;
            // Maps the record's card type code to a picker position and slot lists: code 3 becomes
            // position 2 (birth certificate), code 4 becomes position 1 (household register), and
            // code 1 or any unknown code becomes position 0 (ID card). For an ID card in proxy
            // mode, the patient uses the List02 variant, the same choice getNewList makes.
            switch (applyRecordDetailVo.applicantIdentityCardType) {
                case 1://身份证
                default:
                    mCurrentCertificateTypePosition = 0;
                    selfPicList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();
                    otherPicList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
                    break;
                case 3://出生证明
                    mCurrentCertificateTypePosition = 2;
                    selfPicList = BlfyUploadPicDictionary.getSelfBornCertificateList();
                    otherPicList = BlfyUploadPicDictionary.getOtherBornCertificateList();
                    break;
                case 4://户口本
                    mCurrentCertificateTypePosition = 1;
                    selfPicList = BlfyUploadPicDictionary.getSelfHkbList();
                    otherPicList = BlfyUploadPicDictionary.getOtherHkbList();
                    break;
            }
            // The tip texts read mCurrentCertificateTypePosition, so they must come after the
            // switch has set it.
            mSelfTv.setText(getSelfTipsStr());
            mOthersTv.setText(getOthersTipsStr());
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(applyRecordDetailVo, selfPicList));
            refreshPicLayout(mSelfPicList, true);
            mOtherPicList.clear();
            mOtherPicList.addAll(getNewPicList(applyRecordDetailVo, otherPicList));
            refreshPicLayout(mOtherPicList, false);
        }

        // Besides setting the colour, this hands complete lists to the activity, so a fully
        // uploaded record is ready for the next step immediately.
        refreshNextBtn();
    }

    /**
     * 根据申请记录详情获取数据集
     */
    private List<BlfyPicVo> getNewPicList(BlfyApplyRecordDetailVo applyRecordDetailVo, List<BlfyPicVo> list) {
        // The slots for the case are walked one by one. Each takes the address of the first record
        // picture with the same pictureClassify, and unmatched slots keep their current address.
        // The passed list itself is changed and returned. copyApplyPictureInfoList must be
        // non-null, and each slot's pictureClassify must be non-null for equals to be called on
        // it.
        List<BlfyParamPicVo> copyApplyPictureInfoList = applyRecordDetailVo.copyApplyPictureInfoList;
        for (BlfyPicVo adapterVo : list) {
            for (int i = 0; i < copyApplyPictureInfoList.size(); i++) {
                BlfyParamPicVo paramPicVo = copyApplyPictureInfoList.get(i);
                if (adapterVo.pictureClassify.equals(paramPicVo.pictureClassify)) {
                    adapterVo.identityCardPictureAddress = paramPicVo.identityCardPictureAddress;
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Besides returning the label, this sets mCurrentCertificateTypePosition, using the same
     * code-to-position mapping as setData.
     */
    private String getCertificateTypeStr(BlfyApplyRecordDetailVo applyRecordDetailVo) {
        switch (applyRecordDetailVo.applicantIdentityCardType) {
            case 1://身份证
            default:
                mCurrentCertificateTypePosition = 0;
                return "身份证";
            case 3://出生证明
                mCurrentCertificateTypePosition = 2;
                return "出生证明";
            case 4://户口本
                mCurrentCertificateTypePosition = 1;
                return "户口本";
        }
    }

    private void initView() {
        mApplicantLayout = (LinearLayout) mMainView.findViewById(R.id.applicant_layout);
        mCertificateTypeLayout = (LinearLayout) mMainView.findViewById(R.id.certificate_type_layout);
        mApplicantTv = (TextView) mMainView.findViewById(R.id.applicant_tv);
        mCertificateTypeTv = (TextView) mMainView.findViewById(R.id.certificate_type_tv);
        mArrowIv = (ImageView) mMainView.findViewById(R.id.arrow_iv);
        mSelfPicLayout = (FlowLayout) mMainView.findViewById(R.id.self_pic_layout);
        mOtherPicLayout = (FlowLayout) mMainView.findViewById(R.id.other_pic_layout);
        mOthersLayout = (LinearLayout) mMainView.findViewById(R.id.others_layout);
        mSelfTv = (TextView) mMainView.findViewById(R.id.self_tv);
        mOthersTv = (TextView) mMainView.findViewById(R.id.others_tv);
        mNextTv = (TextView) mMainView.findViewById(R.id.next_tv);

        // Defaults to the patient's ID-card slots and the proxy's ID-card slots. The proxy slots
        // stay hidden until proxy mode is chosen.
        mSelfPicList = BlfyUploadPicDictionary.getSelfIdentificationCardList();
        mOtherPicList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
        refreshPicLayout(mSelfPicList, true);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * 刷新图片
     */
    private void refreshPicLayout(List<BlfyPicVo> list, boolean isSelf) {
        // The target layout is emptied first, so calling this again after the list changes
        // rebuilds it rather than appending duplicate items.
        if (isSelf) {
            mSelfPicLayout.removeAllViews();
        } else {
            mOtherPicLayout.removeAllViews();
        }
        for (final BlfyPicVo vo : list) {
            // The item is inflated with no parent, so its layout params are set explicitly just
            // below.
            View itemView = mInflater.inflate(R.layout.blfy_item_pic, null);
            // The width fits three items per row: (screen width − 30dp) / 3. For example, a 1080px
            // screen at 3x density gives (1080 − 90) / 3 = 330px. The value −2 is WRAP_CONTENT for
            // the height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30)) / 3, -2);
            itemView.setLayoutParams(layoutParams);
            TextView instructionTv = itemView.findViewById(R.id.instruction_tv);
            instructionTv.setText(vo.instruction);
            ImageView picIv = itemView.findViewById(R.id.pic_iv);
            refreshImageView(picIv, vo);

            // The click stores this item's ImageView and BlfyPicVo in the shared fields before
            // showing the popup. That is how the later asynchronous upload result finds its slot.
            RxUtil.setOnClickListener(picIv, view -> {
                mSelectIv = picIv;
                mBlfyPicVo = vo;
                showSelectPicSourcePw();
            });

            if (isSelf) {
                mSelfPicLayout.addView(itemView);
            } else {
                mOtherPicLayout.addView(itemView);
            }
        }
    }

    /**
     * 刷新图片显示
     */
    private void refreshImageView(ImageView picIv, BlfyPicVo vo) {
        // With no remote address, the slot always shows its default drawable, even if a local path
        // is set.
        if (TextUtils.isEmpty(vo.identityCardPictureAddress)) {
            picIv.setImageResource(vo.defaultPicRes);
        } else {
            // A local file is preferred over the remote address. When loading the remote image,
            // the placeholder and error image are the generic default. When loading a local file,
            // they are the slot's own default picture.
            Glide.with(mContext).load(TextUtils.isEmpty(vo.localPicPath) ? vo.identityCardPictureAddress : vo.localPicPath)
                    .apply(new RequestOptions()
                            .transform(new GlideRoundTransform(mContext))
                            .placeholder(TextUtils.isEmpty(vo.localPicPath) ? R.drawable.blfy_pic_default : vo.defaultPicRes)
                            .error(TextUtils.isEmpty(vo.localPicPath) ? R.drawable.blfy_pic_default : vo.defaultPicRes))
                    .into(picIv);
        }
    }

    private void setClick() {
        RxUtil.setOnClickListener(mApplicantLayout, view -> {
            if (mHandlerPickerView == null) {
                initHandlerPickerView();
            }
            // setPicker takes an ArrayList. The raw cast holds because onCreate built both lists
            // as ArrayList.
            mHandlerPickerView.setPicker((ArrayList) mHandlerList);
            mHandlerPickerView.setCyclic(false);
            mHandlerPickerView.show();
        });
        RxUtil.setOnClickListener(mCertificateTypeLayout, view -> {
            if (mCertificateTypePickerView == null) {
                initCertificateTypePickerView();
            }
            mCertificateTypePickerView.setPicker((ArrayList) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            // Preselects the current type, so the wheel opens on what is shown, including a value
            // prefilled by setData.
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });
        // Starts disabled because self apply allows only the ID card. The proxy paths in setData
        // and the applicant picker enable it.
        mCertificateTypeLayout.setClickable(false);
        // isAllPicsUpload both validates the slots and hands the lists to the activity. The step
        // advances only when it returns true, and the chosen type is passed along after that.
        RxUtil.setOnClickListener(mNextTv, view -> {
            if (!isAllPicsUpload()) {
                return;
            }
            mActivity.next(2);
            mActivity.setCertificateType(mCurrentCertificateTypePosition);
        });
    }

    /**
     * 检验图片是否都已上传
     */
    private boolean isAllPicsUpload() {
        // The patient's slots are checked before the proxy's, and only the first missing slot is
        // reported. For example, if the patient's slots are complete but proxy slot 1 is empty,
        // setSelfPicList has already run, the toast names proxy slot 1's instruction, and false is
        // returned.
        if (mIsOthersHandle) {
            int index01 = isPicUploaded(mSelfPicList);
            if (index01 == -1) {
                mActivity.setSelfApply(false);
                mActivity.setSelfPicList(mSelfPicList);

                int index02 = isPicUploaded(mOtherPicList);
                if (index02 == -1) {
                    mActivity.setSelfApply(false);
                    mActivity.setOtherPicList(mOtherPicList);
                    return true;
                } else {
                    ToastUtil.showShort("请上传" + mOtherPicList.get(index02).instruction);
                    return false;
                }
            } else {
                ToastUtil.showShort("请上传" + mSelfPicList.get(index01).instruction);
                return false;
            }
        } else {
            int index01 = isPicUploaded(mSelfPicList);
            if (index01 == -1) {
                mActivity.setSelfApply(true);
                mActivity.setSelfPicList(mSelfPicList);
                return true;
            } else {
                ToastUtil.showShort("请上传" + mSelfPicList.get(index01).instruction);
                return false;
            }
        }
    }

    /**
     * 根据列表判断图片是否上传
     *
     * @param list 数据集
     * @return 缺少的图片序列
     */
    public int isPicUploaded(List<BlfyPicVo> list) {
        // Returns the index of the first slot whose address is empty, or −1 when every slot has
        // one. An empty list also returns −1.
        for (int i = 0; i < list.size(); i++) {
            BlfyPicVo vo = list.get(i);
            if (TextUtils.isEmpty(vo.identityCardPictureAddress)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化证件类型选择对话框
     */
    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        // options1 indexes mCertificateTypeList. Changing the type rebuilds both slot lists from
        // fresh dictionary lists, so photos already uploaded under the previous type are dropped.
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, option3) -> {
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));

            mSelfTv.setText(getSelfTipsStr());
            mOthersTv.setText(getOthersTipsStr());

            // 刷新图片列表，显示不同证件需求图片
            refreshOtherHandle();
            // 刷新下一步按钮背景
            refreshNextBtn();
        });
    }

    /**
     * 初始化申请人选择对话框
     */
    private void initHandlerPickerView() {
        mHandlerPickerView = new OptionsPickerView<>(mContext);
        mHandlerPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mHandlerPickerView.setCancelable(false);
        mHandlerPickerView.setTitle("请选择");
        mHandlerPickerView.setOnOptionsSelectListener((options1, option2, option3) -> {
            mApplicantTv.setText(mHandlerList.get(options1));
            // Position 1 of the applicant array means proxy handling; any other position means
            // self apply.
            mIsOthersHandle = options1 == 1;
            if (mIsOthersHandle) {
                mOthersLayout.setVisibility(View.VISIBLE);
                mCertificateTypeLayout.setClickable(true);
                mArrowIv.setVisibility(View.VISIBLE);
                refreshOtherHandle();
            } else {
                // Self apply forces the ID card at position 0. getNewList(true) then returns the
                // non-02 patient list, because mIsOthersHandle is already false. The proxy list is
                // left untouched, but it is hidden and no check reads it in this mode.
                mCurrentCertificateTypePosition = 0;
                mOthersLayout.setVisibility(View.GONE);
                mCertificateTypeTv.setText(mCertificateTypeList.get(0));
                mArrowIv.setVisibility(View.GONE);
                mCertificateTypeLayout.setClickable(false);
                mSelfTv.setText("上传患者身份证");

                List<BlfyPicVo> list = getNewList(true);
                mSelfPicList.clear();
                mSelfPicList.addAll(list);
                refreshPicLayout(mSelfPicList, true);
            }

            // 刷新按钮背景
            refreshNextBtn();
        });
    }

    /**
     * 刷新替其他人申请页面控件
     */
    private void refreshOtherHandle() {
        // Both lists come fresh from the dictionary, so all uploaded addresses are cleared.
        // getNewList depends on mIsOthersHandle and mCurrentCertificateTypePosition, which must be
        // set before this call.
        List<BlfyPicVo> selfList = getNewList(true);
        List<BlfyPicVo> otherList = getNewList(false);
        mSelfPicList.clear();
        mSelfPicList.addAll(selfList);
        refreshPicLayout(mSelfPicList, true);
        mOtherPicList.clear();
        mOtherPicList.addAll(otherList);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * 获取最新数据集
     */
    private List<BlfyPicVo> getNewList(boolean isSelf) {
        // Picks the dictionary list for the current type and side. Only the ID-card case depends
        // on the handling mode, and any position outside 0 to 2 returns null.
        List<BlfyPicVo> newList = null;
        switch (mCurrentCertificateTypePosition) {
            case 0://身份证
                if (isSelf) {
                    newList = mIsOthersHandle ? BlfyUploadPicDictionary.getSelfIdentificationCardList02() : BlfyUploadPicDictionary.getSelfIdentificationCardList();
                } else {
                    newList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
                }
                break;
            case 1://户口本
                newList = isSelf ? BlfyUploadPicDictionary.getSelfHkbList() : BlfyUploadPicDictionary.getOtherHkbList();
                break;
            case 2://出生证明
                newList = isSelf ? BlfyUploadPicDictionary.getSelfBornCertificateList() : BlfyUploadPicDictionary.getOtherBornCertificateList();
                break;
        }
        return newList;
    }

    private String getSelfTipsStr() {
        // Returns an empty string for a position outside 0 to 2.
        String str = "";
        switch (mCurrentCertificateTypePosition) {
            case 0://身份证
                str = "上传患者身份证";
                break;
            case 1://户口本
                str = "上传患者户口本";
                break;
            case 2://出生证明
                str = "上传患者出生证明";
                break;
        }
        return str;
    }

    private String getOthersTipsStr() {
        // Positions 0 and 2 both ask for the proxy's ID card; only position 1 asks for a generic
        // proxy document.
        String str = "";
        switch (mCurrentCertificateTypePosition) {
            case 0://身份证
                str = "上传代办人身份证";
                break;
            case 1://户口本
                str = "上传代办人证件";
                break;
            case 2://出生证明
                str = "上传代办人身份证";
                break;
        }
        return str;
    }

    /**
     * 显示选取图片来源对话框
     */
    private void showSelectPicSourcePw() {
        // Built once and reused. Item 0 leads to the camera and item 1 to the album. The target
        // slot is not captured here; it comes from the shared fields at upload time.
        if (mBottomPW == null) {
            mBottomPW = new BottomPW(mActivity)
                    .showTitle(true)
                    .setTitleStr("请选择图片来源")
                    .setTitleSize(16)
                    .setTitleColor(R.color.text_tips)
                    .setList(Arrays.asList(getResources().getStringArray(R.array.pic_source)))
                    .setOnPwItemClickListener(position -> {
                        if (position == 0) {
                            checkCameraPermission();
                        } else if (position == 1) {
                            checkWritePermission();
                        }
                    })
                    .create();
        }
        mBottomPW.show();
    }

    private void checkCameraPermission() {
        // The helper is a shared instance, and each call replaces its granted listener. The grant
        // result reaches it through onRequestPermissionsResult below.
        CheckPermissionHelper.getInstance()
                .setOnCameraPermissionGrantedListener(this::openCamera)
                .checkCameraPermissions(mActivity);
    }

    private void checkWritePermission() {
        CheckPermissionHelper.getInstance()
                .setOnWritePermissionGrantedListener(this::openAlbum)
                .checkWritePermissions(mActivity);
    }

    private void openCamera() {
        // A new timestamped path is created for every capture, so an earlier photo is never
        // overwritten.
        cameraPicPath = getPicturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(mActivity, cameraPicPath));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
        }
        mActivity.startActivityForResult(intent, CAMERA_CODE);
    }

    private void openAlbum() {
        // ACTION_PICK over external image content lets the user choose any image from the gallery.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_CODE);
    }

    private Uri getProviderUri(Activity activity, String picPath) {
        // The authority is the configured package name plus ".provider". It must match a
        // FileProvider declared in the manifest, and a missing package name throws before any URI
        // is built.
        String packageName = BlfyConfig.getInstance().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("please Check whether BlfyConfig has setPackageName");
        }
        return FileProvider.getUriForFile(activity, packageName + ".provider", new File(picPath));
    }

    /**
     * 获取图片路径
     */
    private String getPicturePath() {
        // The name is "picture" plus the current time in milliseconds plus ".jpg" inside the store
        // directory, so the name is unique per capture.
        return BlfyPathUtil.getStoreDir() + "picture" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. For the camera, a missing file stands for a cancelled or
        // failed capture. For the album, the data URI is resolved to a filesystem path, and a
        // missing URI or an empty path shows the failure toast.
        if (requestCode == CAMERA_CODE) {
            // 打开相机判断
            if (!new File(cameraPicPath).exists()) {
                ToastUtil.showShort("获取拍照图片失败");
                return;
            }
            picPath = cameraPicPath;
            judgePicSize();
        } else if (requestCode == ALBUM_CODE) {
            //打开相册判断
            if (data == null || data.getData() == null) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            picPath = UriUtil.getPath(mActivity, data.getData());
            if (TextUtils.isEmpty(picPath)) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            judgePicSize();
        }
    }

    /**
     * 判断图片大小
     */
    private void judgePicSize() {
        File file = new File(picPath);
        // A file of exactly 1,048,576 bytes is not compressed. A compressed file goes straight to
        // upload and skips the Chinese-path step.
        if (file.length() > MAX_SIZE * 1024) {
            compressPic();
        } else {
            //根据图片路径判断是否有中文
            judgeContainsChinese();
        }
    }

    /**
     * 根据图片路径判断是否有中文
     */
    private void judgeContainsChinese() {
        // This loading dialog is closed by the upload callbacks or by the copy failure handlers.
        showLoadingDialog("证件照片上传中...");
        if (StringUtil.isContainChinese(picPath)) {
            // A path containing Chinese characters is first copied, on a background thread, to the
            // store directory under a millisecond timestamp name with the original extension. For
            // example, a file named 照片.png becomes the store directory plus the current millis
            // plus ".png". The upload then starts from the UI thread using the copied path.
            new Thread(() -> {
                String distPath = BlfyPathUtil.getStoreDir() + System.currentTimeMillis() + picPath.substring(picPath.lastIndexOf("."));
                try (InputStream fis = new FileInputStream(new File(picPath));
                     OutputStream fos = new FileOutputStream(new File(distPath))) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    fis.close();
                    mActivity.runOnUiThread(() -> {
                        upLoadPic(distPath);
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    mActivity.runOnUiThread(() -> ToastUtil.showShort("证件照上传失败"));
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    mActivity.runOnUiThread(() -> ToastUtil.showShort("证件照上传失败"));
                }
            }).start();
        } else {
            upLoadPic(picPath);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPic() {
        // The compression callback closes its own dialog before uploading and uploads only the
        // first compressed file. An empty or null result stops the flow with a toast.
        picList.clear();
        picList.add(picPath);
        showLoadingDialog("图片处理中...");
        new LubanHelper(mContext)
                .setPicList(picList)
                .setMaxSize(MAX_SIZE) //1M
                .setCatchPath(BlfyPathUtil.getStoreDir())
                .setOnCompressFinishListener((files, totalSize) -> {
                    dismissLoadingDialog();
                    if (files == null || files.size() == 0) {
                        ToastUtil.showShort("图片压缩失败");
                        return;
                    }
                    upLoadPic(((File) files.get(0)).getAbsolutePath());
                }).compressPic();
    }

    /**
     * 上传图片
     *
     * @param picturePath 图片路径
     */
    private void upLoadPic(String picturePath) {
        // The configured project type decides the uploader: JKCS goes through a listener supplied
        // by the host app, and every other type posts to this library's own endpoint.
        if (BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS) {
            uploadPicByJkcs(picturePath);
        } else {
            uploadPicByHlwyy(picturePath);
        }
    }

    /**
     * 使用JKCS项目上传图片
     *
     * @param picPath 图片路径
     */
    private void uploadPicByJkcs(String picPath) {
        // The host app must register an upload listener in BlfyConfig; without one, the call
        // throws. A resultCode of 1 means success, with filePath as the remote address. Storing
        // the local path as well lets refreshImageView show the local file. Any other code shows
        // failMessage, or a default text when it is empty.
        OnUploadPicListener onUploadPicListener = BlfyConfig.getInstance().getOnUploadPicListener();
        if (onUploadPicListener == null) {
            throw new RuntimeException("please Check whether BlfyConfig has setOnUploadPicListener");
        }
        onUploadPicListener.uploadPic(picPath, new OnUploadPicCallback() {
            @Override
            public void uploadPicResult(int resultCode, String filePath, String failMessage) {
                dismissLoadingDialog();
                if (resultCode == 1) {
                    mBlfyPicVo.identityCardPictureAddress = filePath;
                    mBlfyPicVo.localPicPath = picPath;
                    refreshImageView(mSelectIv, mBlfyPicVo);
                    refreshNextBtn();
                } else {
                    ToastUtil.showShort(TextUtils.isEmpty(failMessage) ? "证件照上传失败" : failMessage);
                }
            }
        });
    }

    /**
     * 使用HLWYY项目上传图片
     *
     * @param picPath 图片路径
     */
    private void uploadPicByHlwyy(String picPath) {
        // The image is sent as a multipart post with form field "file". A parsed response sets the
        // remote address from fileurl. onFinish closes the loading dialog on both success and
        // failure, while the next button is refreshed only in the success callback.
        mNetworkTask.setUrl("api/upload/copyApply/uploadPicture")
                .setFilePath(new String[]{picPath})
                .setServerFileName("file")
                .onSuccess((code, content, remark) -> {
                    BlfyUploadPicResultVo resultVo = JSON.parseObject(content, BlfyUploadPicResultVo.class);
                    if (resultVo != null) {
                        ToastUtil.showShort("上传成功");
                        mBlfyPicVo.identityCardPictureAddress = resultVo.fileurl;
                        mBlfyPicVo.localPicPath = picPath;
                        refreshImageView(mSelectIv, mBlfyPicVo);
                    } else {
                        ToastUtil.showShort("证件照上传失败");
                    }
                    refreshNextBtn();
                }).onFail((code, s) -> {
            ToastUtil.showLong(s);
        }).onFinish(() -> {
            dismissLoadingDialog();
        }).postPics(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required so the helper can call the granted listener set in
        // checkCameraPermission or checkWritePermission.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 刷新下一步按钮背景
     */
    private void refreshNextBtn() {
        // Only the colour changes and the button stays clickable; the click handler re-checks the
        // slots through isAllPicsUpload.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * 是否下一步按钮可点击
     */
    private boolean isNextBtnClick() {
        // Runs the same checks as isAllPicsUpload without showing toasts. As a side effect, it
        // hands complete lists to the activity whenever the button is refreshed.
        if (mIsOthersHandle) {
            int index01 = isPicUploaded(mSelfPicList);
            if (index01 == -1) {
                mActivity.setSelfApply(false);
                mActivity.setSelfPicList(mSelfPicList);

                int index02 = isPicUploaded(mOtherPicList);
                if (index02 == -1) {
                    mActivity.setSelfApply(false);
                    mActivity.setOtherPicList(mOtherPicList);
                    return true;
                }
            }
            return false;
        } else {
            int index01 = isPicUploaded(mSelfPicList);
            if (index01 == -1) {
                mActivity.setSelfApply(true);
                mActivity.setSelfPicList(mSelfPicList);
                return true;
            }
            return false;
        }
    }
}
