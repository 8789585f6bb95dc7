/*
 * Loads the medical-record copy-use options from a dictionary request, shows them as a vertical
 * checkable list, and hands the chosen items to the host activity. onActivityCreated binds the
 * views and load helper, wires the Next button, then starts the request. On success the list is
 * refilled and items matching the activity's saved detail record are pre-selected. Selection is
 * held twice, in each item's isSelected flag and in mSelectedBlytItemList; the row toggle and
 * setData update both, and the Next button colour follows whether that list is empty. A failed
 * request shows an error view whose retry runs initData again.
 */
package com.dallavan.blfy.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.model.BlytVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择病历用途
 **/
public class MedicalRecordUseFragment extends BlfyBaseFragment {
    /**
     * Created once in onCreate; every initData call, including retries from the error view, sets
     * the URL, headers and parameter on this same task instance.
     */
    private NetworkTask mNetworkTask;
    private TextView mNextTv;
    private CommonAdapter<BlytItemVo> mAdapter;
    /**
     * The adapter is built over this list object, so queryBlytSuccess clears and refills it in
     * place rather than replacing it.
     */
    private List<BlytItemVo> mBlytItemList=new ArrayList<>();
    //被选中的病例复印用途
    private List<BlytItemVo> mSelectedBlytItemList=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask=new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_medical_record_use;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initData calls mLoadViewHelper.showLoading, and the helper is only
        // created inside initAdapter, which initView calls.
        initView();
        setClick();
        initData();
    }

    private void initView(){
        mNextTv=mMainView.findViewById(R.id.next_tv);
        initAdapter();
    }

    private void initAdapter(){
        mAdapter=new CommonAdapter<BlytItemVo>(mContext,R.layout.blfy_item_medical_record_use,mBlytItemList) {
            @Override
            protected void convert(ViewHolder holder, final BlytItemVo item, int position) {
                holder.setText(R.id.title_tv,item.TITLE);
                holder.setText(R.id.content_tv,item.MEMO);
                holder.setImageResource(R.id.select_iv,item.isSelected?R.drawable.blfy_icon_selected:
                        R.drawable.blfy_icon_unselected);
                // A tap flips the flag and mirrors it in the selected list; e.g. tapping an
                // unselected row when nothing is chosen adds it, the size goes from 0 to 1 and
                // refreshNextBtn switches the button to the main colour.
                holder.getView(R.id.select_iv).setOnClickListener(view -> {
                    item.isSelected=!item.isSelected;
                    notifyDataSetChanged();
                    if(item.isSelected){
                        mSelectedBlytItemList.add(item);
                    }else{
                        mSelectedBlytItemList.remove(item);
                    }
                    refreshNextBtn();
                });
            }
        };

        RecyclerView recyclerView=mMainView.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        mLoadViewHelper=new LoadViewHelper(mMainView.findViewById(R.id.root_layout),R.color.blfy_main);
    }

    private void setClick(){
        //下一步
        RxUtil.setOnClickListener(mNextTv,view -> {
            // The button is only recoloured when nothing is chosen, never disabled, so this check
            // is what stops an empty selection moving on.
            if(mSelectedBlytItemList.size()==0){
                ToastUtil.showShort("请选择病历用途");
                return;
            }
            mActivity.next(4);
            //传值
            mActivity.setBlytItemList(mSelectedBlytItemList);
        });
    }

    private void initData(){
        mLoadViewHelper.showLoading();
        mNetworkTask
                .setUrl(isJkcsProject()?"*.jsonRequest":"api/util/getDictionaryListByDictionaryId");
        // Both paths send dictionaryId=copyUseCode; the isJkcsProject variant names the service
        // and method in headers instead of the path.
        if(isJkcsProject()){
            mNetworkTask.addHeader("X-Service-Id","hcn.sysDictionary")
                .addHeader("X-Service-Method","getDictionaryListByDictionaryId");
        }
        mNetworkTask.addParameter("dictionaryId","copyUseCode")
                .onSuccess((url, resultInfo, resultListInfo) -> queryBlytSuccess(JSON.parseObject(resultInfo,BlytVo.class)))
                .onFail((errno, error) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    private void queryBlytSuccess(BlytVo blytVo){
        // A null parse result and an empty child list are handled alike: a toast, then the error
        // view with a retry.
        if(blytVo==null){
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(v->initData());
            return;
        }
        List<BlytItemVo> list=blytVo.child;
        if(list==null||list.size()==0){
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(v->initData());
            return;
        }

        mBlytItemList.clear();
        mBlytItemList.addAll(list);

        // Pre-selection runs before notifyDataSetChanged so restored icons appear in the first
        // redraw.
        setData();

        mAdapter.notifyDataSetChanged();

        mLoadViewHelper.restore();
    }

    //回显从详情查询到的病历用途
    private void setData(){
        BlfyApplyRecordDetailVo applyRecordDetailVo=mActivity.getApplyRecordDetailVo();
        if(applyRecordDetailVo==null){
            return;
        }

        List<BlfyParamUseVo> copyUseList=applyRecordDetailVo.copyUseList;
        if(copyUseList==null||copyUseList.size()==0){
            return;
        }

        // For each saved use, the first list item whose IDX equals its copyUseCode is marked and
        // added; codes with no match are skipped. E.g. saved codes [A, C] against items [A, B, C]
        // select A and C, giving a selected size of 2.
        for(BlfyParamUseVo blfyParamUseVo:copyUseList){
            for(BlytItemVo blytItemVo:mBlytItemList){
                if(blfyParamUseVo.copyUseCode.equals(blytItemVo.IDX)){
                    blytItemVo.isSelected=true;
                    mSelectedBlytItemList.add(blytItemVo);
                    break;
                }
            }
        }

        refreshNextBtn();
    }

    private void refreshNextBtn(){
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext,isNextBtnClick()?R.color.blfy_main:R.color.text_hint));
    }

    //下一步按钮是否可以点击
    private boolean isNextBtnClick(){
        // True as soon as at least one item is in the selected list.
        return mSelectedBlytItemList.size()!=0;
    }
}
