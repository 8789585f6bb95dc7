/*
 * Shows a five-question flu survey built from radio groups and submits it as a single score. Each
 * group's change listener marks that group as answered, and submit refuses to send until all five
 * are marked. The score adds a power of two for each of five particular radio buttons that is
 * checked. The patient identity comes from the stored selected family member, or else from the
 * logged-in user. Success and failure end the same way: an event is broadcast, the result extra is
 * set to "success" or "error", and the activity finishes.
 */
package com.dallavan.appoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.demo.mytooldemo.allbase.tool.EventBusTool;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

/**
 * @describe :填写流感调查表
 */
@Route(path = "/appoint/LdbActivity")
public class LdbActivity extends BaseActivity {
    /**
     * Filled from the "hospAreaVo" intent extra by the ARouter autowired injector.
     */
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;
    private RadioGroup mRadioGroupOne;
    private RadioGroup mRadioGroupTwo;
    private RadioGroup mRadioGroupThree;
    private RadioGroup mRadioGroupFour;
    private RadioGroup mRadioGroupFive;
    private NetworkTask mSubmitTask;
    private RadioButton mRadioOne, mRadiTwo, mRadioThree, mRadioFour, mRadioFive;
    /**
     * Each flag is set to true on its group's first check change and is never reset, so it records
     * that the question was answered at some point.
     */
    private boolean radioButtonOneCheck, radioButtonTwoCheck, radioButtonThreeCheck, radioButtonFourCheck, radioButtonFiveCheck;
    private TextView mTvSubmit;
    /**
     * Prefix for the event titles sent after submission.
     */
    private String mDistinguish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldb);
        initNew();
        initIntent();
    }

    private void initIntent() {
        // If the "distinguish" extra is missing, the prefix falls back to "流感调查表".
        mDistinguish = getIntent().getStringExtra("distinguish") == null
                ? "流感调查表"
                : getIntent().getStringExtra("distinguish");
    }

    private void initNew() {
        mRadioGroupOne = (RadioGroup) findViewById(R.id.radio_group_one_activity_ldb);
        mRadioGroupTwo = (RadioGroup) findViewById(R.id.radio_group_two_activity_ldb);
        mRadioGroupThree = (RadioGroup) findViewById(R.id.radio_group_three_activity_ldb);
        mRadioGroupFour = (RadioGroup) findViewById(R.id.radio_group_four_activity_ldb);
        mRadioGroupFive = (RadioGroup) findViewById(R.id.radio_group_five_activity_ldb);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit_activity_ldb);
        mRadioOne = (RadioButton) findViewById(R.id.radio_button_one_activity_ldb);
        mRadiTwo = (RadioButton) findViewById(R.id.radio_button_two_activity_ldb);
        mRadioThree = (RadioButton) findViewById(R.id.radio_button_three_activity_ldb);
        mRadioFour = (RadioButton) findViewById(R.id.radio_button_four_activity_ldb);
        mRadioFive = (RadioButton) findViewById(R.id.radio_button_five_activity_ldb);

        // The listener ignores which button was checked; only the fact that the group was answered
        // matters here.
        mRadioGroupOne.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButtonOneCheck = true;
            }
        });
        mRadioGroupTwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButtonTwoCheck = true;
            }
        });
        mRadioGroupThree.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButtonThreeCheck = true;
            }
        });
        mRadioGroupFour.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButtonFourCheck = true;
            }
        });
        mRadioGroupFive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButtonFiveCheck = true;
            }
        });
        RxUtil.setOnClickListener(mTvSubmit, view -> {
            submit();
        });
        // One task is created here and reused by every submit, and onDestroy cancels it.
        mSubmitTask = new NetworkTask();
    }

    private void submit() {
        // Submission goes ahead only when all five groups have been answered; otherwise the else
        // branch shows a toast.
        if (radioButtonOneCheck && radioButtonTwoCheck && radioButtonThreeCheck && radioButtonFourCheck && radioButtonFiveCheck) {
            // Ai is a bit mask with one bit per watched button, from 0 to 31. For example, with
            // buttons one and three checked, Ai = 1 + 4 = 5. Checked buttons other than these five
            // add nothing.
            int Ai = 0;
            if (mRadioOne.isChecked()) {
                Ai = Ai + 1;
            }
            if (mRadiTwo.isChecked()) {
                Ai = Ai + 2;
            }
            if (mRadioThree.isChecked()) {
                Ai = Ai + 4;
            }
            if (mRadioFour.isChecked()) {
                Ai = Ai + 8;
            }
            if (mRadioFive.isChecked()) {
                Ai = Ai + 16;
            }

            SPTool spTool = SPTool.getInstance();
            // The stored JSON of the selected family member; an empty string means no member was
            // stored.
            String selectedFamilyVoJson = spTool.getString("SelectedFamilyVo", "");
            String idcard = "";
            String userName = "";
            // Without a stored selected family member the logged-in user is used instead.
            FamilyVo selectedFamilyVo = null;
            // An empty value falls through to the logged-in user. JSON that is present but parses
            // to null stops the submit after logging, before the loading dialog appears.
            if (selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
                LogTool.i("LdbActivity中submit方法selectedFamilyVoJson空了");
            } else {
                selectedFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
                if (selectedFamilyVo == null) {
                    LogTool.i("LdbActivity中submit方法selectedFamilyVo空了");
                    return;
                }
            }

            if (selectedFamilyVo != null) {
                // Null identity fields are sent as empty strings.
                idcard = selectedFamilyVo.idcard != null ? selectedFamilyVo.idcard : "";
                userName = selectedFamilyVo.realname != null ? selectedFamilyVo.realname : "";
            } else {
                // With no logged-in user either, both username and idCardNo are sent empty.
                LoginUserVo loginUserVo = LocalData.getLoginUser();
                if (loginUserVo == null) {
                    idcard = "";
                    userName = "";
                } else {
                    idcard = loginUserVo.idcard != null ? loginUserVo.idcard : "";
                    userName = loginUserVo.realname != null ? loginUserVo.realname : "";
                }
            }
            showLoadingDialog("正在提交调查表，请耐心等待...");
            // idcard and userName are reassigned above, so they are not effectively final; these
            // copies let the callbacks capture them.
            String finalIdcard = idcard;
            String finalUserName = userName;
            int finalAi = Ai;
            // The request posts username, idCardNo and the bit mask as sumNum, encoded as JSON.
            mSubmitTask
                    .setMediaTypes(NetworkTask.MediaTypes.JSON)
                    .setUrl("wxFeverSurvey/checkUserAndFeverSurvey")
                    .addParameter("username", finalUserName)
                    .addParameter("idCardNo", finalIdcard)
                    .addParameter("sumNum", finalAi)
                    .onSuccess((code, msg, data) -> {
                        dismissLoadingDialog();
                        EventBusTool.Builder builder = new EventBusTool.Builder();
                        // With the default prefix, the title becomes "流感调查表流感调查表成功".
                        builder.setDistinguishTitle(mDistinguish + "流感调查表成功").send();
                        Intent intent = new Intent();
                        intent.putExtra("result", "success");
                        // Both outcomes return RESULT_OK, so the caller tells them apart only by
                        // the "result" extra.
                        setResult(RESULT_OK, intent);
                        finish();
                    }).onFail((code, msg) -> {
                dismissLoadingDialog();
                EventBusTool.Builder builder = new EventBusTool.Builder();
                builder.setDistinguishTitle(mDistinguish + "流感调查表失败").send();
                Intent intent = new Intent();
                intent.putExtra("result", "error");
                setResult(RESULT_OK, intent);
                // The survey also closes after a failure, so the user cannot resubmit from this
                // screen.
                finish();
            }).postObject(this);
        } else {
            ToastUtil.showShort("请填写完调查表");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared request task when the activity is destroyed.
        mSubmitTask.cancel();
    }
}
