/*
 * Lists the user's shipping addresses on a recycler screen built on BaseRvActivity: loadData
 * fetches them and hands them to showContent, and getAdapter binds each row. Each row offers edit,
 * which routes to the edit screen with that address, and delete, which asks for confirmation,
 * calls the delete endpoint and then removes the row locally. Tapping a whole row returns that
 * address through an EventBus event unless isFromMy is set. Add and modify success events from the
 * edit screen trigger a full reload.
 */
package com.dallavan.address.activity;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.R;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/address/AddressManageActivity")
public class AddressManageActivity extends BaseRvActivity<AddressVo> {

    /**
     * Set from the "isFromMy" extra. When true, tapping a row does nothing; when false, a row tap
     * picks that address and closes the screen.
     */
    @Autowired(name = "isFromMy")
    boolean isFromMy;

    private TextView mAddAddressTv;
    private NetworkTask mDeleteTask;

    @Override
    protected int getLayoutId() {
        return R.layout.address_activity_manage;
    }

    @Override
    protected void initView() {
        initToolbar("收货地址");
        mAddAddressTv = findViewById(R.id.add_address_tv);
        // New addresses open the edit screen with isModify false and no addressVo extra; the list
        // refreshes when onEventBus receives AddAddressSuccessEvent.
        mAddAddressTv.setOnClickListener(view ->
                ARouter.getInstance().build("/address/AddressEditActivity")
                        .withBoolean("isModify", false)
                        .navigation());
    }

    @Override
    protected MultiItemTypeAdapter<AddressVo> getAdapter(List<AddressVo> list) {
        return new CommonAdapter<AddressVo>(mContext, R.layout.address_item_select, list) {
            @Override
            protected void convert(ViewHolder holder, AddressVo item, int position) {
                holder.setText(R.id.name_tv, item.consigneeName);
                holder.setText(R.id.mobile_tv, item.consigneePhone);
                holder.setText(R.id.address_tv, item.getAddress());
                // The default badge shows only on rows whose isDefaultAddress() is true.
                holder.setVisible(R.id.default_address_rtv, item.isDefaultAddress());
                RxUtil.setOnClickListener(holder.getView(R.id.address_edt_iv),view -> jumpToEdtActivity(item));
                RxUtil.setOnClickListener(holder.getView(R.id.address_delete_iv), view -> {
                    // 删除操作
                    int layoutPosition = holder.getLayoutPosition();
                    // The position is read from holder.getLayoutPosition() at click time, not
                    // taken from the bind-time position, because notifyItemRemoved shifts later
                    // rows without binding them again.
                    deleteAddress(layoutPosition);
                });
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    if (!isFromMy) {
                        // The chosen AddressVo is sent as the payload of "ChangeAddressEvent", and
                        // then the screen finishes.
                        EventBus.getDefault().post(new Event<AddressVo>("ChangeAddressEvent", item));
                        finish();
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        // Posts to the list endpoint, converts the result into List<AddressVo> and delivers it on
        // the schedulers that RxUtil applies. On success the list is filled through showContent;
        // on error the message is shown through showError.
        HttpEnginer
                .newInstance()
                .addUrl("auth/shippingAddress/list")
                .postAsync(new HttpResultConverter<List<AddressVo>>(){})
                .compose(RxUtil.applySchedulers(this, this))
                .subscribe(new BaseObserver<List<AddressVo>>() {
                    @Override
                    protected void onSuccess(List<AddressVo> data) {
                        showContent(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError(e.getMessage());
                    }
                });
    }

    private void jumpToEdtActivity(AddressVo item) {
        ARouter.getInstance().build("/address/AddressEditActivity")
                .withParcelable("addressVo", item)
                .withBoolean("isModify", true)
                .navigation();
    }

    /**
     * Only the positive button goes on to the delete request; the negative button just closes the
     * dialog.
     */
    private void deleteAddress(final int position) {
        new CustomDialog.Builder(mContext)
                .setContent("您确定要删除吗？")
                .setCancelable(true)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    deleteAddressById(position);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void deleteAddressById(final int position) {
        // Cancelling the loading dialog cancels the request; the task is created on the first
        // delete and reused after that.
        showLoadingDialog("删除中...", () -> mDeleteTask.cancel());
        if (mDeleteTask == null) {
            mDeleteTask = new NetworkTask();
        }
        mDeleteTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/delete")
                .addParameter("id", mList.get(position).id)
                .onSuccess((code, data, message) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort("删除成功");
                    // The row is removed locally instead of reloading the list. For example,
                    // deleting position 1 of three items leaves two and animates that row out,
                    // while deleting the only remaining item switches to the empty view.
                    mList.remove(position);
                    if (mList.size() >= 1) {
                        mAdapter.notifyItemRemoved(position);
                    } else {
                        // 没有数据了，显示空页面
                        showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    /**
     * Both add and modify success reload the whole list from the server, because the edit screen
     * posts only the action name, without the saved address.
     */
    @Override
    public void onEventBus(Event event) {
        if (TextUtils.equals(event.action, "AddAddressSuccessEvent")) {
            loadData();
        }
        if (TextUtils.equals(event.action, "ModifyAddressSuccessEvent")) {
            loadData();
        }
    }

}
