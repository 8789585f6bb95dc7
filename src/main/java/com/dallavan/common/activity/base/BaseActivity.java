/*
 * Shared activity base: it caches found views, sets up the status bar and orientation at creation,
 * sets up the toolbar, offers text and visibility setters that tolerate empty input, and shows a
 * date picker that writes a yyyy-MM-dd string into a TextView. onCreate runs the parent's
 * creation, creates the view cache, then calls the two overridable hooks for status bar colour and
 * orientation, so subclasses change either by overriding it. The setters go through getView, which
 * looks each id up once and reuses the view afterwards. The picker's confirm callback formats the
 * choice and passes it to checkDate, which rolls both fields back when the new choice puts start
 * after end.
 */
package com.dallavan.common.activity.base;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.demo.mytooldemo.allbase.base_listener.DatePickerDialogListener;
import com.demo.mytooldemo.allbase.tool.DatePickerDialogTool;
import com.demo.mytooldemo.allbase.tool.TimeTool;
import com.demo.mytooldemo.allbase.tool.ToastTool;

public abstract class BaseActivity extends BaseLogoutActivity {


    /**
     * Returns the cached view for id and calls findViewById only on a cache miss. The cast is
     * unchecked, so a wrong T fails with ClassCastException at the caller's assignment. A lookup
     * that finds nothing stores null, so that id is searched again next time. It can be used only
     * after onCreate has created mViews.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int id) {
        T t = (T) mViews.get(id);
        if (t == null) {
            t = (T) findViewById(id);
            mViews.put(id, t);
        }
        return t;
    }

    /**
     * Maps view ids to the views found by getView; the sparse integer keys avoid boxing the ids.
     */
    private SparseArray<View> mViews;

    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache starts empty for each new instance, and any setter called before this line
        // would throw NullPointerException.
        mViews = new SparseArray<View>();
        //设置状态栏背景色
        setStatusBarColor();
        setScreenOrientation();
    }

    /**
     * 是否锁定屏幕为竖屏，默认锁定
     */
    protected void setScreenOrientation() {
        // Subclasses that must rotate override this with an empty body or another orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置statusBar背景色及字体颜色
     */
    protected void setStatusBarColor() {
        // The check is strictly greater than LOLLIPOP, so API 21 keeps the default status bar.
        // From API 22 on, the bar turns white and StatusBarUtil switches the window to light mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    /**
     * 初始化Toolbar
     */
    protected void initToolbar(String title) {
        // Resolves ids through the baselib R class. The overload below uses com.dallavan.common.R, so
        // the layout must define toolbar and title_tv under the ids its overload expects.
        mToolbar = findViewById(R.id.toolbar);
        TextView title_tv = findViewById(R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, title_tv, title);
    }

    /**
     * Works like initToolbar(title) but also passes resId on to ToolbarUtil, which decides how it
     * is used.
     */
    protected void initToolbar(String title, int resId) {
        mToolbar = findViewById(com.dallavan.common.R.id.toolbar);
        TextView title_tv = findViewById(com.dallavan.common.R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, title_tv, title, resId);
    }

    /**
     * A null or empty text leaves the current text in place, so this overload can never clear a
     * field.
     */
    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * Displays String.valueOf(value), so numbers and other objects are shown through their string
     * form.
     */
    public void setText(int viewId, Object value) {
        TextView view = getView(viewId);
        if (String.valueOf(value) != "null") {
            view.setText(String.valueOf(value));
        }
    }

    /**
     * Parses text as HTML through Html.fromHtml; null or empty input leaves the view untouched.
     */
    public void setHtmlText(int viewId, String text) {
        TextView view = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            view.setText(Html.fromHtml(text));
        }
    }

    /**
     * Hidden views use GONE, so they also give up their layout space.
     */
    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a non-cancelable picker bounded by the min and max millisecond values. On confirm, the
     * chosen date goes into bindTvResult and the start and end fields are then read to check the
     * range. Cancel does nothing.
     */
    public void showDatePickerDialog(TextView bindTvResult, TextView tv_start_time, TextView tv_end_time, long maxTimeInMillis, long minTimeInMillis) {
        new DatePickerDialogTool.Builder(this)
                .setCancelable(false)
                .setThemeResId(5)
                .setMaxDate(maxTimeInMillis)
                .setMinDate(minTimeInMillis)
                .setDatePickerDialogListener(new DatePickerDialogListener() {
                    @Override
                    public void sure(DatePickerDialog dialog, DialogInterface dialogInterface, int which) {
                        DatePicker datePicker = dialog.getDatePicker();
                        int chooseYear = datePicker.getYear();
                        // DatePicker months are zero-based, hence the +1.
                        int chooseMonth = datePicker.getMonth() + 1;
                        int chooseDay = datePicker.getDayOfMonth();
                        String month;
                        // Zero padding: in year Y, month index 2 and day 5 give "Y-03-05". This
                        // keeps the yyyy-MM-dd form that checkDate then passes to string2Millis
                        // with " 00:00:00" appended.
                        if (chooseMonth < 10) {
                            month = "0" + chooseMonth;
                        } else {
                            month = chooseMonth + "";
                        }
                        String day;
                        if (chooseDay < 10) {
                            day = "0" + chooseDay;
                        } else {
                            day = chooseDay + "";
                        }
                        String chooseDate = chooseYear + "-" + month + "-" + day;
                        checkDate(chooseDate, bindTvResult, tv_start_time, tv_end_time);
                    }

                    @Override
                    public void cancel(DatePickerDialog dialog, DialogInterface dialogInterface, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * s and e snapshot both fields before bindTvResult is overwritten, so a rejected choice can be
     * undone. With the end field empty, the choice is kept unchecked. Otherwise both dates are
     * parsed at midnight; equal dates pass, while a start later than the end shows a toast and
     * restores both fields to their snapshots.
     */
    private void checkDate(String chooseDate, TextView bindTvResult, TextView tv_start_time, TextView tv_end_time) {
        String s = tv_start_time.getText().toString();
        String e = tv_end_time.getText().toString();
        bindTvResult.setText(chooseDate);
        if (tv_end_time.getText().toString().isEmpty()) {
            return;
        }
        String start = tv_start_time.getText().toString();
        String end = tv_end_time.getText().toString();
        long s_long = TimeTool.string2Millis(start + " 00:00:00");
        long e_long = TimeTool.string2Millis(end + " 00:00:00");
        if (s_long > e_long) {
            ToastTool.showToast("开始时间不能高于结束时间");
            tv_start_time.setText(s);
            tv_end_time.setText(e);
        }
    }

}
