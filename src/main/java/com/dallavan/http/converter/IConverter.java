/*
 * Turns raw response body text into a T; HttpEnginer.post maps each response through it.
 */
package com.dallavan.http.converter;

import com.dallavan.http.exception.ConvertException;

/**
 * 把响应文本转换成结果对象
 */
public interface IConverter<T> {
    T convert(String json) throws ConvertException;
}
