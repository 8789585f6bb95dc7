/*
 * Lets the user supply a photo for real-name authentication and uploads it. findView shows the
 * name and ID number from the "family" extra as read-only fields and wires the clicks. Tapping the
 * photo slot opens a bottom sheet that checks permissions through CheckPermissionHelper, then
 * launches either the camera, writing to a fresh file kept in cameraPicPath, or the gallery.
 * onActivityResult resolves the image into picPath and shows it, then judgePicSize uploads it
 * directly, or compresses it with LubanHelper first when it is over MAX_SIZE KB. cameraPicPath
 * survives activity recreation through the saved instance state, and the next button checks that a
 * photo has been chosen.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.BitmapUtilx;
import com.dallavan.mhealthp.healthcard.utils.CheckPermissionHelper;
import com.dallavan.mhealthp.healthcard.utils.HcardPathUtil;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;
import com.dallavan.mhealthp.healthcard.utils.UriUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthenticationActivity extends HcardBaseActivity implements View.OnClickListener {

	private final static int ALBUM_CODE = 7;//打开相册的请求码
	private final static int CAMERA_CODE = 6;//打开相机的请求码
	private static final int PHOTO_REQUEST_CODE = 666;
	/**
	 * In KB, as LubanHelper takes it: files over 1 MB are compressed first.
	 */
	private static final int MAX_SIZE = 1024;

	private RelativeLayout rl_template;
	private EditText et_idcard;
	private EditText et_name;
	private TextView tv_next;
	private ImageView iv_yours;
	private ImageView iv_template;
	private RelativeLayout rl_yours;
	/**
	 * Single-entry list handed to LubanHelper. It is cleared before each compression so only the
	 * current photo is compressed.
	 */
	private List<String> picList = new ArrayList<>();
	/**
	 * Path of the currently chosen image. Null or empty means no photo, which the next button
	 * rejects; the delete icon resets it to null.
	 */
	private String picPath;
	private NetworkTask mNetworkTask;
	private BottomPW mBottomPW;
	private long lastTime = 0;//上一次点击时间(防止按钮快速点击)
	private FamilyVo family;
	private ImageView iv_delete;
	private Dialog builder;
	private View viewDialog;
	private int REQUEST_CAMERA = 0;
	private int REQUEST_ALBUM = 1;
	private String cameraPicPath;//拍照的照片存储位置
	private String storeHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hcard_activity_authentication);
		family = (FamilyVo) getIntent().getSerializableExtra("family");
		// The camera app can cause this activity to be recreated while it is away. Restoring the
		// path lets the camera result find the captured file instead of reporting a failure.
		if (savedInstanceState != null) {
			cameraPicPath = savedInstanceState.getString("cameraPicPath");
		}
		findView();
		// One task for the whole screen, so the loading dialog's cancel action can cancel the
		// upload in progress.
		mNetworkTask = new NetworkTask();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPicPath", cameraPicPath);
	}

	private void findView() {
		initToolbar("实名认证申请");
		// Back is debounced: a tap finishes only if more than 500 ms passed since the last
		// accepted one. With taps at 1000 and 1300 ms the second is ignored. lastTime starts at 0,
		// so the first tap always passes.
		mToolbar.setNavigationOnClickListener(v -> {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastTime > 500) {
				lastTime = nowTime;
				finish();
			}
		});
		rl_template = (RelativeLayout) findViewById(R.id.rl_template);
		rl_template.setOnClickListener(this);
		rl_yours = (RelativeLayout) findViewById(R.id.rl_yours);
		rl_yours.setOnClickListener(this);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_name = (EditText) findViewById(R.id.et_name);
		// Identity fields are display only. Their values come from the family extra, not from user
		// input.
		et_idcard.setEnabled(false);
		et_name.setEnabled(false);
		if (family != null) {
			et_name.setText(family.personName);
			et_idcard.setText(family.certificate.certificateNo);
		}
		tv_next = findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		iv_yours = (ImageView) findViewById(R.id.iv_yours);
		iv_template = (ImageView) findViewById(R.id.iv_template);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		// Runs after layout so getWidth is non-zero. The sample image is decoded down to roughly a
		// square of that width rather than at full resource size.
		iv_template.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtilx.decodeSampledBitmapFromResource(getResources(), R.drawable.id, iv_template.getWidth(),
						iv_template.getWidth());
				iv_template.setImageBitmap(bitmap);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the template branch sets an intent. The other branches act directly, and the final
		// startActivity runs only when one was set.
		Intent intent = null;
		if (v.getId() == R.id.rl_template) {
			intent = new Intent(this, TemplateExampleActivity.class);
		} else if (v.getId() == R.id.tv_next) {
			if (StringUtilx.isEmpty(picPath)) {
				ToastUtil.showLong("请先选择认证照片");
				return;
			}
		} else if (v.getId() == R.id.rl_yours) {
			showSelectPicSourcePw();
		} else if (v.getId() == R.id.iv_delete) {
			// Clears the selection, restores the placeholder image and hides the delete icon.
			picPath = null;
			iv_yours.setImageResource(R.drawable.pic_add);
			iv_delete.setVisibility(View.GONE);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 选择图片来源
	 */
	private void showSelectPicSourcePw() {
		// Built lazily on first use and reused after that. Position 0 is the camera and 1 is the
		// album, following the order of the pic_source array.
		if (mBottomPW == null) {
			mBottomPW = new BottomPW(this)
					.showTitle(true)
					.setTitleStr("请选择图片来源")
					.setTitleSize(16)
					.setTitleColor(R.color.text_tips)
					.setList(Arrays.asList(getResources().getStringArray(R.array.pic_source)))
					.setOnPwItemClickListener(position -> {
						if (position == 0) {//拍照
							checkCameraPermission();
						} else if (position == 1) {//相册
							checkWritePermission();
						}
					}).create();
		}
		mBottomPW.show();
	}

	//检查相机权限
	private void checkCameraPermission() {
		// openCamera runs only through the granted listener. Results reach the helper via
		// onRequestPermissionsResult below.
		CheckPermissionHelper.getInstance()
				.setOnCameraPermissionGrantedListener(this::openCamera)
				.checkCameraPermissions(this);
	}

	//检查文件读写权限
	private void checkWritePermission() {
		CheckPermissionHelper.getInstance()
				.setOnWritePermissionGrantedListener(this::openAlbum)
				.checkWritePermissions(this);
	}

	/*拍照功能*/
	private void openCamera() {
		// A new timestamped path is used for each capture, and the camera writes its full-size
		// image there.
		cameraPicPath = getPicturePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(this, cameraPicPath));
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
		}
		startActivityForResult(intent, CAMERA_CODE);
	}

	/*从相册中选取*/
	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, ALBUM_CODE);
	}

	/*获取7.0以上的Uri*/
	private Uri getProviderUri(Activity context, String pathName) {
		// The authority is the package name plus ".provider" and must match the provider declared
		// for the app. An unset package name fails fast with an exception.
		String packageName = HcardConfig.getInstance().getPackageName();
		if (TextUtils.isEmpty(packageName))
			throw new RuntimeException("please Check whether HcardConfig has setPackageName");
		return FileProvider.getUriForFile(context,
				packageName + ".provider",
				new File(pathName));
	}

	//获取拍照图片路径
	private String getPicturePath() {
		// The name is built from the store directory, "picture", the current millisecond count and
		// ".jpg", e.g. a count of 12345 gives "<store dir>picture12345.jpg".
		return HcardPathUtil.getStoreDir() + "picture" + System.currentTimeMillis() + ".jpg";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. Success is judged by whether the target file exists, so a
		// capture that wrote nothing shows the failure toast.
		if (requestCode == CAMERA_CODE) {//拍照回调

			if (cameraPicPath == null || !new File(cameraPicPath).exists()) {
				ToastUtil.showShort("获取拍照图片失败");
				return;
			}
			picPath = cameraPicPath;
			Glide.with(mContext)
					.load(picPath)
					.apply(new RequestOptions()
							.transform(new GlideRoundTransform(mContext))
							.placeholder(R.drawable.pic_add)
							.error(R.drawable.pic_add))
					.into(iv_yours);
			iv_delete.setVisibility(View.VISIBLE);
			judgePicSize();
		} else if (requestCode == ALBUM_CODE) {//相册回调
			if (data == null || data.getData() == null) {
				ToastUtil.showShort("获取图片失败");
				return;
			}
			// The gallery returns a content URI. UriUtil turns it into a file path, and an empty
			// result is treated as failure.
			picPath = UriUtil.getPath(this, data.getData());
			if (TextUtils.isEmpty(picPath)) {
				ToastUtil.showShort("获取图片失败");
				return;
			}
			Glide.with(mContext)
					.load(picPath)
					.apply(new RequestOptions()
							.transform(new GlideRoundTransform(mContext))
							.placeholder(R.drawable.pic_add)
							.error(R.drawable.pic_add))
					.into(iv_yours);
			iv_delete.setVisibility(View.VISIBLE);
			judgePicSize();
		}
	}

	//判断图片是否合适
	private void judgePicSize() {
		File file = new File(picPath);
		// The limit is 1024 × 1024 = 1,048,576 bytes. A 2 MB photo goes to compression, while an
		// 800 KB photo is uploaded as is.
		if (file.length() > MAX_SIZE * 1024L) {//图片太大，需要先压缩
			compressPic();
		} else {
			upLoadPic(picPath);
		}
	}

	//压缩图片
	private void compressPic() {
		// Compresses the one current photo to at most MAX_SIZE KB into the store directory.
		picList.clear();
		picList.add(picPath);
		showLoadingDialog("图片压缩中...");
		new LubanHelper(mContext)
				.setPicList(picList)
				.setMaxSize(MAX_SIZE)
				.setCatchPath(HcardPathUtil.getStoreDir())
				.setOnCompressFinishListener((pics, code) -> {
					dismissLoadingDialog();
					// A null or empty result shows a toast and uploads nothing. Otherwise the
					// first compressed file is uploaded in place of the original.
					if (pics == null || pics.size() == 0) {
						ToastUtil.showShort("图片压缩失败");
					} else {
						String imgPath = pics.get(0).getPath();
						upLoadPic(imgPath);
					}
				})
				.compressPic();
	}

	//上传图片
	private void uploadPicByHlwyy(String imgPath) {
		// Cancelling the dialog cancels the request. onFinish closes the dialog whether the upload
		// succeeded or failed.
		showLoadingDialog("认证照片上传中...", () -> mNetworkTask.cancel());
		// Multipart upload of the single file under the form field name "file".
		mNetworkTask.setUrl("api/upload/copyApply/uploadPicture")
				.setFilePath(new String[]{imgPath})
				.setServerFileName("file")
				.onSuccess((data, code, msg) -> ToastUtil.showShort("上传成功"))
				.onFail((errorCode, errorMsg) -> ToastUtil.showLong(errorMsg))
				.onFinish(this::dismissLoadingDialog)
				.postPics(this);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards permission results so the helper can call the granted listener, which opens the
		// camera or the album.
		CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	private void upLoadPic(String imgPath) {
		uploadPicByHlwyy(imgPath);
	}

}
