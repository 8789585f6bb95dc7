/*
 * Loads doctor avatars into an ImageView through Glide. The default avatar drawable is shown while
 * loading and also when loading fails. One method builds the image URL from a doctor code, and the
 * other takes a full URL.
 */
package com.dallavan.appoint.helper;

import android.content.Context;
import android.widget.ImageView;

import com.dallavan.appoint.R;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LoadDocHeaderHelper {
    /**
     * The URL is the base HTTP URL plus "/doctorphoto/", the code, and ".jpg". For example, code
     * "D01" gives base + "/doctorphoto/D01.jpg".
     */
    public static void loadHeader(Context context, String doctorCode, ImageView imageView) {
        //获取医生头像
        String docHeaderUrl = HttpUrlUtil.getBaseHttpUrl() + "/doctorphoto/" + doctorCode + ".jpg";
        LogUtil.d("TAG", "docHeaderUrl = " + docHeaderUrl);
        Glide.with(context).load(docHeaderUrl).apply(new RequestOptions()
                .placeholder(R.drawable.common_doc_header_default)
                .error(R.drawable.common_doc_header_default)
        ).into(imageView);
    }

    public static void loadHeaderByUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions()
                .placeholder(R.drawable.common_doc_header_default)
                .error(R.drawable.common_doc_header_default)
        ).into(imageView);
    }
}
