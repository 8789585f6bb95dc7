/*
 * Lists the pharmacies that can fill the fee items the user selected, and lets the user pick one.
 * initView reads the selected items from the intent. loadData first takes one location fix and
 * stores the coordinates if it succeeds. It then always requests the supplier list, sending the
 * hospital code and the fee numbers. The location fields are shared with the adapter and the
 * navigation dialog. Each row shows a haversine distance only when a fix exists. Tapping a row
 * posts the chosen store and closes the screen, while the phone and address fields open call and
 * navigation dialogs.
 */
package com.dallavan.pay.activity;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.helper.CallPhoneHelper;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;
import com.dallavan.pay.R;
import com.dallavan.pay.model.DrugProviderInfoVo;
import com.dallavan.pay.model.ToPayMergingItemVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 *
 * 选择配送药单位
 *
 */

@Route(path = "/pay/SelectDispatchDrugUnitActivity")
public class SelectDispatchDrugUnitActivity extends BaseRvActivity<DrugProviderInfoVo.StoreInfoVo> {

    /**
     * Earth's equatorial radius, in kilometres.
     */
    private static final double EARTH_RADIUS = 6378.137;//地球半径

    @Autowired(name = "drugSendType")
    int mDrugSendType;

    private CallPhoneHelper mCallPhoneHelper;
    private NavigationHelper mNavigationHelper;
    private BaiduMapHelper mBaiduMapHelper;
    private ArrayList<ToPayMergingItemVo> mSelectedToPayItemList;
    /**
     * A value of -360 lies outside every valid coordinate range, so it marks "no fix yet". The
     * adapter checks it before computing a distance.
     */
    private double mLocationLatitude = -360;
    private double mLocationLongitude = -360;
    /**
     * Set only on a usable fix. The navigation dialog checks it before starting navigation.
     */
    private boolean mIsLocateSuccess;

    @Override
    protected void initView() {
        initToolbar("配药单位");
        mCallPhoneHelper = new CallPhoneHelper(this);
        mNavigationHelper = new NavigationHelper(this);

        // May be null if the extra is absent. getFeeNoList tolerates that and sends an empty list.
        mSelectedToPayItemList = getIntent().getParcelableArrayListExtra("toPayMergingItemList");
    }

    @Override
    protected MultiItemTypeAdapter<DrugProviderInfoVo.StoreInfoVo> getAdapter(List<DrugProviderInfoVo.StoreInfoVo> datas) {
        return new CommonAdapter<DrugProviderInfoVo.StoreInfoVo>(mContext, R.layout.pay_item_drug_unit, datas) {
            @Override
            protected void convert(ViewHolder holder, final DrugProviderInfoVo.StoreInfoVo itemVo, int position) {
                // Without a fix, no distance is computed and the distance view keeps whatever the
                // layout holds.
                if(mLocationLatitude!=-360&&mLocationLongitude!=-360)
                {
                    long distanceMeters = getDistanceBetweenPoint(mLocationLatitude, mLocationLongitude, itemVo.position.latitude, itemVo.position.longitude);
                    // The formatted distance is also stored on the item, so the selected item
                    // posted below carries it.
                    itemVo.distance = getDistanceStr(distanceMeters);
                    holder.setText(R.id.hosp_distance_tv, itemVo.distance);
                }
                holder.setText(R.id.hosp_name_tv, itemVo.storeName)
                        .setText(R.id.hosp_address_tv, itemVo.address)
                        .setText(R.id.hosp_phone_num_tv, itemVo.phone)
                        .setOnClickListener(R.id.hosp_phone_num_tv, v -> mCallPhoneHelper.showCallPhoneDialog(itemVo.phone))
                        .setOnClickListener(R.id.hosp_address_tv, v -> showNavigationDialog(itemVo.position.latitude, itemVo.position.longitude, itemVo.storeName));
                TextView totalPriceTv = holder.getView(R.id.drug_total_fee_tv);

                totalPriceTv.setText(SpannableUtil.getRMBSpannable(itemVo.totalPrice, 18, 18));

                holder.getConvertView().setOnClickListener(v ->{
                    // The tapped store object itself is posted as the event payload before the
                    // screen closes.
                    EventBus.getDefault().post(new Event<>("drugProviderInfoEvent",itemVo));
                    finish();
                });
            }
        };
    }

