/*
 * Lists the departments passed in the deptList extra, one row per department name, and opens the
 * doctor list for the row that is tapped. IntelligentActivity opens it when its department lookup
 * returns more than one match, and it closes itself on an appointment-success event.
 */
package com.dallavan.intelligent.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.intelligent.R;
import com.dallavan.intelligent.model.IntelligentDeptVo;

import java.util.List;

@Route(path = "/intelligent/IntelligentSelectDeptActivity")
public class IntelligentSelectDeptActivity extends BaseActivity {

    /**
     * Read from the intent once in onCreate and handed to the adapter as its data.
     */
    private List<IntelligentDeptVo> mDeptList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_activity_select_dept);

        // Must be read before initView, which builds the adapter from this list.
        mDeptList = getIntent().getParcelableArrayListExtra("deptList");

        initView();
    }

    private void initView() {
        initToolbar("选择科室");
        CommonAdapter mAdapter = new CommonAdapter<IntelligentDeptVo>(mContext, R.layout.intelligent_item_select_dept, mDeptList) {
            @Override
            protected void convert(ViewHolder holder, IntelligentDeptVo vo, int position) {
                holder.setText(R.id.dept_tv, vo.departmentName);

                // The listener is set again on each bind, so a recycled row navigates with the
                // item it currently shows.
                holder.getConvertView().setOnClickListener(view -> {
                    // Same mapping as the single-match case in IntelligentActivity: department
                    // code to departmentId, and hospital code and name to the area's code and
                    // title.
                    DeptVo deptVo = new DeptVo();
                    deptVo.departmentId = vo.departmentCode;
                    deptVo.departmentName = vo.departmentName;
                    HospAreaVo hospAreaVo = new HospAreaVo();
                    hospAreaVo.code = vo.hospitalCode;
                    hospAreaVo.title = vo.hospitalName;
                    ARouter.getInstance().build("/appoint/DocListActivity")
                            .withParcelable("deptVo", deptVo)
                            .withParcelable("hospAreaVo", hospAreaVo)
                            .navigation();
                });
            }
        };
        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * EventBus
     */
    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
