/*
 * Phone-number edit screen: the field is prefilled from the "value" intent extra, and a clear icon
 * appears whenever the field has text. A filter drops typed spaces, and touching the background
 * hides the keyboard. On confirm, the number is checked for emptiness and then with
 * StringUtilx.isMobilPhoneNumber. Only a number that passes both checks is posted on EventBus, and
 * then the screen closes.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;

import org.greenrobot.eventbus.EventBus;

public class MyPhoneSettingActivity extends HcardBaseActivity {
    ImageView clear;
    EditText edit;
    View mainView;
    private TextView tv_confirm;
    private String value;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myphone_setting);
        value = getIntent().getStringExtra("value");
        findView();
    }

    private void findView() {
        initToolbar("手机号修改");
        mainView = findViewById(R.id.mainView);
        edit = (EditText) findViewById(R.id.edit);
        clear = (ImageView) findViewById(R.id.clear);
        edit.setHint("请输入手机号");
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_confirm = findViewById(R.id.tv_confirm);
        if (!StringUtilx.isEmpty(value)) {
            // This text is set before the watcher is attached, so it does not change the clear
            // icon's initial visibility.
            edit.setText(value + "");
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field holds at least one character,
                // including right after the clear button empties the field.
                if (edit.getText().toString().length() == 0) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                edit.setText("");
            }
        });
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点击非EditText任意区域隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); //强制隐藏键盘
                // Returning false leaves the touch unconsumed, so other handlers still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

        //设置过滤
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                //不允许输入空格
                if (charSequence.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field, so this space filter is the only
        // one left.
        edit.setFilters(new InputFilter[]{filter});

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked before format, so a blank field gets the "please enter"
                // message rather than the "invalid" one.
                if (StringUtilx.isEmpty(edit.getText().toString())) {
                    edit.requestFocus();
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!StringUtilx.isMobilPhoneNumber(edit.getText().toString())) {
                    edit.requestFocus();
                    Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                } else {
                    // The number is posted as a plain String event, which only String subscribers
                    // receive, and the screen closes.
                    EventBus.getDefault().post(edit.getText().toString());
                    finish();
                }
            }
        });

    }


}
