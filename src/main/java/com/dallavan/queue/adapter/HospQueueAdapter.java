/*
 * Renders the flattened hospital queue list, where department headers and their queue rows sit in
 * one list of QueueHospAdapterVo. Two delegates split the items by isParent, so each item matches
 * exactly one layout. Headers show the department name and pick a divider by whether the group has
 * queues. Rows show the queue name, the current number, a specialist marker and a closing divider,
 * driven by the isLastOne flag that HospQueueFragment sets when it builds the list.
 */
package com.dallavan.queue.adapter;

import android.content.Context;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.queue.R;
import com.dallavan.queue.model.QueueHospAdapterVo;
import com.dallavan.queue.model.QueueHospChildVo;
import com.dallavan.queue.model.QueueHospGroupVo;

import java.util.List;

public class HospQueueAdapter extends MultiItemTypeAdapter<QueueHospAdapterVo> {
    public HospQueueAdapter(Context context, List<QueueHospAdapterVo> datas) {
        super(context, datas);
        addItemViewDelegate(new ParentItemViewDelegate());
        addItemViewDelegate(new ChildItemViewDelegate());
    }

    private class ParentItemViewDelegate implements ItemViewDelegate<QueueHospAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.queue_item_hosp_group;
        }

        @Override
        public boolean isForViewType(QueueHospAdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, QueueHospAdapterVo item, int position) {
            QueueHospGroupVo vo = item.groupVo;

            holder.setText(R.id.dept_tv, vo.departmentName);

            List<QueueHospChildVo> listQueues = vo.listQueues;
            // A header with no queues is followed directly by the next header and shows
            // divider_02. A header with queues shows divider_01, and its last row draws its own
            // divider.
            if (listQueues == null || listQueues.size() == 0) {
                holder.setVisible(R.id.divider_01, false);
                holder.setVisible(R.id.divider_02, true);
            } else {
                holder.setVisible(R.id.divider_01, true);
                holder.setVisible(R.id.divider_02, false);
            }
        }
    }

    private class ChildItemViewDelegate implements ItemViewDelegate<QueueHospAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.queue_item_hosp_child;
        }

        @Override
        public boolean isForViewType(QueueHospAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, QueueHospAdapterVo item, int position) {
            QueueHospChildVo vo = item.childVo;

            holder.setText(R.id.doc_tv, vo.queueName);
            holder.setText(R.id.current_num_tv, vo.currentNumber);
            holder.setVisible(R.id.specialist_tv, vo.isSpecialist());
            // Only the final row of a group shows this divider; for example, a group with three
            // queues draws it on the third row only.
            holder.setVisible(R.id.divider, vo.isLastOne);
        }
    }
}
