/*
 * Reports the chosen entry as the whole list plus the index picked within it.
 */
package com.dallavan.appoint.helper;

import com.dallavan.appoint.model.NumberVo;

import java.util.List;

/**
 * 号源对话框中选中某个号源
 */
public interface OnDialogItemClickListener {
    void onDialogItemClick(List<NumberVo> list, int position);
}
