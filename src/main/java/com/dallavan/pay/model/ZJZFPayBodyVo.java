/*
 * Adds an orderId string to the fields inherited from ZJZFBodyVo.
 */
package com.dallavan.pay.model;

import com.dallavan.paylib.model.pay.ZJZFBodyVo;

public class ZJZFPayBodyVo extends ZJZFBodyVo {

  /**
   * orderId : 5b45ae001129f100010c4614-4b171f66-6343-4fc9-ac11-f5d95f7ce3e6
   */

  public String orderId;
}
