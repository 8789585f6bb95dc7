/*
 * Shows a health check-in form, fills it from the user's previous record, and posts the completed
 * record back to the server. onCreate binds the views and creates the shared JkdkBean, attaches
 * text watchers, then requests the last record. Each answer reaches the bean one of two ways:
 * typed fields copy their text on every edit, and tapped option rows call a select method that
 * highlights one icon in its group and writes that option's value. Prefilling goes through the
 * same setText calls and select methods, so it fills the bean as a side effect. The toolbar's save
 * action runs submit, which validates the bean, flattens it into request parameters and shows the
 * outcome in a dialog activity.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.StandardDialogActivity;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.method.CalendarMethod;
import com.dallavan.common.model.JkdkBean;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.ycsyhlwyy.pub.R;
import com.demo.mytooldemo.allbase.base_listener.MyTextWatcher;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.TimeTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Registers this screen with ARouter under "/app/JkdkActivity", so other modules can open it by
 * path without referencing the class.
 */
@Route(path = "/app/JkdkActivity")
public class JkdkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first save and reused for later saves; cancelled in onDestroy.
     */
    private NetworkTask mSubmitTask;
    /**
     * Created on the first lookup of the previous record; cancelled in onDestroy.
     */
    private NetworkTask mLastTimeJkdkTask;

    /**
     * Bounds in epoch milliseconds handed to the date picker for both the leave and return dates;
     * set once in initNew.
     */
    private long mMinDate, mMaxDate;

    /**
     * Single source of truth for what gets submitted. Text watchers, select methods and the
     * prefill all write into it, and submit reads only from it, apart from the two date TextViews.
     */
    private JkdkBean mJkdkBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the next three calls matters. initNew creates mJkdkBean and binds the views
        // that init's watchers attach to, and the lookup is started last so its setText calls
        // reach watchers that are already in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkdk);
        initNew();
        init();
        getLastTimeJkdk();
    }

    /**
     * Asks the server for the user's previous record and hands the raw data string to setInitData.
     * A failure is only logged, so the form simply stays blank.
     */
    private void getLastTimeJkdk() {
        if (mLastTimeJkdkTask == null) mLastTimeJkdkTask = new NetworkTask();
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        // Without a logged-in user the request still goes out, with userId=0.
        int userId = 0;
        if (loginUserVo != null) userId = loginUserVo.id;
        // The loading dialog opened here is closed in both the success and the failure callback.
        showLoadingDialog("正在查询上次打卡记录，请耐心等待...");
        mLastTimeJkdkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("healthSign/getYestInfoByUid" + "?userId=" + userId)
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    LogTool.i("健康打卡获取上次打卡情况成功\r\nmsg:" + msg + "\r\ndata:" + data + "\r\nextra:" + extra);
                    // All prefilling happens here, inside the success callback, after the dialog
                    // has been dismissed.
                    setInitData(data);
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    // No retry and no message to the user; the user fills the form by hand.
                    LogTool.i("健康打卡获取上次打卡情况失败\r\ncode:" + code + "\r\nmsg:" + msg);
                })
                .post(this);
    }

    /**
     * Prefills the form from the previous record's JSON. A null string or an unparseable bean
     * returns early and leaves the form untouched. Every field is copied through the same path a
     * user would take (setText or a select method), so the watchers and select methods also load
     * mJkdkBean. A field that is empty, or an int code outside its known values, leaves both its
     * view and the bean alone.
     */
    private void setInitData(String data) {
        if (data == null) {
            LogTool.i("获取上次健康打的data空了");
            return;
        }
        JkdkBean jkdkBean = GsonTool.parseJsonToBean(data, JkdkBean.class);
        if (jkdkBean == null) {
            LogTool.i("获取上次健康打的jkdkBean空了");
            return;
        }
        // Null strings become "" so the isEmpty and equals checks below never need their own null
        // test.
        String username = jkdkBean.getUsername() == null ? "" : jkdkBean.getUsername();
        int sex = jkdkBean.getSex();
        String idCard = jkdkBean.getIdCard() == null ? "" : jkdkBean.getIdCard();
        String department = jkdkBean.getDepartment() == null ? "" : jkdkBean.getDepartment();
        String post = jkdkBean.getPost() == null ? "" : jkdkBean.getPost();
        String code = jkdkBean.getCode() == null ? "" : jkdkBean.getCode();
        String phone = jkdkBean.getPhone() == null ? "" : jkdkBean.getPhone();
        int age = jkdkBean.getAge();
        int isNucleicacid = jkdkBean.getIsNucleicacid();
        String isHealthSymptom = jkdkBean.getIsHealthSymptom() == null ? "" : jkdkBean.getIsHealthSymptom();
        String isHealthTemperature = jkdkBean.getIsHealthTemperature() == null ? "" : jkdkBean.getIsHealthTemperature();
        int isOut = jkdkBean.getIsOut();
        int healthCode = jkdkBean.getHealthCode();
        int tripCode = jkdkBean.getTripCode();
        int isFirstVaccines = jkdkBean.getIsFirstVaccines();
        int isSecondVaccines = jkdkBean.getIsSecondVaccines();
        int isEpidemicHis = jkdkBean.getIsEpidemicHis();
        int isContactHis = jkdkBean.getIsContactHis();
        String leaveYcDate = jkdkBean.getLeaveYcDate() == null ? "" : jkdkBean.getLeaveYcDate();
        String backYcdate = jkdkBean.getBackYcdate() == null ? "" : jkdkBean.getBackYcdate();
        String remark = jkdkBean.getRemark() == null ? "" : jkdkBean.getRemark();
        // setText fires the watcher registered in initTextChangedListener, which copies the name
        // into mJkdkBean; the same holds for every EditText set below.
        if (!username.isEmpty()) {
            mEtName.setText(username);
        }
        // Only 0 and 1 map to a label. The sex watcher turns "男" back into 0 and "女" back into 1,
        // so any other value leaves both the field and the bean unchanged.
        if (sex >= 0) {
            if (sex == 0) {
                mEtSex.setText("男");
            } else if (sex == 1) {
                mEtSex.setText("女");
            }
        }
        // For example, age 35 becomes the text "35", and the age watcher parses it back into the
        // bean's age.
        if (age >= 0) {
            mEtAge.setText(age + "");
        }
        if (!idCard.isEmpty()) {
            mEtIdCard.setText(idCard);
        }
        if (!department.isEmpty()) {
            mEtKs.setText(department);
        }
        if (!post.isEmpty()) {
            mEtGw.setText(post);
        }
        if (!code.isEmpty()) {
            mEtGh.setText(code);
        }
        if (!phone.isEmpty()) {
            mEtPhone.setText(phone);
        }
        // The match is on exact label text, because the select methods store the text of the
        // option's label TextView. If a label in the layout stops matching these literals, that
        // option can no longer be prefilled.
        if (isHealthSymptom.equals("无")) {
            selectZzW();
        } else if (isHealthSymptom.equals("发热")) {
            selectZzFr();
        } else if (isHealthSymptom.equals("干咳")) {
            selectZzGk();
        } else if (isHealthSymptom.equals("鼻塞")) {
            selectZzBs();
        } else if (isHealthSymptom.equals("流涕")) {
            selectZzLt();
        } else if (isHealthSymptom.equals("咽痛")) {
            selectZzYt();
        } else if (isHealthSymptom.equals("腹泻")) {
            selectZzFx();
        } else if (isHealthSymptom.equals("乏力")) {
            selectZzFl();
        } else if (isHealthSymptom.equals("肌痛")) {
            selectZzJt();
        } else if (isHealthSymptom.equals("结膜炎")) {
            selectZzJmy();
        } else if (isHealthSymptom.equals("嗅觉味觉减退")) {
            selectZzXjwjjt();
        }
        // Same exact-text matching as the symptoms, against the two temperature labels.
        if (isHealthTemperature.equals("<37.3度")) {
            selectTwX37();
        } else if (isHealthTemperature.equals(">=37.3度")) {
            selectTwD37();
        }
        // In the isOut branches, 0 shows the date rows and 1 hides them, matching the values
        // selectWcS and selectWcF write.
        if (isOut == 0) {
            mLlRootOut.setVisibility(View.VISIBLE);
            mLlRootBack.setVisibility(View.VISIBLE);
            // selectWcS blanks mTvOut and mTvBack, so it must run before the saved dates are
            // written below; calling it afterwards would wipe them.
            selectWcS();
            // The date TextViews have no watchers, so each date is also pushed into mJkdkBean
            // directly. For example, a 19-character "yyyy-MM-dd HH:mm:ss" value is cut to its
            // 10-character date.
            if (!leaveYcDate.isEmpty()) {
                // keep only the yyyy-MM-dd part
                if (leaveYcDate.length() >= 10)
                    leaveYcDate = leaveYcDate.substring(0, 10);
                mTvOut.setText(leaveYcDate);
                mJkdkBean.setLeaveYcDate(leaveYcDate);
            }
            if (!backYcdate.isEmpty()) {
                if (backYcdate.length() >= 10)
                    backYcdate = backYcdate.substring(0, 10);
                mTvBack.setText(backYcdate);
                mJkdkBean.setBackYcdate(backYcdate);
            }
        } else if (isOut == 1) {
            selectWcF();
            mLlRootOut.setVisibility(View.GONE);
            mLlRootBack.setVisibility(View.GONE);
        }
        // The int codes mirror the values the select methods write: 0–2 for the first group and
        // 0–3 for the second below. An unknown code selects nothing.
        if (healthCode == 0) {
            selectJkmLs();
        } else if (healthCode == 1) {
            selectJkmCs();
        } else if (healthCode == 2) {
            selectJkmHs();
        }
        if (tripCode == 0) {
            selectXcmLs();
        } else if (tripCode == 1) {
            selectXcmHuangs();
        } else if (tripCode == 2) {
            selectXcmCs();
        } else if (tripCode == 3) {
            selectXcmHs();
        }
        // Both dose groups and the test group below use 0 for the S option and 1 for the F option,
        // matching selectYm1S/selectYm1F, selectYm2S/selectYm2F and selectHsS/selectHsF.
        if (isFirstVaccines == 0) {
            selectYm1S();
        } else if (isFirstVaccines == 1) {
            selectYm1F();
        }
        if (isSecondVaccines == 0) {
            selectYm2S();
        } else if (isSecondVaccines == 1) {
            selectYm2F();
        }
        if (isNucleicacid == 0) {
            selectHsS();
        } else if (isNucleicacid == 1) {
            selectHsF();
        }
        // Codes 0, 1 and 2 select W, Y28 and Y21, in the same order the select methods assign
        // them.
        if (isEpidemicHis == 0) {
            selectLxbW();
        } else if (isEpidemicHis == 1) {
            selectLxbY28();
        } else if (isEpidemicHis == 2) {
            selectLxbY21();
        }
        // Codes 0 to 3 select W, Gn21, Jjxbf14 and Jw21, matching what the four select methods
        // write.
        if (isContactHis == 0) {
            selectJcsW();
        } else if (isContactHis == 1) {
            selectJcsGn21();
        } else if (isContactHis == 2) {
            selectJcsJjxbf14();
        } else if (isContactHis == 3) {
            selectJcsJw21();
        }
        if (!remark.isEmpty()) {
            mEtBz.setText(remark);
        }
    }

    /**
     * Runs after initNew, because the watchers write into the mJkdkBean that initNew creates.
     */
    private void init() {
        initTextChangedListener();
        initBar();
        initData();
    }

    /**
     * Both date rows start hidden. They appear only once selectWcS runs, either from a tap or from
     * a prefilled isOut of 0.
     */
    private void initData() {
        mLlRootOut.setVisibility(View.GONE);
        mLlRootBack.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        // The menu item's action view is a TextView relabelled as the save button. Its click
        // listener, not onOptionsItemSelected, is what triggers submit.
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("保存");
        textView.setOnClickListener(v -> submit());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Validates mJkdkBean and posts it to "healthSign/add". Checks run in a fixed order, and the
     * first missing answer shows its toast and returns, so at most one message appears per tap.
     * Department, post, code and remark are never checked. Negative int codes are read as "not
     * chosen", and strings are normalised from null to "" before checking.
     */
    private void submit() {
        String username = "";
        if (mJkdkBean.getUsername() == null) {
            username = "";
        } else {
            username = mJkdkBean.getUsername();
        }
        // sex, age and the other int codes are read straight from the bean. Each one passes as
        // soon as it is 0 or more.
        int sex = mJkdkBean.getSex();
        String idCard = "";
        if (mJkdkBean.getIdCard() == null) {
            idCard = "";
        } else {
            idCard = mJkdkBean.getIdCard();
        }
        String department = "";
        if (mJkdkBean.getDepartment() == null) {
            department = "";
        } else {
            department = mJkdkBean.getDepartment();
        }
        String post = "";
        if (mJkdkBean.getPost() == null) {
            post = "";
        } else {
            post = mJkdkBean.getPost();
        }
        String code = "";
        if (mJkdkBean.getCode() == null) {
            code = "";
        } else {
            code = mJkdkBean.getCode();
        }
        String phone = "";
        if (mJkdkBean.getPhone() == null) {
            phone = "";
        } else {
            phone = mJkdkBean.getPhone();
        }
        int age = mJkdkBean.getAge();
        int isNucleicacid = mJkdkBean.getIsNucleicacid();
        String isHealthSymptom = "";
        if (mJkdkBean.getIsHealthSymptom() == null) {
            isHealthSymptom = "";
        } else {
            isHealthSymptom = mJkdkBean.getIsHealthSymptom();
        }
        String isHealthTemperature = "";
        if (mJkdkBean.getIsHealthTemperature() == null) {
            isHealthTemperature = "";
        } else {
            isHealthTemperature = mJkdkBean.getIsHealthTemperature();
        }
        int isOut = mJkdkBean.getIsOut();
        int healthCode = mJkdkBean.getHealthCode();
        int tripCode = mJkdkBean.getTripCode();
        int isFirstVaccines = mJkdkBean.getIsFirstVaccines();
        int isSecondVaccines = mJkdkBean.getIsSecondVaccines();
        int isEpidemicHis = mJkdkBean.getIsEpidemicHis();
        int isContactHis = mJkdkBean.getIsContactHis();
        if (username.isEmpty()) {
            ToastUtil.showShort("请输入姓名");
            return;
        }
        if (sex < 0) {
            ToastUtil.showShort("请输入性别");
            return;
        }
        if (age < 0) {
            ToastUtil.showShort("请输入年龄");
            return;
        }
        if (idCard.isEmpty()) {
            ToastUtil.showShort("请输入身份证号");
            return;
        }
        if (phone.isEmpty()) {
            ToastUtil.showShort("请输入手机号");
            return;
        }
        if (isHealthSymptom.isEmpty()) {
            ToastUtil.showShort("请选择症状");
            return;
        }
        if (isHealthTemperature.isEmpty()) {
            ToastUtil.showShort("请选择体温");
            return;
        }
        if (isOut < 0) {
            ToastUtil.showShort("请选择外出");
            return;
        }
        // Only when isOut is 0 are the two picked dates read from the TextViews, required to be
        // non-empty and copied into the bean. Otherwise the bean's date fields are sent as they
        // stand.
        if (isOut == 0) {
            String leaveYcDate = mTvOut.getText().toString();
            if (leaveYcDate.isEmpty()) {
                ToastUtil.showShort("请选择离盐时间");
                return;
            }
            mJkdkBean.setLeaveYcDate(leaveYcDate);
            String backYcdate = mTvBack.getText().toString();
            if (backYcdate.isEmpty()) {
                ToastUtil.showShort("请选择回盐时间");
                return;
            }
            mJkdkBean.setBackYcdate(backYcdate);
        }
        // The remaining single-choice groups are checked in screen order, each rejecting a value
        // below 0.
        if (healthCode < 0) {
            ToastUtil.showShort("请选择健康码");
            return;
        }
        if (tripCode < 0) {
            ToastUtil.showShort("请选择行程码");
            return;
        }
        if (isFirstVaccines < 0) {
            ToastUtil.showShort("请选择注射疫苗第一剂");
            return;
        }
        if (isSecondVaccines < 0) {
            ToastUtil.showShort("请选择注射疫苗第二剂");
            return;
        }
        if (isNucleicacid < 0) {
            ToastUtil.showShort("请选择当日核酸检测情况");
            return;
        }
        if (isEpidemicHis < 0) {
            ToastUtil.showShort("请选择流行病");
            return;
        }
        if (isContactHis < 0) {
            ToastUtil.showShort("请选择接触史");
            return;
        }
        // Reaching this point means every required answer passed validation.
        if (mSubmitTask == null) mSubmitTask = new NetworkTask();
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        int userId = 0;
        // As in the lookup, a missing login user gives uid 0.
        if (loginUserVo != null) userId = loginUserVo.id;
        // The pattern puts a dash between the date and the time. It is formatted in the device's
        // default time zone at the moment of submitting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        mJkdkBean.setCreateTime(simpleDateFormat.format(new Date()));
        mJkdkBean.setUid(userId);
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("healthSign/add");
        // The bean goes to JSON with Gson and back to a Map with fastjson, so the request
        // parameter names are exactly the keys in that JSON.
        Map<String, Object> parameterMap = JSON.parseObject(GsonTool.parseObjToJson(mJkdkBean), Map.class);
        Set<String> keySet = parameterMap.keySet();
        // Each key is added to the reused mSubmitTask one parameter at a time.
        for (String key : keySet) {
            mSubmitTask.addParameter(key, parameterMap.get(key));
        }
        // Success and failure both end in the same dialog activity and differ only in the message.
        // Neither callback closes this screen.
        mSubmitTask.onSuccess((msg, data, extra) -> {
            dismissLoadingDialog();
            LogTool.i("健康打卡提交成功:msg" + msg + "\r\ndata:" + data + "\r\nextra:" + extra);
            submitDialog("健康打卡成功");
        }).onFail((code1, msg) -> {
            dismissLoadingDialog();
            LogTool.i("健康打卡提交失败:code" + code1 + "\r\nmsg:" + msg);
            submitDialog("健康打卡失败");
        }).postObject(this);
    }

    /**
     * Opens StandardDialogActivity as a one-button notice. The options travel in a Bundle stored
     * under the extra key "Bundle", which the dialog activity is expected to read.
     */
    private void submitDialog(String msg) {
        Intent intent = new Intent(this, StandardDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "友情提示");
        bundle.putString("content", msg);
        bundle.putString("sure", "确定");
        // false is passed so the dialog is requested as not dismissible without pressing its
        // button.
        bundle.putBoolean("cancelable", false);
        bundle.putString("dialogType", "标准对话框2");
        intent.putExtra("Bundle", bundle);
        // FLAG_ACTIVITY_NEW_TASK is added to the intent before startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initBar() {
        initToolbar("健康打卡", R.drawable.base_back_black);
    }

    /**
     * Each watcher copies its field into mJkdkBean after every change. That keeps the bean current
     * both while the user types and when setInitData calls setText.
     */
    private void initTextChangedListener() {
        mEtName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setUsername(temp);
            }
        });

        // Only the exact text "男" or "女" updates the bean. Partial or other text, including an
        // emptied field, keeps the last stored value.
        mEtSex.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                if (temp.equals("男")) {
                    mJkdkBean.setSex(0);
                } else if (temp.equals("女")) {
                    mJkdkBean.setSex(1);
                }
            }
        });

        // Clearing the field keeps the previous age in the bean rather than resetting it.
        mEtAge.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                // an empty field has no number to parse
                if (!temp.isEmpty()) {
                    // Integer.parseInt throws NumberFormatException for text that is not a whole
                    // number in int range, such as "12a" or "3000000000".
                    mJkdkBean.setAge(Integer.parseInt(temp));
                }
            }
        });

        // Unlike sex and age, the plain text fields store every edit, including "", which submit
        // then rejects for name, ID card and phone.
        mEtIdCard.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setIdCard(temp);
            }
        });

        mEtKs.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setDepartment(temp);
            }
        });

        mEtGw.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setPost(temp);
            }
        });

        mEtGh.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setCode(temp);
            }
        });

        mEtPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setPhone(temp);
            }
        });

        // The remark is sent with the record but is never required by submit.
        mEtBz.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String temp = editable.toString();
                mJkdkBean.setRemark(temp);
            }
        });
    }

    /**
     * Free-text inputs. Each one is linked to a bean field by its watcher in
     * initTextChangedListener.
     */
    private EditText mEtName;
    private EditText mEtSex;
    private EditText mEtAge;
    private EditText mEtIdCard;
    private EditText mEtKs;
    private EditText mEtGw;
    private EditText mEtGh;
    private EditText mEtPhone;
    /**
     * Each option has an ImageView, whose selected state marks the chosen answer, and a TextView
     * label. For the symptom and temperature options the label's text is also the value stored in
     * the bean.
     */
    private ImageView mIvZzW;
    private TextView mTvZzW;
    private ImageView mIvZzFr;
    private TextView mTvZzFr;
    private ImageView mIvZzGk;
    private TextView mTvZzGk;
    private ImageView mIvZzBs;
    private TextView mTvZzBs;
    private ImageView mIvZzLt;
    private TextView mTvZzLt;
    private ImageView mIvZzYt;
    private TextView mTvZzYt;
    private ImageView mIvZzFx;
    private TextView mTvZzFx;
    private ImageView mIvZzFl;
    private TextView mTvZzFl;
    private ImageView mIvZzJt;
    private TextView mTvZzJt;
    private ImageView mIvZzJmy;
    private TextView mTvZzJmy;
    private ImageView mIvZzXjwjjt;
    private TextView mTvZzXjwjjt;
    private ImageView mIvTwx37;
    private TextView mTvTwx37;
    private ImageView mIvTwD37;
    private TextView mTvTwD37;
    private ImageView mIvWcS;
    private TextView mTvWcS;
    private ImageView mIvWcF;
    private TextView mTvWcF;
    /**
     * Row and value views for the leave and return dates. The rows are shown or hidden together by
     * selectWcS, selectWcF, initData and setInitData.
     */
    private LinearLayout mLlRootOut;
    private TextView mTvOut;
    private LinearLayout mLlRootBack;
    private TextView mTvBack;
    private ImageView mIvJkmLs;
    private TextView mTvJkmLs;
    private ImageView mIvJkmCs;
    private TextView mTvJkmCs;
    private ImageView mIvJkmHs;
    private TextView mTvJkmHs;
    private ImageView mIvXcmLs;
    private TextView mTvXcmLs;
    private ImageView mIvXcmHuangs;
    private TextView mTvXcmHuangs;
    private ImageView mIvXcmCs;
    private TextView mTvXcmCs;
    private ImageView mIvXcmHs;
    private TextView mTvXcmHs;
    private ImageView mIvYm1S;
    private TextView mTvYm1S;
    private ImageView mIvYm1F;
    private TextView mTvYm1F;
    private ImageView mIvYm2S;
    private TextView mTvYm2S;
    private ImageView mIvYm2F;
    private TextView mTvYm2F;
    private ImageView mIvHsS;
    private TextView mTvHsS;
    private ImageView mIvHsF;
    private TextView mTvHsF;
    private ImageView mIvLxbW;
    private TextView mTvLxbW;
    private ImageView mIvLxbY28;
    private TextView mTvLxbY28;
    private ImageView mIvLxbY21;
    private TextView mTvLxbY21;
    private ImageView mIvJcsW;
    private TextView mTvJcsW;
    private ImageView mIvJcsGn21;
    private TextView mTvJcsGn21;
    private ImageView mIvJcsJjxbf14;
    private TextView mTvJcsJjxbf14;
    private ImageView mIvJcsJw21;
    private TextView mTvJcsJw21;
    private EditText mEtBz;

    /**
     * Binds every view, makes this activity the click listener of each option row and both date
     * rows, creates mJkdkBean and computes the date-picker bounds. It must run before any method
     * that touches these fields.
     */
    private void initNew() {
        mEtName = findViewById(R.id.et_name_activity_dzjkk);
        mEtSex = findViewById(R.id.et_sex_activity_dzjkk);
        mEtAge = findViewById(R.id.et_age_activity_dzjkk);
        mEtIdCard = findViewById(R.id.et_idcard_activity_dzjkk);
        mEtKs = findViewById(R.id.et_ks_activity_dzjkk);
        mEtGw = findViewById(R.id.et_gw_activity_dzjkk);
        mEtGh = findViewById(R.id.et_gh_activity_dzjkk);
        mEtPhone = findViewById(R.id.et_phone_activity_dzjkk);
        // Clicks are registered on the whole row container rather than on its icon; the row ids
        // are what onClick switches on.
        findViewById(R.id.ll_root_zz_w_activity_dzjkk).setOnClickListener(this);
        mIvZzW = findViewById(R.id.iv_zz_w_activity_dzjkk);
        mTvZzW = findViewById(R.id.tv_zz_w_activity_dzjkk);
        findViewById(R.id.ll_root_zz_fr_activity_dzjkk).setOnClickListener(this);
        mIvZzFr = findViewById(R.id.iv_zz_fr_activity_dzjkk);
        mTvZzFr = findViewById(R.id.tv_zz_fr_activity_dzjkk);
        findViewById(R.id.ll_root_zz_gk_activity_dzjkk).setOnClickListener(this);
        mIvZzGk = findViewById(R.id.iv_zz_gk_activity_dzjkk);
        mTvZzGk = findViewById(R.id.tv_zz_gk_activity_dzjkk);
        findViewById(R.id.ll_root_zz_bs_activity_dzjkk).setOnClickListener(this);
        mIvZzBs = findViewById(R.id.iv_zz_bs_activity_dzjkk);
        mTvZzBs = findViewById(R.id.tv_zz_bs_activity_dzjkk);
        findViewById(R.id.ll_root_zz_lt_activity_dzjkk).setOnClickListener(this);
        mIvZzLt = findViewById(R.id.iv_zz_lt_activity_dzjkk);
        mTvZzLt = findViewById(R.id.tv_zz_lt_activity_dzjkk);
        findViewById(R.id.ll_root_zz_yt_activity_dzjkk).setOnClickListener(this);
        mIvZzYt = findViewById(R.id.iv_zz_yt_activity_dzjkk);
        mTvZzYt = findViewById(R.id.tv_zz_yt_activity_dzjkk);
        findViewById(R.id.ll_root_zz_fx_activity_dzjkk).setOnClickListener(this);
        mIvZzFx = findViewById(R.id.iv_zz_fx_activity_dzjkk);
        mTvZzFx = findViewById(R.id.tv_zz_fx_activity_dzjkk);
        findViewById(R.id.ll_root_zz_fl_activity_dzjkk).setOnClickListener(this);
        mIvZzFl = findViewById(R.id.iv_zz_fl_activity_dzjkk);
        mTvZzFl = findViewById(R.id.tv_zz_fl_activity_dzjkk);
        findViewById(R.id.ll_root_zz_jt_activity_dzjkk).setOnClickListener(this);
        mIvZzJt = findViewById(R.id.iv_zz_jt_activity_dzjkk);
        mTvZzJt = findViewById(R.id.tv_zz_jt_activity_dzjkk);
        findViewById(R.id.ll_root_zz_jmy_activity_dzjkk).setOnClickListener(this);
        mIvZzJmy = findViewById(R.id.iv_zz_jmy_activity_dzjkk);
        mTvZzJmy = findViewById(R.id.tv_zz_jmy_activity_dzjkk);
        findViewById(R.id.ll_root_zz_xjwjjt_activity_dzjkk).setOnClickListener(this);
        mIvZzXjwjjt = findViewById(R.id.iv_zz_xjwjjt_activity_dzjkk);
        mTvZzXjwjjt = findViewById(R.id.tv_zz_xjwjjt_activity_dzjkk);
        findViewById(R.id.ll_root_tw_x37_activity_dzjkk).setOnClickListener(this);
        mIvTwx37 = findViewById(R.id.iv_tw_x37_activity_dzjkk);
        mTvTwx37 = findViewById(R.id.tv_tw_x37_activity_dzjkk);
        findViewById(R.id.ll_root_tw_d37_activity_dzjkk).setOnClickListener(this);
        mIvTwD37 = findViewById(R.id.iv_tw_d37_activity_dzjkk);
        mTvTwD37 = findViewById(R.id.tv_tw_d37_activity_dzjkk);
        findViewById(R.id.ll_root_wc_s_activity_dzjkk).setOnClickListener(this);
        mIvWcS = findViewById(R.id.iv_wc_s_activity_dzjkk);
        mTvWcS = findViewById(R.id.tv_wc_s_activity_dzjkk);
        findViewById(R.id.ll_root_wc_f_activity_dzjkk).setOnClickListener(this);
        mIvWcF = findViewById(R.id.iv_wc_f_activity_dzjkk);
        mTvWcF = findViewById(R.id.tv_wc_f_activity_dzjkk);
        mLlRootOut = findViewById(R.id.ll_root_out_activity_dzjkk);
        mLlRootOut.setOnClickListener(this);
        mTvOut = findViewById(R.id.tv_out_activity_dzjkk);
        mLlRootBack = findViewById(R.id.ll_root_back_activity_dzjkk);
        mLlRootBack.setOnClickListener(this);
        mTvBack = findViewById(R.id.tv_back_activity_dzjkk);
        findViewById(R.id.ll_root_jkm_ls_activity_dzjkk).setOnClickListener(this);
        mIvJkmLs = findViewById(R.id.iv_jkm_ls_activity_dzjkk);
        mTvJkmLs = findViewById(R.id.tv_jkm_ls_activity_dzjkk);
        findViewById(R.id.ll_root_jkm_cs_activity_dzjkk).setOnClickListener(this);
        mIvJkmCs = findViewById(R.id.iv_jkm_cs_activity_dzjkk);
        mTvJkmCs = findViewById(R.id.tv_jkm_cs_activity_dzjkk);
        findViewById(R.id.ll_root_jkm_hs_activity_dzjkk).setOnClickListener(this);
        mIvJkmHs = findViewById(R.id.iv_jkm_hs_activity_dzjkk);
        mTvJkmHs = findViewById(R.id.tv_jkm_hs_activity_dzjkk);
        findViewById(R.id.ll_root_xcm_ls_activity_dzjkk).setOnClickListener(this);
        mIvXcmLs = findViewById(R.id.iv_xcm_ls_activity_dzjkk);
        mTvXcmLs = findViewById(R.id.tv_xcm_ls_activity_dzjkk);
        findViewById(R.id.ll_root_xcm_huangs_activity_dzjkk).setOnClickListener(this);
        mIvXcmHuangs = findViewById(R.id.iv_xcm_huangs_activity_dzjkk);
        mTvXcmHuangs = findViewById(R.id.tv_xcm_huangs_activity_dzjkk);
        findViewById(R.id.ll_root_xcm_cs_activity_dzjkk).setOnClickListener(this);
        mIvXcmCs = findViewById(R.id.iv_xcm_cs_activity_dzjkk);
        mTvXcmCs = findViewById(R.id.tv_xcm_cs_activity_dzjkk);
        findViewById(R.id.ll_root_xcm_hs_activity_dzjkk).setOnClickListener(this);
        mIvXcmHs = findViewById(R.id.iv_xcm_hs_activity_dzjkk);
        mTvXcmHs = findViewById(R.id.tv_xcm_hs_activity_dzjkk);
        findViewById(R.id.ll_root_ym_1_s_activity_dzjkk).setOnClickListener(this);
        mIvYm1S = findViewById(R.id.iv_ym_1_s_activity_dzjkk);
        mTvYm1S = findViewById(R.id.tv_ym_1_s_activity_dzjkk);
        findViewById(R.id.ll_root_ym_1_f_activity_dzjkk).setOnClickListener(this);
        mIvYm1F = findViewById(R.id.iv_ym_1_f_activity_dzjkk);
        mTvYm1F = findViewById(R.id.tv_ym_1_f_activity_dzjkk);
        findViewById(R.id.ll_root_ym_2_s_activity_dzjkk).setOnClickListener(this);
        mIvYm2S = findViewById(R.id.iv_ym_2_s_activity_dzjkk);
        mTvYm2S = findViewById(R.id.tv_ym_2_s_activity_dzjkk);
        findViewById(R.id.ll_root_ym_2_f_activity_dzjkk).setOnClickListener(this);
        mIvYm2F = findViewById(R.id.iv_ym_2_f_activity_dzjkk);
        mTvYm2F = findViewById(R.id.tv_ym_2_f_activity_dzjkk);
        findViewById(R.id.ll_root_hs_s_activity_dzjkk).setOnClickListener(this);
        mIvHsS = findViewById(R.id.iv_hs_s_activity_dzjkk);
        mTvHsS = findViewById(R.id.tv_hs_s_activity_dzjkk);
        findViewById(R.id.ll_root_hs_f_activity_dzjkk).setOnClickListener(this);
        mIvHsF = findViewById(R.id.iv_hs_f_activity_dzjkk);
        mTvHsF = findViewById(R.id.tv_hs_f_activity_dzjkk);
        findViewById(R.id.ll_root_lxb_w_activity_dzjkk).setOnClickListener(this);
        mIvLxbW = findViewById(R.id.iv_lxb_w_activity_dzjkk);
        mTvLxbW = findViewById(R.id.tv_lxb_w_activity_dzjkk);
        findViewById(R.id.ll_root_lxb_y_28_activity_dzjkk).setOnClickListener(this);
        mIvLxbY28 = findViewById(R.id.iv_lxb_y_28_activity_dzjkk);
        mTvLxbY28 = findViewById(R.id.tv_lxb_y_28_activity_dzjkk);
        findViewById(R.id.ll_root_lxb_y_21_activity_dzjkk).setOnClickListener(this);
        mIvLxbY21 = findViewById(R.id.iv_lxb_y_21_activity_dzjkk);
        mTvLxbY21 = findViewById(R.id.tv_lxb_y_21_activity_dzjkk);
        findViewById(R.id.ll_root_jcs_w_activity_dzjkk).setOnClickListener(this);
        mIvJcsW = findViewById(R.id.iv_jcs_w_activity_dzjkk);
        mTvJcsW = findViewById(R.id.tv_jcs_w_activity_dzjkk);
        findViewById(R.id.ll_root_jcs_gn_21_activity_dzjkk).setOnClickListener(this);
        mIvJcsGn21 = findViewById(R.id.iv_jcs_gn_21_activity_dzjkk);
        mTvJcsGn21 = findViewById(R.id.tv_jcs_gn_21_activity_dzjkk);
        findViewById(R.id.ll_root_jcs_jjxbf_14_activity_dzjkk).setOnClickListener(this);
        mIvJcsJjxbf14 = findViewById(R.id.iv_jcs_jjxbf_14_activity_dzjkk);
        mTvJcsJjxbf14 = findViewById(R.id.tv_jcs_jjxbf_14_activity_dzjkk);
        findViewById(R.id.ll_root_jcs_jw_21_activity_dzjkk).setOnClickListener(this);
        mIvJcsJw21 = findViewById(R.id.iv_jcs_jw_21_activity_dzjkk);
        mTvJcsJw21 = findViewById(R.id.tv_jcs_jw_21_activity_dzjkk);
        mEtBz = findViewById(R.id.et_bz_activity_dzjkk);

        // Created here, before the watchers are attached and before the prefill request goes out.
        // Any earlier write to the bean would fail on null.
        mJkdkBean = new JkdkBean();

        CalendarMethod calendarMethod = new CalendarMethod();
        int year = calendarMethod.getYear();
        String month = calendarMethod.getStringMonth();
        String day = calendarMethod.getStringDayOfMonth();
        String date = year + "-" + month + "-" + day;
        // This reassignment replaces the value built on the previous line; only the string with "
        // 23:59:59" appended is parsed.
        date = year + "-" + month + "-" + day + " 23:59:59";
        // The maximum is the last second of the current day, so any time today can still be
        // picked.
        mMaxDate = TimeTool.string2Millis(date);
        // 315360000000 ms is 3650 × 86400000, i.e. ten 365-day years with no leap days counted.
        mMinDate = mMaxDate - 315360000000L;// 当前时间-10年=315360000000
    }

    /**
     * Routes each registered row id to its handler. Ids with no case are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_root_back_activity_dzjkk:
                // Both date rows pass the same out/back TextView pair and the same bounds; only
                // the first argument differs. It is mTvBack here and mTvOut for the leave row.
                showDatePickerDialog(mTvBack, mTvOut, mTvBack, mMaxDate, mMinDate);
                break;
            case R.id.ll_root_hs_f_activity_dzjkk:
                selectHsF();
                break;
            case R.id.ll_root_hs_s_activity_dzjkk:
                selectHsS();
                break;
            case R.id.ll_root_jcs_gn_21_activity_dzjkk:
                selectJcsGn21();
                break;
            case R.id.ll_root_jcs_jjxbf_14_activity_dzjkk:
                selectJcsJjxbf14();
                break;
            case R.id.ll_root_jcs_jw_21_activity_dzjkk:
                selectJcsJw21();
                break;
            case R.id.ll_root_jcs_w_activity_dzjkk:
                selectJcsW();
                break;
            case R.id.ll_root_jkm_cs_activity_dzjkk:
                selectJkmCs();
                break;
            case R.id.ll_root_jkm_hs_activity_dzjkk:
                selectJkmHs();
                break;
            case R.id.ll_root_jkm_ls_activity_dzjkk:
                selectJkmLs();
                break;
            case R.id.ll_root_lxb_w_activity_dzjkk:
                selectLxbW();
                break;
            case R.id.ll_root_lxb_y_21_activity_dzjkk:
                selectLxbY21();
                break;
            case R.id.ll_root_lxb_y_28_activity_dzjkk:
                selectLxbY28();
                break;
            case R.id.ll_root_out_activity_dzjkk:
                showDatePickerDialog(mTvOut, mTvOut, mTvBack, mMaxDate, mMinDate);
                break;
            case R.id.ll_root_tw_d37_activity_dzjkk:
                selectTwD37();
                break;
            case R.id.ll_root_tw_x37_activity_dzjkk:
                selectTwX37();
                break;
            case R.id.ll_root_wc_f_activity_dzjkk:
                selectWcF();
                break;
            case R.id.ll_root_wc_s_activity_dzjkk:
                selectWcS();
                break;
            case R.id.ll_root_xcm_cs_activity_dzjkk:
                selectXcmCs();
                break;
            case R.id.ll_root_xcm_hs_activity_dzjkk:
                selectXcmHs();
                break;
            case R.id.ll_root_xcm_huangs_activity_dzjkk:
                selectXcmHuangs();
                break;
            case R.id.ll_root_xcm_ls_activity_dzjkk:
                selectXcmLs();
                break;
            case R.id.ll_root_ym_1_f_activity_dzjkk:
                selectYm1F();
                break;
            case R.id.ll_root_ym_1_s_activity_dzjkk:
                selectYm1S();
                break;
            case R.id.ll_root_ym_2_f_activity_dzjkk:
                selectYm2F();
                break;
            case R.id.ll_root_ym_2_s_activity_dzjkk:
                selectYm2S();
                break;
            case R.id.ll_root_zz_bs_activity_dzjkk:
                selectZzBs();
                break;
            case R.id.ll_root_zz_fl_activity_dzjkk:
                selectZzFl();
                break;
            case R.id.ll_root_zz_fr_activity_dzjkk:
                selectZzFr();
                break;
            case R.id.ll_root_zz_fx_activity_dzjkk:
                selectZzFx();
                break;
            case R.id.ll_root_zz_gk_activity_dzjkk:
                selectZzGk();
                break;
            case R.id.ll_root_zz_jmy_activity_dzjkk:
                selectZzJmy();
                break;
            case R.id.ll_root_zz_jt_activity_dzjkk:
                selectZzJt();
                break;
            case R.id.ll_root_zz_lt_activity_dzjkk:
                selectZzLt();
                break;
            case R.id.ll_root_zz_w_activity_dzjkk:
                selectZzW();
                break;
            case R.id.ll_root_zz_xjwjjt_activity_dzjkk:
                selectZzXjwjjt();
                break;
            case R.id.ll_root_zz_yt_activity_dzjkk:
                selectZzYt();
                break;
        }
    }

    /**
     * Each symptom select method sets exactly one of the eleven icons and clears the other ten, so
     * at most one symptom is ever shown as chosen. It then stores that option's label text as the
     * symptom value.
     */
    private void selectZzW() {
        mIvZzW.setSelected(true);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        // The stored value is the label's displayed text, which is what setInitData later compares
        // against its string literals.
        mJkdkBean.setIsHealthSymptom(mTvZzW.getText().toString());
    }

    private void selectZzFr() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(true);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzFr.getText().toString());
    }

    private void selectZzGk() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(true);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzGk.getText().toString());
    }

    private void selectZzBs() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(true);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzBs.getText().toString());
    }

    private void selectZzLt() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(true);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzLt.getText().toString());
    }

    private void selectZzYt() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(true);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzYt.getText().toString());
    }

    private void selectZzFx() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(true);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzFx.getText().toString());
    }

    private void selectZzFl() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(true);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzFl.getText().toString());
    }

    private void selectZzJt() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(true);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzJt.getText().toString());
    }

    private void selectZzJmy() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(true);
        mIvZzXjwjjt.setSelected(false);
        mJkdkBean.setIsHealthSymptom(mTvZzJmy.getText().toString());
    }

    private void selectZzXjwjjt() {
        mIvZzW.setSelected(false);
        mIvZzFr.setSelected(false);
        mIvZzGk.setSelected(false);
        mIvZzBs.setSelected(false);
        mIvZzLt.setSelected(false);
        mIvZzYt.setSelected(false);
        mIvZzFx.setSelected(false);
        mIvZzFl.setSelected(false);
        mIvZzJt.setSelected(false);
        mIvZzJmy.setSelected(false);
        mIvZzXjwjjt.setSelected(true);
        mJkdkBean.setIsHealthSymptom(mTvZzXjwjjt.getText().toString());
    }

    /**
     * Same single-choice pattern for temperature, storing the chosen label's text.
     */
    private void selectTwX37() {
        mIvTwx37.setSelected(true);
        mIvTwD37.setSelected(false);
        mJkdkBean.setIsHealthTemperature(mTvTwx37.getText().toString());
    }

    private void selectTwD37() {
        mIvTwx37.setSelected(false);
        mIvTwD37.setSelected(true);
        mJkdkBean.setIsHealthTemperature(mTvTwD37.getText().toString());
    }

    /**
     * Writes isOut 0 and shows the date rows. It also empties both date TextViews, so tapping this
     * option again discards dates already picked.
     */
    private void selectWcS() {
        mIvWcS.setSelected(true);
        mIvWcF.setSelected(false);
        mJkdkBean.setIsOut(0);
        mLlRootOut.setVisibility(View.VISIBLE);
        mLlRootBack.setVisibility(View.VISIBLE);
        mTvOut.setText("");
        mTvBack.setText("");
    }

    /**
     * Writes isOut 1 and hides the date rows. The date texts are left in place, and submit skips
     * reading them whenever isOut is not 0.
     */
    private void selectWcF() {
        mIvWcS.setSelected(false);
        mIvWcF.setSelected(true);
        mJkdkBean.setIsOut(1);
        mLlRootOut.setVisibility(View.GONE);
        mLlRootBack.setVisibility(View.GONE);
    }

    /**
     * Writes codes 0, 1 and 2 for Ls, Cs and Hs; setInitData maps the same codes back to these
     * methods.
     */
    private void selectJkmLs() {
        mIvJkmLs.setSelected(true);
        mIvJkmCs.setSelected(false);
        mIvJkmHs.setSelected(false);
        mJkdkBean.setHealthCode(0);
    }

    private void selectJkmCs() {
        mIvJkmLs.setSelected(false);
        mIvJkmCs.setSelected(true);
        mIvJkmHs.setSelected(false);
        mJkdkBean.setHealthCode(1);
    }

    private void selectJkmHs() {
        mIvJkmLs.setSelected(false);
        mIvJkmCs.setSelected(false);
        mIvJkmHs.setSelected(true);
        mJkdkBean.setHealthCode(2);
    }

    /**
     * Writes codes 0 to 3 for Ls, Huangs, Cs and Hs, in the order setInitData maps them.
     */
    private void selectXcmLs() {
        mIvXcmLs.setSelected(true);
        mIvXcmHuangs.setSelected(false);
        mIvXcmCs.setSelected(false);
        mIvXcmHs.setSelected(false);
        mJkdkBean.setTripCode(0);
    }

    private void selectXcmHuangs() {
        mIvXcmLs.setSelected(false);
        mIvXcmHuangs.setSelected(true);
        mIvXcmCs.setSelected(false);
        mIvXcmHs.setSelected(false);
        mJkdkBean.setTripCode(1);
    }

    private void selectXcmCs() {
        mIvXcmLs.setSelected(false);
        mIvXcmHuangs.setSelected(false);
        mIvXcmCs.setSelected(true);
        mIvXcmHs.setSelected(false);
        mJkdkBean.setTripCode(2);
    }

    private void selectXcmHs() {
        mIvXcmLs.setSelected(false);
        mIvXcmHuangs.setSelected(false);
        mIvXcmCs.setSelected(false);
        mIvXcmHs.setSelected(true);
        mJkdkBean.setTripCode(3);
    }

    /**
     * Both vaccine-dose pairs write 0 for S and 1 for F.
     */
    private void selectYm1S() {
        mIvYm1S.setSelected(true);
        mIvYm1F.setSelected(false);
        mJkdkBean.setIsFirstVaccines(0);
    }

    private void selectYm1F() {
        mIvYm1S.setSelected(false);
        mIvYm1F.setSelected(true);
        mJkdkBean.setIsFirstVaccines(1);
    }

    private void selectYm2S() {
        mIvYm2S.setSelected(true);
        mIvYm2F.setSelected(false);
        mJkdkBean.setIsSecondVaccines(0);
    }

    private void selectYm2F() {
        mIvYm2S.setSelected(false);
        mIvYm2F.setSelected(true);
        mJkdkBean.setIsSecondVaccines(1);
    }

    /**
     * Same two-value encoding as the dose pairs: 0 for S, 1 for F.
     */
    private void selectHsS() {
        mIvHsS.setSelected(true);
        mIvHsF.setSelected(false);
        mJkdkBean.setIsNucleicacid(0);
    }

    private void selectHsF() {
        mIvHsS.setSelected(false);
        mIvHsF.setSelected(true);
        mJkdkBean.setIsNucleicacid(1);
    }

    /**
     * Writes codes 0, 1 and 2 for W, Y28 and Y21.
     */
    private void selectLxbW() {
        mIvLxbW.setSelected(true);
        mIvLxbY28.setSelected(false);
        mIvLxbY21.setSelected(false);
        mJkdkBean.setIsEpidemicHis(0);
    }

    private void selectLxbY28() {
        mIvLxbW.setSelected(false);
        mIvLxbY28.setSelected(true);
        mIvLxbY21.setSelected(false);
        mJkdkBean.setIsEpidemicHis(1);
    }

    private void selectLxbY21() {
        mIvLxbW.setSelected(false);
        mIvLxbY28.setSelected(false);
        mIvLxbY21.setSelected(true);
        mJkdkBean.setIsEpidemicHis(2);
    }

    /**
     * Writes codes 0 to 3 for W, Gn21, Jjxbf14 and Jw21.
     */
    private void selectJcsW() {
        mIvJcsW.setSelected(true);
        mIvJcsGn21.setSelected(false);
        mIvJcsJjxbf14.setSelected(false);
        mIvJcsJw21.setSelected(false);
        mJkdkBean.setIsContactHis(0);
    }

    private void selectJcsGn21() {
        mIvJcsW.setSelected(false);
        mIvJcsGn21.setSelected(true);
        mIvJcsJjxbf14.setSelected(false);
        mIvJcsJw21.setSelected(false);
        mJkdkBean.setIsContactHis(1);
    }

    private void selectJcsJjxbf14() {
        mIvJcsW.setSelected(false);
        mIvJcsGn21.setSelected(false);
        mIvJcsJjxbf14.setSelected(true);
        mIvJcsJw21.setSelected(false);
        mJkdkBean.setIsContactHis(2);
    }

    private void selectJcsJw21() {
        mIvJcsW.setSelected(false);
        mIvJcsGn21.setSelected(false);
        mIvJcsJjxbf14.setSelected(false);
        mIvJcsJw21.setSelected(true);
        mJkdkBean.setIsContactHis(3);
    }

    /**
     * Cancels any request this screen started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are created lazily, so either may still be null here; for example,
        // mSubmitTask stays null if save was never pressed.
        if (mSubmitTask != null) mSubmitTask.cancel();
        if (mLastTimeJkdkTask != null) mLastTimeJkdkTask.cancel();
    }
}