    /**
     * Worked examples: 850 → "850m", 2000 → "2km", and 1500 → 1.5 → "1.50km". Values under one
     * kilometre stay in metres, and whole kilometres lose their decimals.
     */
    private String getDistanceStr(long distanceMeters) {
        String distanceStr="";
        if(distanceMeters<1000){
            distanceStr=distanceMeters+"m";
        }else if(distanceMeters%1000==0){
            distanceStr=distanceMeters/1000+"km";
        }else{
            double doubleDistance = Double.valueOf(distanceMeters) / Double.valueOf(1000);
            distanceStr = String.format("%.2f", doubleDistance) + "km";
        }
        return distanceStr;
    }

    @Override
    protected void loadData() {
        // The helper is reused if loadData runs again, rather than creating a second one.
        if (mBaiduMapHelper == null) {
            mBaiduMapHelper = new BaiduMapHelper();
        }
        mBaiduMapHelper.startLocationService(mContext, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    // A longitude equal to Double.MIN_VALUE is treated as a failed fix, so the
                    // coordinates keep the -360 marker.
                    if (location.getLongitude() != Double.MIN_VALUE) {
                        mIsLocateSuccess = true;
                        mLocationLatitude=location.getLatitude();
                        mLocationLongitude=location.getLongitude();
                    } else {
                        ToastUtil.showLong("定位失败");
                    }
                } else {
                    ToastUtil.showLong("定位失败，请打开GPS完成定位");
                }
                // Location stops after the first result. The list is fetched afterwards, whatever
                // the result, so the page still loads without a fix and the rows bind with any
                // coordinates already stored.
                mBaiduMapHelper.stopLocationService();
                getDrugStoreList();
            }
        });
    }

    private void getDrugStoreList() {
        HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/findRecipeSuppliers")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("feeNoList",getFeeNoList())//缴费单号集合
                .postAsync(new HttpResultConverter<DrugProviderInfoVo>(){})
                .compose(RxUtil.applySchedulers(this,this))
                .subscribe(new BaseObserver<DrugProviderInfoVo>() {
                    @Override
                    protected void onSuccess(DrugProviderInfoVo drugProviderInfoVo) {
                        // A null or empty store list shows the empty state instead of an empty
                        // list.
                        if(CollectionUtils.isNotEmpty(drugProviderInfoVo.storesInfo)){
                            showContent(drugProviderInfoVo.storesInfo);
                        }else{
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError(e.getMessage());
                    }
                });
    }

    /**
     * Copies each selected item's feeNo in order, keeping duplicates. It returns an empty list
     * when nothing was selected.
     */
    private Object getFeeNoList() {
        List<String> feeNoList=new ArrayList<>();
        if(CollectionUtils.isNotEmpty(mSelectedToPayItemList)){
            for(ToPayMergingItemVo vo:mSelectedToPayItemList){
                feeNoList.add(vo.feeNo);
            }
        }
        return feeNoList;
    }

    /**
     *  计算两点之间的距离（米）
     * @param lat1 位置1(纬度)
     * @param lng1 位置1(经度)
     * @param lat2 位置2(纬度)
     * @param lng2 位置2(经度)
     */
    private long getDistanceBetweenPoint(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double latDiff = radLat1 - radLat2;
        double lngDiff = rad(lng1) - rad(lng2);
        // Haversine formula giving the central angle in radians between the two points.
        double distance = 2.0D * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2.0D), 2.0D) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2.0D), 2.0D)));
        distance *= 6378.137D;
        // Rounds to 4 decimal places of a kilometre (0.1 m). The cast below then truncates to
        // whole metres. For example, 1° of latitude gives 0.0174533 × 6378.137 = 111.31949 km,
        // which rounds to 111.3195 and becomes 111319 m.
        distance = Math.round(distance * 10000.0D) / 10000.0D;
        return (long)(distance*1000);
    }

    /**
     *  将角度转换成弧度
     */
    private static double rad(double degree) {
        // The literal equals Math.PI, so this is the standard conversion from degrees to radians.
        return degree * 3.141592653589793D / 180.0D;
    }

    private void showNavigationDialog(double hospitalLat, double hospitalLng, String hospitalName) {
        new CustomDialog.Builder(mContext)
                .setContent("是否打开百度地图导航到药房？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) ->
                        dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The fix is checked only when the user confirms, after the dialog has been
                    // dismissed.
                    if(!mIsLocateSuccess)
                    {
                        ToastUtil.showLong("定位失败，无法导航");
                        return;
                    }
                    // Rebuilds the helper if it is null, although initView normally creates it.
                    if (mNavigationHelper == null) {
                        mNavigationHelper = new NavigationHelper(mContext);
                    }
                    mNavigationHelper.navigateToHosp(mLocationLatitude,mLocationLongitude,hospitalLat, hospitalLng, hospitalName);
                })
                .create()
                .show();
    }
}
