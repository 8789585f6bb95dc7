/*
 * Fetches the user's shipping address list from the server and posts the first entry flagged as
 * default on the EventBus as a "GetDefaultAddressSuccessEvent" event. The single shared instance
 * creates one NetworkTask on first use and reuses it for later calls. The request is tied to the
 * activity the app service reports as current. Nothing is sent when there is no current activity,
 * and nothing is posted when the list is empty or holds no default entry.
 */
package com.dallavan.address.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AddressManager instance;
    private NetworkTask mNetworkTask;

    private AddressManager() {

    }

    public static AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    /**
     * 获取默认地址
     */
    public void getDefaultAddress() {
        BaseLoadingActivity baseLoadingActivity = ARouter.getInstance()
                .navigation(IAppService.class).getCurrentActivity();
        // With no current activity there is nothing to post the request from, so the call quietly
        // does nothing.
        if (null == baseLoadingActivity) {
            return;
        }
        if (null == mNetworkTask) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask
                .setUrl("auth/shippingAddress/list")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .onSuccess((code, data, message) -> {
                    // The response body is parsed as a JSON array of AddressVo; a null or empty
                    // result posts no event.
                    List<AddressVo> list = JSON.parseArray(data, AddressVo.class);
                    if (null != list && list.size() > 0) {
                        for (AddressVo vo : list) {
                            if (vo.isDefaultAddress()) {
                                EventBus.getDefault().post(new Event<AddressVo>(
                                        "GetDefaultAddressSuccessEvent", vo));
                                // Stops at the first default match, so at most one event is posted
                                // per call.
                                break;
                            }
                        }
                    }
                }).post(baseLoadingActivity);
    }

}
