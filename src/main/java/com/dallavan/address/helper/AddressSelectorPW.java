/*
 * A bottom popup that lets the user pick a province, then a city, then an area, loading each lower
 * level from the server with the id of the item just picked as its parent. The caller supplies
 * provinces with setProvinceList and opens the popup with showAddressSelectPW. Every level change
 * refills the one list mList that the adapter displays, while mSelect records the level on screen
 * and decides both row colouring and what a tap does. Loaded city and area lists are cached so
 * tabs can be revisited without a request. Choosing an area hands all three picks to the listener
 * and closes the popup, and any dismissal resets the picks and removes the dim overlay.
 */
package com.dallavan.address.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dallavan.address.R;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectorPW {
    private BaseActivity mActivity;
    /**
     * mBgView is added to this decor view when the popup opens and removed on dismiss, dimming the
     * screen behind the popup.
     */
    private ViewGroup mDecorView;
    private View mBgView;

    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mProvinceTv;
    private TextView mCityTv;
    private TextView mAreaTv;
    private TextView mCancelTv;
    private CommonAdapter<CommonAddressVo> mAdapter;

    /**
     * Set by the caller and never cleared here, so reopening the popup needs no new province data.
     */
    private List<CommonAddressVo> mProvinceList = new ArrayList<>();
    /**
     * Caches of the last loaded city and area levels; they are emptied whenever a different parent
     * is picked.
     */
    private List<CommonAddressVo> mCityList = new ArrayList<>();
    private List<CommonAddressVo> mAreaList = new ArrayList<>();
    /**
     * The list handed to the adapter; it is refilled in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<CommonAddressVo> mList = new ArrayList<>();

    /**
     * Level shown in the list. A load does not change it until the response arrives, so it still
     * names the level of the item that was tapped.
     */
    private int mSelect = 1;
    private static final int PROVINCE = 1;//当前为省分页
    private static final int CITY = 2;//当前为市分页
    private static final int AREA = 3;//当前为区分页
    /**
     * Current picks per level; null means that level has not been chosen yet. Rows are matched to
     * them by id.
     */
    private CommonAddressVo mSelectedProvinceVo;
    private CommonAddressVo mSelectedCityVo;
    private CommonAddressVo mSelectedAreaVo;
    private OnSelectAddressListener mOnSelectAddressListener;

    /**
     * Created on the first load and reused for every later level request.
     */
    private NetworkTask mNetworkTask;

    public AddressSelectorPW(BaseActivity activity) {
        this.mActivity = activity;

        mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mBgView = new View(mActivity);
        mBgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mBgView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.overlay));

        initView();
        setClick();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.address_layout_pw_select,
                null);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mProgressBar = view.findViewById(R.id.loading_bar);
        mProvinceTv = view.findViewById(R.id.province_tv);
        mCityTv = view.findViewById(R.id.city_tv);
        mAreaTv = view.findViewById(R.id.area_tv);
        mCancelTv = view.findViewById(R.id.cancel_tv);

        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes half the screen height and the full width.
        mPopupWindow.setHeight(ScreenUtil.getScreenHeight() / 2);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationBottomToTop);
        // Any dismissal removes the overlay and resets picks and tabs, so each opening starts
        // fresh at the province level.
        mPopupWindow.setOnDismissListener(() -> {
            mDecorView.removeView(mBgView);
            clearData();
        });

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<CommonAddressVo>(mActivity, R.layout
                .address_item_city_select, mList) {

            @Override
            protected void convert(ViewHolder holder, CommonAddressVo vo, int position) {
                holder.setText(R.id.title_tv, vo.title);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getView
                        (R.id.divider).getLayoutParams();
                // The last row's divider spans the full width and the others are inset by dp_15;
                // with 5 rows only position 4 gets zero margin.
                if (position == mList.size() - 1) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins((int) mActivity.getResources().getDimension(R.dimen.dp_15),
                            0, 0, 0);
                }

                // Only the pick for the level on screen is coloured main. Every branch sets a
                // colour explicitly because recycled rows keep their previous colour otherwise.
                if (mSelect == PROVINCE) {
                    if (mSelectedProvinceVo != null && mSelectedProvinceVo.id == vo.id) {
                        holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity, R
                                .color.main));
                    } else {
                        holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity, R
                                .color.text_primary));
                    }
                }
                if (mSelect == CITY) {
                    if (mSelectedCityVo != null && mSelectedCityVo.id == vo.id) {
                        holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity, R
                                .color.main));
                    } else {
                        holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity, R
                                .color.text_primary));
                    }
                }
                if (mSelect == AREA) {
                    if (mSelectedAreaVo != null && mSelectedAreaVo.id == vo.id) {
                        holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity, R
                                .color.main));
                    } else {
                        holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity, R
                                .color.text_primary));
                    }
                }

                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    switch (mSelect) {
                        case PROVINCE:
                            // The tab label shows the tapped name at once, before the city request
                            // returns.
                            mProvinceTv.setText(vo.title);
                            // A second tap on the chosen province moves to the city tab using the
                            // cached list, without a request, once cities are cached. Otherwise
                            // the city and area picks are dropped and its cities are loaded.
                            if (mSelectedProvinceVo != null && mSelectedProvinceVo.id == vo.id && mCityList.size() > 0) {// 再次点击已选中
                                mSelect = CITY;
                                setDefaultColor();
                                mCityTv.setTextColor(ContextCompat.getColor(mActivity, R.color
                                        .main));
                                mList.clear();
                                mList.addAll(mCityList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mSelectedProvinceVo = vo;
                                mSelectedCityVo = null;
                                mSelectedAreaVo = null;
                                mCityList.clear();
                                mAreaList.clear();

                                mCityTv.setText("请选择");
                                mAreaTv.setText("请选择");
                                // City and area tabs stay hidden until their list loads;
                                // refreshList makes the next tab visible again.
                                mCityTv.setVisibility(View.GONE);
                                mAreaTv.setVisibility(View.GONE);
                                // mSelect is still PROVINCE here, so the request uses the province
                                // id as pid.
                                getAddressList();
                            }
                            break;
                        case CITY:
                            mCityTv.setText(vo.title);
                            // Same rule as the province case, one level down: a repeat tap with
                            // cached areas just switches to the area tab.
                            if (mSelectedCityVo != null && mSelectedCityVo.id == vo.id && mAreaList.size() > 0) {// 再次点击已选中
                                mSelect = AREA;
                                setDefaultColor();
                                mAreaTv.setTextColor(ContextCompat.getColor(mActivity, R
                                        .color.main));
                                mList.clear();
                                mList.addAll(mAreaList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mSelectedCityVo = vo;
                                mSelectedAreaVo = null;
                                mAreaList.clear();
                                mAreaTv.setText("请选择");
                                mAreaTv.setVisibility(View.GONE);
                                // mSelect is CITY here, so the request uses the city id as pid.
                                getAddressList();
                            }
                            break;
                        case AREA:
                            // Area is the last level, so this tap completes the selection.
                            mSelectedAreaVo = vo;
                            mAreaTv.setText(mSelectedAreaVo.title);
                            // The picks are passed before dismissing, because dismissing clears
                            // them.
                            if (mOnSelectAddressListener != null) {
                                mOnSelectAddressListener.selectAddress(mSelectedProvinceVo,
                                        mSelectedCityVo, mSelectedAreaVo);
                            }
                            mPopupWindow.dismiss();
                            clearData();
                            break;
                        default:
                            break;
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Resets picks, city and area caches, tab labels and tab colours, keeping the province list.
     * mSelect is not reset here; showAddressSelectPW sets it back to PROVINCE.
     */
    private void clearData() {
        mCityList.clear();
        mAreaList.clear();
        mSelectedProvinceVo = null;
        mSelectedCityVo = null;
        mSelectedAreaVo = null;
        mProvinceTv.setText("请选择");
        mCityTv.setText("请选择");
        mAreaTv.setText("请选择");
        mCityTv.setVisibility(View.GONE);
        mAreaTv.setVisibility(View.GONE);
        setDefaultColor();
        mProvinceTv.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
    }

    /**
     * Tab taps only switch which cached list is shown and send no request. A tab can only be
     * tapped once it is visible, which for city and area means after its list has loaded.
     */
    private void setClick() {
        mProvinceTv.setOnClickListener(v -> {
            mSelect = PROVINCE;
            setDefaultColor();
            mProvinceTv.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(mProvinceList);
            mAdapter.notifyDataSetChanged();
        });
        mCityTv.setOnClickListener(v -> {
            mSelect = CITY;
            setDefaultColor();
            mCityTv.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(mCityList);
            mAdapter.notifyDataSetChanged();
        });
        mAreaTv.setOnClickListener(v -> {
            mSelect = AREA;
            setDefaultColor();
            mAreaTv.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(mAreaList);
            mAdapter.notifyDataSetChanged();
        });
        // Cancel closes the popup and resets the same way as any other dismissal.
        mCancelTv.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            clearData();
        });
    }

    private void setDefaultColor() {
        mProvinceTv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_primary));
        mCityTv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_primary));
        mAreaTv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_primary));
    }

    /**
     * Loads the children of the item just picked. When mSelect is 1, pid is the province id,
     * otherwise the city id; for example, tapping a province with id 11 sends pid=11 and, if the
     * answer is non-empty, shows its cities on the city tab.
     */
    private void getAddressList() {
        mActivity.showLoadingDialog();
        if (null == mNetworkTask) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/getRegionLevelList")
                .addParameter("pid", mSelect == 1 ? mSelectedProvinceVo.id :
                        mSelectedCityVo.id)
                .onSuccess((code, data, message) -> {
                    List<CommonAddressVo> list = JSON.parseArray(data, CommonAddressVo.class);
                    // A null or empty answer shows a toast and leaves the level and list
                    // unchanged.
                    if (null != list && list.size() > 0) {
                        switch (mSelect) {
                            case PROVINCE:
                                refreshList(CITY, mProvinceTv, mCityTv, mCityList, list);
                                break;
                            case CITY:
                                refreshList(AREA, mCityTv, mAreaTv, mAreaList, list);
                                break;
                        }
                    } else {
                        ToastUtil.showShort("请求失败");
                    }
                })
                .onFail((code, message) -> ToastUtil.showShort(message))
                .onFinish(() -> {
                    // Closes the loading dialog that was opened at the start of this method.
                    mActivity.dismissLoadingDialog();
                })
                .post(mActivity);
    }

    /**
     * Advances mSelect to the next level, reveals that level's tab and moves the highlight to it.
     * The fresh list is stored in the level's cache and then copied into the displayed list.
     */
    private void refreshList(int select, TextView preTextView, TextView nextTextView, List<CommonAddressVo> addressList, List<CommonAddressVo> list) {
        mSelect = select;
        nextTextView.setVisibility(View.VISIBLE);

        preTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_primary));
        nextTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main));

        addressList.clear();
        addressList.addAll(list);
        mRecyclerView.scrollToPosition(0);
        mList.clear();
        mList.addAll(addressList);
        mAdapter.notifyDataSetChanged();
    }

    public void showAddressSelectPW() {
        // The popup is not shown without provinces, since the first level would be empty.
        if (mProvinceList.size() == 0) {
            ToastUtil.showShort("province data is null");
            return;
        }
        mList.clear();
        mList.addAll(mProvinceList);
        mSelect = PROVINCE;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
        // The overlay is added before showing because it also serves as the anchor view for
        // showAtLocation.
        mDecorView.addView(mBgView);
        mPopupWindow.showAtLocation(mBgView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean hasData() {
        // True once a non-empty province list has been supplied, telling callers whether
        // setProvinceList is still needed.
        return mProvinceList.size() > 0;
    }

    public AddressSelectorPW setProvinceList(List<CommonAddressVo> provinceList) {
        // Keeps the caller's list reference rather than copying it, so later changes the caller
        // makes to that list show up here.
        mProvinceList = provinceList;
        return this;
    }

    private void showProgressDialog() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        mProgressBar.setVisibility(View.GONE);
    }

    public AddressSelectorPW setOnSelectAddressListener(OnSelectAddressListener
                                                                onSelectAddressListener) {
        mOnSelectAddressListener = onSelectAddressListener;
        return this;
    }

    /**
     * Called only from the area tap, with the province, city and area picks in that order.
     */
    public interface OnSelectAddressListener {

        void selectAddress(CommonAddressVo provinceData, CommonAddressVo cityData,
                           CommonAddressVo areaData);
    }


}
