/*
 * Shows a single-choice list of payment types and reports which one is picked. init inflates the
 * layout, fills an allow-list of payType codes and binds a RecyclerView adapter to mList. setData
 * sends a config request whose header, body and path depend on PayConfig.getUserType(). On success
 * it keeps only allowed items, sets their icons, keeps the selection in range and refreshes the
 * list. The request's Disposable is kept so that it can be cancelled when the view is detached.
 */
package com.dallavan.paylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.R;
import com.dallavan.paylib.UserType;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.paylib.http.BaseObserver;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.model.PayTypeVo;
import com.dallavan.paylib.utils.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PayTypeLayout extends LinearLayout {
    private CommonAdapter<PayTypeVo> adapter;
    /**
     * Rows shown by the adapter. setData clears and refills this list in place and never replaces
     * it.
     */
    private List<PayTypeVo> mList=new ArrayList<>();
    /**
     * Allow-list of payType codes. A response item appears only if its code is in this list.
     */
    private List<String> mPayTypeList;
    private Context mContext;
    /**
     * Index in mList of the selected row. It starts at 0, so the first row is selected by default.
     */
    private int mSelectPositon;
    private boolean mIsViewShown;
    private Disposable mDisposable;

    public PayTypeLayout(Context context) {
        this(context, null);
    }

    public PayTypeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to this view.
        inflate(mContext, R.layout.pay_layout_pay_type_select,this);
        mPayTypeList=new ArrayList<>();
        // Must run before any response is filtered.
        setAppPayTypeData();

        adapter=new CommonAdapter<PayTypeVo>(mContext,R.layout.pay_item_pay_type_select,mList) {
            @Override
            protected void convert(ViewHolder holder, PayTypeVo payTypeVo, int position) {
                holder.setImageResource(R.id.pay_type_iv,payTypeVo.payIcon);
                holder.setText(R.id.pay_type_tv,payTypeVo.payTypeText);
                holder.setText(R.id.pay_explain_tv,payTypeVo.payExplain);
                holder.setImageResource(R.id.select_iv,mSelectPositon==position?
                        R.drawable.pay_icon_type_selected:R.drawable.pay_icon_type_unselected);

                holder.getConvertView().setOnClickListener(v -> {
                    // Reads the holder's position when the click happens instead of the bound
                    // position, which can be out of date after a rebind. The full refresh redraws
                    // every row, so the row selected before loses its check mark.
                    mSelectPositon=holder.getAdapterPosition();
                    notifyDataSetChanged();
                });
            }
        };

        RecyclerView recyclerView=findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Stops the list from taking part in nested scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setAppPayTypeData() {
        mPayTypeList.add("2");
        mPayTypeList.add("3");
        mPayTypeList.add("4");
        mPayTypeList.add("6-2");
        mPayTypeList.add("6-3");
        mPayTypeList.add("6-4");

    }

    /**
     * For JKCS users only the header is set, and the body is an empty JSON object. For HLWYY users
     * hospitalCode and busType go into the body and the path is set; any other user type gets an
     * empty path. Each call starts a new request and replaces mDisposable.
     */
    public void setData(String hospitalCode, String busType) {
        Map<String, String> headers = new HashMap<>();
        if (PayConfig.getUserType() == UserType.JKCS) {
            headers.put("X-Service-Method", "getOrgPayInfo");
        }
        Map<String, String> body = new HashMap<>();
        if (PayConfig.getUserType() == UserType.HLWYY) {
            body.put("hospitalCode", hospitalCode);
            body.put("busType", busType);
        }
        String json = JSON.toJSONString(body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        RetrofitClient.getServiceApi().getPayConfig(headers,
                PayConfig.getUserType() == UserType.HLWYY ? "api/auth/pay/getPayConfig" : "",
                requestBody)
                .compose(RxUtil.applySchedules())
                .subscribe(new BaseObserver<BaseHttpResultVo<List<PayTypeVo>>>() {
                    @Override
                    protected void onStart(Disposable d) {
                        // Kept so that onDetachedFromWindow can cancel a request that is still
                        // running.
                        mDisposable = d;
                    }

                    @Override
                    protected void onSucceed(BaseHttpResultVo<List<PayTypeVo>> baseHttpResultVo) {
                        // The list can arrive in either data or body. If both are null, the
                        // current rows and selection stay as they are.
                        if (baseHttpResultVo.data == null && baseHttpResultVo.body == null) {
                            return;
                        }
                        mList.clear();
                        // data wins when both fields are present.
                        List<PayTypeVo> list = baseHttpResultVo.data != null ? baseHttpResultVo.data : baseHttpResultVo.body;
                        for (PayTypeVo payTypeVo : list) {
                            // Example: a response with codes "2", "5", "6-3" leaves mList holding
                            // "2" and "6-3" in that order, and "5" is dropped.
                            if (mPayTypeList.contains(payTypeVo.payType)) {
                                mList.add(fillPayTypeIcon(payTypeVo));
                            }
                        }
                        // Example: if row 3 was selected and only 2 rows come back, the selection
                        // resets to 0. If no rows come back, it is also 0, and getPayType returns
                        // null.
                        if (mSelectPositon >= mList.size()) {
                            mSelectPositon = 0;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * Sets payIcon on the given object itself and returns it. Every allow-listed code has a case;
     * "2" and "6-2" share one icon, as do "3"/"6-3" and "4"/"6-4".
     */
    private PayTypeVo fillPayTypeIcon(PayTypeVo model) {
        switch (model.payType) {
            case "6-2":
                model.payIcon = R.drawable.pay_icon_ali;
                break;
            case "2":
                model.payIcon = R.drawable.pay_icon_ali;
                break;
            case "4":
            case "6-4":{
                model.payIcon = R.drawable.pay_icon_bank;
            }break;
            case "3":
            case "6-3":
                model.payIcon = R.drawable.pay_icon_wechat;
                break;
        }
        return model;
    }

    /**
     * Null while mList is empty, for example before the response has arrived.
     */
    public String getPayType(){
        // setData keeps mSelectPositon below mList.size(), so a non-empty list always gives a
        // valid row.
        return mList.isEmpty() ? null : mList.get(mSelectPositon).payType;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending config request so its callback does not touch this view after
        // detachment.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            mIsViewShown = true;
        } else {
            mIsViewShown = false;
        }
    }
}
