/*
 * A dialog for picking an appointment time slot. It shows morning and afternoon slot lists as two
 * ViewPager pages, with tab labels and a sliding indicator under them. Setters copy the department
 * name, fee, lists and listener into fields that create() reads while inflating and wiring the
 * view, so call them before create() and call show() last. Tapping a slot that still has numbers
 * left reports the list and the position, then closes the dialog.
 */
package com.dallavan.appoint.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.appoint.R;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAllDayNumDialog {

    private Context mContext;
    private Dialog mDialog;
    private OnDialogItemClickListener mOnDialogItemClickListener;
    private String mDeptName;
    private double mRegFee;
    /**
     * The dialog owns these lists. The setters clear them and copy the elements in, so later
     * changes to the caller's list are not seen. Passing null to a setter throws from addAll.
     */
    private List<NumberVo> mMorningNumList = new ArrayList<>();
    private List<NumberVo> mAfternoonNumList = new ArrayList<>();

    /**
     * Page indices for the morning and afternoon pages. They are compared directly with ViewPager
     * positions.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    public SelectAllDayNumDialog(Context context) {
        mContext = context;
    }

    public SelectAllDayNumDialog setDeptName(String deptName) {
        mDeptName = deptName;
        return this;
    }

    public SelectAllDayNumDialog setRegFee(double regFee) {
        mRegFee = regFee;
        return this;
    }

    public SelectAllDayNumDialog setMorningNumberList(List<NumberVo> numberList) {
        mMorningNumList.clear();
        mMorningNumList.addAll(numberList);
        return this;
    }

    public SelectAllDayNumDialog setAfternoonNumberList(List<NumberVo> numberList) {
        mAfternoonNumList.clear();
        mAfternoonNumList.addAll(numberList);
        return this;
    }

    public SelectAllDayNumDialog setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        this.mOnDialogItemClickListener = onDialogItemClickListener;
        return this;
    }

    public SelectAllDayNumDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.appoint_dialog_select_all_day_num, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ResUtil.getDp(R.dimen.dp_280), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, params);
        initView(dialogView);
        dialogView.findViewById(R.id.close_iv).setOnClickListener((v -> mDialog.dismiss()));
        // The back key cannot close the dialog. Only the close icon or a successful slot pick
        // dismisses it.
        mDialog.setCancelable(false);
        return this;
    }

    private void initView(View dialogView) {
        // 科室名称
        TextView deptTv = dialogView.findViewById(R.id.dept_tv);
        // 挂号费
        TextView priceTv = dialogView.findViewById(R.id.price_tv);
        // 上午
        TextView leftTv = dialogView.findViewById(R.id.left_tv);
        // 下午
        TextView rightTv = dialogView.findViewById(R.id.right_tv);
        // 标题底部指示器
        View indicatorView = dialogView.findViewById(R.id.indicator_view);
        // 时间集合
        ViewPager viewPager = dialogView.findViewById(R.id.viewpager);
        deptTv.setText(mDeptName);
        priceTv.setText(SpannableUtil.getRMBSpannable(mRegFee, 12, 16));
        // The false flag jumps straight to the page without a scroll animation.
        leftTv.setOnClickListener(v -> viewPager.setCurrentItem(LEFT, false));
        rightTv.setOnClickListener(v -> viewPager.setCurrentItem(RIGHT, false));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Always two pages: morning, then afternoon.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Both page views are inflated on every call, but only the one for this position
                // is added. The returned view is the key that isViewFromObject compares by
                // identity.
                View morningNumView = getItemView(mMorningNumList);
                View afternoonNumView = getItemView(mAfternoonNumList);
                // Any position other than LEFT shows the afternoon page.
                switch (position) {
                    case LEFT:
                        container.addView(morningNumView);
                        return morningNumView;
                    default:
                        container.addView(afternoonNumView);
                        return afternoonNumView;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the morning page the indicator moves in step with the swipe offset. For
                // example, if the dp_60 value is 180, an offset of 0.5 moves it 90. On the
                // afternoon page it stays at the full distance.
                if (position == LEFT) {
                    indicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_60) * positionOffset);
                }
                if (position == RIGHT) {
                    indicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_60));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the main color and the other gets the secondary color.
                // This runs only on page changes, so the starting colors come from the layout.
                leftTv.setTextColor(ContextCompat.getColor(mContext, position == LEFT ? R.color.main : R.color.text_secondary));
                rightTv.setTextColor(ContextCompat.getColor(mContext, position == RIGHT ? R.color.main : R.color.text_secondary));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one page with a two-column grid of slots. When the list is empty, the tips text is
     * shown instead of the grid.
     */
    private View getItemView(List<NumberVo> numberList) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.appoint_layout_select_num, null);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tipsTv = itemView.findViewById(R.id.tips_tv);
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(getCommonAdapter(numberList));
        tipsTv.setVisibility(numberList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(numberList.size() == 0 ? View.GONE : View.VISIBLE);
        return itemView;
    }

    private CommonAdapter<NumberVo> getCommonAdapter(List<NumberVo> numList) {
        return new CommonAdapter<NumberVo>(mContext, R.layout.appoint_item_select_num, numList) {
            @Override
            protected void convert(ViewHolder holder, NumberVo numberVo, int position) {
                RoundTextView timeTv = (RoundTextView) holder.getView(R.id.time_tv);
                timeTv.setText(numberVo.getDiagnoseTime());
                // A slot with leftNumber 0 gets the "no number" text and background colors, and
                // any other value gets the "has number" colors. A negative count is therefore
                // styled as available, yet the click check below ignores it.
                timeTv.setTextColor(ContextCompat.getColor(mContext, numberVo.leftNumber == 0 ? R.color.text_tips : R.color.text_has_number));
                timeTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, numberVo.leftNumber == 0 ? R.color.bg_color_has_not_number : R.color.bg_color_has_number));
                RxUtil.setOnClickListener(holder.getView(R.id.time_tv), v -> {
                    // Only slots with leftNumber above 0 react, and only when a listener is set.
                    // The whole list and the position are passed so the caller can look up the
                    // slot. The dialog is dismissed after the callback returns.
                    if (numberVo.leftNumber > 0) {
                        if (mOnDialogItemClickListener != null) {
                            mOnDialogItemClickListener.onDialogItemClick(numList, position);
                            mDialog.dismiss();
                        }
                    }
                });
            }
        };
    }

    /**
     * mDialog stays null until create() has run.
     */
    public void show() {
        mDialog.show();
    }
}
