/*
 * Shows a non-cancelable dialog with a barcode image drawn from an invoice number, and the number
 * as text beneath it. `Builder.create()` sizes the dialog from the screen width and sizes the
 * barcode from the dialog width. It then asks `ZXingUtil` for a bitmap of exactly that size. Only
 * the close icon dismisses it.
 */
package com.dallavan.pay.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.pay.R;

/**
 * @Description 条形码弹窗
 */
public class QrCodeDialog extends Dialog {

    public QrCodeDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private Context mContext;
        private String mInvoiceNumber;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setInvoiceNumber(String invoiceNumber) {
            mInvoiceNumber = invoiceNumber;
            return this;
        }

        public QrCodeDialog create() {
            final QrCodeDialog dialog = new QrCodeDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.pay_dialog_qr_code, null);
            int screenWidth = (int) (ScreenUtil.getScreenWidth());
            int popupWidth = (int) (screenWidth - mContext.getResources().getDimension(R.dimen.dp_30)); // 这里外层布局设置的宽边距为15dp
            dialog.setContentView(view, new LinearLayout.LayoutParams(popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView numberTv = view.findViewById(R.id.qr_code_tv);
            ImageView qrCodeIv = view.findViewById(R.id.qr_code_iv);
            // The barcode is 45dp narrower than the dialog and a fifth as tall; for example, a
            // 1050 px popup with dp_45 at 135 px gives width 915 and height 183 after integer
            // division.
            int width = (int) (popupWidth - (mContext.getResources().getDimension(R.dimen.dp_45)));
            int height = width / 5;
            // The cast requires `qr_code_iv`'s parent in the layout to be a `LinearLayout`; the
            // params are changed in place before the dialog is shown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrCodeIv.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            numberTv.setText(mInvoiceNumber);
            // The bitmap is generated at the same width and height given to the view, so it is not
            // scaled.
            qrCodeIv.setImageBitmap(ZXingUtil.creatBarcode(mContext, mInvoiceNumber, width, height, false));

            view.findViewById(R.id.close_iv).setOnClickListener((v) -> dialog.dismiss());
            // Back press and outside taps are ignored; the close icon is the only way out.
            dialog.setCancelable(false);
            return dialog;
        }

        public void show() {
            create().show();
        }
    }


}
