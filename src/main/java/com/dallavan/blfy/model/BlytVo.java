/*
 * Wrapper holding a list of BlytItemVo entries under the field child.
 */
package com.dallavan.blfy.model;

import java.util.List;

/**
 * 病历用途字典
 */
public class BlytVo {
    public List<BlytItemVo> child;
}
