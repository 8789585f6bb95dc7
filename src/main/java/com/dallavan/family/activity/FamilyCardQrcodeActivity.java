/*
 * Shows the patient's cards from familyVo.hisBusCardList as horizontal tabs, with a QR image for
 * the selected one. The adapter and the click handler share mSelectCardPosition. Binding the
 * selected row updates the card number text and the QR image, and tapping any row sets the index
 * and rebinds the whole list. QR creation is posted to a main-looper Handler so it runs with the
 * image view's measured size.
 */
package com.dallavan.family.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.zxinglib.encode.CodeCreator;

import java.util.List;

/**
 * 就诊卡二维码弹窗
 */
@Route(path = "/family/QrcodeActivity")
public class FamilyCardQrcodeActivity extends BaseActivity {

    @Autowired(name = "familyVo")
    FamilyVo familyVo;

    private RecyclerView mCardTypeRv;
    private ImageView mQrCodeIv;
    private CommonAdapter<HisCardVo> mAdapter;
    private List<HisCardVo> cardList;
    /**
     * Index of the highlighted tab; it starts at 0, so the first card is shown when the screen
     * opens.
     */
    private int mSelectCardPosition;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_dialog_show_qrcode);
        initView();
    }


    @Override
    protected void setScreenOrientation() {
        //Android 8.0上不设置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setScreenOrientation();
    }

    private void initView() {
        mHandler = new Handler(getMainLooper());

        // familyVo must be non-null here; its card list is handed to the adapter as is.
        cardList = familyVo.hisBusCardList;
        mCardTypeRv = findViewById(R.id.card_type_rv);
        mQrCodeIv = findViewById(R.id.qrcode_iv);

        mCardTypeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = getAdapter(cardList);
        mCardTypeRv.setAdapter(mAdapter);

        //关闭
        RxUtil.setOnClickListener(findViewById(R.id.close_iv), v -> finish());
    }

    private CommonAdapter<HisCardVo> getAdapter(List<HisCardVo> list) {
        return new CommonAdapter<HisCardVo>(this, R.layout.family_item_dialog_card_type, list) {
            @Override
            protected void convert(ViewHolder holder, HisCardVo cardVo, int position) {
                // The indicator and text colour depend only on whether this row's position equals
                // the selected index.
                holder.setVisible(R.id.indicator_view, mSelectCardPosition == position)
                        .setText(R.id.card_type_tv, cardVo.patientMedicalCardName)
                        .setTextColorRes(R.id.card_type_tv, mSelectCardPosition == position ? R.color.main : R.color.text_primary);

                if (mSelectCardPosition == position) {
                    // A selected card without QR content clears the card number and image
                    // and returns before its click listener is attached.
                    if (TextUtils.isEmpty(cardVo.patientMedicalCardNumberQRCode)) {
                        setText(R.id.card_num_tv, "");
                        mQrCodeIv.setImageBitmap(null);
                        return;
                    }
                    setText(R.id.card_num_tv, cardVo.getCardInfo());

                    //等待布局完成后按控件尺寸生成二维码
                    mHandler.post(() -> {
                        Bitmap qrBitmap = null;
                        // Example: type 7 with 64-character content is drawn with a logo at the
                        // view's width and height. Type 7 with 20 characters, or any other type,
                        // takes the plain path sized by width alone.
                        if (cardVo.patientMedicalCardType == 7 && cardVo.patientMedicalCardNumberQRCode.length() == 64) {
                            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.family_qr_logo);
                            qrBitmap = CodeCreator.createQRCode(cardVo.patientMedicalCardNumberQRCode, mQrCodeIv.getMeasuredWidth(), mQrCodeIv.getMeasuredHeight(), logoBitmap);
                        } else {
                            qrBitmap = ZXingUtil.createQRImageNoPadding(cardVo.patientMedicalCardNumberQRCode, mQrCodeIv.getMeasuredWidth());
                        }
                        mQrCodeIv.setImageBitmap(qrBitmap);
                    });
                }

                holder.getConvertView().setOnClickListener(v -> {
                    // The position is read when the tap happens, not the one captured at bind
                    // time, so it matches the row's current place.
                    mSelectCardPosition = holder.getAdapterPosition();
                    // Rebinding every row moves the indicator off the old tab and makes the new
                    // selection redraw the QR image.
                    notifyDataSetChanged();
                });
            }
        };
    }
}
