package com.dallavan.dmcommon.view.toobar;

/**
 * 状态栏高度
 */
public class AndroidBarUtils extends com.dallavan.checkcommon.view.toobar.AndroidBarUtils {
}
