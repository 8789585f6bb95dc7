/*
 * Builds the step where the user picks the copy content items in a two-column grid, sets a copy
 * count and types a remark, then passes these with the billing rule to the host activity. Loading
 * is chained: initData shows the loading view and queries the billing rule; only when that parses
 * does it show the unit price and query the content dictionary, whose result fills the grid and
 * restores values from the activity's saved detail record. Any failed step shows an error view
 * whose retry restarts from the price query. Selection lives in each item's isSelected flag and in
 * mSelectPrintContentList, which the row toggle, select-all and restore code keep in step with the
 * select-all icon. A layout listener on the root hides the bottom Next button, and the count row
 * unless it is being edited, while the root's bottom edge is raised.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlfyPrintContentVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择复印内容
 **/
public class SelectMedicalRecordFragment extends BlfyBaseFragment {
    /**
     * Limit used both to truncate the remark and to render the counter, e.g. 37 characters shows
     * "37/200".
     */
    private static final int MAX_REMARK_NUM=200;

    private NetworkTask mQueryPriceTask;
    private NetworkTask mQueryContentTask;

    private TextView mPriceTv;

    private CommonAdapter<BlfyPrintContentItemVo> mAdapter;
    private ImageView mSelectAllIv;
    private EditText mNumEdt;
    private EditText mRemarkEdt;
    private TextView mRemarkNumTv;
    private TextView mNextTv;
    private RoundLinearLayout mPrintNumLayout;

    private List<BlfyPrintContentItemVo> mPrintContentList=new ArrayList<>();
    //已选择的复印内容
    private List<BlfyPrintContentItemVo> mSelectPrintContentList=new ArrayList<>();

    //收费（或者复印）规则
    private BlfyBillRuleVo mBillRuleVo;

    //打印份数
    private int mPrintNum=1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryPriceTask =new NetworkTask();
        mQueryContentTask=new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_select_medical_record;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        setClick();
        initData();

