/*
 * Draws a month calendar as a custom View: a title row with the month and left/right arrows, a
 * weekday header row, and rows of day numbers, where listed days also get a status label. setMonth
 * works out the grid shape for the shown month. onMeasure sizes the view from that row count, and
 * onDraw paints the title, weekdays and dates from the same fields. Touches are mapped back to the
 * title arrows, which switch the month, or to a day cell, which sets the selection. The date
 * listener fires only for days in the status list that are not before the minimum date. invalidate
 * also re-requests layout, because the height changes with the month's row count.
 */
package com.dallavan.appoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.FontUtil;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomCalendar extends View {
    private static final String TAG = "CustomCalendar";
    /**
     * Weekday labels in column order, starting from Sunday, matching the Calendar.DAY_OF_WEEK - 1
     * column index used in setMonth.
     */
    private static final String[] WEEK_STR = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String STATUS_STR = "有号";
    private Context mContext;
    /**
     * 基础值
     */
    private Paint mPaint;
    private Paint mBgPaint;
    /**
     * Pixel heights computed once in initCompute: the title band, the weekday band, one full date
     * row (number plus status line), and the date number text alone.
     */
    private float mTitleHeight, mWeekHeight, mOneDateHeight, mDateTextHeight;
    /**
     * Grid shape of the shown month, set by setMonth: the column (0 = Sunday) of day 1, the day
     * counts in the first and last rows, and the total row count.
     */
    private int mFirstIndex, mFirstLineNum, mLastLineNum, mDateLineNum;
    private String mNowShowingMonthStr;//显示月份
    private int mNowDayOfMonth;//当月几号
    private boolean mIsCurrentMonth;//显示月份是否是当前月
    private Date mNowShowingMonthDate;//获取显示月份的时间date
    /**
     * Touch hit-test bounds: the column width is set in onMeasure, and the arrow positions are
     * only set in drawTitle, so they stay 0 until the first draw.
     */
    private int mColumnWidth, mArrowIconWidth, mLeftArrowIconStart, mRightArrowIconStart;//点击阈值
    /**
     * Dates in "yyyy-MM-dd" form, compared by exact string match against the strings built while
     * drawing and selecting.
     */
    private List<String> mHasNumDateList = new ArrayList<>();//有号字符串
    /**
     * 0 means no day is selected, since day numbers start at 1.
     */
    private int mSelectDay;//选中几号
    /**
     * The day last reported to the listener, used to suppress repeated callbacks for the same day;
     * monthChange resets it to 0.
     */
    private int mLastSelectDay;//上次选中的几号
    /**
     * Compared with "yyyy-MM-dd" day strings by DateUtil.isDate01BeforeDate02; null disables both
     * the greyed-out colour and the minimum-date check on selection.
     */
    private String mMinDateStr;//最小可选日期

    /**
     * 属性值
     */
    private int mTopBgColor;
    private float mTitleTextSize;
    private int mTitleTextColor;
    private float mTitleMarginLeftRight, mTitleMarginTopBottom;
    private int mLeftArrowIcon, mRightArrowIcon;
    private int mWeekBgColor;
    private int mWeekTextColor;
    private float mWeekTextSize;
    private float mWeekMarginTop;
    private int mDateBgColor;
    private float mDateTextSize;
    private int mUnselectedDateTextColor, mBeforeMinDateTextColor, mSelectDateTextColor;
    private int mSelectDateBgColor;
    private float mSelectDateBgRadius;
    private float mDateLineSpace;
    private float mDateMarginTop, mDateWeekMarginLeft, mDateWeekMarginRight;
    private float mDateBgStrokeWidth;
    private int mDateBgStrokeColor;
    private float[] mDateBgStrokeDashPath;
    private int mStatusBgColor;
    private int mStatusTextColor;
    private float mStatusTextSize;
    private float mStatusMarginTop;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Order matters: initCompute reads the text sizes and margins loaded here, and setMonth
        // must run before the first measure, because onMeasure needs mDateLineNum.
        getDefineAttrsValue(context, attrs, defStyleAttr);//获取自定义属性值
        initCompute();//初始化基础值
        setMonth(getMonthStr(new Date()));//初始化显示月份
    }

    private void getDefineAttrsValue(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes that are not set fall back to the resource defaults given as the second
        // argument of each getter.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCalendar, defStyleAttr, 0);
        mTopBgColor = typedArray.getColor(R.styleable.CustomCalendar_mTopBgColor, 0);
        mTitleTextSize = typedArray.getDimension(R.styleable.CustomCalendar_mTitleTextSize, ResUtil.getSp(R.dimen.sp_16));
        mTitleTextColor = typedArray.getColor(R.styleable.CustomCalendar_mTitleTextColor, ContextCompat.getColor(context, R.color.text_primary));
        mTitleMarginLeftRight = typedArray.getDimension(R.styleable.CustomCalendar_mTitleMarginLeftRight, ResUtil.getDp(R.dimen.dp_20));
        mTitleMarginTopBottom = typedArray.getDimension(R.styleable.CustomCalendar_mTitleMarginTopBottom, ResUtil.getDp(R.dimen.dp_15));
        mLeftArrowIcon = typedArray.getResourceId(R.styleable.CustomCalendar_mLeftArrowIcon, R.drawable.appoint_icon_before);
        mRightArrowIcon = typedArray.getResourceId(R.styleable.CustomCalendar_mRightArrowIcon, R.drawable.appoint_icon_after);
        mWeekBgColor = typedArray.getColor(R.styleable.CustomCalendar_mWeekBgColor, 0);
        mWeekTextColor = typedArray.getColor(R.styleable.CustomCalendar_mWeekTextColor, ContextCompat.getColor(context, R.color.text_secondary));
        mWeekTextSize = typedArray.getDimension(R.styleable.CustomCalendar_mWeekTextSize, ResUtil.getSp(R.dimen.sp_14));
        mWeekMarginTop = typedArray.getDimension(R.styleable.CustomCalendar_mWeekMarginTop, ResUtil.getDp(R.dimen.dp_15));
        mDateBgColor = typedArray.getColor(R.styleable.CustomCalendar_mDateBgColor, 0);
        mDateTextSize = typedArray.getDimension(R.styleable.CustomCalendar_mDateTextSize, ResUtil.getSp(R.dimen.sp_14));
        mUnselectedDateTextColor = typedArray.getColor(R.styleable.CustomCalendar_mUnselectedDateTextColor, ContextCompat.getColor(context, R.color.text_primary));
        mBeforeMinDateTextColor = typedArray.getColor(R.styleable.CustomCalendar_mBeforeMinDateTextColor, ContextCompat.getColor(context, R.color.text_hint));
        mSelectDateTextColor = typedArray.getColor(R.styleable.CustomCalendar_mSelectDateTextColor, ContextCompat.getColor(context, R.color.white));
        mSelectDateBgColor = typedArray.getColor(R.styleable.CustomCalendar_mSelectDateBgColor, ContextCompat.getColor(context, R.color.main));
        mSelectDateBgRadius = typedArray.getDimension(R.styleable.CustomCalendar_mSelectDateBgRadius, ResUtil.getDp(R.dimen.dp_20));
        mDateLineSpace = typedArray.getDimension(R.styleable.CustomCalendar_mDateLineSpace, ResUtil.getDp(R.dimen.dp_15));
        mDateMarginTop = typedArray.getDimension(R.styleable.CustomCalendar_mDateMarginTop, ResUtil.getDp(R.dimen.dp_15));
        mDateWeekMarginLeft = typedArray.getDimension(R.styleable.CustomCalendar_mDateWeekMarginLeft, ResUtil.getDp(R.dimen.dp_15));
        mDateWeekMarginRight = typedArray.getDimension(R.styleable.CustomCalendar_mDateWeekMarginRight, ResUtil.getDp(R.dimen.dp_15));
        mDateBgStrokeWidth = typedArray.getDimension(R.styleable.CustomCalendar_mDateBgStrokeWidth, ResUtil.getDp(R.dimen.dp_1));
        mDateBgStrokeColor = typedArray.getColor(R.styleable.CustomCalendar_mDateBgStrokeColor, ContextCompat.getColor(context, R.color.text_tips));

        // The dash pattern comes from an int array resource, converted to the float[] that
        // DashPathEffect needs; if the lookup or conversion throws, a fixed 2-on/3-off pattern is
        // used instead.
        try {
            int arrId = typedArray.getResourceId(R.styleable.CustomCalendar_mDateBgStrokeDashPath, R.array.custom_calendar_date_bg_stroke_dash_path);
            int[] intArray = getResources().getIntArray(arrId);
            mDateBgStrokeDashPath = new float[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                mDateBgStrokeDashPath[i] = intArray[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDateBgStrokeDashPath = new float[]{2, 3, 2, 3};
        }

        mStatusBgColor = typedArray.getColor(R.styleable.CustomCalendar_mStatusBgColor, 0);
        mStatusTextColor = typedArray.getColor(R.styleable.CustomCalendar_mStatusTextColor, ContextCompat.getColor(context, R.color.text_tips));
        mStatusTextSize = typedArray.getDimension(R.styleable.CustomCalendar_mStatusTextSize, ResUtil.getSp(R.dimen.sp_12));
        mStatusMarginTop = typedArray.getDimension(R.styleable.CustomCalendar_mStatusMarginTop, ResUtil.getDp(R.dimen.dp_5));
        // The TypedArray must be recycled, and only after every attribute has been read.
        typedArray.recycle();
    }

    /**
     * 初始化基础值
     */
    private void initCompute() {
        mPaint = new Paint();
        mBgPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBgPaint.setAntiAlias(true);

        mPaint.setTextSize(mTitleTextSize);
        // The title band is the title font height with the vertical margin added above and below.
        mTitleHeight = FontUtil.getFontHeight(mPaint) + mTitleMarginTopBottom * 2;
        mPaint.setTextSize(mWeekTextSize);
        mWeekHeight = FontUtil.getFontHeight(mPaint) + mWeekMarginTop;
        mPaint.setTextSize(mDateTextSize);
        mDateTextHeight = FontUtil.getFontHeight(mPaint);
        mPaint.setTextSize(mStatusTextSize);
        float statusTextHeight = FontUtil.getFontHeight(mPaint);
        // One date row stacks the line spacing, the date number height, the gap before the status
        // text and the status text height; both drawing and touch mapping step rows by this value.
        mOneDateHeight = mDateLineSpace + mDateTextHeight + mStatusMarginTop + statusTextHeight;
    }

    /**
     * 设置包含的月份，格式yyyy年MM月
     *
     * @param monthStr
     */
    private void setMonth(String monthStr) {
        mNowShowingMonthStr = monthStr;

        mNowShowingMonthDate = str2Date(mNowShowingMonthStr);

        Calendar calendar = Calendar.getInstance();
        Date nowDate = new Date();
        calendar.setTime(nowDate);
        mNowDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Both dates are normalised to the first of their month by formatting and re-parsing
        // "yyyy年MM月", so equal millisecond values mean the same month. Only the current month
        // preselects today; other months start with no selection.
        if (str2Date(getMonthStr(new Date())).getTime() == mNowShowingMonthDate.getTime()) {
            mIsCurrentMonth = true;
            mSelectDay = mNowDayOfMonth;
        } else {
            mIsCurrentMonth = false;
            mSelectDay = 0;
        }
        calendar.setTime(mNowShowingMonthDate);//设置当月
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//当月最大天数
        // DAY_OF_WEEK runs from 1 = Sunday to 7 = Saturday, so day 1 falls in column 0–6 with
        // Sunday first.
        mFirstIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;//第一个索引(默认周日为第一天)

        mDateLineNum = 1;//最小一行
        // Example: a 31-day month whose 1st is a Wednesday has mFirstIndex 3, so the first row
        // holds 4 days.
        mFirstLineNum = 7 - mFirstIndex;//第一行有几天
        mLastLineNum = 0;//最后一行有几天
        // Continuing the example: differ is 27, the loop brings it to 20, 13 and 6 while counting
        // rows to 4, and the final step adds a 5th row holding 6 days. A remainder of exactly 7
        // leaves the loop and becomes a full last row.
        int differ = maxDay - mFirstLineNum;
        while (differ > 7) {
            differ -= 7;
            mDateLineNum++;
        }
        if (differ > 0) {
            mDateLineNum++;
            mLastLineNum = differ;
        }
    }

    private String getMonthStr(Date date) {
        return DateUtil.dateFormat(date, "yyyy年MM月");
    }

    private Date str2Date(String monthStr) {
        return DateUtil.getDateTime("yyyy年MM月", monthStr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each of the 7 columns gets an equal integer share of the width left after the side
        // margins; truncation can leave a few pixels unused at the right.
        mColumnWidth = (int) ((MeasureSpec.getSize(widthMeasureSpec) - (mDateWeekMarginLeft + mDateWeekMarginRight)) / (float) 7);

        // The height is derived entirely from content, so a 6-row month is taller than a 5-row
        // one; the height spec from the parent is ignored.
        float mHeight = mTitleHeight + mWeekHeight + mDateLineNum * mOneDateHeight;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) mHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTitle(canvas);
        drawWeek(canvas);
        drawDayAndStatus(canvas);
    }

    /**
     * 画顶部
     *
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {
        //顶部背景色
        mBgPaint.setColor(mTopBgColor);
        // A short rounded rect gives rounded top corners, and the plain rect drawn next starts
        // halfway down it, covering its rounded bottom corners.
        RectF topRectF = new RectF(0, 0, getWidth(), ResUtil.getDp(R.dimen.dp_8));
        canvas.drawRoundRect(topRectF, ResUtil.getDp(R.dimen.dp_4), ResUtil.getDp(R.dimen.dp_4), mBgPaint);
        topRectF = new RectF(0, ResUtil.getDp(R.dimen.dp_4), getWidth(), mTitleHeight - ResUtil.getDp(R.dimen.dp_4));
        canvas.drawRect(topRectF, mBgPaint);

        //标题
        mPaint.setTextSize(mTitleTextSize);
        mPaint.setColor(mTitleTextColor);
        float titleLength = FontUtil.getFontlength(mPaint, getMonthStr(mNowShowingMonthDate));
        // Centres the month title horizontally; the arrows are placed relative to this start and
        // the title length.
        float titleStart = (getWidth() - titleLength) / 2;
        canvas.drawText(getMonthStr(mNowShowingMonthDate), titleStart, mTitleMarginTopBottom + FontUtil.getFontLeading(mPaint), mPaint);
        //左箭头
        Bitmap leftArrowIcon = BitmapFactory.decodeResource(getResources(), mLeftArrowIcon);
        int leftIconHeight = leftArrowIcon.getHeight();
        mArrowIconWidth = leftArrowIcon.getWidth();
        // The left arrow's hit zone ends at the title start and spans the icon plus a margin on
        // each side; the bitmap is drawn one margin in from the zone start.
        mLeftArrowIconStart = (int) (titleStart - mTitleMarginLeftRight * 2 - mArrowIconWidth);
        canvas.drawBitmap(leftArrowIcon, mLeftArrowIconStart + mTitleMarginLeftRight, (mTitleHeight - leftIconHeight) / 2, new Paint());
        //右箭头
        Bitmap rightArrowIcon = BitmapFactory.decodeResource(getResources(), mRightArrowIcon);
        // The right arrow's zone starts where the title text ends and is the same width as the
        // left zone. Both zones use the left icon's width and height, so the two icons are assumed
        // to be the same size.
        mRightArrowIconStart = (int) (titleStart + titleLength);
        canvas.drawBitmap(rightArrowIcon, mRightArrowIconStart + mTitleMarginLeftRight, (mTitleHeight - leftIconHeight) / 2, new Paint());
    }

    /**
     * 画周几文字
     *
     * @param canvas
     */
    private void drawWeek(Canvas canvas) {
        mBgPaint.setColor(mWeekBgColor);
        RectF weekRectF = new RectF(0, mTitleHeight, getWidth(), mTitleHeight + mWeekHeight);
        canvas.drawRect(weekRectF, mBgPaint);

        mPaint.setTextSize(mWeekTextSize);
        for (int i = 0; i < WEEK_STR.length; i++) {
            mPaint.setColor(mWeekTextColor);
            int weekTextLength = (int) FontUtil.getFontlength(mPaint, WEEK_STR[i]);
            // Centres each label in its column: margin + column offset + half the leftover space
            // in the column.
            int leftStart_x = (int) (mDateWeekMarginLeft + mColumnWidth * i + (mColumnWidth - weekTextLength) / 2);
            canvas.drawText(WEEK_STR[i], leftStart_x, mTitleHeight + mWeekMarginTop + FontUtil.getFontLeading(mPaint), mPaint);
        }
    }

    /**
     * 画号数和有号
     *
     * @param canvas
     */
    private void drawDayAndStatus(Canvas canvas) {
        float startHeight = mTitleHeight + mWeekHeight + mDateMarginTop;
        for (int i = 0; i < mDateLineNum; i++) {
            if (i == 0) {
                // The first row starts at column mFirstIndex with day index 0; later rows start at
                // column 0.
                drawDateAndStatus(canvas, startHeight, mFirstLineNum, 0, mFirstIndex);
            } else if (i == mDateLineNum - 1) {
                startHeight += mOneDateHeight;
                // Rows after the first begin at day index mFirstLineNum + (i-1)*7. Example: with 4
                // days in the first row, row i = 2 starts at index 11 and draws days 12 onward.
                drawDateAndStatus(canvas, startHeight, mLastLineNum, mFirstLineNum + (i - 1) * 7, 0);
            } else {
                startHeight += mOneDateHeight;
                drawDateAndStatus(canvas, startHeight, 7, mFirstLineNum + (i - 1) * 7, 0);
            }
        }
    }

    /**
     * 画号数和有号
     *
     * @param canvas
     * @param flagHeight 高度
     * @param dayNum     天数
     * @param startIndex 开始几号
     * @param dayOfWeek  第一位是周几
     */
    private void drawDateAndStatus(Canvas canvas, float flagHeight, int dayNum, int startIndex, int dayOfWeek) {
        // endHeight is the bottom of the number band and the top of the status band in this row.
        float endHeight = flagHeight + mDateLineSpace + mDateTextHeight;
        mBgPaint.setColor(mDateBgColor);
        RectF weekRectF = new RectF(0, flagHeight, getWidth(), endHeight);
        canvas.drawRect(weekRectF, mBgPaint);

        mBgPaint.setColor(mStatusBgColor);
        weekRectF = new RectF(0, endHeight, getWidth(), endHeight + mStatusMarginTop + mDateTextHeight);
        canvas.drawRect(weekRectF, mBgPaint);

        mPaint.setTextSize(mDateTextSize);
        float dateTextLeading = FontUtil.getFontLeading(mPaint);
        mPaint.setTextSize(mStatusTextSize);
        float statusTextLeading = FontUtil.getFontLeading(mPaint);
        for (int i = 0; i < dayNum; i++) {
            int leftStart_x = (int) (mDateWeekMarginLeft + mColumnWidth * (dayOfWeek + i));
            // 1-based day number. Example: startIndex 4, i = 0 gives day 5.
            int dayIndex = startIndex + i + 1;
            // Text size is reset on each iteration, because drawing a status label switches mPaint
            // to the status size.
            mPaint.setTextSize(mDateTextSize);
            /** 天数背景(画圆) */
            if (mIsCurrentMonth && mNowDayOfMonth == dayIndex) {
                //今天的虚线圆圈
                mPaint.setColor(mUnselectedDateTextColor);
                // Today gets a dashed outline, inset by the stroke width so it sits just inside
                // the filled selection circle drawn later with the full radius.
                mBgPaint.setColor(mDateBgStrokeColor);
                mBgPaint.setStyle(Paint.Style.STROKE);//设置样式为直线
                //设置小短线
                DashPathEffect effects = new DashPathEffect(mDateBgStrokeDashPath, 1);
                mBgPaint.setPathEffect(effects);
                //设置线宽
                mBgPaint.setStrokeWidth(mDateBgStrokeWidth);
                canvas.drawCircle(mColumnWidth / 2 + leftStart_x, mDateLineSpace + flagHeight + (mDateTextHeight) / 2, mSelectDateBgRadius - mDateBgStrokeWidth, mBgPaint);
            }
            // Restores the fill style after the dashed outline, so the selection circle and the
            // next row's background rects are filled.
            mBgPaint.setPathEffect(null);
            mBgPaint.setStrokeWidth(0);
            mBgPaint.setStyle(Paint.Style.FILL);
            /** 天数文字 */
            String dateStr = DateUtil.formatDateStr(mNowShowingMonthStr, "yyyy年MM月", "yyyy-MM-") + (dayIndex < 10 ? "0" + dayIndex : "" + dayIndex);
            // Selection takes priority over the before-minimum grey, so a selected early day is
            // still drawn with the selection colours.
            if (mSelectDay == dayIndex) {
                mPaint.setColor(mSelectDateTextColor);
                mBgPaint.setColor(mSelectDateBgColor);
                canvas.drawCircle(mColumnWidth / 2 + leftStart_x, mDateLineSpace + flagHeight + (mDateTextHeight) / 2, mSelectDateBgRadius, mBgPaint);
            } else if (mMinDateStr != null && DateUtil.isDate01BeforeDate02(dateStr, mMinDateStr)) {
                mPaint.setColor(mBeforeMinDateTextColor);
            } else {
                mPaint.setColor(mUnselectedDateTextColor);
            }
            // Centres the number in its column using the width measured at the current text size.
            int dateLeft_x = leftStart_x + (mColumnWidth - (int) FontUtil.getFontlength(mPaint, dayIndex + "")) / 2;

            canvas.drawText(dayIndex + "", dateLeft_x, mDateLineSpace + flagHeight + dateTextLeading, mPaint);
            /** 画有号状态 */
            if (mHasNumDateList.contains(dateStr)) {
                // The status text is drawn only for days whose string is in mHasNumDateList,
                // placed in the status band below the number.
                mPaint.setTextSize(mStatusTextSize);
                mPaint.setColor(mStatusTextColor);
                int statusLeft_x = leftStart_x + (mColumnWidth - (int) FontUtil.getFontlength(mPaint, STATUS_STR)) / 2;
                canvas.drawText(STATUS_STR, statusLeft_x, endHeight + mStatusMarginTop + statusTextLeading, mPaint);
            }
        }
    }

    /**
     * 设置最小的日期
     *
     * @param minStr
     */
    public void setMinDateStr(String minStr) {
        mMinDateStr = minStr;
    }

    /**
     * 设置本月有状态的号源日期
     *
     * @param list
     */
    public void setStatus(List<String> list) {
        // A null or empty list leaves the previous status dates in place rather than clearing
        // them.
        if (null != list && list.size() > 0) {
            mHasNumDateList.clear();
            mHasNumDateList.addAll(list);
        }
        // A redraw is requested even when the list was ignored.
        invalidate();
    }

    /**
     * 上一月/下一月
     *
     * @param monthChange
     */
    public void monthChange(int monthChange) {
        // Shifts from the shown month by the signed count; Calendar rolls the year over, e.g.
        // January minus 1 gives December of the previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mNowShowingMonthDate);//设置当月
        calendar.add(Calendar.MONTH, monthChange);
        setMonth(getMonthStr(calendar.getTime()));
        // Cleared so that the same day number in the new month can trigger the listener again.
        mLastSelectDay = 0;
        invalidate();
    }

    //定义一个接口DateSelect
    public interface onDateSelectListener {
        void onDateSelect(String date);
    }

    /**
     * Receives the selected date as "yyyy-MM-dd", only for days in the status list that are not
     * before the minimum date.
     */
    private onDateSelectListener mOnDateSelectListener;

    public void setOnDateSelectListener(onDateSelectListener listener) {
        this.mOnDateSelectListener = listener;
    }

    private PointF focusPoint = new PointF();
    /**
     * Set to true by a non-final touch call (down or move) and read by the final call, so a
     * callback needs a press that started or moved onto the calendar before it ended.
     */
    private boolean responseWhenEnd = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move only track the point; up, cancel and outside count as the end of the
        // gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                focusPoint.set(event.getX(), event.getY());
                touchFocusMove(focusPoint, false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                focusPoint.set(event.getX(), event.getY());
                touchFocusMove(focusPoint, true);
                break;
            case MotionEvent.ACTION_MOVE:
                focusPoint.set(event.getX(), event.getY());
                touchFocusMove(focusPoint, false);
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 滑动并计算坐标点
     *
     * @param focusPoint
     */
    public void touchFocusMove(PointF focusPoint, boolean focusEnd) {
        Log.e(TAG, "点击坐标：(" + focusPoint.x + " ，" + focusPoint.y + "),事件是否结束：" + focusEnd);
        // The title band switches months only on the final event; the weekday band ignores
        // touches.
        if (focusPoint.y <= mTitleHeight) {//处于月切换区
            if (focusEnd) {
                // Uses the hit zones computed in the last drawTitle; the left zone includes its
                // start edge, while the right zone excludes its start edge.
                if (focusPoint.x >= mLeftArrowIconStart && focusPoint.x < (mLeftArrowIconStart + mTitleMarginLeftRight * 2 + mArrowIconWidth)) {
                    monthChange(-1);
                } else if (focusPoint.x > mRightArrowIconStart && focusPoint.x < (mRightArrowIconStart + mTitleMarginLeftRight * 2 + mArrowIconWidth)) {
                    monthChange(1);
                }
            }
        } else if (focusPoint.y <= mTitleHeight + mWeekHeight) {//处于周区
        } else {//处于日期区
            touchDay(focusPoint, focusEnd);
        }
    }

    /**
     * 滑动到日期点上
     *
     * @param focusPoint
     */
    private void touchDay(PointF focusPoint, boolean focusEnd) {
        // The running value is the bottom edge of the current date row, starting at the bottom of
        // row 1.
        float moveHeight = mTitleHeight + mWeekHeight + mDateMarginTop + mOneDateHeight;
        boolean enterDayAll = false;
        int row = 1;
        // Finds the first row whose bottom edge is at or below the touch y; a touch below the last
        // row leaves enterDayAll false.
        for (; row <= mDateLineNum; row++) {
            if (moveHeight >= focusPoint.y) {
                enterDayAll = true;
                break;
            }
            moveHeight += mOneDateHeight;
        }
        if (enterDayAll) {/** 选择于日期点上  */
            // Rounds the column position up to a 1-based column. Example: an offset of 2.5 column
            // widths gives column 3, and exactly 2.0 gives column 2.
            int column = (int) ((focusPoint.x - mDateWeekMarginLeft) / mColumnWidth);
            if ((focusPoint.x - mDateWeekMarginLeft) / mColumnWidth - column > 0) {
                column = column + 1;
            }
            // Touches in the side margins are clamped to the first or last column.
            if (column <= 0) {
                column = 1;
            } else if (column > 7) {
                column = 7;
            }
            // Day number from row and column. Example: mFirstIndex 3, row 1, column 5 gives day 2;
            // mFirstLineNum 4, row 3, column 2 gives 4 + 7 + 2 = 13.
            if (row == 1) {//点在第一行
                // Columns before day 1 are empty cells: the selection is kept and the call is
                // treated as final, which clears responseWhenEnd.
                if (column <= mFirstIndex) {
                    setSelectedDay(mSelectDay, true);
                } else {
                    setSelectedDay(column - mFirstIndex, focusEnd);
                }
            } else if (row == mDateLineNum) {//点在最后一行
                // Columns past the last day are empty cells and are treated the same way as the
                // empty leading cells.
                if (column > mLastLineNum) {
                    setSelectedDay(mSelectDay, true);
                } else
                    setSelectedDay(mFirstLineNum + (row - 2) * 7 + column, focusEnd);
            } else {//点在中间
                // A middle row always has 7 days, so any clamped column maps to a real day.
                setSelectedDay(mFirstLineNum + (row - 2) * 7 + column, focusEnd);
            }
        } else {/** 未选择在日期点上 */
            // Touches between or below rows keep the current selection.
            setSelectedDay(mSelectDay, true);
        }
    }

    /**
     * 设置选择几号
     *
     * @param day
     */
    private void setSelectedDay(int day, boolean focusEnd) {
        // The selection and redraw update on every touch step, so the highlight follows a moving
        // finger even when no callback fires.
        mSelectDay = day;
        invalidate();
        // Reports only on a final event that follows a non-final one, and only when the day
        // differs from the last reported day. Example: down on 12 sets responseWhenEnd, then up on
        // 12 fires once.
        if (null != mOnDateSelectListener && focusEnd && responseWhenEnd && mLastSelectDay != mSelectDay) {
            mLastSelectDay = mSelectDay;
            // Zero-pads to two digits; mLastSelectDay was just set equal to mSelectDay.
            String dayStr = mLastSelectDay < 10 ? "0" + mSelectDay : "" + mSelectDay;
            dayStr = DateUtil.formatDateStr(mNowShowingMonthStr, "yyyy年MM月", "yyyy-MM-") + dayStr;
            //判断是否有号
            if (mMinDateStr != null) {
                if (!DateUtil.isDate01BeforeDate02(dayStr, mMinDateStr)) {
                    if (mHasNumDateList.contains(dayStr)) {
                        mOnDateSelectListener.onDateSelect(dayStr);
                    } else {
                        ToastUtil.showShort("暂无号源");
                    }
                }
            } else {
                if (mHasNumDateList.contains(dayStr)) {
                    mOnDateSelectListener.onDateSelect(dayStr);
                } else {
                    ToastUtil.showShort("暂无号源");
                }
            }
        }
        // A non-final call arms the next final call, and a final call disarms it until a new press
        // or move.
        responseWhenEnd = !focusEnd;
    }

    @Override
    public void invalidate() {
        // Row count can change with the month, so a new measure is requested before every redraw.
        requestLayout();
        super.invalidate();
    }
}
