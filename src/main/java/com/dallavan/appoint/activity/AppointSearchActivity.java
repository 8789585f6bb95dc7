/*
 * Searches departments and doctors by keyword and lists the matches, tinting the first occurrence
 * of the keyword in each name. The keyboard's search action sets mKey and calls search, which
 * posts queryDeptAndDoctor and refills mList. Tapping a department opens the doctor list. Tapping
 * a doctor chains QueryScheduleDate into queryDocs under one loading dialog and then opens the
 * doctor's home page. The injected cloud flag and hospital area are passed on to every screen
 * opened from here.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.QueryDocsHelper;
import com.dallavan.appoint.helper.QueryScheduleDateHelper;
import com.dallavan.appoint.model.DateVo;
import com.dallavan.appoint.model.SearchVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/appoint/AppointSearchActivity")
public class AppointSearchActivity extends BaseActivity {
    /**
     * Chooses outpatientType 2 (true) or 1 (false) in the search request, and is passed on to
     * whichever screen a result opens.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;

    /**
     * Backing list shared by the adapter and the search callbacks; each non-empty search result
     * replaces its contents wholesale.
     */
    private List<SearchVo> mList = new ArrayList<>();
    private CommonAdapter<SearchVo> mAdapter;

    private EditText mSearchEdt;
    private NetworkTask mSearchTask;
    /**
     * Set once a search starts from the keyboard's search action; it decides whether search shows
     * loading, empty and error views or just clears the list quietly.
     */
    private boolean mIsClickedSearchBtn;
    /**
     * Last submitted keyword; convert uses it for highlighting, so it is assigned before search
     * fills the list.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_search);
        initView();
        setClick();
    }

    private void initView() {
        mSearchEdt = findViewById(R.id.search_edt);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        mLoadViewHelper = new LoadViewHelper(recyclerview, R.color.main);

        mAdapter = new CommonAdapter<SearchVo>(mContext, R.layout.appoint_item_search, mList) {
            @Override
            protected void convert(ViewHolder holder, SearchVo item, int position) {
                holder.setText(R.id.type_tv, item.getTypeStr());
                TextView nameTV = holder.getView(R.id.name_tv);
                String str = item.getStr();
                // Only the first occurrence is coloured: for str "Zhang Wei" and key "Wei",
                // indexOf gives start 6 and end is 3 + 6 = 9, so characters 6 to 8 are tinted.
                if (str.contains(mKey)) {
                    int start = str.indexOf(mKey);
                    int end = mKey.length() + start;
                    nameTV.setText(SpannableUtil.getColorSpannableStr(str, start, end, ContextCompat.getColor(mContext, R.color.main)));
                } else {
                    nameTV.setText(str);
                }

                // A doctor row starts the two-step schedule and doctor lookup; a department row
                // opens the doctor list directly, with the item's departmentCode carried as the
                // DeptVo's departmentId.
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    if (item.isDoc()) {
                        DocVo vo = new DocVo();
                        vo.doctorCode = item.doctorCode;
                        vo.doctorName = item.doctorName;
                        vo.departmentCode = item.departmentCode;
                        QueryScheduleDate(vo);
                    } else {
                        DeptVo vo = new DeptVo();
                        vo.departmentName = item.departmentName;
                        vo.departmentId = item.departmentCode;
                        ARouter.getInstance().build("/appoint/DocListActivity")
                                .withBoolean("isCloud", mIsCloud)
                                .withParcelable("deptVo", vo)
                                .withParcelable("hospAreaVo", mHospAreaVo)
                                .navigation();
                    }
                });
            }
        };

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mAdapter);
    }

    Disposable mDisposable;

    /**
     * Shows a cancellable loading dialog, then queries schedule dates; cancelling stops both
     * helpers because the flow may be in either query. Success leaves the dialog up and hands the
     * dates to queryDocs, while the empty and fail branches dismiss it themselves.
     */
    private void QueryScheduleDate(DocVo vo) {
        showLoadingDialog(() -> {
            QueryScheduleDateHelper.getInstance().cancel();
            QueryDocsHelper.getInstance().cancel();
        });
        QueryScheduleDateHelper.getInstance()
                .setCloud(mIsCloud)
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(list -> queryDocs(list, vo))
                .setOnQueryEmptyListener(() -> {
                    ToastUtil.showLong("未查询到医生排班日期");
                    dismissLoadingDialog();
                })
                .setOnQueryFailListener(s -> {
                    ToastUtil.showLong(s);
                    dismissLoadingDialog();
                })
                .queryScheduleDate(this);
    }

    /**
     * Loads the doctors of the clicked doctor's department and looks for the one with the same
     * doctorCode, passing the dates from the previous step along; the failure listener is cleared,
     * the finish listener dismisses the loading dialog, and if no doctor matches, nothing opens.
     */
    private void queryDocs(List<DateVo> list, DocVo vo) {
        QueryDocsHelper.getInstance()
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(listDoc -> {
                    for (DocVo docVo : listDoc) {
                        if (docVo.doctorCode.equals(vo.doctorCode)) {
                            // Navigates for the first match only and then stops; the cast requires
                            // the helper to deliver the dates as an ArrayList.
                            ARouter.getInstance().build("/appoint/DocHomeActivity")
                                    .withBoolean("isCloud", mIsCloud)
                                    .withParcelableArrayList("dateList", (ArrayList<? extends Parcelable>) list)
                                    .withParcelable("docVo", docVo)
                                    .withParcelable("hospAreaVo", mHospAreaVo)
                                    .navigation();
                            break;
                        }
                    }
                })
                .setOnQueryFailListener(null)
                .setOnQueryFinishListener(this::dismissLoadingDialog)
                .queryDocs(this, vo.departmentCode, mIsCloud);
    }

    private void setClick() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        // Only the IME search action is handled and consumed; returning false for other actions
        // leaves them to the default behaviour.
        mSearchEdt.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                mKey = mSearchEdt.getText().toString();
                // A blank keyword is rejected with a prompt, and the keyboard is shown again so
                // the user can type.
                if (!TextUtils.isEmpty(mKey)) {
                    KeyboardUtil.hideSoftInput(AppointSearchActivity.this);
                    mIsClickedSearchBtn = true;
                    search(mKey);
                } else {
                    ToastUtil.showShort(getString(R.string.common_input_key_words_please));
                    KeyboardUtil.showSoftInput(mContext, mSearchEdt);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Reuses one NetworkTask for every search and posts the logged-in user's hospital code, the
     * keyword and the outpatient type.
     */
    private void search(String key) {
        if (mIsClickedSearchBtn) {
            mLoadViewHelper.showLoading();
        }
        if (mSearchTask == null) mSearchTask = new NetworkTask();
        mSearchTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/queryDeptAndDoctor")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("query", key)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .onSuccess((url, t, response) -> {
                    List<SearchVo> searchVoList = JSON.parseArray(t, SearchVo.class);
                    // A null or empty result shows the empty view only for keyboard-started
                    // searches; otherwise the old rows are cleared without a state view.
                    if (searchVoList != null && searchVoList.size() > 0) {
                        mList.clear();
                        mList.addAll(searchVoList);
                        mAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                    } else {
                        if (mIsClickedSearchBtn) {
                            mLoadViewHelper.showEmpty();
                        } else {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    if (mIsClickedSearchBtn) {
                        ToastUtil.showShort(msg);
                        // The error view's retry reruns search with the same keyword.
                        mLoadViewHelper.showError(v -> search(key));
                    } else {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .post(this);
    }

    /**
     * Closes this screen when an event with action "AppointSuccessEvent" arrives; other actions
     * are ignored.
     */
    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
