/*
 * Contract for finding a family member by ID card number, with the answer delivered through a
 * callback.
 */
package com.dallavan.common.delegate.family;

public interface IFamilyMatcher {
    void matchFamilyByIdCard(String idCardNumber, FamilyMatchCallBack familyMatchCallBack);
}
