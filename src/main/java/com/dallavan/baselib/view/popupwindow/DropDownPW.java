/*
 * Shows a list of strings in a rounded, optionally bordered dropdown popup anchored below a view,
 * with an optional gray overlay over a decor view. The setters store settings and return this for
 * chaining; create() then builds the content, adapter and PopupWindow, and show() adds the overlay
 * and displays it, so create() must run before show(). Row styling fields are read again on every
 * bind, while the outer corners, stroke and window size are applied only once in create(). A row
 * click records the selection, redraws the rows, notifies the item listener and dismisses, and
 * dismissal removes the overlay and notifies the dismiss listener.
 */
package com.dallavan.baselib.view.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.baselib.view.round.RoundViewDelegate;

import java.util.List;

/**
 * 下拉式弹出窗口
 */
public class DropDownPW {

    /**
     * Holds one row per string; its size also decides which row counts as last for the bottom
     * corners and the hidden divider.
     */
    private List<String> mList;
    private PopupWindow mPopupWindow;
    private int mWidth;
    private int mHeight;
    private View mTopView;
    private int mXOffSet;
    private int mYOffSet;
    private boolean mShowBgGray;
    private View mBgView;
    private ViewGroup mDecorView;
    private Context mContext;
    /**
     * Starts at 0, so the first row gets the selected style before any click whenever a selected
     * color is set.
     */
    private int mSelectedPosition;

    // 布局相关
    private boolean mShowDivider = true;
    /**
     * For these int style fields, 0 means keep the layout's own value; colors are ARGB ints, so
     * fully transparent black cannot be chosen as a color.
     */
    private int mItemTextSize;
    private int mItemTextColor;
    private int mSelectedItemTextColor;
    private int mItemTextGravity = Gravity.CENTER;
    private int mItemHeight;
    private int mPwCornerRadius;
    private boolean mShowStroke;
    private int mStrokeWidth;
    private int mStrokeColor;

    // 点击事件
    private OnPwItemClickListener mOnPwItemClickListener;
    private OnPwDismissListener mOnPwDismissListener;

    public DropDownPW(Context context) {
        this.mContext = context;
    }

    public DropDownPW setList(List<String> list) {
        mList = list;
        return this;
    }

    public DropDownPW setWidth(int width) {
        mWidth = width;
        return this;
    }

    public DropDownPW setHeight(int height) {
        mHeight = height;
        return this;
    }

    public DropDownPW setTopView(View topView) {
        mTopView = topView;
        return this;
    }

    public DropDownPW setXOffSet(int xOffSet) {
        mXOffSet = xOffSet;
        return this;
    }

    public DropDownPW setYOffSet(int yOffSet) {
        mYOffSet = yOffSet;
        return this;
    }

    public DropDownPW setBgGrayShowable(boolean showBgGray) {
        mShowBgGray = showBgGray;
        return this;
    }

