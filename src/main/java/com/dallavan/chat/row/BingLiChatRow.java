/*
 * Outgoing card row for ExtBingliVo details. After the base row fills the sender name and head,
 * onSetUpView parses the message's extension JSON, fills the patient and visit text, switches
 * optional lines by busType and rebuilds the picture strip. Tapping a picture opens the image
 * screen through ARouter with a shared-element transition. onViewUpdate maps the send status onto
 * the inherited progress bar and status icon.
 */
package com.dallavan.chat.row;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtBingliVo;
import com.dallavan.chat.model.ext.ExtPicVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class BingLiChatRow extends BaseEaseChatRow {
    /**
     * Holds one image view per picture and is cleared and refilled on each set-up that has
     * pictures.
     */
    FlowLayout mFlowLayout;
    TextView name_tv, sex_tv, age_tv, card_tv, num_tv, practice_tv, history_tv, describe_tv, drug_tv, consult_time_tv;
    /**
     * Shown instead of mFlowLayout when the details carry no pictures.
     */
    TextView none_pic_tv;
    private OrderInfoVo mOrderInfoVo;
    //组织层次
    LinearLayout organ_layout;
    //申请机构
    TextView apply_org_tv;
    //申请医生
    TextView apply_doc_tv;


    public BingLiChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo orderInfoVo) {
        super(context, message, position, adapter);
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected void onInflateView() {
        // One layout serves both directions.
        inflater.inflate(R.layout.chat_bingli_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        name_tv = findViewById(R.id.name_tv);
        sex_tv = findViewById(R.id.sex_tv);
        age_tv = findViewById(R.id.age_tv);
        card_tv = findViewById(R.id.card_tv);
        num_tv = findViewById(R.id.num_tv);
        history_tv = findViewById(R.id.history_tv);
        drug_tv = findViewById(R.id.drug_tv);
        consult_time_tv = findViewById(R.id.consult_time_tv);
        describe_tv = findViewById(R.id.describe_tv);
        none_pic_tv = findViewById(R.id.none_pic_tv);
        organ_layout = findViewById(R.id.organ_layout);
        apply_org_tv = findViewById(R.id.apply_org_tv);
        apply_doc_tv = findViewById(R.id.apply_doc_tv);
        practice_tv = findViewById(R.id.practice_tv);
        mFlowLayout = findViewById(R.id.flow_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // A missing extension, or details that parse to null, ends set-up early and leaves every
        // view as it was, including the optional lines and the pictures.
        if (extVo == null) {
            return;
        }
        ExtBingliVo vo = JSON.parseObject(extVo.details, ExtBingliVo.class);
        if (vo == null) {
            return;
        }

        // Name, sex and age go in without a label. The labelled lines pass their value through
        // StringUtil.filterDefault first, and practice_tv combines hospital and department through
        // filterCompose.
        name_tv.setText(vo.personName);
        sex_tv.setText(vo.getPersonSex());
        age_tv.setText(vo.getPersonAge());
        card_tv.setText("就诊卡号：" + StringUtil.filterDefault(vo.patientMedicalCardNumber));
        history_tv.setText("历史诊断：" + StringUtil.filterDefault(vo.diagnosis));
        describe_tv.setText("病情描述：" + StringUtil.filterDefault(vo.conditionDescription));
        practice_tv.setText(StringUtil.filterCompose(vo.hospitalName, vo.departmentName));

        // By busType: 3, 4 and 6 show the consult time; every type but 1 shows the visit number; 6
        // adds the applying organization and doctor; 2 adds the drugs needed. These lines are only
        // set VISIBLE when they apply and GONE otherwise, so a reused row shows no stale lines.
        if (vo.busType == 3 || vo.busType == 4 || vo.busType == 6) {
            consult_time_tv.setVisibility(VISIBLE);
            consult_time_tv.setText("问诊时间：" + vo.getConsultTime());
        } else {
            consult_time_tv.setVisibility(GONE);
        }
        // For example, busType 3 shows the consult time and visit number but hides the
        // organization block and the drugs line, while busType 1 hides all four optional lines.
        if (vo.busType != 1) {
            num_tv.setVisibility(VISIBLE);
            num_tv.setText("就诊序号：" + StringUtil.filterDefault(vo.emergencyNumber));
        } else {
            num_tv.setVisibility(GONE);
        }
        if (vo.busType == 6) {
            organ_layout.setVisibility(VISIBLE);
            apply_org_tv.setText("申请机构：" + StringUtil.filterDefault(vo.applyOrganizationName));
            apply_doc_tv.setText("申请医生：" + StringUtil.filterDefault(vo.applyDoctorName));
        } else {
            organ_layout.setVisibility(GONE);
        }
        if (vo.busType == 2) {
            drug_tv.setVisibility(VISIBLE);
            drug_tv.setText("所需药品：" + StringUtil.filterDefault(vo.drugsNeeded));
        } else {
            drug_tv.setVisibility(GONE);
        }
        addPics(vo);
    }

    private void addPics(ExtBingliVo vo) {
        List<ExtPicVo> pictureList = vo.pictureList;
        // A null or empty list shows the placeholder text and hides the strip, returning before
        // removeAllViews, so earlier images stay inside the hidden layout.
        if (pictureList == null || pictureList.size() == 0) {
            none_pic_tv.setVisibility(VISIBLE);
            mFlowLayout.setVisibility(GONE);
            return;
        }
        mFlowLayout.setVisibility(VISIBLE);
        none_pic_tv.setVisibility(GONE);

        // Clearing first keeps repeated set-up from stacking duplicates of the same pictures.
        mFlowLayout.removeAllViews();

        for (final ExtPicVo vo1 : pictureList) {
            String url = vo1.fileUrl;
            ImageView imageView = new ImageView(context);
            // Each picture gets a square with side dp_60, a dp_8 top margin and a dp_10 right
            // margin, so the images wrap in the FlowLayout with gaps between them.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ResUtil.getDp(R.dimen.dp_60),
                    ResUtil.getDp(R.dimen.dp_60));
            //设置view之间的间距
            layoutParams.setMargins(0, ResUtil.getDp(R.dimen.dp_8), ResUtil.getDp(R.dimen.dp_10), 0);
            imageView.setLayoutParams(layoutParams);
            // FIT_XY stretches each image to fill the square regardless of its aspect ratio, and
            // Glide shows ease_default_image until the load finishes.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.ease_default_image))
                    .into(imageView);
            // url and imageView are locals of this iteration, so each listener opens its own
            // picture.
            RxUtil.setOnClickListener(imageView, v -> {
                // The cast requires context to be an Activity. The transition name "pic" must
                // match the shared element on the image screen for the animation to link the two
                // views.
                ActivityOptionsCompat oc2 = ActivityOptionsCompat
                        .makeSceneTransitionAnimation((Activity) context, imageView, "pic");
                // Navigation targets the route /common/ImgActivity and passes the picture address
                // as the string extra "url".
                ARouter.getInstance()
                        .build("/common/ImgActivity")
                        .withString("url", url)
                        .withOptionsCompat(oc2)
                        .navigation(context);
            });
            mFlowLayout.addView(imageView);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // CREATE and INPROGRESS show the spinner, FAIL shows only the status icon, and SUCCESS
        // hides both. Any other status changes nothing.
        switch (message.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
        }
    }

    /**
     * Each helper below sets both the progress bar and the status view, so every handled status
     * leaves the pair in a defined state.
     */
    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }
}
