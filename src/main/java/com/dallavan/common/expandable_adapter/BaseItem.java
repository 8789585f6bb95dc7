package com.dallavan.common.expandable_adapter;

/**
 * <pre>
 *     desc: 基类
 * </pre>
 */

public abstract class BaseItem {
    /**
     * 是否是群组
     */
    public abstract boolean isParent();

    /**
     * 是否展开
     */
    public abstract boolean isExpand();

}
