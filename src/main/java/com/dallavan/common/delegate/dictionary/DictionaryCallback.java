package com.dallavan.common.delegate.dictionary;

import com.dallavan.common.model.dictionary.DictionaryChildVo;

import java.util.List;

/**
 * 字典请求回调
 */


public interface DictionaryCallback {
    /**
     * 字典请求成功
     * @param dictionaryChildVoList 字典列表
     */
    void onDictionarySucceed(List<DictionaryChildVo> dictionaryChildVoList);

    /**
     * 字典请求失败
     * @param msg 失败原因
     */
    void onDictionaryFailed(String msg);

    /**
     * 字典内容为空
     */
    void onDictionaryEmpty();
}