        //设置traveling系列
        addOnRootLayoutChangeListener();
    }

    //底部按钮traveling效果,意思就是键盘唤起后显示在键盘之上
    private void addOnRootLayoutChangeListener(){
        LinearLayout mRootLayout=mMainView.findViewById(R.id.root_layout);
        // A negative bottom change, e.g. from 1800 to 1000 giving -800, is treated as the keyboard
        // opening: Next gets height 0, and so does the count row unless the count field has focus,
        // so typed digits stay visible. A positive change restores 50dp with 15dp margins for the
        // count row and 44dp for Next; a change of 0 does nothing.
        mRootLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int bottomChange=bottom-oldBottom;
            if(bottomChange<0){//键盘弹出
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                mNextTv.setLayoutParams(layoutParams);
                if(!mNumEdt.hasFocus()){
                    mPrintNumLayout.setLayoutParams(layoutParams);
                }
            }else if(bottomChange>0){//键盘收起
                //设置打印份数布局显示
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_50));
                lp.setMargins(ResUtil.getDp(R.dimen.dp_15),ResUtil.getDp(R.dimen.dp_15),ResUtil.getDp(R.dimen.dp_15),ResUtil.getDp(R.dimen.dp_15));
                mPrintNumLayout.setLayoutParams(lp);

                //设置下一步布局显示
                LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(lp1);
            }
        });
    }

    @SuppressLint({"CheckResult", "SetTextI18n", "ClickableViewAccessibility"})
    private void initView(){
        mPriceTv=mMainView.findViewById(R.id.price_tv);
        mPrintNumLayout=mMainView.findViewById(R.id.print_num_layout);
        mSelectAllIv=mMainView.findViewById(R.id.select_all_iv);
        mNumEdt=mMainView.findViewById(R.id.num_edt);
        mRemarkEdt=mMainView.findViewById(R.id.remark_edt);
        mNextTv=mMainView.findViewById(R.id.next_tv);
        mRemarkNumTv=(TextView) mMainView.findViewById(R.id.remark_num_tv);

        //备注框触摸事件处理，超过4行时阻止父布局拦截触摸事件
        mRemarkEdt.setOnTouchListener((v, event) -> {
            // Only a remark longer than four lines stops the parent intercepting touches so the
            // field can scroll its own text; returning false leaves normal touch handling in
            // place.
            mRemarkEdt.getParent().requestDisallowInterceptTouchEvent(mRemarkEdt.getLineCount()>4);
            return false;
        });

        RxTextView.textChanges(mRemarkEdt)
                .map(CharSequence::toString)
                .filter(s -> {
                    // Text over 200 characters is cut back and the cursor moved to the end; that
                    // setText raises a new change of length 200, which passes the filter and
                    // updates the counter to 200/200.
                    if(s.length()>MAX_REMARK_NUM){
                        ToastUtil.showShort("最多输入200个字符");
                        mRemarkEdt.setText(s.substring(0,MAX_REMARK_NUM));
                        mRemarkEdt.setSelection(MAX_REMARK_NUM);
                        return false;
                    }
                    return true;
                })
                .subscribe(s -> mRemarkNumTv.setText(s.length()+"/"+MAX_REMARK_NUM));

        initAdapter();
    }

    private void initAdapter(){
        mAdapter=new CommonAdapter<BlfyPrintContentItemVo>(mContext,R.layout.blfy_item_print_content,mPrintContentList) {
            @Override
            protected void convert(ViewHolder holder, final BlfyPrintContentItemVo item, int position) {
                holder.setText(R.id.print_content_tv,item.TITLE);
                holder.setImageResource(R.id.select_iv,item.isSelected?R.drawable.blfy_icon_selected:
                        R.drawable.blfy_icon_unselected);
                // After flipping the flag the select-all icon is recomputed over every item, then
                // the selected list and Next button follow.
                holder.setOnClickListener(R.id.select_iv, view -> {
                    item.isSelected=!item.isSelected;
                    notifyDataSetChanged();

                    mSelectAllIv.setImageResource(isSelectedAll()?R.drawable.blfy_icon_selected:R.drawable.blfy_icon_unselected);

                    if(item.isSelected){
                        mSelectPrintContentList.add(item);
                    }else{
                        mSelectPrintContentList.remove(item);
                    }
                    refreshNextBtn();
                });
            }
        };

        RecyclerView mRecyclerView=mMainView.findViewById(R.id.recyclerview);

        GridLayoutManager layoutManager=new GridLayoutManager(mContext,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Wraps loading_layout and must exist before initData calls showLoading.
        mLoadViewHelper =new LoadViewHelper(mMainView.findViewById(R.id.loading_layout),R.color.blfy_main);
    }

    @SuppressLint("CheckResult")
    private void setClick(){
        RxTextView.textChanges(mNumEdt)
                .map(CharSequence::toString)
                .subscribe(s -> {
                    // Empty input counts as 0; otherwise the digits are parsed, e.g. "12" gives
                    // 12.
                    if(s.length()==0){
                        mPrintNum=0;
                    }else{
                        mPrintNum=Integer.valueOf(s);
                    }
                });

        //数量输入框
        mNumEdt.setOnClickListener(v -> {
            mNumEdt.setCursorVisible(true);
            mNumEdt.setSelection(mNumEdt.getText().length());
        });

        //加
        mMainView.findViewById(R.id.add_tv).setOnClickListener(view -> {
            // The cursor is hidden for button changes; the setText below also fires the
            // text-change subscription, which parses the same value back.
            mNumEdt.setCursorVisible(false);
            mPrintNum++;
            // At 99 another tap keeps 99; at 0 a minus tap keeps 0.
            if(mPrintNum>99){
                mPrintNum=99;
            }
            mNumEdt.setText(String.valueOf(mPrintNum));
        });
        //减
        mMainView.findViewById(R.id.decrease_tv).setOnClickListener(view -> {
            mNumEdt.setCursorVisible(false);
            mPrintNum--;
            if(mPrintNum<0){
                mPrintNum=0;
            }
            mNumEdt.setText(String.valueOf(mPrintNum));
        });

        //全选、反选
        RxUtil.setOnClickListener(mSelectAllIv,view -> {
            // When every item is selected, including the case of an empty list, everything is
            // cleared; otherwise all are selected and the selection list is rebuilt from the full
            // list.
            if(isSelectedAll()){//已全选，全部取消
                setAllToUnSelected();
                mAdapter.notifyDataSetChanged();
                mSelectAllIv.setImageResource(R.drawable.blfy_icon_unselected);
            }else{//全选
                setAllToSelected();
                mAdapter.notifyDataSetChanged();
                mSelectAllIv.setImageResource(R.drawable.blfy_icon_selected);
            }
            refreshNextBtn();
        });

        //下一步
        RxUtil.setOnClickListener(mNextTv,view -> {
            // Selection is checked before the count, so a user with neither set sees only the
            // content prompt first.
            if(mSelectPrintContentList.size()==0){
                ToastUtil.showShort("请选择复印内容");
                return;
            }
            if(mPrintNum<=0){
                ToastUtil.showShort("请输入复印份数");
                return;
            }
            // The activity is advanced to step 3 and given the billing rule, count, remark text
            // and selected items.
            mActivity.next(3);
            //传值
            mActivity.setBillRuleVo(mBillRuleVo);
            mActivity.setPrintNum(mPrintNum);
            mActivity.setRemarkInfo(mRemarkEdt.getText().toString());
            mActivity.setPrintContentList(mSelectPrintContentList);
        });
    }

    //判断是否全选了
    public boolean isSelectedAll(){
        // Returns true for an empty list because the loop never runs.
        for(BlfyPrintContentItemVo blfyPrintContentItemVo:mPrintContentList){
            if(!blfyPrintContentItemVo.isSelected){
                return false;
            }
        }
        return true;
    }

    private void setAllToSelected(){
        for(BlfyPrintContentItemVo blfyPrintContentItemVo:mPrintContentList){
            blfyPrintContentItemVo.isSelected=true;
        }

        // Clearing before addAll keeps items already picked one by one from being held twice.
        mSelectPrintContentList.clear();
        mSelectPrintContentList.addAll(mPrintContentList);
    }

    private void setAllToUnSelected(){
        for(BlfyPrintContentItemVo blfyPrintContentItemVo:mPrintContentList){
            blfyPrintContentItemVo.isSelected=false;
        }

        mSelectPrintContentList.clear();
    }

    private void initData(){
        mLoadViewHelper.showLoading();
        queryPrintPrice();
    }

    @SuppressLint("SetTextI18n")
    private void queryPrintPrice(){
        mQueryPriceTask.setUrl(  isJkcsProject()?"*.jsonRequest":"api/auth/sysBillingRule/getSysBillingRule")
           ;
        // Like the content query, the isJkcsProject variant names the service and method in
        // headers; both send the hospital code and module id from BlfyConfig.
        if(isJkcsProject()){
         mQueryPriceTask.addHeader("X-Service-Id","hcn.applyCopyService")
                 .addHeader("X-Service-Method","getSysBillingRule");
       }
       mQueryPriceTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
               .onSuccess((url, resultInfo, resultListInfo) -> {
                   // The rule is stored before the null check; a null result shows the error view,
                   // a valid one sets text such as "5元/张" for a unitPrice of 5 and then starts the
                   // content query, so content never loads without a rule.
                   mBillRuleVo=JSON.parseObject(resultInfo,BlfyBillRuleVo.class);
                   if(mBillRuleVo==null){
                       mLoadViewHelper.showError(v->initData());
                       return ;
                   }

                   mPriceTv.setText(mBillRuleVo.unitPrice+"元/张");

                   queryPrintContent();

               }).onFail((errno, error) -> mLoadViewHelper.showError(v->initData()))
               .post(this);
    }

    private void queryPrintContent(){
        mQueryContentTask.setUrl(   isJkcsProject()?"*.jsonRequest":"api/util/getDictionaryListByDictionaryId")
        ;
        if(isJkcsProject()){
        mQueryContentTask.addHeader("X-Service-Id","hcn.sysDictionary")
                .addHeader("X-Service-Method","getDictionaryListByDictionaryId");
    }
        mQueryContentTask.addParameter("dictionaryId","copyContentCode")
                .onSuccess((url, resultInfo, resultListInfo) -> queryPrintContentSuccess(JSON.parseObject(resultInfo,BlfyPrintContentVo.class)))
                .onFail((errno, error) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    //查询打印内容成功
    private void queryPrintContentSuccess(BlfyPrintContentVo printContentVo){
        // A null response gets the error view with retry, while an empty child list gets the empty
        // view, which is given no retry action.
        if(printContentVo==null){
            ToastUtil.showShort("未查询到复印内容");
            mLoadViewHelper.showError(v -> initData());
            return;
        }

        List<BlfyPrintContentItemVo> list=printContentVo.child;
        if(list==null||list.size()==0){
            ToastUtil.showShort("未查询到复印内容");
            mLoadViewHelper.showEmpty();
            return;
        }

        // Cleared and refilled in place because the adapter holds this list object.
        mPrintContentList.clear();
        mPrintContentList.addAll(list);

        //打印内容、备注等信息回显
        setData();

        mAdapter.notifyDataSetChanged();

        mLoadViewHelper.restore();
    }


    //设置从详情查询到的值的，回显
    private void setData(){
        BlfyApplyRecordDetailVo applyRecordDetailVo=mActivity.getApplyRecordDetailVo();
        if(applyRecordDetailVo==null){
            return;
        }

        // Remark and count are restored before the selection; setting the count text fires the
        // text-change subscription, so mPrintNum takes the saved copyNumber.
        mRemarkEdt.setText(applyRecordDetailVo.remarkInfo);

        mNumEdt.setText(String.valueOf(applyRecordDetailVo.copyNumber));

        List<BlfyParamCopyVo> copyContentList=applyRecordDetailVo.copyContentList;
        if(copyContentList==null||copyContentList.size()==0){
            return;
        }

        // For each saved code, the first item whose IDX equals copyContentCode is marked and
        // added; unmatched codes are skipped. E.g. saved [A, C] against items [A, B, C] selects
        // two, and the select-all icon stays unselected.
        for(BlfyParamCopyVo blfyParamCopyVo:copyContentList){
            for(BlfyPrintContentItemVo blfyPrintContentItemVo:mPrintContentList){
                if(blfyParamCopyVo.copyContentCode.equals(blfyPrintContentItemVo.IDX)){
                    blfyPrintContentItemVo.isSelected=true;
                    mSelectPrintContentList.add(blfyPrintContentItemVo);
                    break;
                }
            }
        }

        //全选、反选
        mSelectAllIv.setImageResource(isSelectedAll()?R.drawable.blfy_icon_selected:R.drawable.blfy_icon_unselected);

        //下一步
        refreshNextBtn();
    }

    /**
     * The colour reflects only whether content is selected; the copy count is checked when Next is
     * tapped.
     */
    private void refreshNextBtn(){
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext,isNextBtnClick()?R.color.blfy_main:R.color.text_hint));
    }

    //下一步按钮是否可以点击
    private boolean isNextBtnClick(){
        // True as soon as at least one content item is selected.
        return mSelectPrintContentList.size()!=0;
    }
}
