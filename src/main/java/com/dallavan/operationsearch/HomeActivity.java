/*
 * Entry screen of the operation search module, reached by its route path. initData sets the
 * toolbar and stores the organization code given by the host's single-organization listener. It
 * then puts a current-operations fragment and a history-operations fragment under a sliding tab
 * layout. When the screen is finally destroyed, it tells the host that the module has closed.
 */
package com.dallavan.operationsearch;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.opcommon.activity.BaseActivity;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.fragment.OperationCurrentFragment;
import com.dallavan.operationsearch.fragment.OperationHistoryFragment;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 手术查询：当前手术、历史手术两个标签
 */
@Route(path = "/operationsearch/HomeActivity")
public class HomeActivity extends BaseActivity {

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        // Layout must contain the toolbar, tablayout and viewpager ids used below.
        return R.layout.activity_operation_home;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // OpSearchConfig.init must have run, or getInstance throws, and a single-organization
        // listener must be registered, or the chained call throws NullPointerException. The code
        // is stored before the fragments are created.
        initDefaultToolbar("手术查询");
        // 单机构：机构由宿主给出
        OpSearchConfig.setOrgCode(OpSearchConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit().getOrgCode());
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new OperationCurrentFragment());
        fragments.add(new OperationHistoryFragment());
        SlidingTabLayout tabLayout = findViewById(R.id.tablayout);
        // Tab titles pair with the fragments by position: current first, history second.
        tabLayout.setViewPager(findViewById(R.id.viewpager), new String[]{"当前手术", "历史手术"}, this, fragments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close listener is optional; when it is null, the notice is skipped.
        OnCloseModuleListener listener = OpSearchConfig.getInstance().getOnCloseModuleListener();
        // A screen recreated for a configuration change is still open.
        if (listener != null && !isChangingConfigurations()) {
            listener.onCloseModule();
        }
    }
}
