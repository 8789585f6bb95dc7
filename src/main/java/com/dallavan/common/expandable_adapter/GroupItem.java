/*
 * One group of the expandable list: its data, its children and whether it is expanded, all read by
 * BaseRecyclerViewAdapter when it builds rows.
 */
package com.dallavan.common.expandable_adapter;

import java.util.List;

/**
 * <pre>
 *     desc: 群组数据：父级数据、子级列表及展开状态
 * </pre>
 */
public class GroupItem<G, C> extends BaseItem {
    private G groupData;
    private List<C> childList;
    private boolean isExpand;

    public GroupItem(G groupData, List<C> childList, boolean isExpand) {
        this.groupData = groupData;
        this.childList = childList;
        this.isExpand = isExpand;
    }

    public G getGroupData() {
        return groupData;
    }

    public List<C> getChildList() {
        return childList;
    }

    /**
     * 子级列表为null或空时返回false
     */
    public boolean hasChild() {
        return childList != null && childList.size() > 0;
    }

    @Override
    public boolean isParent() {
        // Always true, because every GroupItem is a group row.
        return true;
    }

    @Override
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        // Changes only the flag; the list shows the change after the adapter's
        // notifyRecyclerViewData.
        isExpand = expand;
    }
}
