/*
 * Lists the doctors the user has collected, and each row offers outpatient booking and online
 * consultation. The overrides plug into BaseRvActivity. getAdapter binds the rows, and loadData
 * fetches auth/doctorCollect/queryDoctorCollectList and passes the result to showContent or
 * showError. A CollectDocSucceedEvent on the event bus fetches the list again.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.view.DrawableTextView;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.model.CollectedDoctorsVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 描述: 我的收藏
 */
@Route(path = "/app/MyCollectionActivity")
public class MyCollectionActivity extends BaseRvActivity<CollectedDoctorsVo> {
    @Override
    protected void initView() {
        initToolbar("我的收藏");
    }

    @Override
    protected MultiItemTypeAdapter<CollectedDoctorsVo> getAdapter(List<CollectedDoctorsVo> list) {
        return new CommonAdapter<CollectedDoctorsVo>(mContext, R.layout.app_item_collection_doctor, list) {
            @Override
            protected void convert(ViewHolder holder, CollectedDoctorsVo vo, int position) {
                // The avatar is cropped to a circle, with a default header image while loading and
                // on error.
                loadDocHeader(vo.doctorHeadPortrait, (CircleImageView) holder.getView(R.id.header_iv));
                // The level label is hidden when the level is empty, and the department is shown
                // after the "所属科室" label. Both buttons navigate only when their flag is 1; with
                // any other value a tap does nothing, and the styling below marks the button
                // closed.
                holder.setText(R.id.doctor_name_tv, vo.doctorName)
                        .setVisible(R.id.doctor_level_tv, !TextUtils.isEmpty(vo.doctorLevel))
                        .setText(R.id.doctor_level_tv, vo.doctorLevel)
                        .setText(R.id.department_name_tv, StringUtil.appendIncludeSpaceStr("所属科室", vo.departmentName))
                        .setOnClickListener(R.id.collection_mzyy_tv, view -> {
                            // 门诊预约标识为1时允许预约
                            if (1 == vo.outpatientFlag) {
                                // Booking opens the doctor's home page with isCloud false and the
                                // doctor and department codes.
                                ARouter.getInstance().build("/appoint/DocHomeActivity")
                                        .withBoolean("isCloud", false)
                                        .withString("docCode", vo.doctorCode)
                                        .withString("depCode", vo.departmentCode)
                                        .navigation();
                            }
                        })
                        .setOnClickListener(R.id.collection_zxzx_tv, view -> {
                            // 在线咨询标识为1时允许咨询
                            if (1 == vo.onlineInquiryFlag) {
                                // Consultation opens the remote-service web page at a path built
                                // from the doctor and department ids.
                                ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                                        .withString("url", H5ParamsUtil.getRemoteInquiryDocHomePath(vo.doctorId, vo.departmentId))
                                        .navigation();
                            }
                        });

                // When outpatientFlag is not 1, the button is greyed and its icon swaps to the
                // closed version at 18dp square. Otherwise it gets back the layout's main colour and
                // no icon, as the row may have been bound for a closed doctor before.
                DrawableTextView mzyyTv = (DrawableTextView) holder.getView(R.id.collection_mzyy_tv);
                if (1 != vo.outpatientFlag) {
                    mzyyTv.setTextColor(getResources().getColor(R.color.text_tips));
                    mzyyTv.setDrawable(0, getResources().getDrawable(R.drawable.app_collection_icon_mzyy_closed)
                            , (int) getResources().getDimension(R.dimen.dp_18)
                            , (int) getResources().getDimension(R.dimen.dp_18));
                } else {
                    mzyyTv.setTextColor(getResources().getColor(R.color.main));
                    mzyyTv.setCompoundDrawables(null, null, null, null);
                }

                // The same closed styling, and its undoing, applies to the consultation button by
                // onlineInquiryFlag.
                DrawableTextView zxzxTv = (DrawableTextView) holder.getView(R.id.collection_zxzx_tv);
                if (1 != vo.onlineInquiryFlag) {
                    zxzxTv.setTextColor(getResources().getColor(R.color.text_tips));
                    zxzxTv.setDrawable(0, getResources().getDrawable(R.drawable.app_collection_icon_zxzx_closed)
                            , (int) getResources().getDimension(R.dimen.dp_18)
                            , (int) getResources().getDimension(R.dimen.dp_18));
                } else {
                    zxzxTv.setTextColor(getResources().getColor(R.color.main));
                    zxzxTv.setCompoundDrawables(null, null, null, null);
                }
            }
        };
    }

    /**
     * Glide loads the picture into the view, bound to mContext, using the circular crop and
     * default image above.
     */
    private void loadDocHeader(String pic, CircleImageView imageView) {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.app_header_default)
                .error(R.drawable.app_header_default);
        Glide.with(mContext).load(pic).apply(options).into(imageView);
    }

    @Override
    protected void loadData() {
        // The empty-bodied anonymous subclass keeps List<CollectedDoctorsVo> in its superclass
        // type signature, where the converter can see it at runtime.
        HttpEnginer.newInstance()
                .addUrl("auth/doctorCollect/queryDoctorCollectList")
                .postAsync(new HttpResultConverter<List<CollectedDoctorsVo>>() {
                })
                .compose(RxUtil.applySchedulers(this, this))
                .subscribe(new BaseObserver<List<CollectedDoctorsVo>>() {
                    @Override
                    protected void onSuccess(List<CollectedDoctorsVo> list) {
                        showContent(list);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError(e.getMessage());
                    }
                });
    }

    @Override
    public void onEventBus(Event event) {
        // Only this event reloads the list, so a newly collected doctor shows up; every other
        // event is ignored.
        if ("CollectDocSucceedEvent".equals(event.action)) {
            loadData();
        }
    }
}
