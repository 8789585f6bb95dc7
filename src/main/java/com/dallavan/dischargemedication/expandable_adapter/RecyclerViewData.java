/*
 * Wraps one group value and its child list in a GroupItem, so that an expandable list can hold one
 * entry per group. The accessors hand calls on to that item, and children are read or removed by
 * their index in its child list.
 */
package com.dallavan.dischargemedication.expandable_adapter;

import java.util.List;

public class RecyclerViewData<G, C> {

    private GroupItem<G, C> groupItem;

    /**
     * Groups start collapsed unless the three-argument constructor is used.
     */
    public RecyclerViewData(G groupData, List<C> childList) {
        groupItem = new GroupItem<>(groupData, childList, false);
    }

    public RecyclerViewData(G groupData, List<C> childList, boolean isExpanded) {
        groupItem = new GroupItem<>(groupData, childList, isExpanded);
    }

    public GroupItem<G, C> getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(GroupItem<G, C> groupItem) {
        this.groupItem = groupItem;
    }

    public G getGroupData() { // 获取组数据
        return groupItem.getGroupData();
    }

    public void removeChild(int position) { // 移除子数据
        // Removal is skipped when there is no group item or hasChild reports no children.
        if (null != this.groupItem && this.groupItem.hasChild()) {
            this.groupItem.getChildList().remove(position);
        }
    }

    public C getChild(int position) { // 获取子数据
        return groupItem.getChildList().get(position);
    }

}
