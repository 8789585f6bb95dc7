package com.dallavan.checkcommon.http;

import com.dallavan.common.model.BaseHttpResultVo;

/**
 * 响应 {code, data, message}
 */
public class HttpBaseResultVo extends BaseHttpResultVo {
}
