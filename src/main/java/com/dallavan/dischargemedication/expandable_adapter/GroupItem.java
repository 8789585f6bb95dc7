/*
 * Module-local alias of the common GroupItem that adds nothing and passes group data, children and
 * expansion state straight to the parent.
 */
package com.dallavan.dischargemedication.expandable_adapter;

import java.util.List;

/**
 * 可展开列表的一组：组数据和子数据
 */
public class GroupItem<G, C> extends com.dallavan.common.expandable_adapter.GroupItem<G, C> {

    public GroupItem(G groupData, List<C> childList, boolean isExpand) {
        super(groupData, childList, isExpand);
    }
}
