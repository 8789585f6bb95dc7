/*
 * Declares the one dictionary lookup contract that DictionaryDelegate implements.
 */
package com.dallavan.common.delegate.dictionary;

/**
 * 字典
 */


public interface IDictionary {
    void getDictionaryById(String dictionaryName,DictionaryCallback callback);
}
