/*
 * Renders the personal-centre screen and routes its menu rows to other screens through ARouter.
 * Each row first passes a login, info-completion or privacy check. The header shows either a
 * logged-in view (avatar, name, certification badge) or a login button, and onEventBus switches
 * between them as account events arrive. Avatar replacement runs in a chain: openCamera or
 * choosePhoto starts an activity, onActivityResult passes its image to startPhotoZoom for
 * cropping, and the crop result triggers uploadHeader. Fields hold the file paths that link these
 * steps. Five quick taps on a hidden view open a dialog that stores a different base HTTP URL.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.GetImagePathUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.family.delegate.patientprofile.IProfile;
import com.dallavan.family.delegate.patientprofile.ProfileDelegate;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.ycsyhlwyy.pub.helper.CheckLoginUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.UUID;

/**
 * 说明：个人中心
 */

public class MyFragment extends BaseFragment {
    /**
     * ButterKnife fills these views in onCreateView; they are usable only until unbinder.unbind()
     * runs in onDestroyView.
     */
    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.header_iv)
    CircleImageView mHeaderIv;
    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.certificate_iv)
    ImageView mCertificateIv;
    @BindView(R.id.login_tv)
    RoundTextView mLoginTv;
    @BindView(R.id.my_family_layout)
    LinearLayout mMyFamilyLayout;
    @BindView(R.id.record_appoint_layout)
    LinearLayout mRecordAppointLayout;
    @BindView(R.id.setting_layout)
    LinearLayout mSettingLayout;
    @BindView(R.id.feekback_layout)
    LinearLayout mFeedBackLayout;
    @BindView(R.id.about_layout)
    LinearLayout mAboutLayout;
    @BindView(R.id.complete_info_layout)
    LinearLayout mCompleteInfoLayout;
    @BindView(R.id.address_manage_layout)
    LinearLayout mAddressManageLayout;
    @BindView(R.id.account_query_layout)
    LinearLayout mAccountQueryLayout;
    @BindView(R.id.trade_record_layout)
    LinearLayout mTradeRecordLayout;
    @BindView(R.id.mine_collect_layout)
    LinearLayout mMyCollectLayout;
    @BindView(R.id.visitrecord_layout)
    LinearLayout mVisitRecordLayout;
    Unbinder unbinder;

    /**
     * Set in openCamera just before the capture intent, kept across recreation in the saved
     * state, and read back in the CAMERA_PIC_CODE branch of onActivityResult.
     */
    private String mHeaderCapturePath;//调用相机拍摄图片的绝对路径
    /**
     * onActivityResult uses these two album request codes to pick how to convert the returned Uri
     * before cropping: the raw Uri below API 24, or a FileProvider Uri on 24 and above.
     */
    private final static int SD_CARD_PIC_LESS_24 = 23;//选择SD卡图片的请求（-24）
    private final static int SD_CARD_PIC_MORE_24 = 24;//选择SD卡图片的请求（24+）
    private final static int CAMERA_REQUEST_CODE = 1;//拍照的请求
    /**
     * The result of the camera capture, which leads to cropping the file at mHeaderCapturePath.
     */
    private final static int CAMERA_PIC_CODE = 2;//调用相机拍照后的返回
    /**
     * The result of the crop activity, which leads to uploading the file at mHeadCropPath.
     */
    private final static int PIC_ZOOM_CODE = 3;//裁剪图片后的返回
    /**
     * Each startPhotoZoom call sets a fresh timestamped path here, and uploadHeader posts it as
     * its only file.
     */
    private String mHeadCropPath;//头像剪切的绝对路径

    /**
     * Created on the first upload and reused after that; the loading dialog's cancel action
     * cancels it.
     */
    private NetworkTask mUploadTask;//上传头像任务
    /**
     * Cached from the login user in setLoginStatus and changed by certification events; the badge
     * click opens certification only while this is false.
     */
    private boolean mIsLoginUserCertificated;//登陆用户是否已认证
    private IProfile mProfileDelegate;
    private NavigationCallback mNavigationCallback;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // mMainView is kept so that setClick can later look up the environment-switch view, which
        // is not bound.
        mMainView = inflater.inflate(R.layout.app_fragment_my, container, false);
        unbinder = ButterKnife.bind(this, mMainView);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The bundle value is used only when the field is still null, so a path already set in
        // this instance is not replaced.
        if (bundle != null && mHeaderCapturePath == null) {
            mHeaderCapturePath = bundle.getString("headerCapturePath");
        }
        // initView runs first because it creates mProfileDelegate and mNavigationCallback and sets
        // the first login state, before any click listener can fire.
        initView();
        setClick();
    }

    private void initView() {
        mTradeRecordLayout.setVisibility(View.GONE);
        // The host activity must be a BaseLoadingActivity; any other host fails this cast.
        mProfileDelegate = new ProfileDelegate((BaseLoadingActivity) getActivity());
        mNavigationCallback = new LoginNavCallback();

        //设置头部布局宽高，690:240
        int width = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
        lp.width = width;
        lp.height = width * 240 / 690;
        mTopLayout.setLayoutParams(lp);

        // This sets only the starting state; later logins and logouts reach the header through
        // onEventBus.
        if (LocalData.isLogin()) {
            setLoginStatus();
        } else {
            setUnLoginStatus();
        }
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        RxUtil.setOnClickListener(mLoginTv, v -> ARouter.getInstance().build("/account/LoginActivity").navigation());
        // The badge starts a profile query for the user's own family record, which leads into
        // certification. It does this only when the user is logged in, has completed info and is
        // not yet certified.
        RxUtil.setOnClickListener(mCertificateIv, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {//是否登陆和完善信息
                if (!mIsLoginUserCertificated) {//还没认证，跳转认证
                    mProfileDelegate.queryProfile(LocalData.getSelfFamilyVo());
                }
            }
        });
        // Family, appointment, visit-record, account and feedback rows require both login and
        // completed info; the argument true is passed to each of these checks.
        RxUtil.setOnClickListener(mMyFamilyLayout, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {//是否登陆和完善信息
                ARouter.getInstance().build("/family/MyFamilyListActivity").navigation();
            }
        });

        RxUtil.setOnClickListener(mRecordAppointLayout, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {//是否登陆和完善信息
                ARouter.getInstance().build("/appoint/AppointRecordActivity").navigation();
            }
        });

        RxUtil.setOnClickListener(mVisitRecordLayout, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {//是否登陆和完善信息
                ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").navigation();
            }
        });

        // Collections, complete-info and address rows only require login, not completed info.
        RxUtil.setOnClickListener(mMyCollectLayout, v -> {
            if (CheckLoginUtil.isLogin(true)) {//是否登陆
                ARouter.getInstance().build("/app/MyCollectionActivity").navigation();
            }
        });

        RxUtil.setOnClickListener(mHeaderIv, v -> {
        });

        RxUtil.setOnClickListener(mCompleteInfoLayout, v -> {
            if (CheckLoginUtil.isLogin(true)) {//是否登陆
                // Own-info editing is allowed only while the self record is not certified, so
                // certified data opens read-only.
                FamilyVo familyVo = LocalData.getSelfFamilyVo();
                ARouter.getInstance().build("/family/CompleteInfoActivity")
                        .withParcelable("familyVo", familyVo)
                        .withBoolean("isCanModify", !familyVo.hasCertificated())
                        .navigation();
            }
        });

        RxUtil.setOnClickListener(mAddressManageLayout, v -> {
            if (CheckLoginUtil.isLogin(true)) {//是否登陆
                ARouter.getInstance().build("/address/AddressManageActivity").withBoolean("isFromMy", true).navigation();
            }
        });

        RxUtil.setOnClickListener(mAccountQueryLayout, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {//是否登陆和完善信息
                ARouter.getInstance().build("/recharge/AccountQueryActivity").navigation();
            }
        });

        // This row only runs the check and navigates nowhere; initView also hides it.
        RxUtil.setOnClickListener(mTradeRecordLayout, v -> CheckLoginUtil.isLoginAndCompletedInfo(true));

        RxUtil.setOnClickListener(mSettingLayout, v -> {
            // The settings row calls the no-argument login check, unlike the other rows, which
            // pass true.
            if (CheckLoginUtil.isLogin()) {//是否登陆
                ARouter.getInstance().build("/app/SettingActivity").navigation();
            }
        });

        RxUtil.setOnClickListener(mFeedBackLayout, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {//是否登陆和完善信息
                // The feedback page URL is the current base URL joined to the feedback path that
                // H5ParamsUtil builds for this activity.
                ARouter.getInstance().build("/common/picSelectWebActivity")
                        .withString("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getFeedbackPath(mActivity)).navigation();
            }
        });

        RxUtil.setOnClickListener(mAboutLayout, v -> {
            // About opens only after the privacy check passes, and it does not require login.
            if (CheckLoginUtil.isAgreePrivacy()) {
                ARouter.getInstance().build("/app/AboutActivity").navigation();
            }
        });

        //切换环境
        mMainView.findViewById(R.id.switch_http_url_tv).setOnClickListener(new View.OnClickListener() {
            // Keeps the uptime of the last five taps, oldest at index 0.
            long[] mHits = new long[5];

            @Override
            public void onClick(View v) {
                //规则是 1秒钟内快速点击 5 次，弹出切换环境对话框
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Opens the dialog when the oldest of five taps is within one second of now. For
                // example, taps at 100, 300, 500, 700 and 900 ms give mHits[0]=100 ≥ 900-1000.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    // Resets the array so that a further five fresh taps are needed to open the
                    // dialog again.
                    mHits = null;
                    mHits = new long[5];
                    showSwitchHttpUrlDialog();
                }
            }
        });
    }

    /**
     * 选择头像
     */
    private void showSelectPicDialog() {
        // A fixed-width dp_300 chooser; each option dismisses it before it starts the camera or
        // album flow.
        Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.app_dialog_select_pic, null);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_300),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        RxUtil.setOnClickListener(contentView.findViewById(R.id.camera_tv), v -> {
            dialog.dismiss();
            openCamera();
        });

        RxUtil.setOnClickListener(contentView.findViewById(R.id.album_tv), v -> {
            dialog.dismiss();
            choosePhoto();
        });

        contentView.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // The capture runs only in the granted callback, so a denied camera permission leaves the
        // flow at this step.
        PermissionUtil.launchCamera(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                // With storage not mounted there is nowhere to write the photo, so only a toast is
                // shown.
                if (isSDCardAvailable()) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    //设置照片存放路径和名称
                    mHeaderCapturePath = getHeaderCapturePath();
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(mHeaderCapturePath));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeaderCapturePath)));
                    startActivityForResult(intent, CAMERA_PIC_CODE);
                } else
                    ToastUtil.showShort("SD卡不可用!");
            }
        });
    }

    /**
     * 相册
     */
    private void choosePhoto() {
        PermissionUtil.externalStorage(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                if (isSDCardAvailable()) {
                    // Opens any app that offers openable images; the chosen image comes back as
                    // the result data Uri.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    //条件过滤
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    //指定类型(image/*所有类型图片)
                    intent.setType("image/*");
                    //设置照片存放路径和名称
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The photo path is built only for this extra and is not stored, so
                        // onActivityResult reads the image from the returned Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(getHeaderPhotoPath()));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The API level decides the request code, and so which conversion branch
                        // handles the result.
                        startActivityForResult(intent, SD_CARD_PIC_MORE_24);
                    } else
                        startActivityForResult(intent, SD_CARD_PIC_LESS_24);
                } else
                    ToastUtil.showShort("SD卡不可用!");
            }
        });
    }

    /**
     * 通过FileProvider获取文件的Uri
     */
    private Uri getProviderUri(String path) {
        // FileProvider resolves the path only if a provider with this exact authority string is
        // declared and covers the directory.
        return FileProvider.getUriForFile(mContext, "com.dallavan.ycsyhlwyy.pub.provider", new File(path));
    }

    /**
     * 设置相机保存头像的SD卡绝对路径
     */
    private String getHeaderCapturePath() {
        // Appending the millisecond timestamp gives each capture a distinct name. The store
        // directory is concatenated directly, so it must supply its own trailing separator.
        String path = LocalData.getStoreDir() + "headerCapture" + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 设置相册保存头像的SD卡绝对路径
     */
    private String getHeaderPhotoPath() {
        String path = LocalData.getStoreDir() + "headerPhoto" + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 设置裁剪保存头像的SD卡绝对路径
     */
    private String getHeaderCropPath() {
        String path = LocalData.getStoreDir() + "headerCrop" + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 检查SD卡是否可用
     */
    private boolean isSDCardAvailable() {
        // Only the MEDIA_MOUNTED state counts as available; read-only or unmounted storage returns
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 上传头像
     */
    private void uploadHeader() {
        // The dialog's cancel action cancels mUploadTask, and onFinish below dismisses the dialog
        // after success or failure.
        showLoadingDialog("头像上传中...", () -> mUploadTask.cancel());
        if (mUploadTask == null)
            mUploadTask = new NetworkTask();
        // Posts the cropped file with the login user's id as the uid parameter.
        mUploadTask.setUrl("upload")
                .addParameter("uid", "" + LocalData.getLoginUser().id)
                .setFilePath(new String[]{mHeadCropPath})
                .onSuccess((msg, header, data) -> {
                    // A non-empty returned header URL counts as success. It is written into the
                    // cached login user, saved, and shown at once. An empty header is shown as the
                    // message instead.
                    if (!TextUtils.isEmpty(header)) {
                        LoginUserVo loginUserVo = LocalData.getLoginUser();
                        loginUserVo.header = header;

                        LocalData.setLoginUser(loginUserVo);
                        loadAvatar(header);
                        ToastUtil.showShort("头像上传成功");
                    } else
                        ToastUtil.showLong(msg);
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                })
                .postPics(this);
    }

    /**
     * 裁剪头像
     */
    public void startPhotoZoom(Uri data) {
        // A null Uri means there was no image to crop, so nothing starts and mHeadCropPath keeps
        // its old value.
        if (data == null)
            return;
        mHeadCropPath = getHeaderCropPath();
        // Uses the system camera crop action, which writes its output to the file given in
        // EXTRA_OUTPUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 24 and above, the source Uri (a FileProvider Uri from the callers) is used as is
        // and read/write grants are added. The output stays a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri headerCropUri = Uri.fromFile((new File(mHeadCropPath)));
            intent.setDataAndType(data, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, headerCropUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri headerCropUri = Uri.fromFile((new File(mHeadCropPath)));
            //4.4及以上版本需把Uri转换为文件路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String picPath = GetImagePathUtil.getPath(mContext, data);
                if (picPath != null) {
                    data = Uri.fromFile(new File(picPath));
                    intent.setDataAndType(data, "image/*");
                }
            } else {
                intent.setDataAndType(data, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, headerCropUri);
        }
        //设置裁剪
        intent.putExtra("crop", "true");
        //裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, PIC_ZOOM_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here. The camera branch relies on the capture file existing,
        // and the other branches on non-null data.
        switch (requestCode) {
            case CAMERA_PIC_CODE://调用相机拍摄图片
                // mHeaderCapturePath comes from openCamera, or from the saved state if the
                // fragment was recreated.
                File cameraFile = new File(mHeaderCapturePath);
                if (cameraFile.exists()) {//判断文件是否已经生成
                    if (isSDCardAvailable()) {//判断是否有可用内存卡
                        if (Build.VERSION.SDK_INT >= 24) {
                            startPhotoZoom(getProviderUri(mHeaderCapturePath));
                        } else
                            startPhotoZoom(Uri.fromFile(new File(mHeaderCapturePath)));
                    } else
                        ToastUtil.showShort("未找到存储卡，无法存储照片！");
                }
                break;
            case SD_CARD_PIC_LESS_24://选择SD卡图片(-24)
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case SD_CARD_PIC_MORE_24://选择SD卡图片(24+)
                if (data != null) {
                    // Converts the picked Uri to a file path and wraps it in a FileProvider Uri;
                    // if no path resolves, the returned Uri is passed on unchanged.
                    String picPath = GetImagePathUtil.getPath(mContext, data.getData());
                    startPhotoZoom(picPath != null ? getProviderUri(picPath) : data.getData());
                }
                break;
            case PIC_ZOOM_CODE://裁剪完成后替换头像，上传头像
                if (data != null) {
                    // The crop result carries no image; uploadHeader reads the file at
                    // mHeadCropPath.
                    uploadHeader();
                }
                break;
        }
    }

    private void loadAvatar(String header) {
        // A random UUID signature makes each load skip Glide's cache, so a new avatar stored under
        // the same URL still appears. The default head image covers both loading and failure.
        Glide.with(mContext).load(header).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))
                .placeholder(R.drawable.app_header_default).error(R.drawable.app_header_default)).into(mHeaderIv);
    }

    //已登陆的状态
    private void setLoginStatus() {
        mLoginTv.setVisibility(View.GONE);
        loadAvatar(LocalData.getLoginUser().header);
        mNameTv.setVisibility(View.VISIBLE);
        mNameTv.setText(LocalData.getLoginUser().getName());
        mCertificateIv.setVisibility(View.VISIBLE);
        // The cached flag and the badge image are set together so that they match.
        mIsLoginUserCertificated = LocalData.getLoginUser().isCertificated();
        if (mIsLoginUserCertificated)
            mCertificateIv.setImageResource(R.drawable.app_certificated);
        else
            mCertificateIv.setImageResource(R.drawable.app_not_certificate);
    }

    //未登陆的状态
    private void setUnLoginStatus() {
        mLoginTv.setVisibility(View.VISIBLE);
        // Clears any loaded avatar back to the default, because Glide leaves its last image on the
        // view.
        mHeaderIv.setImageResource(R.drawable.app_header_default);
        mNameTv.setVisibility(View.GONE);
        mCertificateIv.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture path so that onActivityCreated can restore it and the camera branch
        // can still find the file after recreation.
        outState.putString("headerCapturePath", mHeaderCapturePath);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound view fields must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "LogoutEvent":
                setUnLoginStatus();
                break;
            // Login, info completion and deletion of the self record all redraw the full logged-in
            // header from LocalData.
            case "LoginSuccessEvent"://登陆成功
            case "CompleteInfoSuccessEvent"://完善成功
            case "DeleteSelfSuccessEvent"://删除
                setLoginStatus();
                break;
            case "CreateProfileSucceedEvent"://创建就诊人成功
            case "CertificateSuccessEvent"://认证成功
                // These events carry a FamilyVo. Only a record belonging to the login user changes
                // the badge; null data or other family members' records are ignored.
                FamilyVo familyVo = (FamilyVo) event.data;
                if (familyVo != null && familyVo.isLoginUser()) {
                    mIsLoginUserCertificated = true;
                    mCertificateIv.setImageResource(R.drawable.app_certificated);
                }
                break;
            // Clears the flag so that the badge click leads to certification again.
            case "UpdateToUnCertificateEvent":
                mCertificateIv.setImageResource(R.drawable.app_not_certificate);
                mIsLoginUserCertificated = false;
                break;
        }
    }

    /**
     * The button lambdas below read this field, which is assigned from show() before any click can
     * happen.
     */
    private AlertDialog dialog;
    /**
     * The URL chosen in the dialog; the radio listener sets it and confirm compares it with
     * mOldUrl.
     */
    String mNewUrl;
    private String mOldUrl;
    private void showSwitchHttpUrlDialog() {
        dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.app_dialog_switch_url)
                .setWidth((int) getResources().getDimension(R.dimen.dp_260))
                .setOnClickeListener(R.id.cancel_tv, v -> dialog.dismiss())
                .setOnClickeListener(R.id.confirm_tv, v -> {
                    // The stored URL is written only when the choice differs from what was read at
                    // open time.
                    if (!TextUtils.equals(mNewUrl, mOldUrl)) {
                        SPTool.getInstance().put("baseHttpUrl", mNewUrl);
                    }
                    dialog.dismiss();
                })
                .show();

        // The views are looked up after show(), when the dialog's content view exists.
        RadioGroup radioGroup = (RadioGroup) dialog.getView(R.id.http_url_rg);
        RadioButton devRadioBtn = (RadioButton) dialog.getView(R.id.http_url_dev_rb);
        RadioButton prodRadioBtn = (RadioButton) dialog.getView(R.id.http_url_prod_rb);
        RadioButton showRadioBtn = (RadioButton) dialog.getView(R.id.http_url_show_rb);

        devRadioBtn.setChecked(false);
        devRadioBtn.setChecked(false);
        showRadioBtn.setChecked(false);

        // Preselects the button whose URL equals the stored one. An empty or unknown stored value
        // leaves every button unchecked, and mNewUrl starts equal to it.
        mOldUrl = SPTool.getInstance().getString("baseHttpUrl");
        mNewUrl = mOldUrl;
        if (!TextUtils.isEmpty(mOldUrl)) {
            if (TextUtils.equals(mOldUrl, "http://203.0.113.10:81/base-service")) {
                devRadioBtn.setChecked(true);
            } else if (TextUtils.equals(mOldUrl, "http://api-test.example/base-service")) {
                prodRadioBtn.setChecked(true);
            } else if (TextUtils.equals(mOldUrl, "http://api-test.example/base-service23")) {
                showRadioBtn.setChecked(true);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its base URL; an id outside these cases leaves
                // mNewUrl unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.http_url_dev_rb:
                        mNewUrl = "http://203.0.113.10:81/base-service";
                        break;
                    case R.id.http_url_prod_rb:
                        mNewUrl = "http://api-test.example/base-service";
                        break;
                    case R.id.http_url_show_rb:
                        mNewUrl = "http://api-test.example/base-service23";
                        break;
                }
            }
        });
    }
}
