/*
 * Contract for starting a profile lookup for one family member.
 */
package com.dallavan.family.delegate.patientprofile;

import com.dallavan.common.model.FamilyVo;

public interface IProfile {

    void queryProfile(FamilyVo familyInfo);

}
