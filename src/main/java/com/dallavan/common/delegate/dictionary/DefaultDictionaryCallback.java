/*
 * Abstract DictionaryCallback whose empty-result case shows a long toast; subclasses supply
 * success and failure.
 */
package com.dallavan.common.delegate.dictionary;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 字典请求默认回调处理
 */

public abstract class DefaultDictionaryCallback implements DictionaryCallback{
    @Override
    public void onDictionaryEmpty() {
        ToastUtil.showLong("获取字典为空");
    }
}
