/*
 * Pairs a relation id with its display text and supplies the fixed list of relations a patient can
 * have to the person booking. getRelationList builds a new list on every call, so callers may
 * modify it without affecting other callers.
 */
package com.dallavan.hospitalization.model;

import java.util.ArrayList;
import java.util.List;

public class HospitalizationRelationVo {
    public String relationId;
    public String relationText;

    public HospitalizationRelationVo(String relationId, String relationText) {
        this.relationId = relationId;
        this.relationText = relationText;
    }

    /**
     * Returns nine entries with ids "0" to "8" added in order, so each entry's position in the
     * list equals its numeric id: "0" is the person themselves, "1" a spouse, and so on up to "8"
     * for other. Inserting or reordering entries breaks that position-to-id match for any caller
     * that relies on it.
     */
    public static List<HospitalizationRelationVo> getRelationList(){
        List<HospitalizationRelationVo> mRelationList = new ArrayList<>();
        HospitalizationRelationVo mRelation1 = new HospitalizationRelationVo("0", "本人");
        HospitalizationRelationVo mRelation2 = new HospitalizationRelationVo("1", "配偶");
        HospitalizationRelationVo mRelation3 = new HospitalizationRelationVo("2", "子");
        HospitalizationRelationVo mRelation4 = new HospitalizationRelationVo("3", "女");
        HospitalizationRelationVo mRelation5 = new HospitalizationRelationVo("4", "孙子、孙女或者外孙子、外孙女");
        HospitalizationRelationVo mRelation6 = new HospitalizationRelationVo("5", "父母");
        HospitalizationRelationVo mRelation7 = new HospitalizationRelationVo("6", "祖父母或外祖父母");
        HospitalizationRelationVo mRelation8 = new HospitalizationRelationVo("7", "兄、弟、姐、妹");
        HospitalizationRelationVo mRelation9 = new HospitalizationRelationVo("8", "其他");

        mRelationList.add(mRelation1);
        mRelationList.add(mRelation2);
        mRelationList.add(mRelation3);
        mRelationList.add(mRelation4);
        mRelationList.add(mRelation5);
        mRelationList.add(mRelation6);
        mRelationList.add(mRelation7);
        mRelationList.add(mRelation8);
        mRelationList.add(mRelation9);
        return mRelationList;
    }

}
