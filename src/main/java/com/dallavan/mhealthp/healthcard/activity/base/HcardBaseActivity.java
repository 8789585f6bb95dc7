/*
 * Base activity for the health card pages. It adds a project-type check read from the HcardConfig
 * singleton, plus x-suffixed aliases for the inherited loading dialog calls.
 */
package com.dallavan.mhealthp.healthcard.activity.base;

import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.mhealthp.healthcard.HcardConfig;

/**
 * 电子健康卡页面基类
 */
public abstract class HcardBaseActivity extends BaseActivity {

    /**
     * 是否健康城市(JKCS)项目，否则为互联网医院(HLWYY)
     */
    protected boolean isJkcsProject() {
        return HcardConfig.getInstance().getProjectType() == HcardConfig.ProjectType.JKCS;
    }

    protected void showLoadingDialogx() {
        showLoadingDialog();
    }

    protected void closeLoadingDialogx() {
        dismissLoadingDialog();
    }
}
