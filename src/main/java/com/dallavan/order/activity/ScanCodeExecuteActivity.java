/*
 * Shows the screen for executing an order by scan: the family member's name, the order's notes,
 * its bar code as text and as an image, and the order's cost items. Both objects come from the
 * intent extras "familyVo" and "orderVo", which the other screens fill when they route here.
 * initView reads both fields without a null check, so they must be set before onCreate runs. The
 * cost list has its trailing total row dropped before it is bound to a RecyclerView. Executed
 * items are greyed and marked.
 */
package com.dallavan.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.order.R;
import com.dallavan.order.model.CostVo;
import com.dallavan.order.model.OrderVo;

import java.util.List;

@Route(path = "/order/ScanCodeExecuteActivity")
public class ScanCodeExecuteActivity extends BaseActivity {

    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "orderVo")
    OrderVo mOrderVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_inspect_item);
        initView();
    }

    private void initView() {
        initToolbar("扫码执行");

        ImageView qrCodeIv = findViewById(R.id.qr_code_iv);
        TextView nameTv = findViewById(R.id.name_tv);
        TextView qrCodeTv = findViewById(R.id.qr_code_tv);
        TextView noticeTv = findViewById(R.id.notice_tv);

        // Both fields must be non-null here, or this line and the next throw NullPointerException.
        nameTv.setText(mFamilyVo.realname);
        noticeTv.setText(mOrderVo.mattersNeedingAttention);
        qrCodeTv.setText(mOrderVo.barCode);
        // An empty or null bar code leaves the image view blank instead of asking ZXingUtil to
        // encode nothing.
        if (!TextUtils.isEmpty(mOrderVo.barCode)) {
            // The image is drawn at the pixel sizes resolved from dp_300 wide by dp_60 high.
            qrCodeIv.setImageBitmap(ZXingUtil.creatBarcode(mContext, mOrderVo.barCode, ResUtil.getDp(R.dimen.dp_300), ResUtil.getDp(R.dimen.dp_60), false));
        }

        initAdapter();
    }

    private void initAdapter() {
        // The last entry is the total row appended by the list screen
        final List<CostVo> list = mOrderVo.costList;
        // This removes the entry in place from mOrderVo.costList. An order without costs has no
        // total row, so nothing is removed then.
        if (list != null && !list.isEmpty()) list.remove(list.size() - 1);
        // The adapter gets the list just trimmed, so each row is a real cost item and the total
        // row is not shown.
        CommonAdapter adapter = new CommonAdapter<CostVo>(mContext, R.layout.order_item_inspect_item, list) {
            @Override
            protected void convert(ViewHolder holder, CostVo costVo, int position) {
                holder.setText(R.id.item_name_tv, costVo.costName);
                holder.setText(R.id.dept_name_tv, costVo.execute);
                holder.setText(R.id.address_tv, costVo.remark);

                // Executed items switch all three texts from text_primary to text_tips and show
                // executed_iv, so a recycled row is reset in both states.
                holder.setTextColor(R.id.item_name_tv, ContextCompat.getColor(mContext, costVo.isExecuted() ? R.color.text_tips : R.color.text_primary));
                holder.setTextColor(R.id.dept_name_tv, ContextCompat.getColor(mContext, costVo.isExecuted() ? R.color.text_tips : R.color.text_primary));
                holder.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext, costVo.isExecuted() ? R.color.text_tips : R.color.text_primary));
                holder.setVisible(R.id.executed_iv, costVo.isExecuted());
                // The divider is hidden only under the last row: with 3 items, positions 0 and 1
                // show it and position 2 does not.
                holder.setVisible(R.id.divider, position != list.size() - 1);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
