/*
 * Compound view that shows the currently chosen patient and opens ChangeFamilyActivity through
 * ARouter when tapped, passing the isNeedToSelectCard flag. On attach it reads the cached
 * selection as JSON from SPTool, shows it and reports it through ChangeFamilyCallback. While
 * attached it listens on EventBus for "ChangeFamilyEvent" to replace the selection. Styled
 * attributes are read before inflation because initView depends on the skin type and icon flag.
 * The callback has to be set before the view is attached to receive the cached selection.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.R;
import com.dallavan.common.callback.ChangeFamilyCallback;
import com.dallavan.common.model.FamilyVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 切换家庭成员页面控件
 */
public class ChangeFamilyLayout extends LinearLayout {
    private ImageView mFamilyIconIv;
    private TextView mFamilyNameTv;
    private TextView mFamilyChangeTipTv;
    private ImageView mFamilyChangeArrowIv;
    private FamilyVo mFamilyVo;//当前就诊人
    private boolean mIsShowIcon;
    private boolean mIsNeedSelectCard;
    /**
     * Skin 1 selects white text and arrow plus the main-color icon; any other value, including the
     * default 2, selects the regular colors.
     */
    private int mSkinType;
    private ChangeFamilyCallback mChangeFamilyCallback;

    public ChangeFamilyLayout(Context context) {
        this(context, null);
    }

    public ChangeFamilyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeFamilyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before initView, which reads mSkinType and mIsShowIcon.
        initTypedArray(context, attrs);

        initView(context);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeFamilyLayout);
        mIsShowIcon = a.getBoolean(R.styleable.ChangeFamilyLayout_isShowIcon, true);
        mIsNeedSelectCard = a.getBoolean(R.styleable.ChangeFamilyLayout_isNeedSelectCard, false);
        mSkinType = a.getInt(R.styleable.ChangeFamilyLayout_skinType, 2);
        a.recycle();
    }

    private void initView(Context context) {
        // Inflating with this view as parent attaches the layout inside it and returns this view,
        // so the click listener set on root covers the whole control.
        View root = View.inflate(context, R.layout.common_layout_change_family, this);

        mFamilyIconIv = root.findViewById(R.id.family_icon_iv);
        mFamilyNameTv = root.findViewById(R.id.family_name_tv);
        mFamilyChangeTipTv = root.findViewById(R.id.family_change_tip_tv);
        mFamilyChangeArrowIv = root.findViewById(R.id.family_change_arrow_iv);

        mFamilyChangeArrowIv.setImageResource(mSkinType == 1 ? R.drawable.common_arrow_right_white : R.drawable.common_arrow_right);
        mFamilyNameTv.setTextColor(context.getResources().getColor(mSkinType == 1 ? R.color.white : R.color.text_primary));
        mFamilyNameTv.setHintTextColor(context.getResources().getColor(mSkinType == 1 ? R.color.white : R.color.text_hint));
        mFamilyChangeTipTv.setTextColor(context.getResources().getColor(mSkinType == 1 ? R.color.white : R.color.text_tips));

        if (mIsShowIcon) {
            mFamilyIconIv.setImageResource(mSkinType == 1 ? R.drawable.common_icon_patient_main_color : R.drawable.common_icon_patient);
        } else {
            mFamilyIconIv.setVisibility(GONE);
        }

        // The card flag goes to the target activity under the key "isNeedToSelectCard".
        root.setOnClickListener(v ->
                ARouter.getInstance().build("/family/ChangeFamilyActivity")
                        .withBoolean("isNeedToSelectCard", mIsNeedSelectCard)
                        .navigation());
    }

    public void setFamilyName(String familyName) {
        mFamilyNameTv.setText(familyName);
    }

    //切换就诊人回调
    public void setChangeFamilyCallback(ChangeFamilyCallback changeFamilyCallback) {
        this.mChangeFamilyCallback = changeFamilyCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach, so a view that is re-attached re-reads the cache and fires the
        // callback again.
        super.onAttachedToWindow();

        //从缓存中获取默认就诊人
        mFamilyVo = getCachedFamilyVo();
        // With nothing usable cached the hint stays and no callback is made.
        if (mFamilyVo != null) {
            if (mIsNeedSelectCard) {//需要选择就诊卡
                // In card mode a cached member without a card number is dropped: the selection
                // becomes null, the hint stays and no callback fires.
                if (mFamilyVo.patientMedicalCardNumber != null) {
                    //有卡
                    setFamilyName(mFamilyVo.getNameAndCardNumber());
                } else {
                    //没卡
                    mFamilyVo = null;
                }
            } else {//不需要选择就诊卡
                setFamilyName(mFamilyVo.realname);
            }

            if (mFamilyVo != null && mChangeFamilyCallback != null) {
                mChangeFamilyCallback.onChangeFamilySucceed(mFamilyVo);
            }
        }

        // Registration is undone in onDetachedFromWindow, so events arrive only while the view is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        if ("ChangeFamilyEvent".equals(event.action)) {
            // Event data is cast to FamilyVo. Null data clears the selection but leaves the
            // previous name on screen. Unlike the attach path, card mode does not check for a card
            // number here.
            this.mFamilyVo = (FamilyVo) event.data;
            if (mFamilyVo != null) {
                setFamilyName(mIsNeedSelectCard ? mFamilyVo.getNameAndCardNumber() : mFamilyVo.realname);
                if (mChangeFamilyCallback != null) {
                    mChangeFamilyCallback.onChangeFamilySucceed(mFamilyVo);
                }
            }
        }
    }

    /**
     * Null when nothing usable was cached or chosen.
     */
    public FamilyVo getSelectedFamilyVo() {
        return mFamilyVo;
    }

    /**
     * A missing value or a null parse result gives null.
     */
    private FamilyVo getCachedFamilyVo() {
        // An absent key yields the "" default, which the empty check below treats as nothing
        // cached.
        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
        if (selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
            LogTool.i("ChangeFamilyLayout中getCachedFamilyVo方法selectedFamilyVoJson空了");
            return null;
        } else {
            FamilyVo familyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
            if (familyVo == null) {
                LogTool.i("ChangeFamilyLayout中getCachedFamilyVo方法familyVo空了");
            }

            return familyVo;
        }
    }
}
