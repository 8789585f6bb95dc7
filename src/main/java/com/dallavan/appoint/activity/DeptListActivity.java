/*
 * Shows a two-pane department picker: groups of departments on the left, and the departments of
 * the selected group on the right. queryDepts posts one JSON request, fills the group list and
 * seeds the right pane with the first group's departments. Tapping a group swaps the right pane's
 * contents, and tapping a department opens the doctor list with the department, hospital area and
 * cloud flag. The search bar forwards the same area and flag. An "AppointSuccessEvent" closes the
 * screen.
 */
package com.dallavan.appoint.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.GroupDeptVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SystemConfigUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/appoint/DeptListActivity")
public class DeptListActivity extends BaseActivity {

    /**
     * Set from the "hospAreaVo" extra by the generated injector. queryDepts reads its code as the
     * outpatient type, and it is passed on to the search and doctor screens.
     */
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;
    /**
     * Stays false when the launch intent has no "isCloud" extra, because the injector uses the
     * field's current value as the default.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;

    /**
     * Index into mParentList of the highlighted group. It starts at 0, which matches the right
     * pane being seeded from group 0 after loading.
     */
    private int mSelectedPosition;// 选中的位置
    private RecyclerView mParentRv;
    private RecyclerView mChildRv;
    /**
     * The adapters are built over these same list instances, so the lists are changed in place and
     * then notified, never reassigned.
     */
    private List<GroupDeptVo> mParentList = new ArrayList<>();
    private List<DeptVo> mChildList = new ArrayList<>();
    private CommonAdapter<GroupDeptVo> mParentAdapter;
    private CommonAdapter<DeptVo> mChildAdapter;
    private NetworkTask mQueryDeptTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and adapters must exist before queryDepts runs, since its callbacks notify both
        // adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_select_dept);
        SystemConfigUtil.getSystemConfigByKey(this, "OA_IsCertification", "0");
        initView();
        setClick();
        queryDepts();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_register));
        mParentRv = findViewById(R.id.parent_rv);
        mChildRv = findViewById(R.id.child_rv);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
        initParentAdapter();
        initChildAdapter();
    }

    private void initParentAdapter() {
        mParentAdapter = new CommonAdapter<GroupDeptVo>(mContext, R.layout.appoint_item_dept_parent, mParentList) {

            @Override
            protected void convert(ViewHolder holder, GroupDeptVo groupDeptVo, int position) {
                TextView txv = holder.getView(R.id.parent_dept_tv);
                txv.setText(groupDeptVo.parentDepartmentName);
                if (position == mSelectedPosition) {
                    holder.setVisible(R.id.indicator_layout, true);
                    holder.setVisible(R.id.bg_view, true);
                    txv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                    txv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.setVisible(R.id.indicator_layout, false);
                    holder.setVisible(R.id.bg_view, false);
                    txv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
                    txv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getView(R.id.divider_view).getLayoutParams();
                // Only the last group row's divider spans the full width; every other row is inset
                // 15dp on both sides. With 3 groups, position 2 gets zero margins.
                if (position == mParentList.size() - 1) {
                    lp.setMargins(0, 0, 0, 0);
                } else {
                    lp.setMargins(ResUtil.getDp(R.dimen.dp_15), 0, ResUtil.getDp(R.dimen.dp_15), 0);
                }
                // The listener is rebound on every bind, so the captured position always matches
                // the row. A click redraws all groups to move the highlight and then refills the
                // right pane. A null departmentList leaves the right pane empty.
                holder.getConvertView().setOnClickListener(v -> {
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                    mChildList.clear();
                    if (groupDeptVo.departmentList != null) {
                        mChildList.addAll(groupDeptVo.departmentList);
                    }
                    mChildAdapter.notifyDataSetChanged();
                });
            }
        };
        mParentRv.setLayoutManager(new LinearLayoutManager(mContext));
        mParentRv.setAdapter(mParentAdapter);
    }

    private void initChildAdapter() {
        mChildAdapter = new CommonAdapter<DeptVo>(mContext, R.layout.appoint_item_dept_child, mChildList) {

            @Override
            protected void convert(ViewHolder holder, DeptVo deptVo, int position) {
                holder.setText(R.id.child_dept_tv, deptVo.departmentName);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.getView(R.id.divider).getLayoutParams();
                // Only the last department's divider is full width; the others are inset on the
                // left only.
                if (position == mChildList.size() - 1) {
                    lp.setMargins(0, 0, 0, 0);
                } else {
                    lp.setMargins(ResUtil.getDp(R.dimen.dp_15), 0, 0, 0);
                }
                // A department row opens the doctor list with that department plus the current
                // area and cloud flag.
                RxUtil.setOnClickListener(holder.getConvertView(), v -> ARouter.getInstance()
                        .build("/appoint/DocListActivity")
                        .withBoolean("isCloud", mIsCloud)
                        .withParcelable("deptVo", deptVo)
                        .withParcelable("hospAreaVo", mHospAreaVo)
                        .navigation()
                );
            }
        };
        mChildRv.setLayoutManager(new LinearLayoutManager(mContext));
        mChildRv.setAdapter(mChildAdapter);
    }

    private void setClick() {
        // Search receives the same cloud flag and area as this screen, but not a department.
        RxUtil.setOnClickListener(findViewById(R.id.search_layout), v -> ARouter.getInstance()
                .build("/appoint/AppointSearchActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("hospAreaVo", mHospAreaVo)
                .navigation()
        );
    }

    // 查询科室
    private void queryDepts() {
        mLoadViewHelper.showLoading();
        // Created on the first query and reused when the error view retries.
        if (mQueryDeptTask == null) {
            mQueryDeptTask = new NetworkTask();
        }

        String mzlb = "";
        if (mHospAreaVo != null && mHospAreaVo.mzlb != null) {
            mzlb = mHospAreaVo.mzlb;
        }
        // Sends a JSON body with hospitalCode fixed at "1" and outpatientType taken from the
        // area's code.
        mQueryDeptTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listDepartment")
                .addParameter("hospitalCode", "1")
                .addParameter("outpatientType", mHospAreaVo.code)
                .onSuccess((code, result, msg) -> {
                    // A null or empty parse result shows the empty state and leaves both lists
                    // untouched.
                    List<GroupDeptVo> groupDeptVoList = JSON.parseArray(result, GroupDeptVo.class);
                    if (groupDeptVoList != null && groupDeptVoList.size() > 0) {
                        mParentList.addAll(groupDeptVoList);
                        // Seeds the right pane from group 0, so it matches the default highlight.
                        if (mParentList.get(0).departmentList != null) {
                            mChildList.addAll(mParentList.get(0).departmentList);
                        }
                        mParentAdapter.notifyDataSetChanged();
                        mChildAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty();
                    }
                }).onFail((code, error) -> {
            // The error view's retry reruns queryDepts, which shows the loading view again.
            mLoadViewHelper.showError(v -> {
                queryDepts();
            });
        }).post(this);
    }

    @Override
    public void onEventBus(Event event) {
        // Closes the picker once an appointment succeeds. Comparing on the literal keeps a null
        // action from throwing.
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }

}
