/*
 * Shows a text page: onCreate uses the injected title as the toolbar title and puts the injected
 * content into the single TextView, so a null content shows empty text.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.appoint.R;
import com.dallavan.common.activity.base.BaseActivity;

@Route(path = "/appoint/DocInfoActivity")
public class DocInfoActivity extends BaseActivity {

    @Autowired
    String title;
    @Autowired
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_doc_info);
        initToolbar(title);
        TextView contentTv = findViewById(R.id.content_tv);
        contentTv.setText(content);
    }
}
