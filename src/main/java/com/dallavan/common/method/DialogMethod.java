/*
 * Shows dialogs in the dialogNoBg style, either from a caller-supplied view or from two fixed
 * layouts, and keeps only the most recent AlertDialog in a field. The two standard dialogs fill in
 * their texts and use fixed defaults when an argument is null or empty. Each button click posts an
 * EventBus event titled with the prefix plus a fixed suffix, with the clicked view attached, and
 * then dismisses the dialog. AuthenticationMethod matches on these exact titles.
 */
package com.dallavan.common.method;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallavan.common.R;
import com.demo.mytooldemo.allbase.tool.EventBusTool;

/**
 * 功能：对话框的封装，目前只这有标准对话框两种，其他的自定义对话框，可以自己在这个工具类里添加
 */
public class DialogMethod {

    private Context context;
    /**
     * This field is overwritten on each show, so dismiss and getDialog act only on the last dialog
     * shown; an earlier dialog stays open unless it was dismissed first.
     */
    private AlertDialog mAlertDialog;

    public DialogMethod(Context context) {
        this.context = context;
    }

    /**
     * 展示自定义的view
     * @param view 要展示的布局
     * @param cancelable 是否可取消
     */
    public void showCustomViewDialog(View view , boolean cancelable){
        // With cancelable true the dialog can be closed without pressing a button, for example
        // with back, and that posts no event, so listeners cannot count on receiving one.
        mAlertDialog = new AlertDialog.Builder(context,R.style.dialogNoBg)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        mAlertDialog.show();
    }

    /**
     * 消失对话框，在任何情况下，展示了对话框后，都最后调用这个方法
     */
    public void dismiss(){
        if (mAlertDialog != null) mAlertDialog.dismiss();
    }

    /**
     * 有需要才调用，对话框可以自定义布局的话，可以用AlertDialog设置属性
     * @return 对话框对象
     */
    public AlertDialog getDialog(){
        return mAlertDialog;
    }

    /**
     * 功能：标准对话框样式1，带取消和确定两个按钮
     * 对话框显示，点击按钮发EventBus通知，eventDistinguish，dialogTitle，dialogContent，cancelInfo，sureInfo，cancelable，contentGravity分别是，事件标题前缀，对话框标题，内容，左边信息，右边信息，是否可取消，内容文本对齐方式
     */
    public void showStandardDialog1(String eventDistinguish, String dialogTitle, String dialogContent, String cancelInfo, String sureInfo, boolean cancelable, int contentGravity) {

        // A null prefix becomes "", so the posted title is just the suffix, for example
        // "对话框点击确定按扭".
        String distinguish = eventDistinguish == null ? "" : eventDistinguish;

        final String finalTitle;
        if (dialogTitle == null || dialogTitle.isEmpty()){
            finalTitle = "提示";
        }else {
            finalTitle = dialogTitle;
        }
        final String finalContent;
        if (dialogContent == null || dialogContent.isEmpty()){
            finalContent = "内容";
        }else {
            finalContent = dialogContent;
        }
        final String finalCancelInfo;
        if (cancelInfo == null || cancelInfo.isEmpty()){
            finalCancelInfo = "取消";
        }else {
            finalCancelInfo = cancelInfo;
        }
        final String finalSureInfo;
        if (sureInfo == null || sureInfo.isEmpty()){
            finalSureInfo = "确定";
        }else {
            finalSureInfo = sureInfo;
        }

        View view = View.inflate(context, R.layout.dialog_standard1, null);

        // The dialog is shown before its texts and listeners are set; this works because the
        // lookups go through the inflated view, not through the dialog.
        showCustomViewDialog(view , cancelable);

        TextView tv_title = view.findViewById(R.id.tv_title_dialog1);
        TextView tv_content = view.findViewById(R.id.tv_content_dialog1);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel_dialog1);
        TextView tv_sure = view.findViewById(R.id.tv_sure_dialog1);

        tv_title.setText(finalTitle);
        tv_content.setText(finalContent);
        tv_cancel.setText(finalCancelInfo);
        tv_sure.setText(finalSureInfo);

        // contentGravity is passed straight to TextView.setGravity, so it takes
        // android.view.Gravity flags such as Gravity.CENTER.
        tv_content.setGravity(contentGravity);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss and carries the clicked view as its object.
                new EventBusTool.Builder()
                        .setDistinguishTitle(distinguish+"对话框点击取消按扭")
                        .setObject(v)
                        .send();
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventBusTool.Builder()
                        .setDistinguishTitle(distinguish+"对话框点击确定按扭")
                        .setObject(v)
                        .send();
                dismiss();
            }
        });
    }

    /**
     * 功能：标准对话框样式2，只有确定按钮
     * 对话框显示，点击按钮发EventBus通知，eventDistinguish，dialogTitle，dialogContent，sureInfo，cancelable，contentGravity分别是，事件标题前缀，对话框标题，内容，按钮信息，是否可取消，内容文本对齐方式
     */
    public void showStandardDialog2(String eventDistinguish, String dialogTitle, String dialogContent, String sureInfo, boolean cancelable, int contentGravity) {

        String distinguish = eventDistinguish == null ? "" : eventDistinguish;

        final String finalTitle;
        if (dialogTitle == null || dialogTitle.isEmpty()){
            finalTitle = "提示";
        }else {
            finalTitle = dialogTitle;
        }
        final String finalContent;
        if (dialogContent == null || dialogContent.isEmpty()){
            finalContent = "内容";
        }else {
            finalContent = dialogContent;
        }
        final String finalSureInfo;
        if (sureInfo == null || sureInfo.isEmpty()){
            finalSureInfo = "确定";
        }else {
            finalSureInfo = sureInfo;
        }

        // Uses the one-button layout with its own view ids; this dialog posts only the confirm
        // event, with the same suffix as the two-button dialog.
        View view = View.inflate(context, R.layout.dialog_standard2, null);

        showCustomViewDialog(view , cancelable);

        TextView tv_title = view.findViewById(R.id.tv_title_dialog2);
        TextView tv_content = view.findViewById(R.id.tv_content_dialog2);
        TextView tv_sure = view.findViewById(R.id.tv_sure_dialog2);

        tv_content.setGravity(contentGravity);

        tv_title.setText(finalTitle);
        tv_content.setText(finalContent);
        tv_sure.setText(finalSureInfo);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventBusTool.Builder()
                        .setDistinguishTitle(distinguish+"对话框点击确定按扭")
                        .setObject(v)
                        .send();
                dismiss();
            }
        });
    }

}
