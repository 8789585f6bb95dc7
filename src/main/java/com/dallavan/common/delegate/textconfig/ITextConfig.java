/*
 * Contract for requesting a text configuration by organization code and code.
 */
package com.dallavan.common.delegate.textconfig;

public interface ITextConfig {
    void getTextConfig(String orgCode, String code);
}
