/*
 * Builder for a bottom dialog that lists strings, with an optional title and a cancel button.
 * Setters only store values and return this for chaining, and create() builds the dialog from
 * them. show() therefore depends on create() having run first, and settings changed after create()
 * apply only after calling create() again. Tapping a row closes the dialog and passes the row's
 * position to the item listener.
 */
package com.dallavan.baselib.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择列表(可带标题)，底部有取消按钮
 * setXxx之后调用create()，再show()
 */
public class BottomPW {
    private final Context mContext;
    private List<String> mList = new ArrayList<>();
    /**
     * Showing the title also requires a non-empty title string.
     */
    private boolean mShowTitle = true;
    private String mTitleStr;
    /**
     * Zero keeps the layout's own size; the colour below treats zero the same way.
     */
    private int mTitleSize;
    private int mTitleColorRes;
    private OnPwItemClickListener mOnPwItemClickListener;
    private Dialog mDialog;

    public BottomPW(Context context) {
        mContext = context;
    }

    public BottomPW setList(List<String> list) {
        mList = list;
        return this;
    }

    /**
     * 是否显示标题(标题文字非空时)，默认显示
     */
    public BottomPW showTitle(boolean showTitle) {
        mShowTitle = showTitle;
        return this;
    }

    public BottomPW setTitleStr(String titleStr) {
        mTitleStr = titleStr;
        return this;
    }

    /**
     * @param titleSize 单位sp
     */
    public BottomPW setTitleSize(int titleSize) {
        mTitleSize = titleSize;
        return this;
    }

    /**
     * @param titleColorRes 颜色资源id
     */
    public BottomPW setTitleColor(int titleColorRes) {
        mTitleColorRes = titleColorRes;
        return this;
    }

    public BottomPW setOnPwItemClickListener(OnPwItemClickListener listener) {
        mOnPwItemClickListener = listener;
        return this;
    }

    public BottomPW create() {
        mDialog = new Dialog(mContext, R.style.BaseBottomDialog);
        mDialog.setContentView(R.layout.base_layout_pw_bottom);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView titleTv = mDialog.findViewById(R.id.title_tv);
        // Hidden when disabled or empty, e.g. showTitle(true) with a null title still hides it.
        titleTv.setVisibility(mShowTitle && !TextUtils.isEmpty(mTitleStr) ? View.VISIBLE : View.GONE);
        titleTv.setText(mTitleStr);
        if (mTitleSize != 0) {
            // The int overload of setTextSize takes sp, matching the setter's unit.
            titleTv.setTextSize(mTitleSize);
        }
        if (mTitleColorRes != 0) {
            titleTv.setTextColor(ContextCompat.getColor(mContext, mTitleColorRes));
        }

        RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new CommonAdapter<String>(mContext, R.layout.base_layout_pw_item_drop_down, mList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // The divider is hidden only on the last row, so n items show n-1 dividers.
                holder.setText(R.id.item_tv, s)
                        .setVisible(R.id.divider, position != mList.size() - 1)
                        .getConvertView().setOnClickListener(v -> {
                            // The dialog closes before the listener runs; the listener receives
                            // the row index into the list passed to setList.
                            mDialog.dismiss();
                            if (mOnPwItemClickListener != null) {
                                mOnPwItemClickListener.onItemClick(position);
                            }
                        });
            }
        });
        mDialog.findViewById(R.id.cancel_tv).setOnClickListener(v -> mDialog.dismiss());
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
