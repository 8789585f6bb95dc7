/*
 * Receives a text configuration once a request for it succeeds.
 */
package com.dallavan.common.delegate.textconfig;

import com.dallavan.common.model.TextConfigVo;

public interface TextConfigCallBack {
    void onTextConfigSucceed(TextConfigVo textConfig);
}
