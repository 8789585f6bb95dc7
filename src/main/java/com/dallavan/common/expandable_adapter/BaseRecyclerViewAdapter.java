/*
 * Adapter for a two-level list. It flattens the groups into mRows, one entry per visible row, and
 * uses that table for the item count, view types and binding. Expanding or collapsing changes a
 * group's flag and rebuilds the table. Subclasses supply the two item views, the holder and the
 * bind methods.
 */
package com.dallavan.common.expandable_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc: 可展开的二级列表。数据为RecyclerViewData列表，展开的群组后面依次排列其子级；
 *     数据变化后调用notifyRecyclerViewData刷新
 * </pre>
 */
public abstract class BaseRecyclerViewAdapter<G, C, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private Context mContext;
    /**
     * The caller's list, held by reference. After changing it or any group's expand flag, call
     * notifyRecyclerViewData, or the rows go stale.
     */
    private List<RecyclerViewData<G, C>> mDatas;
    /**
     * 展开后的每一行：{群组下标, 子级下标}，群组行的子级下标为-1
     */
    private List<int[]> mRows = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context, List<RecyclerViewData<G, C>> datas) {
        mContext = context;
        mDatas = datas;
        buildRows();
    }

    /**
     * Example: group 0 expanded with two children and group 1 collapsed give {0,-1}, {0,0}, {0,1}
     * and {1,-1}, which is four rows, with row 3 being group 1. A group that is flagged expanded
     * but has no children gives only its own row.
     */
    private void buildRows() {
        mRows.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            GroupItem<G, C> groupItem = mDatas.get(i).getGroupItem();
            mRows.add(new int[]{i, -1});
            if (groupItem.isExpand() && groupItem.hasChild()) {
                for (int j = 0; j < groupItem.getChildList().size(); j++) {
                    mRows.add(new int[]{i, j});
                }
            }
        }
    }

    /**
     * 数据或展开状态变化后刷新列表
     */
    public void notifyRecyclerViewData() {
        buildRows();
        // Rebuilds the whole table and refreshes the full list, without per-row animations.
        notifyDataSetChanged();
    }

    /**
     * @param position 群组所在的行
     */
    public void expandGroup(int position) {
        setExpand(position, true);
    }

    public void collapseGroup(int position) {
        setExpand(position, false);
    }

    private void setExpand(int position, boolean expand) {
        // Out-of-range rows are ignored. Passing a child row's position expands or collapses that
        // child's group, because only the group index is used.
        if (position < 0 || position >= mRows.size()) return;
        mDatas.get(mRows.get(position)[0]).getGroupItem().setExpand(expand);
        notifyRecyclerViewData();
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position)[1] < 0 ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_PARENT ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(mContext, view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Each position maps through the row table to a group index and a child index, and binding
        // passes both along with the row position.
        int[] row = mRows.get(position);
        GroupItem<G, C> groupItem = mDatas.get(row[0]).getGroupItem();
        if (row[1] < 0) {
            onBindGroupHolder(holder, row[0], position, groupItem.getGroupData());
        } else {
            onBindChildHolder(holder, row[0], row[1], position, groupItem.getChildList().get(row[1]));
        }
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(Context context, View view, int viewType);

    /**
     * @param groupPosition 群组下标
     * @param position      所在行
     */
    public abstract void onBindGroupHolder(VH holder, int groupPosition, int position, G groupData);

    /**
     * @param groupPosition 群组下标
     * @param childPosition 在群组中的下标
     * @param position      所在行
     */
    public abstract void onBindChildHolder(VH holder, int groupPosition, int childPosition, int position, C childData);
}
