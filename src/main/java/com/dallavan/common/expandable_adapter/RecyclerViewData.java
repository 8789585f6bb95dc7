/*
 * Wraps one group value and its children in a GroupItem, and forwards group and child access to
 * it.
 */
package com.dallavan.common.expandable_adapter;

import java.util.List;

/**
 * <pre>
 *     desc: 用来创建到adapter 里面的数据
 * </pre>
 */
public class RecyclerViewData<G, C> {

    /**
     * 初始化RecyclerViewData
     *
     * @param groupData 父级数据
     * @param childList 子级列表
     */
    public RecyclerViewData(G groupData, List<C> childList) {
       // Groups start collapsed unless the three-argument constructor says otherwise.
       groupItem = new GroupItem<>(groupData, childList,false);
    }

    /**
     * 初始化RecyclerViewData
     * @param groupData 父级数据
     * @param childList 子级列表
     * @param isExpand 是否展开
     */
    public RecyclerViewData(G groupData, List<C> childList,boolean isExpand) {
        groupItem = new GroupItem<>(groupData, childList,isExpand);
    }

    private GroupItem<G, C> groupItem;

    public GroupItem<G, C> getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(GroupItem<G, C> groupItem) {
        this.groupItem = groupItem;
    }

    public G getGroupData() {
        // Throws NullPointerException if setGroupItem was given null.
        return groupItem.getGroupData();
    }

    public void removeChild(int position) {
        // Does nothing when there is no group or no children. An out-of-range position still makes
        // List.remove throw IndexOutOfBoundsException.
        if (groupItem != null && groupItem.hasChild()) {
            groupItem.getChildList().remove(position);
        }
    }

    public C getChild(int position){
        // Unlike removeChild, no check is made here, so a null groupItem or a bad position throws.
        return groupItem.getChildList().get(position);
    }
}
