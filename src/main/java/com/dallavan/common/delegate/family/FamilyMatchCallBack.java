/*
 * Receives the family member found by a lookup on an ID card number.
 */
package com.dallavan.common.delegate.family;

import com.dallavan.common.model.FamilyVo;

public interface FamilyMatchCallBack {
    void onFamilyMatched(FamilyVo familyVo);
}
