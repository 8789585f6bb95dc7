/*
 * Base for screens that show data for one chosen family member. onCreate loads the last selection
 * from the "SelectedFamilyVo" JSON entry, and jumpToChangeFamilyActivity opens the picker route.
 * An EventBus event with action "ChangeFamilyEvent" replaces mFamilyVo and hands it to the
 * subclass through onChangeFamilySuccess.
 */
package com.dallavan.common.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类介绍： 切换就诊人基类
 */
public abstract class BaseChangeFamilyActivity extends BaseActivity {
    /**
     * Null when nothing is cached or the JSON does not parse, and it stays null until a change
     * event arrives. Subclasses have to handle null.
     */
    protected FamilyVo mFamilyVo; //所要查询的familyVo

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass that calls super.onCreate first already sees
        // the cached selection.
        mFamilyVo = getCachedFamilyVo();
    }

    /**
     * 跳转到选择就诊人界面
     */
    public void jumpToChangeFamilyActivity() {
        jumpToChangeFamilyActivity(false);
    }

    /**
     * 跳转到选择就诊人界面
     *
     * @param isNeedToSelectCard 是否需要选择就诊卡
     */
    public void jumpToChangeFamilyActivity(boolean isNeedToSelectCard) {
        // navigation() is called without a request code, so no onActivityResult follows. This
        // class learns of a new choice only through onChangeFamilyEvent.
        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                .withBoolean("isNeedToSelectCard",isNeedToSelectCard)
                .navigation();
    }

    /**
     * @return 从缓存中得到的familyVo，没有时返回null
     */
    public FamilyVo getCachedFamilyVo() {
        // Unlike the LocalData getters, this returns null instead of an empty object, both for an
        // empty entry and for a parse failure.
        String familyVoJsson = SPTool.getInstance().getString("SelectedFamilyVo", "");
        if (familyVoJsson == null || familyVoJsson.isEmpty()) {
            LogTool.i("BaseChangeFamilyActivity中getCachedFamilyVo方法selectedFamilyVoJson空了");
            return null;
        }
        FamilyVo familyVo = GsonTool.parseJsonToBean(familyVoJsson, FamilyVo.class);
        if (familyVo == null) {
            LogTool.i("BaseChangeFamilyActivity中getCachedFamilyVo方法familyVo空了");
            return null;
        }
        return familyVo;
    }


    /**
     * 就诊人切换成功后回调
     *
     * @param familyVo 所要查询的familyVo
     */
    protected abstract void onChangeFamilySuccess(FamilyVo familyVo);

    /**
     * 监听切换就诊人成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamilyEvent(Event event) {
        // Other actions are ignored. The data is cast to FamilyVo, so a matching event with other
        // data throws ClassCastException, and null data passes null to the subclass.
        if ("ChangeFamilyEvent".equals(event.action)) {
            mFamilyVo = (FamilyVo) event.data;
            onChangeFamilySuccess(mFamilyVo);
        }
    }
}
