/*
 * Wrapper holding the list of content items under the field child.
 */
package com.dallavan.blfy.model;

import java.util.List;

/**
 * 复印内容字典
 */
public class BlfyPrintContentVo {
    public List<BlfyPrintContentItemVo> child;
}