    /**
     * Builds the overlay view with the decor view's layout params and turns the gray background
     * on, so call this before show() whenever the overlay is wanted.
     */
    public DropDownPW setDecorView(ViewGroup decorView) {
        mDecorView = decorView;
        mBgView = new View(mContext);
        mBgView.setLayoutParams(mDecorView.getLayoutParams());
        mBgView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.overlay));
        mShowBgGray = true;
        return this;
    }

    public DropDownPW setItemDividerShowable(boolean showDivider) {
        mShowDivider = showDivider;
        return this;
    }

    public DropDownPW setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    public DropDownPW setItemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public DropDownPW setSelectedItemTextColor(int selectedTextColor) {
        mSelectedItemTextColor = selectedTextColor;
        return this;
    }

    public DropDownPW setItemTextGravity(int itemTextGravity) {
        mItemTextGravity = itemTextGravity;
        return this;
    }

    public DropDownPW setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
        return this;
    }

    public DropDownPW setPwCornerRadius(int pwCornerRadius) {
        mPwCornerRadius = pwCornerRadius;
        return this;
    }

    public DropDownPW setStrokeShowable(boolean strokeShowable) {
        mShowStroke = strokeShowable;
        return this;
    }

    public DropDownPW setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        return this;
    }

    public DropDownPW setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        return this;
    }

    public DropDownPW setOnPwItemClickListener(OnPwItemClickListener onPwItemClickListener) {
        this.mOnPwItemClickListener = onPwItemClickListener;
        return this;
    }

    public DropDownPW setOnPwDismissListener(OnPwDismissListener onPwDismissListener) {
        this.mOnPwDismissListener = onPwDismissListener;
        return this;
    }

    /**
     * Zero corner radius, stroke width or stroke color leaves the inflated container's own values,
     * and the stroke settings are skipped entirely unless strokes are enabled.
     */
    public DropDownPW create() {
        RoundLinearLayout contentView = (RoundLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.base_layout_pw_drop_down, null);

        // 外层圆角View
        final RoundViewDelegate delegate = contentView.getDelegate();
        if (mPwCornerRadius != 0) {
            delegate.setCornerRadius(mPwCornerRadius);
        }
        if (mShowStroke) {
            if (mStrokeWidth != 0) {
                delegate.setStrokeWidth(mStrokeWidth);
            }
            if (mStrokeColor != 0) {
                delegate.setStrokeColor(mStrokeColor);
            }
        }

        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.base_layout_pw_item_drop_down, mList) {
            private ColorStateList mDefaultTextColors;

            @Override
            protected void convert(ViewHolder holder, String s, final int position) {
                // item 圆角View
                RoundLinearLayout rv = (RoundLinearLayout) holder.getConvertView();
                final RoundViewDelegate itemDelegate = rv.getDelegate();
                if (mPwCornerRadius != 0) {
                    // Only the first row gets top corners and only the last gets bottom corners;
                    // with three rows and radius 8, row 0 gets TL and TR 8, row 2 gets BL and BR
                    // 8, and row 1 stays square, so a single row gets all four.
                    itemDelegate.setCornerRadius_TL(position == 0 ? mPwCornerRadius : 0);
                    itemDelegate.setCornerRadius_TR(position == 0 ? mPwCornerRadius : 0);
                    itemDelegate.setCornerRadius_BL(position == mList.size() - 1 ? mPwCornerRadius : 0);
                    itemDelegate.setCornerRadius_BR(position == mList.size() - 1 ? mPwCornerRadius : 0);
                }

                // 分割线
                View v = holder.getView(R.id.divider);
                if (mShowDivider) {
                    // The last row never shows a divider, so no line sits against the bottom edge.
                    v.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }

                // item文本
                TextView tv = holder.getView(R.id.item_tv);
                tv.setText(s);
                // Rows are recycled, so the bold style and color from a previously selected row
                // are reset here before the selection check.
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (mItemTextSize != 0) {
                    tv.setTextSize(mItemTextSize);
                }

                // Captured from the first bound TextView and reused to restore the layout's colors
                // when no item color is set.
                if (mDefaultTextColors == null) {
                    mDefaultTextColors = tv.getTextColors();
                }
                if (mItemTextColor != 0) {
                    tv.setTextColor(mItemTextColor);
                } else {
                    tv.setTextColor(mDefaultTextColors);
                }

                // Selection styling needs a nonzero selected color; without one the selected row
                // looks like the others.
                if (position == mSelectedPosition && mSelectedItemTextColor != 0) {
                    tv.setTextColor(mSelectedItemTextColor);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                if (mItemHeight != 0) {
                    // Only applied for a nonzero item height; the gravity positions the text view
                    // inside its LinearLayout parent, and the default is CENTER.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);
                    layoutParams.gravity = mItemTextGravity;
                    tv.setLayoutParams(layoutParams);
                }

                rv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position was captured at bind time; notifyDataSetChanged rebinds
                        // every row so the bold style moves to the clicked row.
                        mSelectedPosition = position;
                        notifyDataSetChanged();
                        if (mOnPwItemClickListener != null) {
                            mOnPwItemClickListener.onItemClick(position);
                        }
                        mPopupWindow.dismiss();
                        if (mShowBgGray) {
                            mDecorView.removeView(mBgView);
                        }
                    }
                });
            }
        };

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(mWidth);
        // A height of 0 falls back to WRAP_CONTENT, while the width is passed through unchanged.
        mPopupWindow.setHeight(mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight);

        // A transparent background keeps the content view's own rounded corners visible, and
        // focusability lets the popup consume key and touch events while it is open.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationDropDown);

        // Runs for every dismissal, including outside touches, so the overlay is also removed when
        // no row was clicked.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mShowBgGray) {
                    mDecorView.removeView(mBgView);
                }
                if (mOnPwDismissListener != null) {
                    mOnPwDismissListener.onDismiss();
                }
            }
        });

        return this;
    }

    /**
     * The overlay is added to the decor view before the popup appears; the offsets shift the popup
     * from the anchor's bottom-left corner.
     */
    public void show() {
        if (mShowBgGray) {
            mDecorView.addView(mBgView);
        }
        mPopupWindow.showAsDropDown(mTopView, mXOffSet, mYOffSet);
    }

}
