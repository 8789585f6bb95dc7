/*
 * Lists one category of a family member's health records in a lazily loaded swipe-refresh list.
 * newInstance stores the category and the family member as arguments, and onViewCreated copies
 * them into fields. loadData uses both fields to post a request and hands the result to
 * showContent or showError. Rows come from the adapter built in getAdapter, and tapping a row
 * opens an inpatient or outpatient detail screen depending on the record's type. refreshData swaps
 * the family member and requests again.
 */
package com.dallavan.healthrecord.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.HealthRecordVo;
import com.dallavan.healthrecord.utils.DateUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HealthRecordHomeFragment extends BaseRvLazyLoadFragment<HealthRecordVo> {
    private FamilyVo mFamilyVo;
    private String mHealthRecordType;

    /**
     * The type must be one of the HealthRecord codes; both values travel in the arguments Bundle,
     * so they come back when the fragment is re-created.
     */
    public static HealthRecordHomeFragment newInstance(@HealthRecord.Type String type, FamilyVo familyVo) {
        HealthRecordHomeFragment fragment = new HealthRecordHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("healthRecordType", type);
        bundle.putParcelable("familyVo", familyVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Both fields are read only when arguments exist; loadData dereferences mFamilyVo, so
        // these must be set before it runs.
        if (getArguments() != null) {
            mFamilyVo = getArguments().getParcelable("familyVo");
            mHealthRecordType = getArguments().getString("healthRecordType");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void loadData() {
        // Posts the list request with the logged-in user's hospital code, a fixed queryType of
        // "1", the patient code and the category code. The call runs on an io thread and results
        // arrive on the main thread. The subscription is tied to the fragment's DESTROY event, and
        // doFinally hides the loader whether the call succeeds, fails or is disposed.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/healthRecordsList")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", "1")
                .addParam("patientCode", mFamilyVo.patientcode)
                .addParam("type", mHealthRecordType)
                .post(new HttpResultConverter<List<HealthRecordVo>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .subscribe(new BaseObserver<List<HealthRecordVo>>() {
                    @Override
                    protected void onSuccess(List<HealthRecordVo> data) {
                        showContent(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError(e.getMessage());
                    }
                });
    }

    @Override
    public MultiItemTypeAdapter<HealthRecordVo> getAdapter(List<HealthRecordVo> list) {
        return new CommonAdapter<HealthRecordVo>(mContext, R.layout.health_record_item_health_record, list) {

            @Override
            protected void convert(ViewHolder holder, HealthRecordVo item, int position) {
                holder.setText(R.id.record_department_tv, item.departmentName)
                        .setText(R.id.record_hospital_name_tv, item.hospitalName)
                        .setText(R.id.record_doctor_name_tv, getString(R.string.health_record_doctor_name, item.doctorName))
                        .setText(R.id.record_diagnosis_name_tv, item.diagnosisName)
                        .setText(R.id.record_type_tv, item.typeName)
                        .setText(R.id.record_date_tv, DateUtil.getMD(item.dateOfConsultation))
                        .setText(R.id.record_year_tv, DateUtil.getYear(item.dateOfConsultation));

                // The listener is set again on every bind so that a recycled row opens the record
                // it currently shows, not an earlier one.
                holder.getConvertView().setOnClickListener(v -> RecordClick(item));
            }
        };
    }

    /**
     * A record with type 3 opens the inpatient detail screen, and any other type opens the
     * outpatient screen. The whole record is passed along as the Parcelable extra
     * "healthRecordVo".
     */
    private void RecordClick(HealthRecordVo item) {
        //跳转到患者详情界面
        if (item.type == 3) {
            //住院
            ARouter.getInstance().build("/healthrecord/InPatientDetailActivity")
                    .withParcelable("healthRecordVo", item).navigation();
        } else {
            //门诊、远程
            ARouter.getInstance().build("/healthrecord/OutPatientDetailActivity")
                    .withParcelable("healthRecordVo", item).navigation();
        }
    }

    /**
     * Replaces the family member but keeps the current category, then reloads at once with the new
     * patient code.
     */
    public void refreshData(FamilyVo familyVo) {
        this.mFamilyVo = familyVo;
        loadData();
    }
}
